/*
 * Stand-in for the image chooser library (not served by any registry): a chosen picture, as the
 * path of its thumbnail file.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImage {

    private final String fileThumbnail;

    ChosenImage(String fileThumbnail) {
        this.fileThumbnail = fileThumbnail;
    }

    public String getFileThumbnail() {
        return fileThumbnail;
    }
}
