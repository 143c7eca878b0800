/*
 * Prices one product in one size definition on top of GenericPrice, which supplies the price,
 * start date, owning list, priority and database flag. The class is plain state with no logic. It
 * records ratification as a start date, a timestamp and a user ID, and it also refers to a size
 * billing group. Nothing here checks that the size billing group matches the size definition.
 */
package obvatia.bl.customer;

import obvatia.bl.product.Product;
import obvatia.bl.product.SizeBillingGroup;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A general replacement price.
 */
public class GeneralReplacementPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private Product product;
	/**
	 * A java.sql.Date holds a day without a time of day, whereas ratificationTimestamp holds the
	 * exact moment; both stay null until set.
	 */
	private Date ratificationStartDate;
	private Timestamp ratificationTimestamp;
	/**
	 * A plain long, so 0 means no user has been set.
	 */
	private long ratificationUserID;
	private SizeDefinition sizeDefinition;
	/**
	 * Stored independently of sizeDefinition and null until set.
	 */
	private SizeBillingGroup sizeBillingGroup;

	public GeneralReplacementPrice() {
		super();
	}

	public GeneralReplacementPrice(long id) {
		super(id);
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

	public SizeBillingGroup getSizeBillingGroup() {
		return sizeBillingGroup;
	}

	public void setSizeBillingGroup(SizeBillingGroup sizeBillingGroup) {
		this.sizeBillingGroup = sizeBillingGroup;
	}
}
