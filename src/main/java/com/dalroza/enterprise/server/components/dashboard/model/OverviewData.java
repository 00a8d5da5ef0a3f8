/*
 * Holds the dashboard branch read from the "All" key: a category name, its per-period revenue and
 * the regions that break it down further.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverviewData {
    @SerializedName("CategoryName")
    String categoryName;
    @SerializedName("AggregateRevenueData")
    List<AggregateRevenueData> revenueDataList;
    /**
     * Each region has its own revenue list and divisions, forming the second level of the tree.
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
