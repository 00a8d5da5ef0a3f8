/*
 * Holds the decoded reply of an agency lookup: Gson fills a top-level status string and a list of
 * Output entries, and each entry carries one agency's contact, address, contract and broker fields
 * as plain strings. CallReportStub.searchAgencyResponse declares the reply as a list of these
 * objects, so each element has its own status and its own entry list. Nothing here parses or
 * checks the values. The getters return exactly what Gson stored, or null where a key was absent.
 */
package com.dalroza.enterprise.server.components.cvcreport.callreport.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class SearchAgencyResponse {
    /**
     * This field has no annotation of its own, so Gson matches the JSON key "Status" through the
     * field's name; that is why the name keeps its capital S.
     */
    private String Status;

    /**
     * The JSON key is the singular "Output" even though it holds an array, and renaming this
     * annotation would leave the list null.
     */
    @SerializedName("Output")
    private List<Output> Outputs;

    @SerializedName("Status")
    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public List<Output> getOutputs() {
        return Outputs;
    }

    public void setOutputs(List<Output> outputs) {
        Outputs = outputs;
    }

    @Override
    public String toString() {
        // This method and Output.toString both print the label "ClassPojo", so log lines show
        // field values but not which of the two types produced them; a standard List prints each
        // entry through Output.toString.
        return "ClassPojo [Status = " + Status + ", Outputs = " + Outputs + "]";
    }
    public class Output implements Serializable {
        /**
         * Inside Output this field hides java.lang.Long in expressions, so a bare Long in this
         * class's methods reads the field, not the wrapper type.
         */
        @SerializedName("Long")
        private String Long;

        @SerializedName("MasterAccount")
        private String MasterAccount;

        @SerializedName("Phone")
        private String Phone;

        @SerializedName("ContractType")
        private String ContractType;

        @SerializedName("AltState")
        private String AltState;

        /**
         * Like Long, this is kept as the raw string received; nothing here converts it to a
         * number, so callers that need one must handle null or non-numeric text.
         */
        @SerializedName("Lat")
        private String Lat;

        @SerializedName("MasterBrokerID")
        private String MasterBrokerID;

        @SerializedName("IDStatus")
        private String IDStatus;

        @SerializedName("AltAddress1")
        private String AltAddress1;

        @SerializedName("StatusDescription")
        private String StatusDescription;

        @SerializedName("AltZip")
        private String AltZip;

        @SerializedName("Company")
        private String Company;

        @SerializedName("AltCity")
        private String AltCity;

        @SerializedName("AgencyType")
        private String AgencyType;

        public String getLong() {
            return Long;
        }

        public void setLong(String aLong) {
            Long = aLong;
        }

        public String getMasterAccount() {
            return MasterAccount;
        }

        public void setMasterAccount(String masterAccount) {
            MasterAccount = masterAccount;
        }

        public String getPhone() {
            return Phone;
        }

        public void setPhone(String phone) {
            Phone = phone;
        }

        public String getContractType() {
            return ContractType;
        }

        public void setContractType(String contractType) {
            ContractType = contractType;
        }

        public String getAltState() {
            return AltState;
        }

        public void setAltState(String altState) {
            AltState = altState;
        }

        public String getLat() {
            return Lat;
        }

        public void setLat(String lat) {
            Lat = lat;
        }

        public String getMasterBrokerID() {
            return MasterBrokerID;
        }

        public void setMasterBrokerID(String masterBrokerID) {
            MasterBrokerID = masterBrokerID;
        }

        public String getIDStatus() {
            return IDStatus;
        }

        public void setIDStatus(String IDStatus) {
            this.IDStatus = IDStatus;
        }

        public String getAltAddress1() {
            return AltAddress1;
        }

        public void setAltAddress1(String altAddress1) {
            AltAddress1 = altAddress1;
        }

        public String getStatusDescription() {
            return StatusDescription;
        }

        public void setStatusDescription(String statusDescription) {
            StatusDescription = statusDescription;
        }

        public String getAltZip() {
            return AltZip;
        }

        public void setAltZip(String altZip) {
            AltZip = altZip;
        }

        public String getCompany() {
            return Company;
        }

        public void setCompany(String company) {
            Company = company;
        }

        public String getAltCity() {
            return AltCity;
        }

        public void setAltCity(String altCity) {
            AltCity = altCity;
        }

        public String getAgencyType() {
            return AgencyType;
        }

        public void setAgencyType(String agencyType) {
            AgencyType = agencyType;
        }

        @Override
        public String toString() {
            return "ClassPojo [Long = " + Long + ", MasterAccount = " + MasterAccount + ", Phone = " + Phone + ", ContractType = " + ContractType + ", AltState = " + AltState + ", Lat = " + Lat + ", MasterBrokerID = " + MasterBrokerID + ", IDStatus = " + IDStatus + ", AltAddress1 = " + AltAddress1 + ", StatusDescription = " + StatusDescription + ", AltZip = " + AltZip + ", Company = " + Company + ", AltCity = " + AltCity + ", AgencyType = " + AgencyType + "]";
        }
    }

}
