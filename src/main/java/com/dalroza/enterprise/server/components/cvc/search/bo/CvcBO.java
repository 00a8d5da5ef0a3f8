/*
 * Implements the agency-search calls by creating a Retrofit stub from ApiClient on each call and
 * queuing the request, so every method returns at once and answers through its listener later. The
 * four lookups share one pattern. The first element of the reply list goes to the listener
 * whatever its status, so callers must read getStatus themselves. An empty list or missing body
 * yields a fresh object holding only the HTTP message. Transport failures are logged and sent to
 * error. saveTopProducers instead routes success and failure into separate callbacks.
 */
package com.dalroza.enterprise.server.components.cvc.search.bo;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dalroza.enterprise.R;
import com.dalroza.enterprise.server.common.ApiClient;
import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvc.search.api.Cvc;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.cvc.search.model.MembershipData;
import com.dalroza.enterprise.server.components.cvc.search.model.StateCityData;
import com.dalroza.enterprise.server.components.cvc.search.model.TopProducerRequest;
import com.dalroza.enterprise.server.components.cvc.search.stub.CvcStub;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CvcBO implements Cvc {

  /**
   * Log tag for transport failures in the four lookups; saveTopProducers does not log.
   */
  private final String TAG = CvcBO.class.getSimpleName();

  @Override
  public void getMemberShipDataList(final Context context, final String tokenId, final RPSResponse<MembershipData> callback) {
    // A new stub is built on every call; enqueue sends the request asynchronously and the method
    // returns before any callback runs.
    ApiClient.getClient(context)
        .create(CvcStub.class)
        .getMemberShipDataList(tokenId)
        .enqueue(new Callback<List<MembershipData>>() {
          @Override
          public void onResponse(Call<List<MembershipData>> call, Response<List<MembershipData>> response) {
            // Retrofit leaves body() null for a non-2xx reply, so error statuses take the else
            // branch, as does an empty list.
            if (response != null && response.body() != null && response.body().size() > 0) {
              // Only the first element is read; any further elements are ignored.
              MembershipData membershipData = response.body().get(0);
              String status = membershipData.getStatus();
              // The match is exact and case-sensitive against the statusSuccess resource. Both
              // branches deliver the same object, so callers must tell success from failure by its
              // status.
              if (status != null && context.getString(R.string.statusSuccess).equals(status)) {
                callback.response(membershipData);
              } else {
                membershipData.setMessage(membershipData.getMessage());
                callback.response(membershipData);
              }
            } else {
              MembershipData membershipData = new MembershipData();
              // The status stays null here, which marks this case apart from a reply the server
              // filled in.
              membershipData.setMessage(response.message());
              callback.response(membershipData);
            }
          }

          @Override
          public void onFailure(Call<List<MembershipData>> call, Throwable t) {
            // Reached on I/O errors, cancellation or a body that cannot be parsed; no data object
            // is delivered, only the throwable.
            Log.e(TAG, t.toString());
            callback.error(t);
          }
        });
  }

  @Override
  public void getStateAndCityList(final Context context, final String tokenId, final RPSResponse<StateCityData> listener) {
    ApiClient.getClient(context)
        .create(CvcStub.class)
        .getStateAndCityList(tokenId)
        .enqueue(new Callback<List<StateCityData>>() {
          @Override
          public void onResponse(Call<List<StateCityData>> call, Response<List<StateCityData>> response) {
            // Same handling as getMemberShipDataList: the first element is passed on whatever its
            // status.
            if (response != null && response.body() != null && response.body().size() > 0) {
              StateCityData stateCityData = response.body().get(0);
              String status = stateCityData.getStatus();
              // Here status is the receiver of equals, so the null check before it is what
              // prevents a NullPointerException.
              if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                listener.response(stateCityData);
              } else {
                stateCityData.setMessage(stateCityData.getMessage());
                listener.response(stateCityData);
              }
            } else {
              StateCityData stateCityData = new StateCityData();
              stateCityData.setMessage(response.message());
              listener.response(stateCityData);
            }
          }

          @Override
          public void onFailure(Call<List<StateCityData>> call, Throwable t) {
            Log.e(TAG, t.toString());
            listener.error(t);
          }
        });
  }

  @Override
  public void agencyLookUp(final Context context, final String tokenId, String agencyName, String city,
                           String state, String membershipId, String zip, String userId, final RPSResponse<AgencyData> listener) {


    // The seven filter values go to the stub in the same order as this method's parameters.
    ApiClient.getClient(context)
        .create(CvcStub.class)
        .agencyLookUp(tokenId, agencyName, city, state, membershipId, zip, userId)
        .enqueue(new Callback<List<AgencyData>>() {
          @Override
          public void onResponse(Call<List<AgencyData>> call, Response<List<AgencyData>> response) {
            // Same first-element rule; a non-success status is still delivered through response,
            // not error.
            if (response != null && response.body() != null && response.body().size() > 0) {
              AgencyData agencyData = response.body().get(0);
              String status = agencyData.getStatus();
              if (status != null && status.equals(context.getString(R.string.statusSuccess))) {
                listener.response(agencyData);
              } else {
                agencyData.setMessage(agencyData.getMessage());
                listener.response(agencyData);
              }
            } else {
              AgencyData agencyData = new AgencyData();
              agencyData.setMessage(response.message());
              listener.response(agencyData);
            }
          }

          @Override
          public void onFailure(Call<List<AgencyData>> call, Throwable t) {
            Log.e(TAG, t.toString());
            listener.error(t);
          }
        });
  }

  @Override
  public void agencyDetail(final Context context, String tokenId, String brokerId, String agencyType,
                           String userId, final RPSResponse<AgencyDetailsData> listener) {

    // On a successful reply the listener's object carries the contact rows in getContactList.
    ApiClient.getClient(context)
        .create(CvcStub.class)
        .agencyDetail(tokenId, brokerId, agencyType, userId)
        .enqueue(new Callback<List<AgencyDetailsData>>() {
          @Override
          public void onResponse(Call<List<AgencyDetailsData>> call, Response<List<AgencyDetailsData>> response) {
            if (response != null && response.body() != null && response.body().size() > 0) {
              AgencyDetailsData agencyDetailsData = response.body().get(0);
              String status = agencyDetailsData.getStatus();
              if (status != null && context.getString(R.string.statusSuccess).equals(status)) {
                listener.response(agencyDetailsData);
              } else {
                agencyDetailsData.setMessage(agencyDetailsData.getMessage());
                listener.response(agencyDetailsData);
              }
            } else {
              // This locally built object has a null contact list as well as a null status.
              AgencyDetailsData agencyDetailsData = new AgencyDetailsData();
              agencyDetailsData.setMessage(response.message());
              listener.response(agencyDetailsData);
            }
          }

          @Override
          public void onFailure(Call<List<AgencyDetailsData>> call, Throwable t) {
            Log.e(TAG, t.toString());
            listener.error(t);
          }
        });
  }

  @Override
  public void saveTopProducers(final Context context, String tokenId, TopProducerRequest topProducers,
                               final ResponseCallback<Map<String, String>> responseCallback) {
    // The request body is the single TopProducerRequest. The reply is read as a list of plain
    // string maps rather than a model class.
    ApiClient.getClient(context)
        .create(CvcStub.class)
        .saveTopProducer(tokenId, topProducers)
        .enqueue(new Callback<List<Map<String, String>>>() {
          @Override
          public void onResponse(Call<List<Map<String, String>>> call, Response<List<Map<String, String>>> response) {
            // body() is null for a non-2xx reply, which falls to the commonErrorMsg branch below.
            List<Map<String, String>> listMap = response.body();
            if (listMap != null && listMap.size() > 0) {
              Map<String, String> map = listMap.get(0);
              // equalsIgnoreCase makes this match case-insensitive, unlike the lookups. It is
              // called on the resource string, so a missing "Status" key simply fails the match.
              if (map != null && context.getString(R.string.statusSuccess).equalsIgnoreCase(map.get("Status"))) {
                responseCallback.response(map);
              } else {
                // Any other or missing status is a failure. An empty or missing "Message" falls
                // back to commonErrorMsg, so failure() always receives a non-empty string.
                responseCallback.failure(map == null || TextUtils.isEmpty(map.get("Message")) ?
                    context.getString(R.string.commonErrorMsg) : map.get("Message"));
              }
            } else {
              // A null body or empty list sends the generic message, not the HTTP message the
              // lookups use.
              responseCallback.failure(context.getString(R.string.commonErrorMsg));
            }
          }

          @Override
          public void onFailure(Call<List<Map<String, String>>> call, Throwable t) {
            // Transport errors go to error() without logging, kept apart from failure(), which
            // carries server-reported messages.
            responseCallback.error(t);
          }
        });
  }
}
