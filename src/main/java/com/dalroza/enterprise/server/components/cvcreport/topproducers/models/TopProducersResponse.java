/*
 * Holds one parsed reply of the top-producers report: a status, a message and a list of
 * per-producer rows, which Gson fills from the JSON keys named in the annotations. The stub call
 * returns a list of these replies, and each reply's output list holds one row per producer. Every
 * figure in a row stays as the string read from the JSON, so counts, revenues, premiums and the
 * hit ratio must be parsed before any sum or numeric sort. Row equality, hashing and printing all
 * run over the same thirteen fields.
 */
package com.dalroza.enterprise.server.components.cvcreport.topproducers.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class TopProducersResponse {
    /**
     * Read from the "Status" key; it stays null if the JSON has no such key.
     */
    @SerializedName("Status")
    private String status;
    /**
     * Rows from the "Output" key; the list stays null rather than empty when the key is missing,
     * so check for null before iterating.
     */
    @SerializedName("Output")
    private List<TopProducers> topProducersList;
    @SerializedName("Message")
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<TopProducers> getTopProducersList() {
        return topProducersList;
    }

    public void setTopProducersList(List<TopProducers> topProducersList) {
        this.topProducersList = topProducersList;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * One producer's row; as a non-static inner class, each instance is tied to an enclosing reply
     * object.
     */
    public class TopProducers{

        @SerializedName("Name")
        private String name;
        /**
         * Identifies the producer, but equals still compares every field, so two rows for one
         * producer with different figures are not equal.
         */
        @SerializedName("ProducerId")
        private String producerId;
        /**
         * Counts such as this arrive as text; comparing them as strings puts "10" before "9", so
         * parse to a number before ordering rows.
         */
        @SerializedName("CancellationCount")
        private String cancellationCount;
        @SerializedName("PolicyCount")
        private String policyCount;
        @SerializedName("RenewalCount")
        private String renewalCount;
        @SerializedName("RenewalRevenue")
        private String renewalRevenue;
        @SerializedName("CancelRevenue")
        private String cancelRevenue;
        @SerializedName("NewRevenue")
        private String newRevenue;
        @SerializedName("NewPremium")
        private String newPremium;
        @SerializedName("RenewPremium")
        private String renewPremium;
        @SerializedName("TotalPremium")
        private String totalPremium;
        @SerializedName("TotalRevenue")
        private String totalRevenue;
        /**
         * Hit ratio kept as raw text; nothing here fixes its scale or format.
         */
        @SerializedName("HitRatio")
        private String hitRatio;

        public String getProducerId() {
            return producerId;
        }

        public void setProducerId(String producerId) {
            this.producerId = producerId;
        }

        public String getCancellationCount() {
            return cancellationCount;
        }

        public void setCancellationCount(String cancellationCount) {
            this.cancellationCount = cancellationCount;
        }

        public String getPolicyCount() {
            return policyCount;
        }

        public void setPolicyCount(String policyCount) {
            this.policyCount = policyCount;
        }

        public String getRenewalCount() {
            return renewalCount;
        }

        public void setRenewalCount(String renewalCount) {
            this.renewalCount = renewalCount;
        }

        public String getRenewalRevenue() {
            return renewalRevenue;
        }

        public void setRenewalRevenue(String renewalRevenue) {
            this.renewalRevenue = renewalRevenue;
        }

        public String getCancelRevenue() {
            return cancelRevenue;
        }

        public void setCancelRevenue(String cancelRevenue) {
            this.cancelRevenue = cancelRevenue;
        }

        public String getNewRevenue() {
            return newRevenue;
        }

        public void setNewRevenue(String newRevenue) {
            this.newRevenue = newRevenue;
        }

        public String getNewPremium() {
            return newPremium;
        }

        public void setNewPremium(String newPremium) {
            this.newPremium = newPremium;
        }

        public String getRenewPremium() {
            return renewPremium;
        }

        public void setRenewPremium(String renewPremium) {
            this.renewPremium = renewPremium;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }

        public String getTotalRevenue() {
            return totalRevenue;
        }

        public void setTotalRevenue(String totalRevenue) {
            this.totalRevenue = totalRevenue;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getHitRatio() {
            return hitRatio;
        }

        public void setHitRatio(String hitRatio) {
            this.hitRatio = hitRatio;
        }

        /**
         * Two rows are equal only when all thirteen fields match; Objects.equals treats two nulls
         * as equal, so rows with the same missing fields still match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            // Because the classes must match exactly, a subclass instance never equals a plain
            // row, even when every field is identical.
            if (o == null || getClass() != o.getClass()) return false;
            TopProducers that = (TopProducers) o;
            return Objects.equals(name, that.name) &&
                    Objects.equals(producerId, that.producerId) &&
                    Objects.equals(cancellationCount, that.cancellationCount) &&
                    Objects.equals(policyCount, that.policyCount) &&
                    Objects.equals(renewalCount, that.renewalCount) &&
                    Objects.equals(renewalRevenue, that.renewalRevenue) &&
                    Objects.equals(cancelRevenue, that.cancelRevenue) &&
                    Objects.equals(newRevenue, that.newRevenue) &&
                    Objects.equals(newPremium, that.newPremium) &&
                    Objects.equals(renewPremium, that.renewPremium) &&
                    Objects.equals(totalPremium, that.totalPremium) &&
                    Objects.equals(totalRevenue, that.totalRevenue) &&
                    Objects.equals(hitRatio, that.hitRatio);
        }

        /**
         * Hashes the same thirteen fields that equals compares, so equal rows give equal hashes; a
         * field added to the row must go into both methods and into toString.
         */
        @Override
        public int hashCode() {
            return Objects.hash(name, producerId, cancellationCount, policyCount, renewalCount, renewalRevenue, cancelRevenue, newRevenue, newPremium, renewPremium, totalPremium, totalRevenue, hitRatio);
        }

        /**
         * Prints every field inside single quotes for logging; a missing value shows as null
         * within the quotes.
         */
        @Override
        public String toString() {
            return "TopProducers{" +
                    "name='" + name + '\'' +
                    ", producerId='" + producerId + '\'' +
                    ", cancellationCount='" + cancellationCount + '\'' +
                    ", policyCount='" + policyCount + '\'' +
                    ", renewalCount='" + renewalCount + '\'' +
                    ", renewalRevenue='" + renewalRevenue + '\'' +
                    ", cancelRevenue='" + cancelRevenue + '\'' +
                    ", newRevenue='" + newRevenue + '\'' +
                    ", newPremium='" + newPremium + '\'' +
                    ", renewPremium='" + renewPremium + '\'' +
                    ", totalPremium='" + totalPremium + '\'' +
                    ", totalRevenue='" + totalRevenue + '\'' +
                    ", hitRatio='" + hitRatio + '\'' +
                    '}';
        }
    }
}
