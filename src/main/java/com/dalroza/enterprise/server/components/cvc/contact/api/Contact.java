/*
 * Declares the contact operations a caller can run against the remote contact service: add, update
 * and delete. Each returns nothing and reports its outcome through the RPSResponse<String> passed
 * as the last argument.
 */
package com.dalroza.enterprise.server.components.cvc.contact.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;

public interface Contact {
    /**
     * add()  method is to call stub class method.
     */
    void addContact(final Context context, final String token, final String masterBrokerId, final String company,
                    final String jobFunction, final String emailAddress, final String phone, final String mobilePhone,
                    final String createdBy, final RPSResponse<String> rpsResponse);

    /**
     * Takes the same fields as addContact plus uniqueId and agencyType.
     */
    void updateContact(final Context context, final String token, final String masterBrokerID,
                       final String company, final String jobFunction, final String emailAddress,
                       final String phone, final String mobilePhone, final String createdBy,
                       final String uniqueId, final String agencyType, final RPSResponse<String> rpsResponse);

    /**
     * Takes the whole contact object instead of separate fields, along with the name of the user
     * making the change.
     */
    void deleteContact(final Context context, final String token, final String createdBy,
                       final AgencyDetailsData.Contact objContact, final RPSResponse<String> rpsResponse);



}
