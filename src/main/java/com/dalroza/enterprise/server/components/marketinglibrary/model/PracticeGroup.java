package com.dalroza.enterprise.server.components.marketinglibrary.model;

import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

import java.util.List;

/**
 * A folder of the library: its icon code, its title (FAIcon), its path and its products. The
 * selection flag is the app's own and is carried through Parcels to the meeting summary.
 */
@Parcel
public class PracticeGroup implements Selection {
    @SerializedName("FACode")
    String faCode;
    @SerializedName("FAIcon")
    String faIcon;
    @SerializedName("Path")
    String path;
    @SerializedName("Products")
    List<Product> products;
    boolean selected;

    public List<Product> getProducts() {
        return products;
    }

    public String getFACode() {
        return faCode;
    }

    public String getFAIcon() {
        return faIcon;
    }

    public String getPath() {
        return path;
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
