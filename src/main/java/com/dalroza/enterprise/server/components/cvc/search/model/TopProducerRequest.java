/*
 * Request body sent by saveTopProducers; Gson writes its four fields under the annotated keys, and
 * equals, hashCode and toString all cover those same fields.
 */
package com.dalroza.enterprise.server.components.cvc.search.model;

import com.google.gson.annotations.SerializedName;

public class TopProducerRequest {

  @SerializedName("Producer_ID")
  private String producerId;
  @SerializedName("Producer")
  private String producer;
  @SerializedName("Login_ID")
  private String loginId;
  /**
   * A primitive int, so it is always serialized and is 0 when never set, whereas unset string
   * fields are null and Gson's defaults leave them out.
   */
  @SerializedName("Producer_flag")
  private int producerFlag;

  public String getProducerId() {
    return producerId;
  }

  public void setProducerId(String producerId) {
    this.producerId = producerId;
  }

  public String getProducer() {
    return producer;
  }

  public void setProducer(String producer) {
    this.producer = producer;
  }

  public String getLoginId() {
    return loginId;
  }

  public void setLoginId(String loginId) {
    this.loginId = loginId;
  }

  public int getProducerFlag() {
    return producerFlag;
  }

  public void setProducerFlag(int producerFlag) {
    this.producerFlag = producerFlag;
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;

    TopProducerRequest that = (TopProducerRequest) o;

    // The int is compared first since it is cheapest, then the three strings with null-safe
    // checks.
    if (producerFlag != that.producerFlag) return false;
    if (producerId != null ? !producerId.equals(that.producerId) : that.producerId != null)
      return false;
    if (producer != null ? !producer.equals(that.producer) : that.producer != null) return false;
    return loginId != null ? loginId.equals(that.loginId) : that.loginId == null;

  }

  @Override
  public int hashCode() {
    int result = producerId != null ? producerId.hashCode() : 0;
    result = 31 * result + (producer != null ? producer.hashCode() : 0);
    result = 31 * result + (loginId != null ? loginId.hashCode() : 0);
    // The flag is added as is, since it is already an int.
    result = 31 * result + producerFlag;
    return result;
  }

  @Override
  public String toString() {
    // Each string is wrapped in single quotes, so a null field prints as 'null', the same as the
    // text "null".
    return "TopProducerRequest{" +
        "producerId='" + producerId + '\'' +
        ", producer='" + producer + '\'' +
        ", loginId='" + loginId + '\'' +
        ", producerFlag=" + producerFlag +
        '}';
  }
}
