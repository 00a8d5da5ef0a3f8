package com.dalroza.enterprise.server.components.cvc.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The memberships an agency can belong to: the names the pickers show and the ids a search sends.
 */
public class MembershipData implements Serializable {

  @SerializedName("Status")
  String status;

  @SerializedName("Message")
  String message;

  @SerializedName("Output")
  List<MemberShip> memberShipList;

  public String getStatus() {
    return status;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public List<MemberShip> getMemberShipList() {
    return memberShipList;
  }

  /**
   * Equal by name, so a probe built from a picked name finds its entry with indexOf.
   */
  public class MemberShip implements Serializable {
    @SerializedName("MemberName")
    String memberName;

    @SerializedName("MemberShipId")
    String memberShipId;

    public MemberShip(String memberName) {
      this.memberName = memberName;
    }

    public String getMemberName() {
      return memberName;
    }

    public String getMemberShipId() {
      return memberShipId;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      MemberShip that = (MemberShip) o;
      return memberName != null ? memberName.equals(that.memberName) : that.memberName == null;
    }

    @Override
    public int hashCode() {
      return memberName != null ? memberName.hashCode() : 0;
    }
  }
}
