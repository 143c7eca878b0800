package obvatia.dto.billing;

import java.io.Serializable;

/**
 * A wearer inventory charged for loss, as the loss charges monitor shows it: the wearer inventory
 * (its ID) and the invoice line that charged it.
 */
public class DTOLossChargesMonitor implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Holds the wearer inventory's ID, per the class comment; invoiceLineID holds the line that
	 * charged it.
	 */
	private long ID;
	private long invoiceLineID;

	public long getID() {
		return ID;
	}

	public void setID(long ID) {
		this.ID = ID;
	}

	public long getInvoiceLineID() {
		return invoiceLineID;
	}

	public void setInvoiceLineID(long invoiceLineID) {
		this.invoiceLineID = invoiceLineID;
	}
}
