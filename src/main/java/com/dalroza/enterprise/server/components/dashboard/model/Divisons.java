/*
 * Holds one division of a region: its name, its code and its revenue per period.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Divisons{
    @SerializedName("DivisonName")
    String divisonName;
    @SerializedName("DivisonCode")
    String divisonCode;
    /**
     * Read from the "RevenueData" key rather than the "AggregateRevenueData" key used at the other
     * levels, so a reply that uses that other name here leaves this list null.
     */
    @SerializedName("RevenueData")
    List<AggregateRevenueData>revenueDataList;

    public String getDivisonName() {
        return divisonName;
    }

    public void setDivisonName(String divisonName) {
        this.divisonName = divisonName;
    }

    public String getDivisonCode() {
        return divisonCode;
    }

    public void setDivisonCode(String divisonCode) {
        this.divisonCode = divisonCode;
    }

    public List<AggregateRevenueData> getRevenueDataList() {
        return revenueDataList;
    }

    public void setRevenueDataList(List<AggregateRevenueData> revenueDataList) {
        this.revenueDataList = revenueDataList;
    }
}
