/*
 * Holds one pick list line that names the product and size definition directly instead of a stock
 * reservation. It also keeps a stock type, the quantities to pick and required, a completion flag
 * and a line number. Unlike PickListLine it has no picked or cancelled quantities, no locations
 * list and no character flag.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A PickListLineAS as the persistence delegates read and store it.
 */
public class PickListLineAS extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private PickList pickList;
	private Product product;
	private SizeDefinition sizeDefinition;
	private int stockType;
	private boolean confirmedCompletely;
	private int qtyToPick;
	private int qtyRequired;
	private long lineNumber;

	public PickListLineAS() {
		super();
	}

	public PickListLineAS(long id) {
		super(id);
	}

	public PickList getPickList() {
		return pickList;
	}

	public void setPickList(PickList pickList) {
		this.pickList = pickList;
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

	public int getStockType() {
		return stockType;
	}

	public void setStockType(int stockType) {
		this.stockType = stockType;
	}

	/**
	 * This boolean uses a get prefix, whereas PickListLine uses isConfirmedCompletely, so the two
	 * line types differ in their accessor names.
	 */
	public boolean getConfirmedCompletely() {
		return confirmedCompletely;
	}

	public void setConfirmedCompletely(boolean confirmedCompletely) {
		this.confirmedCompletely = confirmedCompletely;
	}

	public int getQtyToPick() {
		return qtyToPick;
	}

	public void setQtyToPick(int qtyToPick) {
		this.qtyToPick = qtyToPick;
	}

	public int getQtyRequired() {
		return qtyRequired;
	}

	public void setQtyRequired(int qtyRequired) {
		this.qtyRequired = qtyRequired;
	}

	public long getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(long lineNumber) {
		this.lineNumber = lineNumber;
	}
}
