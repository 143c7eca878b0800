package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

/**
 * The link between an adjusted invoice line, the contact that asked for it and the line that
 * rebills it.
 */
public class InvoiceLineRebill extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The three links are plain IDs, not objects, so setting one loads nothing; an unset link
	 * holds 0.
	 */
	private long adjustedInvoiceLineID;
	private long contactID;
	private long rebilledInvoiceLineID;

	public InvoiceLineRebill() {
		// A new link starts with ID -1 rather than 0.
		this(-1L);
	}

	public InvoiceLineRebill(long id) {
		super(id);
	}

	public long getAdjustedInvoiceLineID() {
		return adjustedInvoiceLineID;
	}

	public void setAdjustedInvoiceLineID(long adjustedInvoiceLineID) {
		this.adjustedInvoiceLineID = adjustedInvoiceLineID;
	}

	public long getContactID() {
		return contactID;
	}

	public void setContactID(long contactID) {
		this.contactID = contactID;
	}

	public long getRebilledInvoiceLineID() {
		return rebilledInvoiceLineID;
	}

	public void setRebilledInvoiceLineID(long rebilledInvoiceLineID) {
		this.rebilledInvoiceLineID = rebilledInvoiceLineID;
	}
}
