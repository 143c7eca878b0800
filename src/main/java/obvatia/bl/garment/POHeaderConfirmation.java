/*
 * Carries a confirmation as plain values: the whole PurchaseOrderHeader object, a java.sql.Date,
 * and the confirming user only as a numeric ID rather than a user object.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * The confirmation of a purchase order by its supplier (POHEADERCONFIRMATION): the order, when and by whom it was
 * confirmed.
 */
public class POHeaderConfirmation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PurchaseOrderHeader purchaseOrderHeader;
	/**
	 * A java.sql.Date, as imported; it stays null until set.
	 */
	private Date confirmationDate;
	/**
	 * Defaults to 0 until set; nothing here checks it against any user.
	 */
	private long confirmationUserID;

	public POHeaderConfirmation() {
		super();
	}

	public POHeaderConfirmation(long id) {
		super(id);
	}

	public PurchaseOrderHeader getPurchaseOrderHeader() {
		return purchaseOrderHeader;
	}

	public void setPurchaseOrderHeader(PurchaseOrderHeader purchaseOrderHeader) {
		this.purchaseOrderHeader = purchaseOrderHeader;
	}

	public Date getConfirmationDate() {
		return confirmationDate;
	}

	public void setConfirmationDate(Date confirmationDate) {
		this.confirmationDate = confirmationDate;
	}

	public long getConfirmationUserID() {
		return confirmationUserID;
	}

	public void setConfirmationUserID(long confirmationUserID) {
		this.confirmationUserID = confirmationUserID;
	}
}
