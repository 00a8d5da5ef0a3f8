package com.dalroza.enterprise.client.services;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import com.dalroza.enterprise.R;

import java.io.File;

/**
 * Class that will help you handle Android storage by telling you when
 * external memory is available to read/write
 */
public class StorageHelper {

    /**
     * Both fields are shared static state written by checkStorage, so the last call wins for every
     * caller.
     */
    private static String STORAGE_PATH;
    private static String ERROR_MSG;

    /**
     * Gets the available storage path.
     *
     * @return The available storage path. Null if external memory unavailable.
     */
    public static String getAppStoragePath() {
        return STORAGE_PATH;
    }

    public static String getErrorMessage() {
        return ERROR_MSG;
    }

    /**
     * Method to check if storage is available.
     *
     * @return True if either memory card or internal storage can be used.
     */
    public static boolean checkStorage(Context mContext) {

        // Each branch sets either STORAGE_PATH or ERROR_MSG. A failing branch clears STORAGE_PATH,
        // and the unknown-state branch clears both.
        String state = Environment.getExternalStorageState();
        // We can read and write the media
        if (state.equals(Environment.MEDIA_MOUNTED)) {
            if (isSpaceSufficient(checkExternalAvailableSpace())) {
                STORAGE_PATH = Environment.getExternalStorageDirectory().getPath();
                return true;
            } else {
                ERROR_MSG = mContext.getResources().getString(R.string.memory_card_insufficient_space_msg);
                STORAGE_PATH = null;
                return false;
            }
        }
        // The media is present but not mounted
        else if (state.equals(Environment.MEDIA_UNMOUNTED)) {
            ERROR_MSG = mContext.getResources().getString(R.string.memory_card_unmounted_msg);
            STORAGE_PATH = null;
            return false;
        }
        // No SDCard in device and internal is available
        else if (state.equals(Environment.MEDIA_REMOVED)) {
            // With no card present, the internal data directory is used instead.
            if (isSpaceSufficient(checkInternalAvailableSpace())) {
                STORAGE_PATH = Environment.getDataDirectory().getPath();
                return true;
            } else {
                ERROR_MSG = mContext.getResources().getString(R.string.device_insufficient_space_msg);
                STORAGE_PATH = null;
                return false;
            }
        } else {
            // Other states, such as read-only or shared media, give no message, so getErrorMessage
            // returns null here.
            ERROR_MSG = null;
            STORAGE_PATH = null;
            return false;
        }
    }

    /**
     * Get external directory available memory size.
     *
     * @return External directory available memory size in bytes.
     */
    private static long checkExternalAvailableSpace() {
        long availableSize;
        try {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Free bytes are available blocks times block size, so 1000 blocks of 4096 bytes gives
            // 4,096,000. Any exception yields -1, which never passes isSpaceSufficient.
            availableSize = availableBlocks * blockSize;
        } catch (Exception e) {
            availableSize = -1;
            e.printStackTrace();
        }
        return availableSize;
    }

    /**
     * Get internal data directory available memory size.
     *
     * @return Internal data directory available memory size in bytes.
     */
    private static long checkInternalAvailableSpace() {
        long availableSize;
        try {
            File path = Environment.getDataDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSizeLong();
            long availableBlocks = stat.getAvailableBlocksLong();
            // Same computation as the external check, applied to the data directory.
            availableSize = availableBlocks * blockSize;
        } catch (Exception e) {
            availableSize = -1;
            e.printStackTrace();
        }
        return availableSize;
    }

    /**
     * Method to check if the available space is sufficient.
     *
     * @param availableSpace the available space to check.
     * @return True it is sufficient else otherwise.
     */
    private static boolean isSpaceSufficient(long availableSpace) {
        // The threshold is 100 KiB (100 × 1024 bytes). The comparison is inclusive, so exactly
        // 102400 bytes counts as enough.
        long size = 102400;
        return availableSpace >=  size;
    }
}
