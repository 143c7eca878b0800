/*
 * Holds one packing note line as a mutable bean of plain getters and setters with no validation.
 * Besides its own ID, each line carries its note's ID, number, delivery date and customer, so a
 * flat list of lines can be shown without a separate note object. Product, size and finishing
 * method are kept as IDs only.
 */
package obvatia.dto.pa;

import java.io.Serializable;
import java.sql.Date;

/**
 * A packing note line as the Packing Assistant lists it (IPDPackingNoteLine.getPackingNoteLinesForPASA): the line, its note
 * (number, delivery date, customer), the product, size and finishing method, and the amounts to deliver and delivered.
 */
public class PAPackingNoteLineDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private long packingNoteLineID;
	private long packingNoteID;
	private long noteNumber;
	/**
	 * Null until set; a java.sql.Date, so only the day is meant.
	 */
	private Date deliveryDate;
	private long customerID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	/**
	 * The two amounts are set independently and nothing here relates them, so a delivered amount
	 * above the amount to deliver is stored as given; both read 0 when unset.
	 */
	private int toBeDeliveredAmount;
	private int deliveredAmount;

	public long getPackingNoteLineID() {
		return packingNoteLineID;
	}

	public void setPackingNoteLineID(long packingNoteLineID) {
		this.packingNoteLineID = packingNoteLineID;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public int getToBeDeliveredAmount() {
		return toBeDeliveredAmount;
	}

	public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
		this.toBeDeliveredAmount = toBeDeliveredAmount;
	}

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(int deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}
}
