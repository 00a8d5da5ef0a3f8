/*
 * Gson model for the submission-to-bind reply: a status and a message, plus an Output wrapper
 * whose SubmissionBindReport array decodes into SubmissionReport rows. SubmissionBO reads only
 * status and message to decide what to pass on, so the nested list reaches callers exactly as
 * decoded.
 */
package com.dalroza.enterprise.server.components.cvcreport.submission.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SubmissionData {


    /**
     * SubmissionBO compares this against the statusSuccess string resource, and a null value
     * counts as not successful.
     */
    @SerializedName("Status")
    String status;

    @SerializedName("Message")
    String message;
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
     * Each instance is one report row; the counts under Submission, Quoted and Bound stay strings,
     * so any arithmetic needs parsing by the caller.
     */
    public class SubmissionReport {

        @SerializedName("Company_type")
        String companyType;

        @SerializedName("Submission")
        String submission;

        @SerializedName("Quoted")
        String quoted;

        @SerializedName("Bound")
        String bound;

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
     * This class mirrors the JSON nesting of SubmissionBindReport under Output; if Output is
     * absent, both this object and its list are null.
     */
    public class Output {

        public List<SubmissionData.SubmissionReport> getSubmissionReportList() {
            return submissionReportList;
        }

        public void setSubmissionReportList(List<SubmissionData.SubmissionReport> submissionReportList) {
            this.submissionReportList = submissionReportList;
        }

        @SerializedName("SubmissionBindReport")
        List<SubmissionData.SubmissionReport> submissionReportList;

    }
}
