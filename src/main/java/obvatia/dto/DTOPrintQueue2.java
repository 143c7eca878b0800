/*
 * Carries one print queue row as a flat bean whose ID is fixed at construction and whose other
 * values are set one by one through setters, with no check between them. The customer, wearer,
 * label printer, layout, invoicing business unit, cost center and reason code appear as plain
 * numbers, codes and descriptions beside each other, not as references to those records. Any
 * primitive field not set reads 0 or false, and any object field reads null, so a 0 does not tell
 * an empty value from a missing one.
 */
package obvatia.dto;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A print job of the print queue as the print queue list shows it: the job with its customer,
 * wearer, item, label printer and layout, invoice and reason code, read flat (PDPrintQueue.getDTOCollection).
 */
public class DTOPrintQueue2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String stationNr;
	/**
	 * Two Timestamp fields, creationDate and timestamp, are kept apart, and neither is ever set
	 * from the other. issueDate is a java.sql.Date, the JDBC type for SQL DATE values.
	 */
	private Timestamp creationDate;
	private int labelType;
	/**
	 * False by default, so a row whose flag was never set reads as not processed.
	 */
	private boolean processed;
	private int quantity;
	private long systemUserID;
	private Timestamp timestamp;
	private Date issueDate;
	private long garmentSeqNr;
	private long custNr;
	private String custName;
	private String labelPrinterCode;
	private String labelPrinterDesc;
	private String labelLayoutCode;
	private String labelLayoutDesc;
	private long wearerNr;
	private String wearerFullName;
	private String uniqueItemPrimaryID;
	/**
	 * Stored as given; this class neither checks nor names its values.
	 */
	private int status;
	private String invoicedBUCode;
	private String invoicedBUDesc;
	/**
	 * Amount and price are separate doubles, and neither is derived from the other or from
	 * quantity here. A caller that needs a product of them computes it itself.
	 */
	private double amount;
	private double price;
	private boolean customerOwned;
	/**
	 * Reads 0 when never set; nothing else in this class marks a row that has no invoice.
	 */
	private long invoiceNr;
	private String costCenterCode;
	private String costCenterDesc;
	private String reasonCodeCode;
	private String reasonCodeDesc;

	/**
	 * Final with no setter, so each instance stays bound to the one ID passed to the constructor,
	 * and a different row needs a new instance.
	 */
	private final long ID;

	/**
	 * Sets only the ID; every other field keeps its default until its setter runs.
	 */
	public DTOPrintQueue2(long id) {
		this.ID = id;
	}

	public long getID() {
		return ID;
	}

	public String getStationNr() {
		return stationNr;
	}

	public void setStationNr(String stationNr) {
		this.stationNr = stationNr;
	}

	/**
	 * Returns the stored Timestamp itself, not a copy. Timestamp is mutable, so changing the
	 * returned object changes this row too.
	 */
	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public void setSystemUserID(long systemUserID) {
		this.systemUserID = systemUserID;
	}

	public Timestamp getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Timestamp timestamp) {
		this.timestamp = timestamp;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public long getGarmentSeqNr() {
		return garmentSeqNr;
	}

	public void setGarmentSeqNr(long garmentSeqNr) {
		this.garmentSeqNr = garmentSeqNr;
	}

	public long getCustNr() {
		return custNr;
	}

	public void setCustNr(long custNr) {
		this.custNr = custNr;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getLabelPrinterCode() {
		return labelPrinterCode;
	}

	public void setLabelPrinterCode(String labelPrinterCode) {
		this.labelPrinterCode = labelPrinterCode;
	}

	public String getLabelPrinterDesc() {
		return labelPrinterDesc;
	}

	public void setLabelPrinterDesc(String labelPrinterDesc) {
		this.labelPrinterDesc = labelPrinterDesc;
	}

	public String getLabelLayoutCode() {
		return labelLayoutCode;
	}

	public void setLabelLayoutCode(String labelLayoutCode) {
		this.labelLayoutCode = labelLayoutCode;
	}

	public String getLabelLayoutDesc() {
		return labelLayoutDesc;
	}

	public void setLabelLayoutDesc(String labelLayoutDesc) {
		this.labelLayoutDesc = labelLayoutDesc;
	}

	public long getWearerNr() {
		return wearerNr;
	}

	public void setWearerNr(long wearerNr) {
		this.wearerNr = wearerNr;
	}

	public String getWearerFullName() {
		return wearerFullName;
	}

	public void setWearerFullName(String wearerFullName) {
		this.wearerFullName = wearerFullName;
	}

	public String getUniqueItemPrimaryID() {
		return uniqueItemPrimaryID;
	}

	public void setUniqueItemPrimaryID(String uniqueItemPrimaryID) {
		this.uniqueItemPrimaryID = uniqueItemPrimaryID;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getInvoicedBUCode() {
		return invoicedBUCode;
	}

	public void setInvoicedBUCode(String invoicedBUCode) {
		this.invoicedBUCode = invoicedBUCode;
	}

	public String getInvoicedBUDesc() {
		return invoicedBUDesc;
	}

	public void setInvoicedBUDesc(String invoicedBUDesc) {
		this.invoicedBUDesc = invoicedBUDesc;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public long getInvoiceNr() {
		return invoiceNr;
	}

	public void setInvoiceNr(long invoiceNr) {
		this.invoiceNr = invoiceNr;
	}

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	public String getCostCenterDesc() {
		return costCenterDesc;
	}

	public void setCostCenterDesc(String costCenterDesc) {
		this.costCenterDesc = costCenterDesc;
	}

	public String getReasonCodeCode() {
		return reasonCodeCode;
	}

	public void setReasonCodeCode(String reasonCodeCode) {
		this.reasonCodeCode = reasonCodeCode;
	}

	public String getReasonCodeDesc() {
		return reasonCodeDesc;
	}

	public void setReasonCodeDesc(String reasonCodeDesc) {
		this.reasonCodeDesc = reasonCodeDesc;
	}
}
