/*
 * Declares asynchronous agency-search calls. Each takes an Android Context and a token and returns
 * nothing; results arrive later through the listener or callback passed as the last argument.
 */
package com.dalroza.enterprise.server.components.cvc.search.api;

import android.content.Context;

import com.dalroza.enterprise.server.common.RPSResponse;
import com.dalroza.enterprise.server.common.ResponseCallback;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyData;
import com.dalroza.enterprise.server.components.cvc.search.model.AgencyDetailsData;
import com.dalroza.enterprise.server.components.cvc.search.model.MembershipData;
import com.dalroza.enterprise.server.components.cvc.search.model.StateCityData;
import com.dalroza.enterprise.server.components.cvc.search.model.TopProducerRequest;

import java.util.Map;

/**
 * The methods declared in this interface are implemented by CvcBO.
 */


public interface Cvc {

  /**
   * The listener receives the first membership record of the reply, or a blank one carrying only a
   * message.
   */
  void getMemberShipDataList(Context context, String tokenId, RPSResponse<MembershipData> listener);

  void getStateAndCityList(Context context, String tokenId, RPSResponse<StateCityData> listener);

  /**
   * Every filter value is passed to the server as given, so callers decide how blank filters are
   * sent.
   */
  void agencyLookUp(Context context, String tokenId, String agencyName, String city, String state,
                    String membershipId, String zip, String userId, RPSResponse<AgencyData> listener);

  void agencyDetail(Context context, String tokenId, String brokerId, String agencyType, String userId, RPSResponse<AgencyDetailsData> detailDataRPSResponse);

  /**
   * Unlike the other methods, this one reports through a ResponseCallback. It separates
   * server-reported failures from transport errors, and on success the payload is a plain string
   * map.
   */
  void saveTopProducers(Context context, String tokenId, TopProducerRequest topProducer, ResponseCallback<Map<String, String>> responseCallback);
}
