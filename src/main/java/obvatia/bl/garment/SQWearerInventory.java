/*
 * Holds one status quo row of a wearer's inventory: the wearer employment, its customer and
 * distribution point, product, size and finishing method, with changes per week, maximum and
 * circulating inventory, and an expired flag. The customer and distribution point are held beside
 * the wearer employment rather than read from it, so each must be set on its own.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A SQWearerInventory as the persistence delegates read and store it.
 */
public class SQWearerInventory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private StatusQuoHeader statusQuoHeader;
	private Customer customer;
	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * The three counts are ints that start at 0. Nothing here keeps circInventory at or below
	 * maxInventory, or keeps either from going negative.
	 */
	private int changesPerWeek;
	private int maxInventory;
	private int circInventory;
	/**
	 * expiredYN is a plain boolean that stays false until set.
	 */
	private boolean expiredYN;
	private DistributionPoint distributionPoint;

	public SQWearerInventory() {
		super();
	}

	/**
	 * The id constructor passes the id to PersistentObject and leaves every reference null, the
	 * counts 0 and expiredYN false.
	 */
	public SQWearerInventory(long id) {
		super(id);
	}

	public StatusQuoHeader getStatusQuoHeader() {
		return statusQuoHeader;
	}

	public void setStatusQuoHeader(StatusQuoHeader statusQuoHeader) {
		this.statusQuoHeader = statusQuoHeader;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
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

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public int getMaxInventory() {
		return maxInventory;
	}

	public void setMaxInventory(int maxInventory) {
		this.maxInventory = maxInventory;
	}

	public int getCircInventory() {
		return circInventory;
	}

	public void setCircInventory(int circInventory) {
		this.circInventory = circInventory;
	}

	public boolean isExpiredYN() {
		return expiredYN;
	}

	public void setExpiredYN(boolean expiredYN) {
		this.expiredYN = expiredYN;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}
}
