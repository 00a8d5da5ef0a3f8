/*
 * Holds the reply to an agency detail request. Gson reads it from a JSON object whose "Status" and
 * "Message" keys are plain strings and whose "Output" key is an array of contact records. CvcBO
 * hands the first such object of the reply list to its listener, or builds a blank one holding
 * only a message when the reply is empty. Contact defines value equality over all of its fields,
 * so contacts compare by content and can sit in hash-based collections.
 */
package com.dalroza.enterprise.server.components.cvc.search.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class AgencyDetailsData implements Serializable {

  /**
   * Compared by CvcBO against the statusSuccess string. It is null when the key is absent or the
   * object was built locally for an empty reply.
   */
  @SerializedName("Status")
  String status;

  /**
   * Holds server text on a parsed reply; on a locally built object CvcBO fills it with the HTTP
   * message instead.
   */
  @SerializedName("Message")
  String message;

  /**
   * Null, not an empty list, when "Output" is absent or JSON null, so callers must check before
   * iterating.
   */
  @SerializedName("Output")
  List<Contact> contactList;

  public String getStatus() {
    return status;
  }

  public void setStatus(String status) {
    this.status = status;
  }


  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }


  /**
   * Returns the stored list itself, so changes made by the caller show up in this object.
   */
  public List<Contact> getContactList() {
    return contactList;
  }

  /**
   * Keeps a reference to the given list; no copy is made.
   */
  public void setContactList(List<Contact> contactList) {
    this.contactList = contactList;
  }

  /**
   * Contact is an inner (non-static) class, so creating one with new requires an enclosing
   * AgencyDetailsData instance, as in outer.new Contact(); that instance is serialized with it.
   * Its keys, such as "UNIQUEID" and "CTPU", are matched exactly and case-sensitively, and any
   * key missing from the JSON leaves its field null.
   */
  public class Contact implements Serializable {
    /**
     * The first field in both equals and hashCode. Two contacts with the same uniqueId are still
     * unequal if any other field differs.
     */
    @SerializedName("UNIQUEID")
    String uniqueId;

    @SerializedName("MasterBrokerID")
    String masterBrokerID;

    @SerializedName("Company")
    String company;

    @SerializedName("MasterAccount")
    String masterAccount;

    /**
     * Shares its name with the class and with the local variable in equals, which is why equals
     * refers to this field as this.contact.
     */
    @SerializedName("Contact")
    String contact;

    /**
     * The only field the one-argument constructor sets.
     */
    @SerializedName("ContactType")
    String contactType;

    @SerializedName("AltAddress1")
    String altAddress1;

    @SerializedName("AltCity")
    String altCity;

    @SerializedName("AltState")
    String altState;

    @SerializedName("AltZip")
    String altZip;

    /**
     * The annotation fixes the JSON key as "IDStatus", so the Java field can be renamed, but the
     * annotation text must match the server's key exactly.
     */
    @SerializedName("IDStatus")
    String idStatus;

    @SerializedName("County")
    String county;

    @SerializedName("AltCounty")
    String altCounty;

    @SerializedName("JobFunction")
    String jobFunction;

    @SerializedName("Phone")
    String phone;

    @SerializedName("Fax")
    String fax;

    @SerializedName("MobilePhone")
    String mobilePhone;

    @SerializedName("EmailAddress")
    String emailAddress;

    @SerializedName("WebSite")
    String webSite;

    @SerializedName("SalesRep")
    String salesRep;
    @SerializedName("ContractType")
    String contractType;

    @SerializedName("SalesManager")
    String salesManager;

    @SerializedName("ProdUnderwriter")
    String prodUnderwriter;

    /**
     * Key "PLUnderwriter" keeps its capitals in JSON while the Java field is camel-cased; the
     * annotation is what links the two.
     */
    @SerializedName("PLUnderwriter")
    String plUnderwriter;

    @SerializedName("CTPU")
    String ctpu;

    @SerializedName("ProfLiabUnderwriter")
    String profLiabUnderwriter;

    @SerializedName("CLSegment")
    String clSegment;

    @SerializedName("AgencyType")
    String agencyType;

    @SerializedName("Flag")
    String flag;

    /**
     * The last field in both equals and hashCode. A new field needs a check in equals and a term
     * in hashCode; a field hashed but not compared would let equal contacts get different hash
     * codes.
     */
    @SerializedName("CreatedBy")
    String createdBy;

    /**
     * Every field starts null; Gson or the setters fill them in.
     */
    public Contact() {

    }

    /**
     * All other fields stay null. Such a contact equals another only if that one is also blank
     * apart from the same contactType.
     */
    public Contact(String contactType) {
      this.contactType = contactType;
    }

    public String getUniqueId() {
      return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
      this.uniqueId = uniqueId;
    }

    public String getMasterBrokerID() {
      return masterBrokerID;
    }

    public void setMasterBrokerID(String masterBrokerID) {
      this.masterBrokerID = masterBrokerID;
    }

    public String getCompany() {
      return company;
    }

    public void setCompany(String company) {
      this.company = company;
    }

    public String getMasterAccount() {
      return masterAccount;
    }

    public void setMasterAccount(String masterAccount) {
      this.masterAccount = masterAccount;
    }

    public String getContact() {
      return contact;
    }

    public void setContact(String contact) {
      this.contact = contact;
    }

    public String getContactType() {
      return contactType;
    }

    public void setContactType(String contactType) {
      this.contactType = contactType;
    }

    public String getAltAddress1() {
      return altAddress1;
    }

    public void setAltAddress1(String altAddress1) {
      this.altAddress1 = altAddress1;
    }

    public String getAltCity() {
      return altCity;
    }

    public void setAltCity(String altCity) {
      this.altCity = altCity;
    }

    public String getAltState() {
      return altState;
    }

    public void setAltState(String altState) {
      this.altState = altState;
    }

    public String getAltZip() {
      return altZip;
    }

    public void setAltZip(String altZip) {
      this.altZip = altZip;
    }

    public String getIdStatus() {
      return idStatus;
    }

    public void setIdStatus(String idStatus) {
      this.idStatus = idStatus;
    }

    public String getCounty() {
      return county;
    }

    public void setCounty(String county) {
      this.county = county;
    }

    public String getAltCounty() {
      return altCounty;
    }

    public void setAltCounty(String altCounty) {
      this.altCounty = altCounty;
    }

    public String getJobFunction() {
      return jobFunction;
    }

    public void setJobFunction(String jobFunction) {
      this.jobFunction = jobFunction;
    }

    public String getPhone() {
      return phone;
    }

    public void setPhone(String phone) {
      this.phone = phone;
    }

    public String getFax() {
      return fax;
    }

    public void setFax(String fax) {
      this.fax = fax;
    }

    public String getMobilePhone() {
      return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
      this.mobilePhone = mobilePhone;
    }

    public String getEmailAddress() {
      return emailAddress;
    }

    public void setEmailAddress(String emailAddress) {
      this.emailAddress = emailAddress;
    }

    public String getWebSite() {
      return webSite;
    }

    public void setWebSite(String webSite) {
      this.webSite = webSite;
    }

    public String getSalesRep() {
      return salesRep;
    }

    public void setSalesRep(String salesRep) {
      this.salesRep = salesRep;
    }

    public String getContractType() {
      return contractType;
    }

    public void setContractType(String contractType) {
      this.contractType = contractType;
    }

    public String getSalesManager() {
      return salesManager;
    }

    public void setSalesManager(String salesManager) {
      this.salesManager = salesManager;
    }

    public String getProdUnderwriter() {
      return prodUnderwriter;
    }

    public void setProdUnderwriter(String prodUnderwriter) {
      this.prodUnderwriter = prodUnderwriter;
    }

    public String getPlUnderwriter() {
      return plUnderwriter;
    }

    public void setPlUnderwriter(String plUnderwriter) {
      this.plUnderwriter = plUnderwriter;
    }

    public String getCtpu() {
      return ctpu;
    }

    public void setCtpu(String ctpu) {
      this.ctpu = ctpu;
    }

    public String getProfLiabUnderwriter() {
      return profLiabUnderwriter;
    }

    public void setProfLiabUnderwriter(String profLiabUnderwriter) {
      this.profLiabUnderwriter = profLiabUnderwriter;
    }

    public String getClSegment() {
      return clSegment;
    }

    public void setClSegment(String clSegment) {
      this.clSegment = clSegment;
    }

    public String getAgencyType() {
      return agencyType;
    }

    public void setAgencyType(String agencyType) {
      this.agencyType = agencyType;
    }

    public String getFlag() {
      return flag;
    }

    public void setFlag(String flag) {
      this.flag = flag;
    }

    public String getCreatedBy() {
      return createdBy;
    }

    public void setCreatedBy(String createdBy) {
      this.createdBy = createdBy;
    }

    /**
     * Compares all 30 fields with null-safe equality: two nulls match, while null against a value
     * does not. The enclosing AgencyDetailsData is not compared, so contacts from different
     * replies can be equal.
     */
    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // Using getClass rather than instanceof means a subclass instance never equals a plain
      // Contact, which keeps equality symmetric.
      if (o == null || getClass() != o.getClass()) return false;

      Contact contact = (Contact) o;

      // Returns false at the first field that differs. For example, uniqueId "A" against null
      // fails here, while null against null moves on to masterBrokerID.
      if (uniqueId != null ? !uniqueId.equals(contact.uniqueId) : contact.uniqueId != null)
        return false;
      if (masterBrokerID != null ? !masterBrokerID.equals(contact.masterBrokerID) : contact.masterBrokerID != null)
        return false;
      if (company != null ? !company.equals(contact.company) : contact.company != null)
        return false;
      if (masterAccount != null ? !masterAccount.equals(contact.masterAccount) : contact.masterAccount != null)
        return false;
      // this.contact is this object's field; the bare name contact is the other object being
      // compared.
      if (this.contact != null ? !this.contact.equals(contact.contact) : contact.contact != null)
        return false;
      if (contactType != null ? !contactType.equals(contact.contactType) : contact.contactType != null)
        return false;
      if (altAddress1 != null ? !altAddress1.equals(contact.altAddress1) : contact.altAddress1 != null)
        return false;
      if (altCity != null ? !altCity.equals(contact.altCity) : contact.altCity != null)
        return false;
      if (altState != null ? !altState.equals(contact.altState) : contact.altState != null)
        return false;
      if (altZip != null ? !altZip.equals(contact.altZip) : contact.altZip != null)
        return false;
      if (idStatus != null ? !idStatus.equals(contact.idStatus) : contact.idStatus != null)
        return false;
      if (county != null ? !county.equals(contact.county) : contact.county != null)
        return false;
      if (altCounty != null ? !altCounty.equals(contact.altCounty) : contact.altCounty != null)
        return false;
      if (jobFunction != null ? !jobFunction.equals(contact.jobFunction) : contact.jobFunction != null)
        return false;
      if (phone != null ? !phone.equals(contact.phone) : contact.phone != null)
        return false;
      if (fax != null ? !fax.equals(contact.fax) : contact.fax != null)
        return false;
      if (mobilePhone != null ? !mobilePhone.equals(contact.mobilePhone) : contact.mobilePhone != null)
        return false;
      if (emailAddress != null ? !emailAddress.equals(contact.emailAddress) : contact.emailAddress != null)
        return false;
      if (webSite != null ? !webSite.equals(contact.webSite) : contact.webSite != null)
        return false;
      if (salesRep != null ? !salesRep.equals(contact.salesRep) : contact.salesRep != null)
        return false;
      if (contractType != null ? !contractType.equals(contact.contractType) : contact.contractType != null)
        return false;
      if (salesManager != null ? !salesManager.equals(contact.salesManager) : contact.salesManager != null)
        return false;
      if (prodUnderwriter != null ? !prodUnderwriter.equals(contact.prodUnderwriter) : contact.prodUnderwriter != null)
        return false;
      if (plUnderwriter != null ? !plUnderwriter.equals(contact.plUnderwriter) : contact.plUnderwriter != null)
        return false;
      if (ctpu != null ? !ctpu.equals(contact.ctpu) : contact.ctpu != null)
        return false;
      if (profLiabUnderwriter != null ? !profLiabUnderwriter.equals(contact.profLiabUnderwriter) : contact.profLiabUnderwriter != null)
        return false;
      if (clSegment != null ? !clSegment.equals(contact.clSegment) : contact.clSegment != null)
        return false;
      if (agencyType != null ? !agencyType.equals(contact.agencyType) : contact.agencyType != null)
        return false;
      if (flag != null ? !flag.equals(contact.flag) : contact.flag != null)
        return false;
      // The last field's comparison is returned directly, so reaching here means the first 29
      // fields already matched.
      return createdBy != null ? createdBy.equals(contact.createdBy) : contact.createdBy == null;

    }

    /**
     * Folds the same 30 fields in declaration order as result = 31 * result + h, using 0 for a
     * null field. Equal contacts therefore always hash alike, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
      // Example: with only uniqueId set to "a" (hash 97), the start is 97, and each of the 29
      // later steps multiplies by 31 and adds 0, giving 97 times 31 to the 29th power, wrapped to
      // an int.
      int result = uniqueId != null ? uniqueId.hashCode() : 0;
      result = 31 * result + (masterBrokerID != null ? masterBrokerID.hashCode() : 0);
      result = 31 * result + (company != null ? company.hashCode() : 0);
      result = 31 * result + (masterAccount != null ? masterAccount.hashCode() : 0);
      result = 31 * result + (contact != null ? contact.hashCode() : 0);
      result = 31 * result + (contactType != null ? contactType.hashCode() : 0);
      result = 31 * result + (altAddress1 != null ? altAddress1.hashCode() : 0);
      result = 31 * result + (altCity != null ? altCity.hashCode() : 0);
      result = 31 * result + (altState != null ? altState.hashCode() : 0);
      result = 31 * result + (altZip != null ? altZip.hashCode() : 0);
      result = 31 * result + (idStatus != null ? idStatus.hashCode() : 0);
      result = 31 * result + (county != null ? county.hashCode() : 0);
      result = 31 * result + (altCounty != null ? altCounty.hashCode() : 0);
      result = 31 * result + (jobFunction != null ? jobFunction.hashCode() : 0);
      result = 31 * result + (phone != null ? phone.hashCode() : 0);
      result = 31 * result + (fax != null ? fax.hashCode() : 0);
      result = 31 * result + (mobilePhone != null ? mobilePhone.hashCode() : 0);
      result = 31 * result + (emailAddress != null ? emailAddress.hashCode() : 0);
      result = 31 * result + (webSite != null ? webSite.hashCode() : 0);
      result = 31 * result + (salesRep != null ? salesRep.hashCode() : 0);
      result = 31 * result + (contractType != null ? contractType.hashCode() : 0);
      result = 31 * result + (salesManager != null ? salesManager.hashCode() : 0);
      result = 31 * result + (prodUnderwriter != null ? prodUnderwriter.hashCode() : 0);
      result = 31 * result + (plUnderwriter != null ? plUnderwriter.hashCode() : 0);
      result = 31 * result + (ctpu != null ? ctpu.hashCode() : 0);
      result = 31 * result + (profLiabUnderwriter != null ? profLiabUnderwriter.hashCode() : 0);
      result = 31 * result + (clSegment != null ? clSegment.hashCode() : 0);
      result = 31 * result + (agencyType != null ? agencyType.hashCode() : 0);
      result = 31 * result + (flag != null ? flag.hashCode() : 0);
      result = 31 * result + (createdBy != null ? createdBy.hashCode() : 0);
      return result;
    }
  }
}
