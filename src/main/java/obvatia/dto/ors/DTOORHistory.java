/*
 * Holds one history row of a pack as flat fields. Assembly, creation, loading, delivery,
 * cancellation and recall each have a Timestamp and an employee text. Alongside them sit
 * sterilization data, the treatment type, label layout, reason code, system user, pack sequence
 * and remark. Field names carry one of three prefixes, uP_, uPS_ and uPC_, and each accessor
 * repeats its field name with the first letter in capitals. Every accessor only stores or returns
 * its field; nothing is checked, combined or derived. A field never set reads null, or 0 for the
 * long and int fields.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A DTOORHistory as the persistence delegates read and store it.
 */
public class DTOORHistory implements Serializable {
	/**
	 * Fixed at 1 so that serialized rows stay readable by this class. Changing it breaks
	 * deserialization of rows written earlier.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * After "get", the accessor name begins with two capitals, so java.beans.Introspector keeps
	 * the property name UP_AssembleTimestamp as it is rather than lower-casing it. Property-based
	 * mapping therefore sees UP_AssembleTimestamp, while field-based mapping sees
	 * uP_AssembleTimestamp. The same split applies to every field of this class, for example
	 * UPS_ChargeNumber against uPS_ChargeNumber.
	 */
	private Timestamp uP_AssembleTimestamp;
	/**
	 * A String, so it is stored exactly as passed, with no trimming or format check.
	 */
	private String uP_UniqueItem_PrimaryID;
	/**
	 * Held as a String rather than a number, so leading zeros and non-digit characters survive.
	 * For example, "007" stays "007" instead of becoming 7.
	 */
	private String uPS_ChargeNumber;
	/**
	 * The sterilizer code and uPS_Sterilizer_Description are separate Strings, each set by its own
	 * setter.
	 */
	private String uPS_Sterilizer_Code;
	private String uP_TreatmentType_Code;
	/**
	 * The only employee field held as a long. uPS_SterilizationEmployeeName is a separate String,
	 * so the number and the name are filled independently, and the number reads 0 when unset.
	 */
	private long uPS_Sterilization_EmployeeNumber;
	/**
	 * A description String only. No reason code number is kept alongside it in this class.
	 */
	private String uPS_RejectReasoncode_Description;
	/**
	 * Typed Timestamp even though the name says date, so it carries a time of day and nanoseconds.
	 * Timestamp is mutable and is returned by reference, so a caller that changes it changes this
	 * row.
	 */
	private Timestamp uP_UniqueItem_ExpirationDate;
	private String uP_TreatmentType_Description;
	/**
	 * Like the item expiration field, this is a mutable Timestamp that is stored and returned by
	 * reference.
	 */
	private Timestamp uP_StockExpirationDate;
	private Timestamp uP_CreationTimestamp;
	/**
	 * Each field ending in NumberName is a single String. Any joining of an employee's number and
	 * name happens before setUP_CreationEmployeeNumberName is called, because this class stores
	 * the text as given.
	 */
	private String uP_CreationEmployeeNumberName;
	/**
	 * Code and description are held together in one String, as with uP_ReasonCode_CodeDescription.
	 * Neither part can be read separately from this class.
	 */
	private String uP_LabelLayout_Code_Description;
	private String uP_AssembleEmployee_NumberName;
	/**
	 * Each step has its own pair of a Timestamp and an employee text: loading, delivery,
	 * cancellation and recall. Nothing here requires the timestamps to come in any order, or to be
	 * filled together with their employee text.
	 */
	private Timestamp uP_LoadTimestamp;
	private String uP_LoadEmployeeNumberName;
	private Timestamp uP_DeliverTimestamp;
	private String uP_DeliverEmployeeNumberName;
	private Timestamp uP_CancelTimestamp;
	private String uP_CancelEmployeeNumberName;
	private Timestamp uP_RecallTimestamp;
	private String uP_RecallEmployeeNumberName;
	private String uP_ReasonCode_CodeDescription;
	/**
	 * The system user name and uP_Timestamp form a pair separate from the step timestamps. Setting
	 * one does not touch the other.
	 */
	private String uP_Systemuser_Username;
	private Timestamp uP_Timestamp;
	private String uPS_Sterilizer_Description;
	/**
	 * A mutable Timestamp held by reference, like every other Timestamp field here.
	 */
	private Timestamp uPS_SterilizationTimestamp;
	private String uPS_SterilizationEmployeeName;
	/**
	 * An int with no range check. An unset value reads 0, the same as an explicit 0.
	 */
	private int uPC_PackSequence;
	/**
	 * A free-text String stored as given, which may be null.
	 */
	private String uPC_Remark;

	public Timestamp getUP_AssembleTimestamp() {
		return uP_AssembleTimestamp;
	}

	public void setUP_AssembleTimestamp(Timestamp uP_AssembleTimestamp) {
		this.uP_AssembleTimestamp = uP_AssembleTimestamp;
	}

	public String getUP_UniqueItem_PrimaryID() {
		return uP_UniqueItem_PrimaryID;
	}

	public void setUP_UniqueItem_PrimaryID(String uP_UniqueItem_PrimaryID) {
		this.uP_UniqueItem_PrimaryID = uP_UniqueItem_PrimaryID;
	}

	public String getUPS_ChargeNumber() {
		return uPS_ChargeNumber;
	}

	public void setUPS_ChargeNumber(String uPS_ChargeNumber) {
		this.uPS_ChargeNumber = uPS_ChargeNumber;
	}

	public String getUPS_Sterilizer_Code() {
		return uPS_Sterilizer_Code;
	}

	public void setUPS_Sterilizer_Code(String uPS_Sterilizer_Code) {
		this.uPS_Sterilizer_Code = uPS_Sterilizer_Code;
	}

	public String getUP_TreatmentType_Code() {
		return uP_TreatmentType_Code;
	}

	public void setUP_TreatmentType_Code(String uP_TreatmentType_Code) {
		this.uP_TreatmentType_Code = uP_TreatmentType_Code;
	}

	public long getUPS_Sterilization_EmployeeNumber() {
		return uPS_Sterilization_EmployeeNumber;
	}

	public void setUPS_Sterilization_EmployeeNumber(long uPS_Sterilization_EmployeeNumber) {
		this.uPS_Sterilization_EmployeeNumber = uPS_Sterilization_EmployeeNumber;
	}

	public String getUPS_RejectReasoncode_Description() {
		return uPS_RejectReasoncode_Description;
	}

	public void setUPS_RejectReasoncode_Description(String uPS_RejectReasoncode_Description) {
		this.uPS_RejectReasoncode_Description = uPS_RejectReasoncode_Description;
	}

	public Timestamp getUP_UniqueItem_ExpirationDate() {
		return uP_UniqueItem_ExpirationDate;
	}

	public void setUP_UniqueItem_ExpirationDate(Timestamp uP_UniqueItem_ExpirationDate) {
		this.uP_UniqueItem_ExpirationDate = uP_UniqueItem_ExpirationDate;
	}

	public String getUP_TreatmentType_Description() {
		return uP_TreatmentType_Description;
	}

	public void setUP_TreatmentType_Description(String uP_TreatmentType_Description) {
		this.uP_TreatmentType_Description = uP_TreatmentType_Description;
	}

	public Timestamp getUP_StockExpirationDate() {
		return uP_StockExpirationDate;
	}

	public void setUP_StockExpirationDate(Timestamp uP_StockExpirationDate) {
		this.uP_StockExpirationDate = uP_StockExpirationDate;
	}

	public Timestamp getUP_CreationTimestamp() {
		return uP_CreationTimestamp;
	}

	public void setUP_CreationTimestamp(Timestamp uP_CreationTimestamp) {
		this.uP_CreationTimestamp = uP_CreationTimestamp;
	}

	public String getUP_CreationEmployeeNumberName() {
		return uP_CreationEmployeeNumberName;
	}

	public void setUP_CreationEmployeeNumberName(String uP_CreationEmployeeNumberName) {
		this.uP_CreationEmployeeNumberName = uP_CreationEmployeeNumberName;
	}

	public String getUP_LabelLayout_Code_Description() {
		return uP_LabelLayout_Code_Description;
	}

	public void setUP_LabelLayout_Code_Description(String uP_LabelLayout_Code_Description) {
		this.uP_LabelLayout_Code_Description = uP_LabelLayout_Code_Description;
	}

	public String getUP_AssembleEmployee_NumberName() {
		return uP_AssembleEmployee_NumberName;
	}

	public void setUP_AssembleEmployee_NumberName(String uP_AssembleEmployee_NumberName) {
		this.uP_AssembleEmployee_NumberName = uP_AssembleEmployee_NumberName;
	}

	public Timestamp getUP_LoadTimestamp() {
		return uP_LoadTimestamp;
	}

	public void setUP_LoadTimestamp(Timestamp uP_LoadTimestamp) {
		this.uP_LoadTimestamp = uP_LoadTimestamp;
	}

	public String getUP_LoadEmployeeNumberName() {
		return uP_LoadEmployeeNumberName;
	}

	public void setUP_LoadEmployeeNumberName(String uP_LoadEmployeeNumberName) {
		this.uP_LoadEmployeeNumberName = uP_LoadEmployeeNumberName;
	}

	public Timestamp getUP_DeliverTimestamp() {
		return uP_DeliverTimestamp;
	}

	public void setUP_DeliverTimestamp(Timestamp uP_DeliverTimestamp) {
		this.uP_DeliverTimestamp = uP_DeliverTimestamp;
	}

	public String getUP_DeliverEmployeeNumberName() {
		return uP_DeliverEmployeeNumberName;
	}

	public void setUP_DeliverEmployeeNumberName(String uP_DeliverEmployeeNumberName) {
		this.uP_DeliverEmployeeNumberName = uP_DeliverEmployeeNumberName;
	}

	public Timestamp getUP_CancelTimestamp() {
		return uP_CancelTimestamp;
	}

	public void setUP_CancelTimestamp(Timestamp uP_CancelTimestamp) {
		this.uP_CancelTimestamp = uP_CancelTimestamp;
	}

	public String getUP_CancelEmployeeNumberName() {
		return uP_CancelEmployeeNumberName;
	}

	public void setUP_CancelEmployeeNumberName(String uP_CancelEmployeeNumberName) {
		this.uP_CancelEmployeeNumberName = uP_CancelEmployeeNumberName;
	}

	public Timestamp getUP_RecallTimestamp() {
		return uP_RecallTimestamp;
	}

	public void setUP_RecallTimestamp(Timestamp uP_RecallTimestamp) {
		this.uP_RecallTimestamp = uP_RecallTimestamp;
	}

	public String getUP_RecallEmployeeNumberName() {
		return uP_RecallEmployeeNumberName;
	}

	public void setUP_RecallEmployeeNumberName(String uP_RecallEmployeeNumberName) {
		this.uP_RecallEmployeeNumberName = uP_RecallEmployeeNumberName;
	}

	public String getUP_ReasonCode_CodeDescription() {
		return uP_ReasonCode_CodeDescription;
	}

	public void setUP_ReasonCode_CodeDescription(String uP_ReasonCode_CodeDescription) {
		this.uP_ReasonCode_CodeDescription = uP_ReasonCode_CodeDescription;
	}

	public String getUP_Systemuser_Username() {
		return uP_Systemuser_Username;
	}

	public void setUP_Systemuser_Username(String uP_Systemuser_Username) {
		this.uP_Systemuser_Username = uP_Systemuser_Username;
	}

	public Timestamp getUP_Timestamp() {
		return uP_Timestamp;
	}

	public void setUP_Timestamp(Timestamp uP_Timestamp) {
		this.uP_Timestamp = uP_Timestamp;
	}

	public String getUPS_Sterilizer_Description() {
		return uPS_Sterilizer_Description;
	}

	public void setUPS_Sterilizer_Description(String uPS_Sterilizer_Description) {
		this.uPS_Sterilizer_Description = uPS_Sterilizer_Description;
	}

	public Timestamp getUPS_SterilizationTimestamp() {
		return uPS_SterilizationTimestamp;
	}

	public void setUPS_SterilizationTimestamp(Timestamp uPS_SterilizationTimestamp) {
		this.uPS_SterilizationTimestamp = uPS_SterilizationTimestamp;
	}

	public String getUPS_SterilizationEmployeeName() {
		return uPS_SterilizationEmployeeName;
	}

	public void setUPS_SterilizationEmployeeName(String uPS_SterilizationEmployeeName) {
		this.uPS_SterilizationEmployeeName = uPS_SterilizationEmployeeName;
	}

	public int getUPC_PackSequence() {
		return uPC_PackSequence;
	}

	public void setUPC_PackSequence(int uPC_PackSequence) {
		this.uPC_PackSequence = uPC_PackSequence;
	}

	public String getUPC_Remark() {
		return uPC_Remark;
	}

	public void setUPC_Remark(String uPC_Remark) {
		this.uPC_Remark = uPC_Remark;
	}
}
