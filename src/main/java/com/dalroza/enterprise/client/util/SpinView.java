package com.dalroza.enterprise.client.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The loading spinner of the drop-down screen.
 */
public class SpinView extends ProgressBar {

    public SpinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
