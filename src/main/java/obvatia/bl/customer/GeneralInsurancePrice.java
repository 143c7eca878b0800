/*
 * Prices one product in one size definition and finishing method on top of GenericPrice, which
 * supplies the price, start date, owning list, priority and database flag. The class is plain
 * state with no logic. Creation and ratification are each kept as a timestamp and a user ID, and
 * ratification also has a start date. Nothing here ties these fields to one another or checks
 * their order.
 */
package obvatia.bl.customer;

import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A general insurance price (GENERALINSURANCEPRICE table). It is stored as a line of its owner (database flag).
 */
public class GeneralInsurancePrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * Carries both date and time; with creationUserID it records who created the line and when,
	 * and both stay null or 0 until set.
	 */
	private Timestamp creationTimestamp;
	private long creationUserID;
	private FinishingMethod finishingMethod;
	private boolean lastActiveDefinedPrice;
	private Product product;
	/**
	 * A java.sql.Date holds a day without a time of day, whereas ratificationTimestamp below holds
	 * the exact moment.
	 */
	private Date ratificationStartDate;
	private Timestamp ratificationTimestamp;
	/**
	 * A plain long rather than a user object, so 0 means not set and no lookup is done here.
	 */
	private long ratificationUserID;
	private SizeDefinition sizeDefinition;

	public GeneralInsurancePrice() {
		super();
	}

	public GeneralInsurancePrice(long id) {
		super(id);
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public long getCreationUserID() {
		return creationUserID;
	}

	public void setCreationUserID(long creationUserID) {
		this.creationUserID = creationUserID;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public boolean isLastActiveDefinedPrice() {
		return lastActiveDefinedPrice;
	}

	public void setLastActiveDefinedPrice(boolean lastActiveDefinedPrice) {
		this.lastActiveDefinedPrice = lastActiveDefinedPrice;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public Date getRatificationStartDate() {
		return ratificationStartDate;
	}

	public void setRatificationStartDate(Date ratificationStartDate) {
		this.ratificationStartDate = ratificationStartDate;
	}

	public Timestamp getRatificationTimestamp() {
		return ratificationTimestamp;
	}

	public void setRatificationTimestamp(Timestamp ratificationTimestamp) {
		this.ratificationTimestamp = ratificationTimestamp;
	}

	public long getRatificationUserID() {
		return ratificationUserID;
	}

	public void setRatificationUserID(long ratificationUserID) {
		this.ratificationUserID = ratificationUserID;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}
}
