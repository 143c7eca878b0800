/*
 * Holds the quantity of one packing note line that is delivered under one delivery scheme from a
 * start date, by reference to both the line and the scheme. Every member is stored and returned
 * unchanged; nothing checks the quantity against the line's own deliveredAmount.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;

import java.sql.Date;

/**
 * A packing note line per del scheme.
 */
public class PackingNoteLinePerDelScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int deliveredQty;
	private DeliveryScheme deliveryScheme;
	private PackingNoteLine packingNoteLine;
	/**
	 * A java.sql.Date, null until set; nothing here compares it with the scheme's own dates.
	 */
	private Date startDate;

	public PackingNoteLinePerDelScheme() {
		super();
	}

	public PackingNoteLinePerDelScheme(long id) {
		super(id);
	}

	public int getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(int deliveredQty) {
		this.deliveredQty = deliveredQty;
	}

	public DeliveryScheme getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public PackingNoteLine getPackingNoteLine() {
		return packingNoteLine;
	}

	public void setPackingNoteLine(PackingNoteLine packingNoteLine) {
		this.packingNoteLine = packingNoteLine;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
