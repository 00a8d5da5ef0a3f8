package com.dalroza.enterprise.client.util;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.kbeanie.imagechooser.api.ImageChooserManager;

/**
 * The image chooser for a fragment: the camera or the gallery is started from the fragment, so
 * that the picture comes back to the fragment's onActivityResult, which hands it to submit.
 */
public class ImageChooserManagerWrapper extends ImageChooserManager {

    private final Fragment fragment;

    public ImageChooserManagerWrapper(Fragment fragment, int chooserType) {
        super(fragment.getActivity(), chooserType);
        this.fragment = fragment;
    }

    @Override
    protected void startActivity(Intent intent, int requestCode) {
        fragment.startActivityForResult(intent, requestCode);
    }
}
