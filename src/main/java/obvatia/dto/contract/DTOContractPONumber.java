package obvatia.dto.contract;

import java.io.Serializable;
import java.sql.Date;
import java.util.ArrayList;

/**
 * The contract po number data that a delegate or service hands on.
 */
public class DTOContractPONumber implements Serializable {
	private static final long serialVersionUID = 1L;

	private ArrayList availablePONumbersList;
	private boolean enablePONumbersList;
	private long iD;
	private Date invoiceDate;
	private String invoiceNumber;
	private double invoicedValue;
	private String poNumber;
	private ArrayList contractPOCustomers;
	private String invoiceLineTypes;
	private double remainedValue;
	private long invoiceHeaderID;
	private long invoiceStatusID;

	public ArrayList getAvailablePONumbersList() {
		return availablePONumbersList;
	}

	public void setAvailablePONumbersList(ArrayList availablePONumbersList) {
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

	public ArrayList getContractPOCustomers() {
		return contractPOCustomers;
	}

	public void setContractPOCustomers(ArrayList contractPOCustomers) {
		this.contractPOCustomers = contractPOCustomers;
	}

	public String getInvoiceLineTypes() {
		return invoiceLineTypes;
	}

	public void setInvoiceLineTypes(String invoiceLineTypes) {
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
