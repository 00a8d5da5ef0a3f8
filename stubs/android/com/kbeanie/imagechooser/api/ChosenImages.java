/*
 * Stand-in for the image chooser library (not served by any registry): several chosen pictures.
 * The chooser here picks one at a time, so it never hands these on.
 */
package com.kbeanie.imagechooser.api;

public class ChosenImages {
}
