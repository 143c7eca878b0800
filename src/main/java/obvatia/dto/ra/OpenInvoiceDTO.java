package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The open invoice data that a delegate or service hands on.
 */
public class OpenInvoiceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long invoiceHeaderID;
	/**
	 * A double: amounts like 0.1 are held inexactly, so compare with a tolerance rather than ==.
	 */
	private double openAmount;

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public double getOpenAmount() {
		return openAmount;
	}

	public void setOpenAmount(double openAmount) {
		this.openAmount = openAmount;
	}

}
