/*
 * A value object whose six fields are set only by the constructor and read through getters. equals
 * and hashCode walk the fields in the same order and handle null field by field, so the two stay
 * consistent. Two searches match only when every code, id and name matches. That lets list and
 * hash lookups find an earlier entry by value.
 */
package com.dalroza.enterprise.client.gps.search;

/**
 * One recent GPS search: the state code, location id and speciality id sent, with the names shown.
 * An unset level has an empty code or name and a null id. equals and hashCode cover all six
 * fields, so repeating a search finds and moves its earlier entry.
 */
public class RecentHistoryData {
    /**
     * Package-private, so code in the search package can read them directly. Nothing in this class
     * changes them after construction.
     */
    String state;
    String stateName;
    Integer locationId;
    String locationName;
    Integer specialityId;
    String specialityName;

    public RecentHistoryData(String state, String stateName, Integer locationId, String locationName,
                             Integer specialityId, String specialityName) {
        this.state = state;
        this.stateName = stateName;
        this.locationId = locationId;
        this.locationName = locationName;
        this.specialityId = specialityId;
        this.specialityName = specialityName;
    }

    public String getState() {
        return state;
    }

    public String getStateName() {
        return stateName;
    }

    public Integer getLocationId() {
        return locationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public Integer getSpecialityId() {
        return specialityId;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same class, so a subclass with equal fields is never equal.
        if (o == null || getClass() != o.getClass()) return false;

        RecentHistoryData that = (RecentHistoryData) o;

        // Each check counts two nulls as equal and a null against a value as different. Example:
        // locationId null against 5 returns false.
        if (state != null ? !state.equals(that.state) : that.state != null)
            return false;
        if (stateName != null ? !stateName.equals(that.stateName) : that.stateName != null)
            return false;
        if (locationId != null ? !locationId.equals(that.locationId) : that.locationId != null)
            return false;
        if (locationName != null ? !locationName.equals(that.locationName) : that.locationName != null)
            return false;
        if (specialityId != null ? !specialityId.equals(that.specialityId) : that.specialityId != null)
            return false;
        return specialityName != null ? specialityName.equals(that.specialityName) : that.specialityName == null;
    }

    @Override
    public int hashCode() {
        // Example: with all six fields null the result stays 0. Each step multiplies by 31 before
        // adding the next field, so the same value in a different field gives a different hash.
        int result = state != null ? state.hashCode() : 0;
        result = 31 * result + (stateName != null ? stateName.hashCode() : 0);
        result = 31 * result + (locationId != null ? locationId.hashCode() : 0);
        result = 31 * result + (locationName != null ? locationName.hashCode() : 0);
        result = 31 * result + (specialityId != null ? specialityId.hashCode() : 0);
        result = 31 * result + (specialityName != null ? specialityName.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Fields are printed as they are, so a null shows as the word null and an empty name shows
        // as nothing.
        return "RecentHistoryData [" +
                "state=" + state +
                ", stateName=" + stateName +
                ", locationId=" + locationId +
                ", locationName=" + locationName +
                ", specialityId=" + specialityId +
                ", specialityName=" + specialityName +
                ']';
    }
}
