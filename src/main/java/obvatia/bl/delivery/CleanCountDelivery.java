/*
 * Holds one clean count delivery: how many pieces of a product, size and finishing method went to
 * a distribution point on a date, with the packing note, cleanroom batch, sterilization run and
 * workstation it is tied to. Every member is a plain getter or setter, so no value is checked or
 * derived here.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.ors.CleanroomBatch;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A clean count delivery.
 */
public class CleanCountDelivery extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private CleanroomBatch cleanroomBatch;
	/**
	 * deliveryDate is a java.sql.Date and carries the day only, unlike the Timestamp fields of
	 * BagTag and Container.
	 */
	private Date deliveryDate;
	private DistributionPoint distributionPoint;
	private FinishingMethod finishingMethod;
	private PackingNote packingNote;
	private Product product;
	/**
	 * quantity and quantityCOG are separate ints and the class keeps no link between them; both
	 * read 0 until set.
	 */
	private int quantity;
	private SizeDefinition sizeDefinition;
	/**
	 * The workstation, cleanroom batch and sterilization run are object references that stay null
	 * until set, so code that reads them must allow for null.
	 */
	private Workstation workstation;
	private SterilizationRun sterilizationRun;
	private int quantityCOG;

	public CleanCountDelivery() {
		super();
	}

	public CleanCountDelivery(long id) {
		super(id);
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(CleanroomBatch cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public int getQuantityCOG() {
		return quantityCOG;
	}

	public void setQuantityCOG(int quantityCOG) {
		this.quantityCOG = quantityCOG;
	}
}
