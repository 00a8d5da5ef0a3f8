/*
 * Holds the dashboard branch read from the "Broker" key, with the same three keys as the other
 * branches: category name, per-period revenue and regions.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BrokerData {

    @SerializedName("CategoryName")
    String categoryName;
    /**
     * Each entry pairs a period with its total revenue as text; parse the revenue before summing.
     */
    @SerializedName("AggregateRevenueData")
    List<AggregateRevenueData> revenueDataList;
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
