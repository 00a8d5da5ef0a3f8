package com.dalroza.enterprise.server.components.cvc.companyprofile.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.CompanyProfileData;
import com.dalroza.enterprise.server.components.cvc.companyprofile.model.SaveProfileResult;

/**
 * contains company profile service apis
 */
public interface CompanyProfile {

    /**
     * fetches the company profile details for the given agency
     */
    void getCompanyProfile(Context context, String masterBrokerId, RPSResponse<CompanyProfileData> resultHandler);

    /**
     * Saves or updates the given profile. The outcome reaches resultHandler, because the method
     * returns nothing.
     */
    void saveOrUpdateProfile(Context context, CompanyProfileData.Profile profile, RPSResponse<SaveProfileResult> resultHandler);
}
