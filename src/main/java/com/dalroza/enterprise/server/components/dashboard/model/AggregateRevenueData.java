/*
 * Holds one period and its total revenue as text; it is the leaf record used at every level of the
 * dashboard tree.
 */
package com.dalroza.enterprise.server.components.dashboard.model;

import com.google.gson.annotations.SerializedName;

public class AggregateRevenueData {
    @SerializedName("Period")
    String period;
    /**
     * Gson fills this field only from the key spelled exactly as annotated.
     */
    @SerializedName("TotoalRevenue")
    String totalRevenue;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getTotalRevenue() {
        return totalRevenue;
    }

    public void setTotalRevenue(String totalRevenue) {
        this.totalRevenue = totalRevenue;
    }
}
