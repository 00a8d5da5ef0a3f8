/*
 * Stand-in for the image chooser library (not served by any registry): the failure to start the
 * camera or the gallery.
 */
package com.kbeanie.imagechooser.exceptions;

public class ChooserException extends Exception {

    public ChooserException(String message) {
        super(message);
    }

    public ChooserException(String message, Throwable cause) {
        super(message, cause);
    }
}
