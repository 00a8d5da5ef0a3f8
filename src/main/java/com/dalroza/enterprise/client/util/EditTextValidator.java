/*
 * Lets a form re-check a field after each edit. The watcher keeps the text view and button given
 * to its constructor and passes both to validate once a change is applied. The other two hooks do
 * nothing.
 */
package com.dalroza.enterprise.client.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.TextView;

/**
 * Re-validates a form field after each change of its text.
 */
public abstract class EditTextValidator implements TextWatcher {

    private final Button button;
    private final TextView textView;

    public EditTextValidator(Button button, TextView textView) {
        this.button = button;
        this.textView = textView;
    }

    /**
     * Runs after every change, including text set from code.
     */
    public abstract void validate(TextView textView, Button button);

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        validate(textView, button);
    }
}
