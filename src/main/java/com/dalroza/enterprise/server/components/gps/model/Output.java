package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * A state with its locations (pick lists), or the locations a search found (then State and
 * StateName are absent). Serializable, because DropDownActivity hands the picked state back.
 */
public class Output implements Serializable {

    @SerializedName("State")
    String state;

    @SerializedName("StateName")
    String stateName;

    @SerializedName("Locations")
    List<Location> locations;

    public String getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public List<Location> getLocations() {
        return locations;
    }
}
