/*
 * Defines the contract for fetching the submission-to-bind report for a date range, delivering the
 * decoded SubmissionData or the failure asynchronously through serverResponse.
 */
package com.dalroza.enterprise.server.components.cvcreport.submission.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvcreport.submission.model.SubmissionData;

public interface Submission {

    void getSubmissionReport(Context context, String startDate, String endDate, RPSResponse<SubmissionData> serverResponse);
}
