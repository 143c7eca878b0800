/*
 * Groups a quantity of one product and size for a work order, with a unique-coding flag and the
 * work order lines that add up the quantity. It mirrors the packing note grouping but keys on a
 * WorkOrder. The line list starts empty and has no setter.
 */
package obvatia.bl.garment;

import java.util.ArrayList;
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
	/**
	 * The summed quantity, stored as set and never recomputed from the line list.
	 */
	private int quantity;
	/**
	 * Created empty with each object; callers fill it through getWorkOrderLineIDs, and quantity
	 * does not change when they do.
	 */
	private ArrayList<QuantityDTO> workOrderLineIDs = new ArrayList<QuantityDTO>();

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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public ArrayList<QuantityDTO> getWorkOrderLineIDs() {
		return workOrderLineIDs;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setCodeUniquely(boolean codeUniquely) {
		this.codeUniquely = codeUniquely;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}
}
