/*
 * Holds a customer's general data as a flat set of fields with getters and setters and no logic.
 * Identifiers and numbers are primitive longs that report 0 when unset. Codes, descriptions,
 * contact data and both dates are Strings that stay null until set, and none of them is parsed or
 * validated here.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The general data of a customer (debtor, business units, contact data, codes, dates), as the REST
 * gateway returns them.
 */
public class CustomerGeneralInfo implements Serializable {
	/**
	 * Serialization version. Objects written under a different value cannot be read back, so keep
	 * it stable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * debtorID and debtorNumber are two separate longs. Nothing here keeps them consistent, and
	 * both read 0 on an unfilled object.
	 */
	private long debtorID;
	/**
	 * Kept as text, so this class does no parsing and no date check. Sorting two such strings
	 * follows date order only if the code that fills them uses one fixed, zero-padded pattern that
	 * puts the most significant part first.
	 */
	private String dateActive;
	private long debtorNumber;
	/**
	 * The business unit codes and their descriptions are set separately. Nothing checks that a
	 * description belongs to its code, so a caller that changes a code must update its description
	 * too.
	 */
	private String defaultBusinessUnitCode;
	private String defaultBusinessUnitDesc;
	private String invoiceBusinessUnitCode;
	private String invoiceBusinessUnitDesc;
	/**
	 * An int code with no range check. The numbers it may take are defined by the code that fills
	 * it, and 0 is what an unset object reports.
	 */
	private int customerType;
	/**
	 * The email, phone and fax values are free text. No format check happens here, and each stays
	 * null until set.
	 */
	private String emailAddress;
	private String phoneNumber;
	private String faxNumber;
	private String countryCode;
	private String languageCode;
	/**
	 * A primitive long, so a missing employee number shows as 0, not null.
	 */
	private long serviceEmployeeNumber;
	private String marketSegmentCode;
	/**
	 * The classification codes from sicCode through currencyCode are independent Strings. No
	 * lookup or validation against a code list happens in this class.
	 */
	private String sicCode;
	private String nationalAccountCode;
	private String salesAreaCode;
	private String chainCode;
	private String currencyCode;
	private String remark;
	/**
	 * The CoC and PN numbers are held as Strings, not numbers, so any leading zeros or non-digit
	 * characters are kept.
	 */
	private String cocNumber;
	private String pnNumber;
	private String customerRanking;
	/**
	 * Another primitive long that reads 0 when unset. It is independent of debtorNumber and
	 * debtorID.
	 */
	private long commonCustomerNumber;
	private String aquisitionCode;
	/**
	 * A second text date, with no check that it comes after dateActive. It may be null while
	 * dateActive is set.
	 */
	private String inactiveDate;
	/**
	 * Holds only a name as text, with no employee number beside it, unlike serviceEmployeeNumber.
	 */
	private String salesEmployee1Name;

	public long getDebtorID() {
		return debtorID;
	}

	public void setDebtorID(long debtorID) {
		this.debtorID = debtorID;
	}

	public String getDateActive() {
		return dateActive;
	}

	public void setDateActive(String dateActive) {
		this.dateActive = dateActive;
	}

	public long getDebtorNumber() {
		return debtorNumber;
	}

	public void setDebtorNumber(long debtorNumber) {
		this.debtorNumber = debtorNumber;
	}

	public String getDefaultBusinessUnitCode() {
		return defaultBusinessUnitCode;
	}

	public void setDefaultBusinessUnitCode(String defaultBusinessUnitCode) {
		this.defaultBusinessUnitCode = defaultBusinessUnitCode;
	}

	public String getDefaultBusinessUnitDesc() {
		return defaultBusinessUnitDesc;
	}

	public void setDefaultBusinessUnitDesc(String defaultBusinessUnitDesc) {
		this.defaultBusinessUnitDesc = defaultBusinessUnitDesc;
	}

	public String getInvoiceBusinessUnitCode() {
		return invoiceBusinessUnitCode;
	}

	public void setInvoiceBusinessUnitCode(String invoiceBusinessUnitCode) {
		this.invoiceBusinessUnitCode = invoiceBusinessUnitCode;
	}

	public String getInvoiceBusinessUnitDesc() {
		return invoiceBusinessUnitDesc;
	}

	public void setInvoiceBusinessUnitDesc(String invoiceBusinessUnitDesc) {
		this.invoiceBusinessUnitDesc = invoiceBusinessUnitDesc;
	}

	public int getCustomerType() {
		return customerType;
	}

	public void setCustomerType(int customerType) {
		this.customerType = customerType;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public String getLanguageCode() {
		return languageCode;
	}

	public void setLanguageCode(String languageCode) {
		this.languageCode = languageCode;
	}

	public long getServiceEmployeeNumber() {
		return serviceEmployeeNumber;
	}

	public void setServiceEmployeeNumber(long serviceEmployeeNumber) {
		this.serviceEmployeeNumber = serviceEmployeeNumber;
	}

	public String getMarketSegmentCode() {
		return marketSegmentCode;
	}

	public void setMarketSegmentCode(String marketSegmentCode) {
		this.marketSegmentCode = marketSegmentCode;
	}

	public String getSicCode() {
		return sicCode;
	}

	public void setSicCode(String sicCode) {
		this.sicCode = sicCode;
	}

	public String getNationalAccountCode() {
		return nationalAccountCode;
	}

	public void setNationalAccountCode(String nationalAccountCode) {
		this.nationalAccountCode = nationalAccountCode;
	}

	public String getSalesAreaCode() {
		return salesAreaCode;
	}

	public void setSalesAreaCode(String salesAreaCode) {
		this.salesAreaCode = salesAreaCode;
	}

	public String getChainCode() {
		return chainCode;
	}

	public void setChainCode(String chainCode) {
		this.chainCode = chainCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getCocNumber() {
		return cocNumber;
	}

	public void setCocNumber(String cocNumber) {
		this.cocNumber = cocNumber;
	}

	public String getPnNumber() {
		return pnNumber;
	}

	public void setPnNumber(String pnNumber) {
		this.pnNumber = pnNumber;
	}

	public String getCustomerRanking() {
		return customerRanking;
	}

	public void setCustomerRanking(String customerRanking) {
		this.customerRanking = customerRanking;
	}

	public long getCommonCustomerNumber() {
		return commonCustomerNumber;
	}

	public void setCommonCustomerNumber(long commonCustomerNumber) {
		this.commonCustomerNumber = commonCustomerNumber;
	}

	public String getAquisitionCode() {
		return aquisitionCode;
	}

	public void setAquisitionCode(String aquisitionCode) {
		this.aquisitionCode = aquisitionCode;
	}

	public String getInactiveDate() {
		return inactiveDate;
	}

	public void setInactiveDate(String inactiveDate) {
		this.inactiveDate = inactiveDate;
	}

	public String getSalesEmployee1Name() {
		return salesEmployee1Name;
	}

	public void setSalesEmployee1Name(String salesEmployee1Name) {
		this.salesEmployee1Name = salesEmployee1Name;
	}
}
