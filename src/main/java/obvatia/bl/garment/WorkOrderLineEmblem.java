package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A WorkOrderLineEmblem as the persistence delegates read and store it.
 */
public class WorkOrderLineEmblem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	private WorkOrderLine workOrderLine;
	private int qtyIssued;

	public WorkOrderLineEmblem() {
		super();
	}

	public WorkOrderLineEmblem(long id) {
		super(id);
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public int getQtyIssued() {
		return qtyIssued;
	}

	public void setQtyIssued(int qtyIssued) {
		this.qtyIssued = qtyIssued;
	}
}
