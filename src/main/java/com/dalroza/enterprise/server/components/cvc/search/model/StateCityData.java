/*
 * Holds the states for the pickers, each with its code and its list of cities. StateCity compares
 * by state name only, so a list lookup with a probe holding just a name finds the full entry. Both
 * types are Serializable, and since StateCity is non-static, serializing one also writes the
 * enclosing reply.
 */
package com.dalroza.enterprise.server.components.cvc.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The states with their codes and cities, for the state and city pickers.
 */
public class StateCityData implements Serializable {

  @SerializedName("Status")
  String status;

  @SerializedName("Message")
  String message;

  @SerializedName("Output")
  List<StateCity> stateCityList;

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<StateCity> getStateCityList() {
    return stateCityList;
  }

  /**
   * Equal by state name, so a probe built from a picked name finds its entry with indexOf.
   */
  public class StateCity implements Serializable {
    @SerializedName("State")
    String state;

    @SerializedName("StateCode")
    String stateCode;

    /**
     * The key is singular, but the value is a list of city names for the state.
     */
    @SerializedName("City")
    List<String> city;

    /**
     * Leaves the code and cities null; such a probe is used only for comparison, as in
     * list.indexOf(data.new StateCity(name)).
     */
    public StateCity(String state) {
      this.state = state;
    }

    public StateCity(String state, String stateCode, List<String> city) {
      this.state = state;
      this.stateCode = stateCode;
      this.city = city;
    }

    public String getState() {
      return state;
    }

    public String getStateCode() {
      return stateCode;
    }

    public List<String> getCity() {
      return city;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      StateCity that = (StateCity) o;
      // Two entries with the same state name but different codes or cities are equal, and indexOf
      // returns the first of them. The getClass check means a subclass instance never equals a
      // StateCity.
      return state != null ? state.equals(that.state) : that.state == null;
    }

    @Override
    public int hashCode() {
      // Hashes the same field equals compares, so hash sets and maps agree with indexOf.
      return state != null ? state.hashCode() : 0;
    }
  }
}
