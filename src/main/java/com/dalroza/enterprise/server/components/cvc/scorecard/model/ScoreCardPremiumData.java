/*
 * Maps a JSON scorecard response into Java objects through Gson's @SerializedName key bindings: a
 * status, a message and an Output payload holding seven lists. Five of the lists hold entries for
 * brokers, divisions, teams, lines of business and carriers, and each entry carries a TotalPremium
 * figure. The other two hold per-producer policy counts and submission, quote and bind figures.
 * Data goes one way, from the parsed JSON into ScoreCardPremiumData, then into Output, then into
 * the list element types, and the classes hold nothing but plain getters and setters. Every leaf
 * value is kept as a String, so callers must parse numbers themselves, and a key missing from the
 * JSON leaves its field null.
 */
package com.dalroza.enterprise.server.components.cvc.scorecard.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreCardPremiumData {

    /**
     * Kept as raw text and never checked here, so the caller decides which values mean success
     * before it reads output.
     */
    @SerializedName("Status")
    String status;


    @SerializedName("Message")
    String message;


    /**
     * Null when the response has no "Output" key, so check it before calling any list getter on
     * it.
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

    /**
     * Returns the held object itself, not a copy, so changes made through it are seen by every
     * holder of this instance.
     */
    public Output getOutput() {
        return output;
    }

    public void setOutput(Output output) {
        this.output = output;
    }



    /**
     * One row of the "SubmissionQuoteBind" list; submission, quoted and bound are Strings even
     * when they hold counts, so summing them needs explicit parsing.
     */
    public class SubmissionReport
    {
        @SerializedName("Submission")
        String submission;
        @SerializedName("Quoted")
        String quoted;
        @SerializedName("Bound")
        String bound;
        /**
         * Bound to "Company_type", with an underscore unlike the camel-case keys beside it;
         * changing the annotation value would stop this field being filled.
         */
        @SerializedName("Company_type")
        String companyType;

        public String getSubmission() {
            return submission;
        }

        public void setSubmission(String submission) {
            this.submission = submission;
        }

        public String getQuoted() {
            return quoted;
        }

        public void setQuoted(String quoted) {
            this.quoted = quoted;
        }

        public String getBound() {
            return bound;
        }

        public void setBound(String bound) {
            this.bound = bound;
        }

        public String getCompanyType() {
            return companyType;
        }

        public void setCompanyType(String companyType) {
            this.companyType = companyType;
        }
    }



    /**
     * One row of "PolicyCountsByPremium", tagged by a ProducerId; every count, revenue and premium
     * in it is a String field.
     */
    public class PolicyCounts
    {
        @SerializedName("ProducerId")
        String producerId;
        /**
         * Gson reads a JSON number in this key as its text, so 12 becomes "12" and integer use
         * needs Integer.parseInt, which throws on the null left by a missing key.
         */
        @SerializedName("CancellationCount")
        String cancellationCount;

        @SerializedName("PolicyCount")
        String policyCount;

        @SerializedName("RenewalCount")
        String renewalCount;
        @SerializedName("RenewalRevenue")
        String renewalRevenue;
        @SerializedName("CancelRevenue")
        String cancelRevenue;
        @SerializedName("NewRevenue")
        String newRevenue;
        @SerializedName("NewPremium")
        String newPremium;
        @SerializedName("RenewPremium")
        String renewPremium;
        /**
         * Stored next to NewPremium and RenewPremium without any check that they add up; any
         * relation between them comes only from the sender.
         */
        @SerializedName("TotalPremium")
        String totalPremium;
        @SerializedName("TotalRevenue")
        String totalRevenue;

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
    }

    /**
     * One element of "TopCarriersByPremium"; the same three-field shape of id, name and total
     * premium repeats in TopLob, TopTeams and TopDivisions, each with its own id key.
     */
    public class TopCarriers
    {
        /**
         * The blank line between annotation and field changes nothing; the annotation still
         * applies to companyID.
         */
        @SerializedName("CompanyID")

        String companyID;
        @SerializedName("Name")

        String name;
        @SerializedName("TotalPremium")
        String totalPremium;

        public String getCompanyID() {
            return companyID;
        }

        public void setCompanyID(String companyID) {
            this.companyID = companyID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    /**
     * One element of "TopLobByPremium", identified by "CoverageID" and labelled by "Description"
     * rather than by a "Name" key.
     */
    public class TopLob
    {
        @SerializedName("CoverageID")
        String coverageID;
        @SerializedName("Description")
        String description;
        @SerializedName("TotalPremium")
        String totalPremium;

        public String getCoverageID() {
            return coverageID;
        }

        public void setCoverageID(String coverageID) {
            this.coverageID = coverageID;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }
    /**
     * One element of "TopTeamsByPremium", identified by "TeamID".
     */
    public class TopTeams
    {
        @SerializedName("TeamID")
        String teamID;
        /**
         * The key is lowercase "name" while the sibling classes use "Name"; because matching is
         * exact, a response sending "Name" here leaves this field null.
         */
        @SerializedName("name")
        String name;
        @SerializedName("TotalPremium")
        String totalPremium;

        public String getTeamID() {
            return teamID;
        }

        public void setTeamID(String teamID) {
            this.teamID = teamID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    /**
     * One element of "TopDivisionsByPremium", identified by "DivisionID".
     */
    public class TopDivisions
    {
        @SerializedName("DivisionID")
        String divisionID;
        @SerializedName("Name")
        String name;
        @SerializedName("TotalPremium")
        String totalPremium;

        public String getDivisionID() {
            return divisionID;
        }

        public void setDivisionID(String divisionID) {
            this.divisionID = divisionID;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }

    /**
     * One element of "TopBrokersByPremium"; unlike the other rows it has no id key, so the name
     * string is its only label, and it adds the current account executive.
     */
    public class TopBrokers
    {
        @SerializedName("Name")
        String name;
        @SerializedName("TotalPremium")
        String totalPremium;
        @SerializedName("CurrentAccountExec")
        String currentAccountExec;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        /**
         * Getters come in a different order from the fields, which has no effect because binding
         * goes by annotation key.
         */
        public String getCurrentAccountExec() {
            return currentAccountExec;
        }

        public void setCurrentAccountExec(String currentAccountExec) {
            this.currentAccountExec = currentAccountExec;
        }

        public String getTotalPremium() {
            return totalPremium;
        }

        public void setTotalPremium(String totalPremium) {
            this.totalPremium = totalPremium;
        }
    }



    /**
     * Gson fills each list from its annotated key: an empty JSON array gives an empty list, while
     * a missing key leaves null, so code that iterates over a getter's result must handle both.
     */
    public class Output
    {

        /**
         * Every key in this class except "SubmissionQuoteBind" ends in "ByPremium", while
         * ScoreCardRevenueData's Output uses the bare names, so JSON for one class leaves these
         * lists null in the other.
         */
        @SerializedName("TopBrokersByPremium")
        List<TopBrokers> topBrokers;

        @SerializedName("TopDivisionsByPremium")
        List<TopDivisions> topDivisions;

        @SerializedName("TopTeamsByPremium")
        List<TopTeams> topTeams;

        @SerializedName("TopLobByPremium")
        List<TopLob> topLob;
        @SerializedName("TopCarriersByPremium")
        List<TopCarriers> topCarriers;
        @SerializedName("PolicyCountsByPremium")
        List<PolicyCounts> policyCounts;
        /**
         * The field name differs from its key; only the annotated key has to match the JSON.
         */
        @SerializedName("SubmissionQuoteBind")
        List<SubmissionReport> submissionReportList;

        /**
         * Returns the list reference itself with no copy, so adding or removing elements changes
         * this Output.
         */
        public List<TopBrokers> getTopBrokers() {
            return topBrokers;
        }

        public void setTopBrokers(List<TopBrokers> topBrokers) {
            this.topBrokers = topBrokers;
        }

        public List<TopDivisions> getTopDivisions() {
            return topDivisions;
        }

        public void setTopDivisions(List<TopDivisions> topDivisions) {
            this.topDivisions = topDivisions;
        }

        public List<TopTeams> getTopTeams() {
            return topTeams;
        }

        public void setTopTeams(List<TopTeams> topTeams) {
            this.topTeams = topTeams;
        }

        public List<TopLob> getTopLob() {
            return topLob;
        }

        public void setTopLob(List<TopLob> topLob) {
            this.topLob = topLob;
        }

        public List<TopCarriers> getTopCarriers() {
            return topCarriers;
        }

        public void setTopCarriers(List<TopCarriers> topCarriers) {
            this.topCarriers = topCarriers;
        }

        public List<PolicyCounts> getPolicyCounts() {
            return policyCounts;
        }

        public void setPolicyCounts(List<PolicyCounts> policyCounts) {
            this.policyCounts = policyCounts;
        }

        /**
         * Null when the response carried no "SubmissionQuoteBind" array.
         */
        public List<SubmissionReport> getSubmissionReportList() {
            return submissionReportList;
        }

        public void setSubmissionReportList(List<SubmissionReport> submissionReportList) {
            this.submissionReportList = submissionReportList;
        }
    }

}
