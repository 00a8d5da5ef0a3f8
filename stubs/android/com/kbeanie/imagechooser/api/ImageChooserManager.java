/*
 * Stand-in for the image chooser library (not served by any registry). choose() opens the camera
 * (type 294, the photo written to a new file of the app's pictures folder) or the gallery (type
 * 291). submit() takes the result: it copies a picked picture into that folder, writes a thumbnail
 * beside the picture (at most THUMBNAIL_SIZE pixels a side, keeping its EXIF orientation) and hands
 * it to the listener from a worker thread; a failure reaches the listener's onError.
 */
package com.kbeanie.imagechooser.api;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.kbeanie.imagechooser.exceptions.ChooserException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageChooserManager {

    private static final int PICK_PICTURE = 291;
    private static final int CAPTURE_PICTURE = 294;
    private static final int THUMBNAIL_SIZE = 800;

    private final Activity activity;
    private final int type;
    private ImageChooserListener listener;
    private File capturedFile;

    public ImageChooserManager(Activity activity, int type) {
        this.activity = activity;
        this.type = type;
    }

    public void setImageChooserListener(ImageChooserListener listener) {
        this.listener = listener;
    }

    /** Returns the path the camera writes its photo to, or null for the gallery. */
    public String choose() throws ChooserException {
        Intent intent;
        if (type == CAPTURE_PICTURE) {
            capturedFile = newFile("IMG_");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(capturedFile));
        } else if (type == PICK_PICTURE) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        } else {
            throw new ChooserException("Unknown chooser type " + type);
        }
        try {
            startActivity(intent, type);
        } catch (ActivityNotFoundException e) {
            throw new ChooserException("No application can take or pick a picture", e);
        }
        return capturedFile == null ? null : capturedFile.getPath();
    }

    /** For a manager made anew: the path that choose() returned, where the camera's photo is. */
    public void reinitialize(String path) {
        capturedFile = path == null ? null : new File(path);
    }

    /** Starts the camera or the gallery; the result comes back to the activity. */
    protected void startActivity(Intent intent, int requestCode) {
        activity.startActivityForResult(intent, requestCode);
    }

    public void submit(final int requestCode, final Intent data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    File picture = requestCode == CAPTURE_PICTURE && capturedFile != null ? capturedFile : copy(data);
                    listener.onImageChosen(new ChosenImage(thumbnail(picture)));
                } catch (IOException | ChooserException e) {
                    listener.onError(e.getMessage());
                }
            }
        }).start();
    }

    private File copy(Intent data) throws IOException, ChooserException {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            throw new ChooserException("No picture was chosen");
        }
        File file = newFile("IMG_");
        try (InputStream in = activity.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        }
        return file;
    }

    private String thumbnail(File picture) throws IOException, ChooserException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picture.getPath(), options);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > THUMBNAIL_SIZE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(picture.getPath(), options);
        if (bitmap == null) {
            throw new ChooserException("Not a picture: " + picture.getName());
        }
        File thumbnail = new File(picture.getParentFile(), picture.getName().replace(".jpg", "_thumb.jpg"));
        try (OutputStream out = new FileOutputStream(thumbnail)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        String orientation = new ExifInterface(picture.getPath()).getAttribute(ExifInterface.TAG_ORIENTATION);
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(thumbnail.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return thumbnail.getPath();
    }

    private File newFile(String prefix) throws ChooserException {
        File folder = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (folder == null || !(folder.isDirectory() || folder.mkdirs())) {
            throw new ChooserException("No storage for pictures");
        }
        return new File(folder, prefix + System.currentTimeMillis() + ".jpg");
    }
}
