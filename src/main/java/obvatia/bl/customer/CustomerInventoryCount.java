/*
 * Records one inventory count for a customer: the product, size and finishing method counted, the
 * distribution point, the count date and the count. Alongside these it holds delivery, pick-up,
 * loan, circulating and chargeable quantities, adjustments, a shortage and processing flags. Every
 * member is a plain getter and setter pair, and no quantity is computed here from the others, so
 * the code that fills the record must keep them consistent. Until set, long quantities read 0,
 * flags false, and references, both lists included, null.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A customer inventory count (CUSTOMERINVENTORYCOUNT table), with a description per language.
 */
public class CustomerInventoryCount extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	/**
	 * An int code with no check; any value is stored.
	 */
	private int action;
	/**
	 * The two adjustments are signed longs, so negative values are held as given.
	 */
	private long adjustmentCPL;
	private long adjustmentDV;
	private long chargeableInvQty;
	/**
	 * The list itself is held, not a copy: adding to the list returned by getCheckedDates changes
	 * this record.
	 */
	private ArrayList<Integer> checkedDates;
	private long circulatingQty;
	private long count;
	/**
	 * java.sql.Date is mutable and is passed through by reference, like the lists.
	 */
	private Date countDate;
	private long deliveryQty;
	private DistributionPoint distributionPoint;
	private FinishingMethod finishingMethod;
	private long loansQty;
	/**
	 * Unlike the other quantities, pick-up is a list of Longs; an element may be null, and reading
	 * it into a long then throws a NullPointerException on unboxing.
	 */
	private ArrayList<Long> pickUpQty;
	/**
	 * processed and circInvProcessed are separate flags; setting one leaves the other as it was.
	 */
	private boolean processed;
	private Product product;
	/**
	 * Stored, not derived: with count 8 and circulatingQty 10, the shortage stays whatever was
	 * set, which is 0 by default.
	 */
	private long shortage;
	private SizeDefinition sizeDefinition;
	private boolean circInvProcessed;
	/**
	 * Held apart from distributionPoint; nothing here checks that the two refer to the same point.
	 */
	private ProductListPerDistributionPoint productListPerDistributionPoint;

	public CustomerInventoryCount() {
		super();
	}

	public CustomerInventoryCount(long id) {
		super(id);
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public long getAdjustmentCPL() {
		return adjustmentCPL;
	}

	public void setAdjustmentCPL(long adjustmentCPL) {
		this.adjustmentCPL = adjustmentCPL;
	}

	public long getAdjustmentDV() {
		return adjustmentDV;
	}

	public void setAdjustmentDV(long adjustmentDV) {
		this.adjustmentDV = adjustmentDV;
	}

	public long getChargeableInvQty() {
		return chargeableInvQty;
	}

	public void setChargeableInvQty(long chargeableInvQty) {
		this.chargeableInvQty = chargeableInvQty;
	}

	public ArrayList<Integer> getCheckedDates() {
		return checkedDates;
	}

	public void setCheckedDates(ArrayList<Integer> checkedDates) {
		this.checkedDates = checkedDates;
	}

	public long getCirculatingQty() {
		return circulatingQty;
	}

	public void setCirculatingQty(long circulatingQty) {
		this.circulatingQty = circulatingQty;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public Date getCountDate() {
		return countDate;
	}

	public void setCountDate(Date countDate) {
		this.countDate = countDate;
	}

	public long getDeliveryQty() {
		return deliveryQty;
	}

	public void setDeliveryQty(long deliveryQty) {
		this.deliveryQty = deliveryQty;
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

	public long getLoansQty() {
		return loansQty;
	}

	public void setLoansQty(long loansQty) {
		this.loansQty = loansQty;
	}

	public ArrayList<Long> getPickUpQty() {
		return pickUpQty;
	}

	public void setPickUpQty(ArrayList<Long> pickUpQty) {
		this.pickUpQty = pickUpQty;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public long getShortage() {
		return shortage;
	}

	public void setShortage(long shortage) {
		this.shortage = shortage;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public boolean isCircInvProcessed() {
		return circInvProcessed;
	}

	public void setCircInvProcessed(boolean circInvProcessed) {
		this.circInvProcessed = circInvProcessed;
	}

	public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
		return productListPerDistributionPoint;
	}

	public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
		this.productListPerDistributionPoint = productListPerDistributionPoint;
	}
}
