/*
 * Holds one emblem charge line as a mutable bean, filled through setters that check nothing. The
 * emblem can be given by a template line or by an emblem product, and both fields may hold values
 * at once, so code reading it must decide which one counts. The emblem charge uses -999 to mark a
 * missing price, so any sum over it must leave that value out first. Amount is a separate field
 * and is not computed from charge and quantity in this class.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.EmblemTemplateLine;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * An emblem put on an issued item (a row of EMBLEMHISTORY), to be charged: the item (product and
 * size), the emblem (template line, or emblem product and size) and its type, the wearer and
 * distribution point, when it was issued, how many, the emblem charge (-999 while no price was
 * found) and amount, and the status of the charge.
 */
public class EmblemHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueItem uniqueItem;
	private Product product;
	private SizeDefinition sizeDefinition;
	private EmblemTemplateLine emblemTemplateLine;
	private Product emblemProduct;
	/**
	 * A bare int with no constants in this class; 0 until set.
	 */
	private int emblemType;
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private BusinessUnit businessUnit;
	/**
	 * A java.sql.Date, so it keeps the day only, without a time of day.
	 */
	private Date issueDate;
	private int quantity;
	/**
	 * Test for -999 before using this as a price: a line with quantity 2 and no price found would
	 * otherwise give 2 × -999 = -1998 as a charge.
	 */
	private double emblemCharge;
	/**
	 * Set independently of emblemCharge and quantity; a charge of 3.5 with quantity 2 does not
	 * make this 7.0 unless the caller sets it so.
	 */
	private double amount;
	/**
	 * A bare int with no constants in this class; it reads 0 until set.
	 */
	private int status;

	public EmblemHistory() {
		super();
	}

	public EmblemHistory(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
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

	public EmblemTemplateLine getEmblemTemplateLine() {
		return emblemTemplateLine;
	}

	public void setEmblemTemplateLine(EmblemTemplateLine emblemTemplateLine) {
		this.emblemTemplateLine = emblemTemplateLine;
	}

	public Product getEmblemProduct() {
		return emblemProduct;
	}

	public void setEmblemProduct(Product emblemProduct) {
		this.emblemProduct = emblemProduct;
	}

	public int getEmblemType() {
		return emblemType;
	}

	public void setEmblemType(int emblemType) {
		this.emblemType = emblemType;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getEmblemCharge() {
		return emblemCharge;
	}

	public void setEmblemCharge(double emblemCharge) {
		this.emblemCharge = emblemCharge;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

}
