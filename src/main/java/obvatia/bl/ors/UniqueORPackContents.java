/*
 * Describes one content line of a pack: the unique item it belongs to, a product with size
 * definition and finishing method, a non-unique quantity, sequence, row and position numbers, a
 * remark and a lot number. All are plain get and set pairs, so no range, ordering or null rule is
 * enforced by this class.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;

/**
 * A UniqueORPackContents as the persistence delegates read and store it.
 */
public class UniqueORPackContents extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Several content rows can point to the same unique item, and nothing here limits how many.
	 */
	private UniqueItem uniqueItem;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * This is an int with no lower bound here, so zero or negative values are stored as given.
	 */
	private int qtyNonUnique;
	/**
	 * The pack sequence, row number and position number are three independent ints. The class
	 * neither sorts by them nor checks them for duplicates.
	 */
	private int packSequence;
	private int rowNumber;
	private int positionNumber;
	private String remark;
	private String lotNumber;

	public UniqueORPackContents() {
		super();
	}

	public UniqueORPackContents(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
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

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public int getQtyNonUnique() {
		return qtyNonUnique;
	}

	public void setQtyNonUnique(int qtyNonUnique) {
		this.qtyNonUnique = qtyNonUnique;
	}

	public int getPackSequence() {
		return packSequence;
	}

	public void setPackSequence(int packSequence) {
		this.packSequence = packSequence;
	}

	public int getRowNumber() {
		return rowNumber;
	}

	public void setRowNumber(int rowNumber) {
		this.rowNumber = rowNumber;
	}

	public int getPositionNumber() {
		return positionNumber;
	}

	public void setPositionNumber(int positionNumber) {
		this.positionNumber = positionNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}
}
