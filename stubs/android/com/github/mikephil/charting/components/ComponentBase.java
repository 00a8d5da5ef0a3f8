/*
 * Stand-in for MPAndroidChart (a chart renderer no registry serves; see README): a part of the
 * chart that can be switched off; the description and the legend are such parts and are never
 * drawn here.
 */
package com.github.mikephil.charting.components;

import android.content.res.Resources;

public class ComponentBase {
    private boolean enabled = true;
    private float textSize = 10f * Resources.getSystem().getDisplayMetrics().density;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /** In pixels. */
    public float getTextSize() {
        return textSize;
    }

    /** In pixels. */
    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }
}
