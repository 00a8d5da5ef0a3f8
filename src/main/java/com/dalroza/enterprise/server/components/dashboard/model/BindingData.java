/*
 * Holds the dashboard branch read from the "MGA" key: a category name, its revenue per period and
 * a list of regions, each of which nests divisions.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BindingData {

    @SerializedName("CategoryName")
    String categoryName;
    @SerializedName("AggregateRevenueData")
    List<AggregateRevenueData> revenueDataList;
    /**
     * Stays null rather than empty when the JSON omits the key, so guard before iterating.
     */
    @SerializedName("Regions")
    List<Regions> regionsList;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<AggregateRevenueData> getRevenueDataList() {
        return revenueDataList;
    }

    public void setRevenueDataList(List<AggregateRevenueData> revenueDataList) {
        this.revenueDataList = revenueDataList;
    }

    public List<Regions> getRegionsList() {
        return regionsList;
    }

    public void setRegionsList(List<Regions> regionsList) {
        this.regionsList = regionsList;
    }
}
