/*
 * Holds, for a distribution point, one product with its size definition and finishing method,
 * together with its per-day amounts and the sequence, ordering, usage-factor and period settings
 * kept for it. Every method only stores or returns one field as given, with no checks or derived
 * values, so any reference passed to a setter, such as the amounts list, is shared with the
 * caller.
 */
package obvatia.bl.customer;

import obvatia.bl.AmountPerDay;
import obvatia.bl.PersistentObject;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.util.ArrayList;

/**
 * A product list per distribution point.
 */
public class ProductListPerDistributionPoint extends PersistentObject {
	/**
	 * Fixed at 1; changing it makes instances serialized before the change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Null until setAllAmounts is called, because neither constructor creates a list, so readers
	 * must allow for null.
	 */
	private ArrayList<AmountPerDay> allAmounts;
	private short countSequence;
	private DistributionPoint distributionPoint;
	private FinishingMethod finishingMethod;
	private int holydayUsageFactor;
	private byte orderingMethod;
	private Product product;
	private SizeDefinition sizeDefinition;
	private int prolongationPeriod;
	private int contractPeriod;
	private int cancelAdvancePeriod;

	/**
	 * Leaves every field at its Java default: references null and numbers zero.
	 */
	public ProductListPerDistributionPoint() {
		super();
	}

	/**
	 * Passes the id to PersistentObject; the fields still start at their defaults.
	 */
	public ProductListPerDistributionPoint(long id) {
		super(id);
	}

	public ArrayList<AmountPerDay> getAllAmounts() {
		return allAmounts;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show through
	 * getAllAmounts.
	 */
	public void setAllAmounts(ArrayList<AmountPerDay> allAmounts) {
		this.allAmounts = allAmounts;
	}

	public short getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(short countSequence) {
		this.countSequence = countSequence;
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

	public int getHolydayUsageFactor() {
		return holydayUsageFactor;
	}

	public void setHolydayUsageFactor(int holydayUsageFactor) {
		this.holydayUsageFactor = holydayUsageFactor;
	}

	public byte getOrderingMethod() {
		return orderingMethod;
	}

	public void setOrderingMethod(byte orderingMethod) {
		this.orderingMethod = orderingMethod;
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

	public int getProlongationPeriod() {
		return prolongationPeriod;
	}

	public void setProlongationPeriod(int prolongationPeriod) {
		this.prolongationPeriod = prolongationPeriod;
	}

	public int getContractPeriod() {
		return contractPeriod;
	}

	public void setContractPeriod(int contractPeriod) {
		this.contractPeriod = contractPeriod;
	}

	public int getCancelAdvancePeriod() {
		return cancelAdvancePeriod;
	}

	public void setCancelAdvancePeriod(int cancelAdvancePeriod) {
		this.cancelAdvancePeriod = cancelAdvancePeriod;
	}
}
