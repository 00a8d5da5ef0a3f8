package com.dalroza.enterprise.server.components.cvc.search.model;

import com.dalroza.enterprise.server.components.cvcreport.callreport.model.SearchAgencyResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The agencies a search found. Each agency is the call report's agency record plus its membership
 * name and the signed-in user's top-producer flag.
 */
public class AgencyData {

  @SerializedName("Status")
  String status;

  @SerializedName("Message")
  String message;

  @SerializedName("Output")
  List<Agency> agencyList;

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<Agency> getAgencyList() {
    return agencyList;
  }

  public static class Agency extends SearchAgencyResponse.Output {
    @SerializedName("Membership")
    String membership;

    @SerializedName("TopProducer")
    boolean topProducer;

    Agency(SearchAgencyResponse response) {
      response.super();
    }

    public String getMembership() {
      return membership;
    }

    public boolean isTopProducer() {
      return topProducer;
    }
  }
}
