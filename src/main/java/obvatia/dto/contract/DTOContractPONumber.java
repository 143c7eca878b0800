/*
 * Serializable bundle for one purchase order number of a contract together with an invoice it was
 * used on: invoice header, number, date, status, the invoiced value and the value still remaining.
 * It also carries a list of other PO numbers offered for selection, the customers attached to the
 * purchase order and invoice line types, so one object can feed a whole PO selection. Each
 * accessor passes its field through as is.
 */
package obvatia.dto.contract;

import obvatia.bl.billing.InvoiceLineType;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;
import java.util.List;

/**
 * The contract po number data that a delegate or service hands on.
 */
public class DTOContractPONumber implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds objects of this same type, so one instance can nest the alternatives; the getter hands
	 * out the stored list itself, so changes made through it affect this object.
	 */
	private ArrayList<DTOContractPONumber> availablePONumbersList;
	/**
	 * Stays false unless set, so the list of available PO numbers counts as disabled by default.
	 */
	private boolean enablePONumbersList;
	private long iD;
	private Date invoiceDate;
	private String invoiceNumber;
	/**
	 * invoicedValue and remainedValue are separate doubles; nothing here ties one to the other, so
	 * the remaining value must be set by whoever computes it.
	 */
	private double invoicedValue;
	private String poNumber;
	private ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers;
	/**
	 * Declared as List while the other two collections are ArrayList; all three stay null until
	 * their setters are called.
	 */
	private List<InvoiceLineType> invoiceLineTypes;
	private double remainedValue;
	private long invoiceHeaderID;
	private long invoiceStatusID;

	public ArrayList<DTOContractPONumber> getAvailablePONumbersList() {
		return availablePONumbersList;
	}

	public void setAvailablePONumbersList(ArrayList<DTOContractPONumber> availablePONumbersList) {
		this.availablePONumbersList = availablePONumbersList;
	}

	public boolean isEnablePONumbersList() {
		return enablePONumbersList;
	}

	public void setEnablePONumbersList(boolean enablePONumbersList) {
		this.enablePONumbersList = enablePONumbersList;
	}

	public long getID() {
		return iD;
	}

	public void setID(long iD) {
		this.iD = iD;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public double getInvoicedValue() {
		return invoicedValue;
	}

	public void setInvoicedValue(double invoicedValue) {
		this.invoicedValue = invoicedValue;
	}

	public String getPoNumber() {
		return poNumber;
	}

	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}

	public ArrayList<DTOContractPurchaseOrderCustomer> getContractPOCustomers() {
		return contractPOCustomers;
	}

	public void setContractPOCustomers(ArrayList<DTOContractPurchaseOrderCustomer> contractPOCustomers) {
		this.contractPOCustomers = contractPOCustomers;
	}

	public List<InvoiceLineType> getInvoiceLineTypes() {
		return invoiceLineTypes;
	}

	public void setInvoiceLineTypes(List<InvoiceLineType> invoiceLineTypes) {
		this.invoiceLineTypes = invoiceLineTypes;
	}

	public double getRemainedValue() {
		return remainedValue;
	}

	public void setRemainedValue(double remainedValue) {
		this.remainedValue = remainedValue;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceStatusID() {
		return invoiceStatusID;
	}

	public void setInvoiceStatusID(long invoiceStatusID) {
		this.invoiceStatusID = invoiceStatusID;
	}
}
