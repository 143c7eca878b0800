/*
 * Stores one out-of-circulation event as a persistent row: the item, date and reasons, whom it is
 * charged to, the product and size, the business units, and the figures and status of the charge.
 * The getters and setters only store values; amount is not computed from residualValue and
 * toBeChargePercentage here, so the code that fills the row must set all three consistently.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * An item taken out of circulation (ragged or lost) that may be charged to the customer: when,
 * why (rag reason, reason code), for which customer, distribution point and wearer, how many, its
 * residual value (-999 when none was found) and the percentage of it to charge, and the status and
 * amount of the charge.
 */
public class OutOfCirculationHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueItem uniqueItem;
	private Date outOfCircDate;
	/**
	 * Rag reason and reason code are separate references, so an item can carry one, both or
	 * neither.
	 */
	private RagReason ragReason;
	private ReasonCode reasonCode;
	private Customer customer;
	private DistributionPoint distributionPoint;
	/**
	 * Customer, distribution point and wearer employment are independent references; the class
	 * requires none of them.
	 */
	private WearerEmployment wearerEmployment;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Held as a raw ID instead of a FinishingMethod object.
	 */
	private long dummyFinishingMethodID;
	/**
	 * Business unit the item was for and the one that processed it; they may differ.
	 */
	private BusinessUnit forBusinessUnit;
	private BusinessUnit processBusinessUnit;
	/**
	 * Charge type is an int code; its values are not defined in this class.
	 */
	private int chargeType;
	/**
	 * Raw ID of an invoice line subtype; RagReason carries an ID of the same kind.
	 */
	private long invoiceLineSubtypeID;
	private int quantity;
	/**
	 * Check for -999 before using this value in a calculation; used directly, it would turn a
	 * charge negative.
	 */
	private double residualValue;
	/**
	 * Percentage of the residual value to charge, stored as given.
	 */
	private double toBeChargePercentage;
	/**
	 * Amount charged, set separately from the residual value and percentage.
	 */
	private double amount;
	/**
	 * Status of the charge as a plain int code.
	 */
	private int status;
	/**
	 * True when the charge was set to the minimum amount.
	 */
	private boolean minimumAmountCharged;

	public OutOfCirculationHistory() {
		super();
	}

	/**
	 * Builds the object for an existing row by passing its ID to PersistentObject.
	 */
	public OutOfCirculationHistory(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public Date getOutOfCircDate() {
		return outOfCircDate;
	}

	public void setOutOfCircDate(Date outOfCircDate) {
		this.outOfCircDate = outOfCircDate;
	}

	public RagReason getRagReason() {
		return ragReason;
	}

	public void setRagReason(RagReason ragReason) {
		this.ragReason = ragReason;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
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

	public long getDummyFinishingMethodID() {
		return dummyFinishingMethodID;
	}

	public void setDummyFinishingMethodID(long dummyFinishingMethodID) {
		this.dummyFinishingMethodID = dummyFinishingMethodID;
	}

	public BusinessUnit getForBusinessUnit() {
		return forBusinessUnit;
	}

	public void setForBusinessUnit(BusinessUnit forBusinessUnit) {
		this.forBusinessUnit = forBusinessUnit;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public long getInvoiceLineSubtypeID() {
		return invoiceLineSubtypeID;
	}

	public void setInvoiceLineSubtypeID(long invoiceLineSubtypeID) {
		this.invoiceLineSubtypeID = invoiceLineSubtypeID;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public double getResidualValue() {
		return residualValue;
	}

	public void setResidualValue(double residualValue) {
		this.residualValue = residualValue;
	}

	public double getToBeChargePercentage() {
		return toBeChargePercentage;
	}

	public void setToBeChargePercentage(double toBeChargePercentage) {
		this.toBeChargePercentage = toBeChargePercentage;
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

	public boolean isMinimumAmountCharged() {
		return minimumAmountCharged;
	}

	public void setMinimumAmountCharged(boolean minimumAmountCharged) {
		this.minimumAmountCharged = minimumAmountCharged;
	}

}
