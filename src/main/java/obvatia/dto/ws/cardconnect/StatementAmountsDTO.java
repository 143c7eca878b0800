package obvatia.dto.ws.cardconnect;

import java.io.Serializable;
import java.sql.Date;

/**
 * An open amount of a customer's statement: the invoice (or statement) that it is on, its date and
 * the amount that is still open.
 */
public class StatementAmountsDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long invoiceHeaderID;
	private long invoiceNumber;
	/**
	 * A java.sql.Date, null until set.
	 */
	private Date invoiceDate;
	/**
	 * A double, so sums over several open amounts can drift by rounding; round before comparing
	 * with zero.
	 */
	private double openAmount;

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	public Date getInvoiceDate() {
		return invoiceDate;
	}

	public void setInvoiceDate(Date invoiceDate) {
		this.invoiceDate = invoiceDate;
	}

	public double getOpenAmount() {
		return openAmount;
	}

	public void setOpenAmount(double openAmount) {
		this.openAmount = openAmount;
	}
}
