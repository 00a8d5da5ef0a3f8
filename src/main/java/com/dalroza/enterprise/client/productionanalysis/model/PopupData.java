/*
 * Plain mutable holder for one agency's name, its revenue as a float and its visits kept as a
 * String.
 */
package com.dalroza.enterprise.client.productionanalysis.model;

public class PopupData {
    String agencyName;
    float revenue;
    /**
     * Visits is stored as text, so callers format or parse any number themselves.
     */
    String visits;

    public String getAgencyName(){
        return agencyName;
    }

    public void setAgencyName(String agencyName){
        this.agencyName=agencyName;
    }
    public String getVisits(){
        return visits;
    }

    public void setVisits(String visits){
        this.visits=visits;
    }
    public float getRevenue(){
        return revenue;
    }
    public void setRevenue(float revenue){
        this.revenue = revenue;
    }

}
