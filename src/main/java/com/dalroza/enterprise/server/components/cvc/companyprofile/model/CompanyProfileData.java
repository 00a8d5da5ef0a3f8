/*
 * Gson model for a company profile reply: a status and message wrapping an Output payload that
 * holds one Profile plus two string lists. JSON keys come from the SerializedName annotations, so
 * Java fields can be renamed freely, but editing an annotation changes the wire format. Profile is
 * read out of Output on fetch and passed on its own to saveOrUpdateProfile, so its keys serve in
 * both directions.
 */
package com.dalroza.enterprise.server.components.cvc.companyprofile.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Fields are package-private, so code in this package can read or write them without the
 * accessors.
 */
public class CompanyProfileData {

    /**
     * CompanyProfileBO compares this with the statusSuccess string; it is null on the fallback
     * objects built there for empty bodies.
     */
    @SerializedName("Status")
    String status;

    /**
     * Holds the server's Message text, or the HTTP message when CompanyProfileBO built the object
     * for an empty body.
     */
    @SerializedName("Message")
    String message;

    /**
     * Null on those fallback objects, so check it before calling getProfile.
     */
    @SerializedName("Output")
    Output output;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Output getOutput() {
        return output;
    }

    public void setOutput(Output output) {
        this.output = output;
    }

    /**
     * Profile and Output are inner, non-static classes: outside Gson, creating one needs an
     * enclosing instance, as in data.new Profile().
     */
    public class Profile {
        /**
         * Every field here is a String, including years, counts and production values; nothing is
         * parsed or range-checked in this class.
         */
        @SerializedName("ProducerId")
        String producerId;
        @SerializedName("MembershipId")
        String membershipId;
        @SerializedName("Website")
        String website;
        @SerializedName("CompanyRepresented")
        String companyRepresented;
        @SerializedName("WholesalersRepresented")
        String wholesalersRepresented;
        /**
         * A single value under the AnnualProduction key, unlike Output's list that shares this
         * Java name.
         */
        @SerializedName("AnnualProduction")
        String annualProduction;
        @SerializedName("YearEstablished")
        String yearEstablished;
        @SerializedName("YearAcquiredLicense")
        String yearAcquiredLicense;
        @SerializedName("NoOfEmployeesGeneral")
        String noOfEmployeesGeneral;
        @SerializedName("NoOfEmployeesLicensed")
        String noOfEmployeesLicensed;
        @SerializedName("BusinessWrittenPersonal")
        String businessWrittenPersonal;
        @SerializedName("BusinessWrittenCommercial")
        String businessWrittenCommercial;
        @SerializedName("PreferredLocation")
        String preferredLocation;
        @SerializedName("UserResponse")
        String userResponse;

        public String getMembershipId() {
            return membershipId;
        }

        public void setMembershipId(String membershipId) {
            this.membershipId = membershipId;
        }

        public String getWebsite() {
            return website;
        }

        public void setWebsite(String website) {
            this.website = website;
        }

        public String getCompanyRepresented() {
            return companyRepresented;
        }

        public void setCompanyRepresented(String companyRepresented) {
            this.companyRepresented = companyRepresented;
        }

        public String getWholesalersRepresented() {
            return wholesalersRepresented;
        }

        public void setWholesalersRepresented(String wholesalersRepresented) {
            this.wholesalersRepresented = wholesalersRepresented;
        }

        public String getAnnualProduction() {
            return annualProduction;
        }

        public void setAnnualProduction(String annualProduction) {
            this.annualProduction = annualProduction;
        }

        public String getYearEstablished() {
            return yearEstablished;
        }

        public void setYearEstablished(String yearEstablished) {
            this.yearEstablished = yearEstablished;
        }

        public String getYearAcquiredLicense() {
            return yearAcquiredLicense;
        }

        public void setYearAcquiredLicense(String yearAcquiredLicense) {
            this.yearAcquiredLicense = yearAcquiredLicense;
        }

        public String getNoOfEmployeesGeneral() {
            return noOfEmployeesGeneral;
        }

        public void setNoOfEmployeesGeneral(String noOfEmployeesGeneral) {
            this.noOfEmployeesGeneral = noOfEmployeesGeneral;
        }

        public String getNoOfEmployeesLicensed() {
            return noOfEmployeesLicensed;
        }

        public void setNoOfEmployeesLicensed(String noOfEmployeesLicensed) {
            this.noOfEmployeesLicensed = noOfEmployeesLicensed;
        }

        public String getBusinessWrittenPersonal() {
            return businessWrittenPersonal;
        }

        public void setBusinessWrittenPersonal(String businessWrittenPersonal) {
            this.businessWrittenPersonal = businessWrittenPersonal;
        }

        public String getBusinessWrittenCommercial() {
            return businessWrittenCommercial;
        }

        public void setBusinessWrittenCommercial(String businessWrittenCommercial) {
            this.businessWrittenCommercial = businessWrittenCommercial;
        }

        public String getPreferredLocation() {
            return preferredLocation;
        }

        public void setPreferredLocation(String preferredLocation) {
            this.preferredLocation = preferredLocation;
        }

        public String getUserResponse() {
            return userResponse;
        }

        public void setUserResponse(String userResponse) {
            this.userResponse = userResponse;
        }

        public String getProducerId() {
            return producerId;
        }

        public void setProducerId(String producerId) {
            this.producerId = producerId;
        }
    }

    /**
     * Payload under the Output key; if the key is absent, getOutput returns null rather than an
     * empty object.
     */
    public class Output {
        @SerializedName("Profile")
        Profile profile;

        /**
         * The Java name matches Profile's annualProduction, but this list maps the
         * AnnualProductionValues key, not AnnualProduction.
         */
        @SerializedName("AnnualProductionValues")
        List<String> annualProduction;

        /**
         * Null when the Divisions key is absent; Gson does not substitute an empty list.
         */
        @SerializedName("Divisions")
        List<String> divisions;

        public Profile getProfile() {
            return profile;
        }

        public void setProfile(Profile profile) {
            this.profile = profile;
        }

        public List<String> getAnnualProduction() {
            return annualProduction;
        }

        public void setAnnualProduction(List<String> annualProduction) {
            this.annualProduction = annualProduction;
        }

        public List<String> getDivisions() {
            return divisions;
        }

        public void setDivisions(List<String> divisions) {
            this.divisions = divisions;
        }
    }
}
