/*
 * Holds one region of a dashboard branch, with its own per-period revenue and the divisions below
 * it, linking the branch level to the division level.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Regions{

    @SerializedName("RegionName")
    String regionName;
    @SerializedName("AggregateRevenueData")
    List<AggregateRevenueData> revenueDataList;
    /**
     * Read from the "Divisons" key spelled as annotated; the list stays null when the key is
     * absent.
     */
    @SerializedName("Divisons")
    List<Divisons> divisonsList;

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public List<Divisons> getDivisonsList() {
        return divisonsList;
    }

    public void setDivisonsList(List<Divisons> divisonsList) {
        this.divisonsList = divisonsList;
    }

    public List<AggregateRevenueData> getRevenueDataList() {
        return revenueDataList;
    }

    public void setRevenueDataList(List<AggregateRevenueData> revenueDataList) {
        this.revenueDataList = revenueDataList;
    }
}
