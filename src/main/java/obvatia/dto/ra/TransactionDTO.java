package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The transaction data that a delegate or service hands on.
 */
public class TransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private int customerID;
	private String invoiceID;
	private String stopID;
	private int type;

	public int getCustomerID() {
		return customerID;
	}

	public void setCustomerID(int customerID) {
		this.customerID = customerID;
	}

	public String getInvoiceID() {
		return invoiceID;
	}

	public void setInvoiceID(String invoiceID) {
		this.invoiceID = invoiceID;
	}

	public String getStopID() {
		return stopID;
	}

	public void setStopID(String stopID) {
		this.stopID = stopID;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
