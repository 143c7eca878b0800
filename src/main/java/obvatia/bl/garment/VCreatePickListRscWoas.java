package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A VCreatePickListRscWoas as the persistence delegates read and store it.
 */
public class VCreatePickListRscWoas extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private boolean codeUniquely;
	private WorkOrder workOrder;

	public VCreatePickListRscWoas() {
		super();
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public boolean isCodeUniquely() {
		return codeUniquely;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}
}
