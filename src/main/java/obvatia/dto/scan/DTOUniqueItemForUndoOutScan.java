/*
 * Holds one unique item for undoing its out scan. The item's ID is fixed by the constructor and
 * has no setter; every other field is filled afterwards through setters. Product, size and
 * finishing method arrive as DTOCode values, and the packing note line arrives as a DTONumber with
 * its note number kept beside it as a long. Nothing is validated: unset references stay null and
 * unset numbers stay 0.
 */
package obvatia.dto.scan;

import obvatia.dto.DTOCode;
import obvatia.dto.DTONumber;

import java.io.Serializable;

/**
 * A unique item whose out scan can be undone: its ID code, product, size and finishing method, and
 * the cleanroom batch (as packing note line, with its number) and batch customer that it went out
 * with.
 */
public class DTOUniqueItemForUndoOutScan implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uiPrimaryID;
	private DTOCode product;
	private DTOCode size;
	private DTOCode finishingMethod;
	private DTONumber packingNoteLine;
	/**
	 * Note number held as a plain long next to packingNoteLine, so it can be read without the
	 * DTONumber. It reads 0 until set, and nothing ties it to the line object.
	 */
	private long linkedPackingNoteNumber;

	/**
	 * Final and set once in the constructor, so the item this object describes cannot be swapped
	 * after it is built.
	 */
	private final long ID;
	private long cleanroomBatchCustomerID;

	public DTOUniqueItemForUndoOutScan(long uniqueItemID) {
		this.ID = uniqueItemID;
	}

	public long getID() {
		return ID;
	}

	/**
	 * Returns the batch customer given to setCleanroomBatchCustomerID, or 0 if that setter was
	 * never called.
	 */
	public long getCleanrroomBatchCustomerID() {
		return cleanroomBatchCustomerID;
	}

	public void setCleanroomBatchCustomerID(long cleanroomBatchCustomerID) {
		this.cleanroomBatchCustomerID = cleanroomBatchCustomerID;
	}

	public String getUiPrimaryID() {
		return uiPrimaryID;
	}

	public void setUiPrimaryID(String uiPrimaryID) {
		this.uiPrimaryID = uiPrimaryID;
	}

	public DTOCode getProduct() {
		return product;
	}

	public void setProduct(DTOCode product) {
		this.product = product;
	}

	public DTOCode getSize() {
		return size;
	}

	public void setSize(DTOCode size) {
		this.size = size;
	}

	public DTOCode getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(DTOCode finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public DTONumber getPackingNoteLine() {
		return packingNoteLine;
	}

	public void setPackingNoteLine(DTONumber packingNoteLine) {
		this.packingNoteLine = packingNoteLine;
	}

	public long getLinkedPackingNoteNumber() {
		return linkedPackingNoteNumber;
	}

	public void setLinkedPackingNoteNumber(long linkedPackingNoteNumber) {
		this.linkedPackingNoteNumber = linkedPackingNoteNumber;
	}

}
