/*
 * Wraps one named SharedPreferences file per instance and keeps every live instance in a static
 * map keyed by that name, so each getInstance overload returns the same object for the same name.
 * The no-argument getInstance serves the "EXTRA" file and works only after injectContext has run.
 * Primitives go straight into preferences. Doubles are stored as their raw long bits and objects
 * as Gson JSON strings. Bitmaps are kept separately as PNG files in the app's external cache
 * directory, named by an int.
 */
package com.dalroza.enterprise.client.services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;
import com.google.gson.JsonIOException;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class StorageService {

    private final SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;
    private final File cacheDirectory;
    private final String sharedPreferenceName;
    /**
     * The constructor registers each new instance here under its preference name, replacing any
     * earlier one. destroy removes it.
     */
    private static Map<String, StorageService> storageServiceMap = new HashMap<>();
    private static final String EXTRA = "EXTRA";

    /**
     * Construction has a side effect: the object registers itself in the map, and the getters then
     * read it back from there rather than keeping the reference.
     */
    private StorageService(Context context, String prefName){
        if (context == null){
            throw new IllegalArgumentException("Context cannot be null");
        }
        sharedPreferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        storageServiceMap.put(prefName, this);
        this.sharedPreferenceName = prefName;
        cacheDirectory = context.getExternalCacheDir();
    }

    /**
     * Make sure you inject the context before using the singleton
     */

    public static void injectContext(Context context){
        // The created object is not returned. Calling this again replaces the "EXTRA" instance
        // with one built from the new context.
        new StorageService(context, EXTRA);
    }

    public static StorageService getInstance(){
        if(storageServiceMap.get(EXTRA) == null) {
            throw new IllegalStateException("Call injectContext() before using");
        }
        return storageServiceMap.get(EXTRA);
    }

    /**
     * The context is used only when no instance exists yet for prefName. Later calls ignore it.
     */
    public static StorageService getInstance(Context context, String prefName){
        if(storageServiceMap.get(prefName) == null){
            new StorageService(context, prefName);
        }
        return storageServiceMap.get(prefName);
    }

    /**
     * Keyed by the activity's simple class name, so two activity classes with the same simple name
     * share one preferences file.
     */
    public static StorageService getInstance(Activity activity){
        if(storageServiceMap.get(activity.getClass().getSimpleName()) == null){
            new StorageService(activity.getBaseContext(), activity.getClass().getSimpleName());
        }
        return storageServiceMap.get(activity.getClass().getSimpleName());
    }

    public void putBoolean(String key, boolean value){
        sharedPreferences.edit().putBoolean(key, value).apply();
    }

    public void putString(String key, String value){
        sharedPreferences.edit().putString(key, value).apply();
    }

    public void remove(String key){
        sharedPreferences.edit().remove(key).apply();
    }

    /**
     * Keeps one editor across calls. Nothing is stored, or visible through getString, until
     * commitAll applies the batch.
     */
    public void putStringNoCommit(String key, String value){
        if (editor == null){
            editor = sharedPreferences.edit();
        }
        editor.putString(key, value);
    }
    /**
     * Clearing the editor after apply makes the next putStringNoCommit start a fresh batch.
     */
    public void commitAll(){
        if (editor != null){
            editor.apply();
            editor = null;
        }
    }

    public void putInt(String key, int value){
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value){
        sharedPreferences.edit().putLong(key, value).apply();
    }

    public void putFloat(String key, float value){
        sharedPreferences.edit().putFloat(key, value).apply();
    }

    /**
     * Storing raw bits keeps the exact value. For example, 1.0 is saved as the long
     * 0x3FF0000000000000, and getLong on the same key returns those bits, not 1.
     */
    public void putDouble(String key, double value){
        putLong(key, Double.doubleToRawLongBits(value));
    }

    public boolean getBoolean(String key){
        return sharedPreferences.getBoolean(key, false);
    }

    public String getString(String key){
        return sharedPreferences.getString(key, null);
    }

    public int getInt(String key){
        return sharedPreferences.getInt(key, 0);
    }

    public long getLong(String key){
        return sharedPreferences.getLong(key, 0);
    }

    public float getFloat(String key){
        return sharedPreferences.getFloat(key, 0);
    }

    /**
     * A missing key gives bits 0, which decodes to 0.0.
     */
    public double getDouble(String key){
        return Double.longBitsToDouble(getLong(key));
    }

    public boolean exists(String key){
        return sharedPreferences.contains(key);
    }

    /**
     * Wipes every key in this file and unregisters the instance, so the next getInstance for this
     * name builds a new one.
     */
    public void destroy(){
        sharedPreferences.edit().clear().apply();
        storageServiceMap.remove(sharedPreferenceName);
    }

    public void putObject(String key, Object object){
        Gson gson = new Gson();
        String json;
        try {
            json = gson.toJson(object);
        } catch (JsonIOException e) {
            throw new IllegalStateException("JSON conversion failed", e);
        }
        putString(key,json);
    }

    /**
     * The token's type drives Gson, and the result is cast unchecked to T. A missing key returns
     * null without parsing.
     */
    public <T> T getObject(String key, TypeToken token){
        String json = getString(key);
        if (json == null){
            return null;
        }
        Gson gson = new Gson();
        try {
            return gson.fromJson(json, token.getType());
        } catch (JsonIOException e) {
            throw new IllegalStateException("JSON conversion failed", e);
        }
    }

    /**
     * The file name is the int in decimal, and an existing file with that name is overwritten. PNG
     * is lossless, so the quality value 100 has no effect.
     */
    public void putBitmap(Bitmap bitmap, int fileName) {
        File bitmapFile = new File (cacheDirectory, String.valueOf(fileName));
        try (FileOutputStream outputStream = new FileOutputStream(bitmapFile)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Couldn't find path or insufficient permissions.", e);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't write the bitmap.", e);
        }
    }

    /**
     * BitmapFactory.decodeStream returns null when the file holds no decodable image. A missing
     * file throws IllegalStateException instead.
     */
    public Bitmap getBitmap(int fileName) {
        try (FileInputStream inputStream = new FileInputStream(cacheDirectory +
                File.separator + String.valueOf(fileName))) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            throw new IllegalStateException("Couldn't find path or insufficient permissions.", e);
        } catch (IOException e) {
            throw new IllegalStateException("Couldn't read the bitmap.", e);
        }
    }

    /**
     * The result of delete is ignored, so removing a bitmap that was never stored does nothing.
     */
    public void removeBitmap(int fileName) {
        File bitmapFile = new File (cacheDirectory + File.separator + String.valueOf(fileName));
        bitmapFile.delete();
    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

}
