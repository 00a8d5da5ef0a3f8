/*
 * Holds a geocoding reply as Gson maps it: the status text and a list of results, each reaching
 * its coordinates through Result, then Geometry, then Location. A caller reads the status first
 * and then walks getResultList().get(i).getGeometry().getLocation() to get the latitude and
 * longitude.
 */
package com.dalroza.enterprise.server.components.geocoder.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The geocoding service's answer: a status ("OK" when something was found) and the matches, each
 * with the coordinates of its location.
 */
public class GeoCoderData {

    @SerializedName("status")
    private String status;

    /**
     * Null when the reply has no results key, since Gson leaves a missing field unset.
     */
    @SerializedName("results")
    private List<Result> resultList;

    public String getStatus() {
        return status;
    }

    public List<Result> getResultList() {
        return resultList;
    }

    public static class Result {

        @SerializedName("geometry")
        private Geometry geometry;

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {

        @SerializedName("location")
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {

        @SerializedName("lat")
        private double latitude;

        @SerializedName("lng")
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }
    }
}
