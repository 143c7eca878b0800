package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * The OR pack labels that a workstation is to print (a row of ORLABELSPERWORKSTATION): how many packs of a
 * product, size and finishing method, for a delivery point (or none). The row has no ID of its own; it is
 * known by the workstation and what it prints.
 */
public class OrLabelsPerWorkstation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * printCleanRoomLabels calls getID on product, sizeDefinition and finishingMethod without a
	 * null check, so a line handed to it needs all three set.
	 */
	private Workstation workstation;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * May be null for a line with no delivery point. printCleanRoomLabels turns null into the
	 * delivery point ID -1.
	 */
	private DeliveryPoint deliveryPoint;
	/**
	 * The number of packs, each with its own label, that printing makes from this line. Zero or
	 * less makes none.
	 */
	private int quantity;

	public OrLabelsPerWorkstation() {
		super();
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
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

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
