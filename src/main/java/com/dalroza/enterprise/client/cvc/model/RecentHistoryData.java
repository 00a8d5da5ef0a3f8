/*
 * Holds one remembered search as five mutable string fields: search text, membership, state, city
 * and zip code. Getters and setters expose the fields. equals, hashCode and toString all read the
 * same five fields, so two instances with matching fields compare equal and hash alike.
 */
package com.dalroza.enterprise.client.cvc.model;

public class RecentHistoryData {
    String searchString;
    String memberShipName;
    String stateName;
    String cityName;
    String zipCode;

    public String getSearchString() {
        return searchString;
    }

    public void setSearchString(String searchString) {
        this.searchString = searchString;
    }

    public String getMemberShipName() {
        return memberShipName;
    }

    public void setMemberShipName(String memberShipName) {
        this.memberShipName = memberShipName;
    }

    public String getStateName() {
        return stateName;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison, rather than instanceof, means a subclass instance never equals
        // a RecentHistoryData, even with identical fields.
        if (o == null || getClass() != o.getClass()) return false;

        RecentHistoryData that = (RecentHistoryData) o;

        // Each field check is null-safe: two nulls count as equal, while a null against any
        // non-null value returns false.
        if (searchString != null ? !searchString.equals(that.searchString) : that.searchString != null)
            return false;
        if (memberShipName != null ? !memberShipName.equals(that.memberShipName) : that.memberShipName != null)
            return false;
        if (stateName != null ? !stateName.equals(that.stateName) : that.stateName != null)
            return false;
        if (cityName != null ? !cityName.equals(that.cityName) : that.cityName != null)
            return false;
        return zipCode != null ? zipCode.equals(that.zipCode) : that.zipCode == null;

    }

    @Override
    public int hashCode() {
        // Combines the same five fields as equals with the multiply-by-31 scheme, and a null field
        // adds 0, so an all-null instance hashes to 0. Every field has a setter, so changing one
        // after the object is stored in a hash-based collection changes its hash.
        int result = searchString != null ? searchString.hashCode() : 0;
        result = 31 * result + (memberShipName != null ? memberShipName.hashCode() : 0);
        result = 31 * result + (stateName != null ? stateName.hashCode() : 0);
        result = 31 * result + (cityName != null ? cityName.hashCode() : 0);
        result = 31 * result + (zipCode != null ? zipCode.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, for example RecentHistoryData [searchString=abc,
        // memberShipName=null, stateName=null, cityName=null, zipCode=null].
        return "RecentHistoryData [" +
                "searchString=" + searchString +
                ", memberShipName=" + memberShipName +
                ", stateName=" + stateName +
                ", cityName=" + cityName +
                ", zipCode=" + zipCode +
                ']';
    }
}
