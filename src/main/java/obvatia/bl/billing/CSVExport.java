/*
 * Holds one row of the CSV invoice export as a persistent object, filled field by field through
 * setters and read back through getters, with no logic or checks between them. Most number-like
 * values are kept as strings: amount, quantity, price, tax and discount percentages, year and
 * week. Their formatting is therefore fixed before they are set, and no arithmetic happens here.
 * The row refers to its InvoiceHeader and BusinessUnit as objects. It also holds the invoice
 * number and the customer numbers and names as plain values that are set on their own. The
 * exported flag and the export timestamp are separate fields that nothing here keeps in step.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A line of the invoice export to CSV: the invoice and its customers, period, cost center and
 * amounts, and when it was exported.
 */
public class CSVExport extends PersistentObject {
	/**
	 * When instances are serialized, this fixed value is compared on reading instead of a version
	 * computed from the class members.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Text, while clientNumber below is a long; the two are set separately and nothing here checks
	 * that they agree.
	 */
	private String billToCustomerNo;
	private long clientNumber;
	private String code;
	/**
	 * A java.sql.Date, the JDBC type for a SQL DATE, unlike the Timestamp fields further down that
	 * keep the time of day.
	 */
	private Date deliveryDate;
	/**
	 * Held as text, so whatever rounding and decimal separator the caller used is kept; for
	 * example "12.50" stays "12.50" and is never parsed here.
	 */
	private String amount;
	/**
	 * Text like amount; an empty or non-numeric string is stored as given.
	 */
	private String quantity;
	private String description;
	/**
	 * Stored per row; no method in this class joins fields with it.
	 */
	private String csvFileSeparator;
	/**
	 * Both this object and invoiceNo are kept; neither setter derives one from the other.
	 */
	private InvoiceHeader invoiceHeader;
	/**
	 * The invoice number as text, independent of invoiceHeader.
	 */
	private String invoiceNo;
	private BusinessUnit businessUnit;
	/**
	 * Delivery customer number and name sit beside the bill-to number; all are plain strings set
	 * one by one.
	 */
	private String delToCustomerNo;
	private String delToCustomerName;
	/**
	 * Year and week are strings here, unlike the int year and week of CostCenterReport, so a week
	 * set as "07" keeps its leading zero.
	 */
	private String year;
	private String week;
	/**
	 * Price as text; no check ties it to amount or quantity.
	 */
	private String price;
	private String adminNumber;
	private String clientName;
	/**
	 * A long that stays 0 until set.
	 */
	private long clientDeliveryNoteNumber;
	/**
	 * False for every new instance until setExported(true) is called.
	 */
	private boolean exported;
	/**
	 * Null until set, as is exportTimestamp.
	 */
	private Timestamp creationTimestamp;
	private Timestamp exportTimestamp;
	/**
	 * Cost center code and name are stored as strings, not as a CostCenter object.
	 */
	private String costcenterCode;
	private String costcenterName;
	private String costspecificationCode;
	private String costspecificationDescription;
	/**
	 * Line type and activity each come as a code and description pair of strings.
	 */
	private String invoiceLineTypeCode;
	private String invoiceLineTypeDesc;
	private String activityCode;
	private String activityDesc;
	private String sizeDescription;
	private String finishingmethodDescription;
	private String registrationunitCode;
	/**
	 * Tax and discount percentages are text, so a value such as "21" or "21.00" is kept exactly as
	 * set.
	 */
	private String taxpercentage;
	private String discountpercentage;
	/**
	 * Groups rows by export session number; 0 until set.
	 */
	private long csvExportSessionNo;
	private String clientCategoryCode;
	private String clientInvoiceCategoryCode;
	private String clientRemark;
	private String clientSignal;
	/**
	 * A long, unlike the string price field; 0 until set.
	 */
	private long priceInBetweenTable;
	private String publicServiceNumber;
	/**
	 * An int whose values are not defined in this class; 0 until set.
	 */
	private int csvExportType;
	private String wearerNumber;
	private String wearerName;
	/**
	 * No check keeps startDate on or before endDate; either may be null.
	 */
	private Date startDate;
	private Date endDate;
	/**
	 * 0 until set; nothing here numbers rows on its own.
	 */
	private long lineNumber;

	/**
	 * Delegates to the ID constructor with -1, so both constructors pass through super(id).
	 */
	public CSVExport() {
		this(-1L);
	}

	/**
	 * The ID is handed straight to PersistentObject; every other field keeps its Java default.
	 */
	public CSVExport(long id) {
		super(id);
	}

	public String getBillToCustomerNo() {
		return billToCustomerNo;
	}

	public void setBillToCustomerNo(String billToCustomerNo) {
		this.billToCustomerNo = billToCustomerNo;
	}

	public long getClientNumber() {
		return clientNumber;
	}

	public void setClientNumber(long clientNumber) {
		this.clientNumber = clientNumber;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	/**
	 * Returns the stored Date object itself, so a caller that mutates it changes this row as well.
	 */
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	/**
	 * Keeps the caller's Date instance rather than a private one; later changes to that instance
	 * show up here.
	 */
	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getQuantity() {
		return quantity;
	}

	public void setQuantity(String quantity) {
		this.quantity = quantity;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getCsvFileSeparator() {
		return csvFileSeparator;
	}

	public void setCsvFileSeparator(String csvFileSeparator) {
		this.csvFileSeparator = csvFileSeparator;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public String getInvoiceNo() {
		return invoiceNo;
	}

	public void setInvoiceNo(String invoiceNo) {
		this.invoiceNo = invoiceNo;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getDelToCustomerNo() {
		return delToCustomerNo;
	}

	public void setDelToCustomerNo(String delToCustomerNo) {
		this.delToCustomerNo = delToCustomerNo;
	}

	public String getDelToCustomerName() {
		return delToCustomerName;
	}

	public void setDelToCustomerName(String delToCustomerName) {
		this.delToCustomerName = delToCustomerName;
	}

	public String getYear() {
		return year;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public String getClientName() {
		return clientName;
	}

	public void setClientName(String clientName) {
		this.clientName = clientName;
	}

	public long getClientDeliveryNoteNumber() {
		return clientDeliveryNoteNumber;
	}

	public void setClientDeliveryNoteNumber(long clientDeliveryNoteNumber) {
		this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
	}

	/**
	 * Follows the "is" prefix convention for a boolean property.
	 */
	public boolean isExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	/**
	 * Returns the stored Timestamp itself, which the caller can mutate.
	 */
	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Timestamp getExportTimestamp() {
		return exportTimestamp;
	}

	public void setExportTimestamp(Timestamp exportTimestamp) {
		this.exportTimestamp = exportTimestamp;
	}

	public String getCostcenterCode() {
		return costcenterCode;
	}

	public void setCostcenterCode(String costcenterCode) {
		this.costcenterCode = costcenterCode;
	}

	public String getCostcenterName() {
		return costcenterName;
	}

	public void setCostcenterName(String costcenterName) {
		this.costcenterName = costcenterName;
	}

	public String getCostspecificationCode() {
		return costspecificationCode;
	}

	public void setCostspecificationCode(String costspecificationCode) {
		this.costspecificationCode = costspecificationCode;
	}

	public String getCostspecificationDescription() {
		return costspecificationDescription;
	}

	public void setCostspecificationDescription(String costspecificationDescription) {
		this.costspecificationDescription = costspecificationDescription;
	}

	public String getInvoiceLineTypeCode() {
		return invoiceLineTypeCode;
	}

	public void setInvoiceLineTypeCode(String invoiceLineTypeCode) {
		this.invoiceLineTypeCode = invoiceLineTypeCode;
	}

	public String getInvoiceLineTypeDesc() {
		return invoiceLineTypeDesc;
	}

	public void setInvoiceLineTypeDesc(String invoiceLineTypeDesc) {
		this.invoiceLineTypeDesc = invoiceLineTypeDesc;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public String getActivityDesc() {
		return activityDesc;
	}

	public void setActivityDesc(String activityDesc) {
		this.activityDesc = activityDesc;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getFinishingmethodDescription() {
		return finishingmethodDescription;
	}

	public void setFinishingmethodDescription(String finishingmethodDescription) {
		this.finishingmethodDescription = finishingmethodDescription;
	}

	public String getRegistrationunitCode() {
		return registrationunitCode;
	}

	public void setRegistrationunitCode(String registrationunitCode) {
		this.registrationunitCode = registrationunitCode;
	}

	public String getTaxpercentage() {
		return taxpercentage;
	}

	public void setTaxpercentage(String taxpercentage) {
		this.taxpercentage = taxpercentage;
	}

	public String getDiscountpercentage() {
		return discountpercentage;
	}

	public void setDiscountpercentage(String discountpercentage) {
		this.discountpercentage = discountpercentage;
	}

	public long getCsvExportSessionNo() {
		return csvExportSessionNo;
	}

	public void setCsvExportSessionNo(long csvExportSessionNo) {
		this.csvExportSessionNo = csvExportSessionNo;
	}

	public String getClientCategoryCode() {
		return clientCategoryCode;
	}

	public void setClientCategoryCode(String clientCategoryCode) {
		this.clientCategoryCode = clientCategoryCode;
	}

	public String getClientInvoiceCategoryCode() {
		return clientInvoiceCategoryCode;
	}

	public void setClientInvoiceCategoryCode(String clientInvoiceCategoryCode) {
		this.clientInvoiceCategoryCode = clientInvoiceCategoryCode;
	}

	public String getClientRemark() {
		return clientRemark;
	}

	public void setClientRemark(String clientRemark) {
		this.clientRemark = clientRemark;
	}

	public String getClientSignal() {
		return clientSignal;
	}

	public void setClientSignal(String clientSignal) {
		this.clientSignal = clientSignal;
	}

	public long getPriceInBetweenTable() {
		return priceInBetweenTable;
	}

	public void setPriceInBetweenTable(long priceInBetweenTable) {
		this.priceInBetweenTable = priceInBetweenTable;
	}

	public String getPublicServiceNumber() {
		return publicServiceNumber;
	}

	public void setPublicServiceNumber(String publicServiceNumber) {
		this.publicServiceNumber = publicServiceNumber;
	}

	public int getCsvExportType() {
		return csvExportType;
	}

	public void setCsvExportType(int csvExportType) {
		this.csvExportType = csvExportType;
	}

	public String getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(String wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	/**
	 * Like getEndDate, returns the stored Date instance itself.
	 */
	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public long getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(long lineNumber) {
		this.lineNumber = lineNumber;
	}
}
