/*
 * Stand-in for the image chooser library (not served by any registry): hears the chosen picture or
 * the reason there is none.
 */
package com.kbeanie.imagechooser.api;

public interface ImageChooserListener {

    void onImageChosen(ChosenImage image);

    void onImagesChosen(ChosenImages images);

    void onError(String reason);
}
