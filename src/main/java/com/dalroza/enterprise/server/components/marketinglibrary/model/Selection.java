/*
 * Contract for reading and setting an item's selected flag.
 */
package com.dalroza.enterprise.server.components.marketinglibrary.model;

public interface Selection {
    boolean isSelected();

    void setSelected(boolean selected);
}
