/*
 * Sends contact add, update and delete requests to the remote service through Retrofit and turns
 * each reply into a single string for the caller. Each method fills a ContactRequest and queues it
 * on the stub built from ApiClient for the given context. Only the request body differs: add and
 * update send an empty flag, and delete sends "Delete" plus address fields copied from the
 * existing contact. All three read the first list element in the same way and report through
 * RPSResponse.response, except on transport failure, which goes to RPSResponse.error.
 */
package com.dalroza.enterprise.server.components.cvc.contact.bo;

import android.content.Context;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.components.cvc.contact.api.Contact;
import com.dalroza.enterprise.server.components.cvc.contact.model.ContactRequest;
import com.dalroza.enterprise.server.components.cvc.contact.model.ContactResponse;
import com.dalroza.enterprise.server.components.cvc.contact.stub.ContactStub;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactBO implements Contact {
    /**
     * Log tag used by every onFailure handler here; its value is the simple class name,
     * "ContactBO".
     */
    private final String TAG = ContactBO.class.getSimpleName();

    @Override
    public void addContact(final Context context, final String token, final String masterBrokerId,
                           final String company, final String jobFunction, final String emailAddress,
                           final String phone, final String mobilePhone, final String createdBy,
                           final RPSResponse<String> rpsResponse) {
        // A new request object is built for each call, so requests do not share state.
        final ContactRequest contactRequest = new ContactRequest();
        contactRequest.setMasterBrokerID(masterBrokerId);
        contactRequest.setCompany(company);
        contactRequest.setJobFunction(jobFunction);
        contactRequest.setEmailAddress(emailAddress);
        contactRequest.setPhone(phone);
        contactRequest.setMobilePhone(mobilePhone);
        contactRequest.setCreatedBy(createdBy);
        // An empty flag is sent for both add and update; only delete sets a non-empty value.
        contactRequest.setFlag("");
        // enqueue runs the call asynchronously, so this method returns before any reply arrives.
        // The callback keeps context and rpsResponse and uses them later.
        ApiClient.getClient(context).create(ContactStub.class)
                .addContact(token, contactRequest).enqueue(new Callback<List<ContactResponse>>() {
            @Override
            public void onResponse(Call<List<ContactResponse>> call, Response<List<ContactResponse>> response) {
                // With Retrofit, a reply whose status is not 2xx has a null body, so HTTP errors
                // reach the else branch below rather than onFailure.
                final List<ContactResponse> contactResponseList = response.body();
                if (null != contactResponseList && contactResponseList.size() > 0) {
                    // Only the first element is read; any later elements are ignored.
                    final ContactResponse objContactResponse = contactResponseList.get(0);
                    final String strStatus = objContactResponse.getStatus();
                    // The comparison is exact and case-sensitive against the statusSuccess
                    // resource string, and a null status counts as not successful.
                    if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                        // On success the caller receives the resource text itself, not the
                        // server's status value, so callers can compare against that same
                        // resource.
                        rpsResponse.response(context.getString(R.string.statusSuccess));
                    } else {
                        // Any other status passes the server's message through, which can be null;
                        // failures are signalled through response(), not error().
                        rpsResponse.response(objContactResponse.getMessage());
                    }
                } else {
                    // An empty or missing body reports the HTTP reason phrase from the response,
                    // for example the text of a 404 reply.
                    rpsResponse.response(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<ContactResponse>> call, Throwable t) {
                // Reached for network or conversion failures. The throwable is logged and then
                // passed on unchanged.
                Log.e(TAG, t.toString());
                rpsResponse.error(t);
            }
        });
    }

    @Override
    public void updateContact(final Context context, final String token, final String masterBrokerID,
                              final String company, final String jobFunction, final String emailAddress,
                              final String phone, final String mobilePhone, final String createdBy,
                              final String uniqueId, final String agencyType,
                              final RPSResponse<String> rpsResponse) {
        final ContactRequest contactRequest = new ContactRequest();
        contactRequest.setMasterBrokerID(masterBrokerID);
        contactRequest.setCompany(company);
        contactRequest.setJobFunction(jobFunction);
        contactRequest.setEmailAddress(emailAddress);
        contactRequest.setPhone(phone);
        contactRequest.setMobilePhone(mobilePhone);
        contactRequest.setCreatedBy(createdBy);
        // Unlike add, update also sends uniqueId and agencyType.
        contactRequest.setUniqueId(uniqueId);
        contactRequest.setAgencyType(agencyType);
        contactRequest.setFlag("");
        ApiClient.getClient(context).create(ContactStub.class)
                .updateContact(token, contactRequest).enqueue(new Callback<List<ContactResponse>>() {
            @Override
            public void onResponse(Call<List<ContactResponse>> call, Response<List<ContactResponse>> response) {
                final List<ContactResponse> contactResponseList = response.body();
                if (null != contactResponseList && contactResponseList.size() > 0) {
                    final ContactResponse objContactResponse = contactResponseList.get(0);
                    final String strStatus = objContactResponse.getStatus();
                    if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                        rpsResponse.response(context.getString(R.string.statusSuccess));
                    } else {
                        rpsResponse.response(objContactResponse.getMessage());
                    }
                } else {
                    rpsResponse.response(response.message());
                }
            }

            @Override
            public void onFailure(Call<List<ContactResponse>> call, Throwable t) {
                Log.e(TAG, t.toString());
                rpsResponse.error(t);
            }
        });
    }

    @Override
    public void deleteContact(final Context context, final String token, final String createdBy,
                              final AgencyDetailsData.Contact objContact, final RPSResponse<String> rpsResponse) {
        // objContact must not be null, since each of its getters is called before any request is
        // sent.
        final ContactRequest contactRequest = new ContactRequest();
        contactRequest.setMasterBrokerID(objContact.getMasterBrokerID());
        contactRequest.setCompany(objContact.getCompany());
        contactRequest.setJobFunction(objContact.getJobFunction());
        contactRequest.setEmailAddress(objContact.getEmailAddress());
        contactRequest.setPhone(objContact.getPhone());
        contactRequest.setMobilePhone(objContact.getMobilePhone());
        // createdBy comes from the parameter, not from the contact, so it names the user doing the
        // delete.
        contactRequest.setCreatedBy(createdBy);
        contactRequest.setUniqueId(objContact.getUniqueId());
        contactRequest.setAgencyType(objContact.getAgencyType());
        // This flag is the only value here that sets a delete apart from an update, because all
        // three stub methods post to the same path.
        contactRequest.setFlag("Delete");
        // The contact's alternate address fields are copied into the request's plain city,
        // address, state and zip fields.
        contactRequest.setCity(objContact.getAltCity());
        contactRequest.setAddress(objContact.getAltAddress1());
        contactRequest.setContactType(objContact.getContactType());
        contactRequest.setState(objContact.getAltState());
        contactRequest.setZip(objContact.getAltZip());
        ApiClient.getClient(context).create(ContactStub.class)
                .deleteContact(token, contactRequest)
                .enqueue(new Callback<List<ContactResponse>>() {
                    @Override
                    public void onResponse(Call<List<ContactResponse>> call, Response<List<ContactResponse>> response) {
                        // Reply handling is the same as in addContact: the first element's status
                        // decides the outcome, and an empty body falls back to the reason phrase.
                        final List<ContactResponse> contactResponseList = response.body();
                        if (null != contactResponseList && contactResponseList.size() > 0) {
                            final ContactResponse objContactResponse = contactResponseList.get(0);
                            final String strStatus = objContactResponse.getStatus();
                            if (strStatus != null && strStatus.equals(context.getString(R.string.statusSuccess))) {
                                rpsResponse.response(context.getString(R.string.statusSuccess));
                            } else {
                                rpsResponse.response(objContactResponse.getMessage());
                            }
                        } else {
                            rpsResponse.response(response.message());
                        }
                    }

                    @Override
                    public void onFailure(Call<List<ContactResponse>> call, Throwable t) {
                        Log.e(TAG, t.toString());
                        rpsResponse.error(t);
                    }
                });
    }
}
