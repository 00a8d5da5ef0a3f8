package com.dalroza.enterprise.client.common;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * Shows a TextView's text in the icon font, whose glyphs are the R.string.fa* codes.
 */
public class FontAwesome {

    private static Typeface typeface;

    public static void makeAwesome(Context context, TextView textView) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/fontawesome-webfont.ttf");
        }
        textView.setTypeface(typeface);
    }
}
