/*
 * Record of one product and size at a billing stop, tied to a packing note and a Status. It holds
 * the quantity expected back beside the quantity actually returned.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.Stop;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A straight even return.
 */
public class StraightEvenReturn extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Stop stop;
	/**
	 * Any Status row can be set. This class does not check which status type it belongs to.
	 */
	private Status status;
	private PackingNote packingNote;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Both quantities are plain ints, 0 until set. The gap between them (for example 5 expected
	 * and 3 returned leaves 2) is not computed here, and no sign or order is checked.
	 */
	private int qtyExpected;
	private int qtyReturned;

	public StraightEvenReturn() {
		super();
	}

	public StraightEvenReturn(long id) {
		super(id);
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getQtyExpected() {
		return qtyExpected;
	}

	public void setQtyExpected(int qtyExpected) {
		this.qtyExpected = qtyExpected;
	}

	public int getQtyReturned() {
		return qtyReturned;
	}

	public void setQtyReturned(int qtyReturned) {
		this.qtyReturned = qtyReturned;
	}
}
