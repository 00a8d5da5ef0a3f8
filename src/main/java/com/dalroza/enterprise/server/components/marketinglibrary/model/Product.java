package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

/**
 * A file of the library: its path (the extension tells a PDF from a video), the link it is
 * downloaded from and its name. The selection flag is the app's own.
 */
@Parcel
public class Product implements Selection {
    @SerializedName("Path")
    String path;
    @SerializedName("DownloadLink")
    String downloadLink;
    @SerializedName("Name")
    String name;
    boolean selected;

    public String getPath() {
        return path;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
