package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The quantity of one product (size and finishing method) in a box label of a cleanroom batch
 * (a row of CLEANROOMBATCHPKBOXQTY); availableQuantity is the quantity of the product in the
 * batch content that the box can take, read with the box's products and not stored.
 */
public class CleanroomBatchPKBoxQty extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The box label this row belongs to; product, size and finishing method together name one
	 * product within it.
	 */
	private CleanroomBatchPKBox cleanroomBatchPKBox;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Both counts are 0 on a new row until set.
	 */
	private int quantity;
	/**
	 * Independent of quantity: setting either one leaves the other unchanged, so a caller
	 * comparing them must set both.
	 */
	private int availableQuantity;

	public CleanroomBatchPKBoxQty() {
		super();
	}

	public CleanroomBatchPKBoxQty(long id) {
		super(id);
	}

	public CleanroomBatchPKBox getCleanroomBatchPKBox() {
		return cleanroomBatchPKBox;
	}

	public void setCleanroomBatchPKBox(CleanroomBatchPKBox cleanroomBatchPKBox) {
		this.cleanroomBatchPKBox = cleanroomBatchPKBox;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getAvailableQuantity() {
		return availableQuantity;
	}

	public void setAvailableQuantity(int availableQuantity) {
		this.availableQuantity = availableQuantity;
	}
}
