package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * An emblem that a work order line asks for (WORKORDERLINEEMBLEM): the emblem product and size,
 * how many are requested and issued, and who attaches them (2: direct embroidery by the
 * supplier).
 */
public class WorkOrderLineEmblem extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Setting this does not add the emblem to the line; keep both sides in step.
	 */
	private WorkOrderLine workOrderLine;
	/**
	 * Stored as given; nothing here keeps qtyIssued at or below qtyRequested, or either
	 * non-negative.
	 */
	private int qtyRequested;
	private int qtyIssued;
	/**
	 * A plain int, not an enum, so any value is accepted; 2 is the one value given a meaning
	 * above.
	 */
	private int attachmentBy;

	public WorkOrderLineEmblem() {
		super();
	}

	public WorkOrderLineEmblem(long id) {
		super(id);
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

	public WorkOrderLine getWorkOrderLine() {
		return workOrderLine;
	}

	public void setWorkOrderLine(WorkOrderLine workOrderLine) {
		this.workOrderLine = workOrderLine;
	}

	public int getQtyRequested() {
		return qtyRequested;
	}

	public void setQtyRequested(int qtyRequested) {
		this.qtyRequested = qtyRequested;
	}

	public int getQtyIssued() {
		return qtyIssued;
	}

	public void setQtyIssued(int qtyIssued) {
		this.qtyIssued = qtyIssued;
	}

	public int getAttachmentBy() {
		return attachmentBy;
	}

	public void setAttachmentBy(int attachmentBy) {
		this.attachmentBy = attachmentBy;
	}
}
