/*
 * Maps one entry of the GetLocationDetails reply; GPSBO passes the first entry of that list to the
 * caller. The nested Output holds the location's address fields and its product names. Output is
 * @Parcel, so it can be handed between screens without the outer wrapper.
 */
package com.dalroza.enterprise.server.components.gps.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One location's address, coordinates and products.
 */
public class GPSLocationDetailsResponse {

    @SerializedName("Status")
    String status;

    @SerializedName("Output")
    Output output;

    public String getStatus() {
        return status;
    }

    public Output getOutput() {
        return output;
    }

    @org.parceler.Parcel
    public static class Output {

        @SerializedName("LocationName")
        String locationName;

        /**
         * Kept as text, as sent; using these as coordinates takes a parse such as
         * Double.parseDouble, which throws on null or malformed text.
         */
        @SerializedName("Latitude")
        String latitude;

        @SerializedName("Longitude")
        String longitude;

        @SerializedName("PrimaryAddress")
        String primaryAddress;

        @SerializedName("PrimaryAddress2")
        String primaryAddress2;

        @SerializedName("City")
        String city;

        @SerializedName("State")
        String state;

        @SerializedName("Zip")
        String zip;

        @SerializedName("Products")
        List<Product> products;

        public String getLocationName() {
            return locationName;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getPrimaryAddress() {
            return primaryAddress;
        }

        public String getPrimaryAddress2() {
            return primaryAddress2;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getZip() {
            return zip;
        }

        public List<Product> getProducts() {
            return products;
        }

        /**
         * A separate nested Product holding only the name, distinct from the gps model Product,
         * which also carries an id.
         */
        @org.parceler.Parcel
        public static class Product {

            @SerializedName("ProductName")
            String productName;

            public String getProductName() {
                return productName;
            }
        }
    }
}
