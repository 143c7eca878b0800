/*
 * Holds one packing note line as a plain bean: what was to be delivered and what was delivered,
 * counts that are not charged, prices, and links to the note, product, size, finishing method,
 * customer product list and invoice header. No method computes or checks anything; each setter
 * stores its argument and each getter returns it, so keeping the quantities consistent with one
 * another is up to the callers. PackingNoteProcessor reads toBeDeliveredAmount, deliveredAmount,
 * product, sizeDefinition and finishingMethod of each line to build correction variations, and the
 * dbFlag pair implements IPOChild.
 */
package obvatia.bl.delivery;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Timestamp;
import java.util.Set;

/**
 * A line of a packing note (PACKINGNOTELINE table): how many of a product, size and finishing
 * method were to be delivered and were delivered, with its prices. It is stored as a line of the
 * packing note (database flag).
 */
public class PackingNoteLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for every instance, whichever constructor is used; only setDbFlag changes it,
	 * and it accepts any character.
	 */
	private char dbFlag = 'X';
	private int autoReplacementQty;
	private int auxiliaryStatus;
	private long creationSystemUserId;
	private Timestamp creationTimestamp;
	private String customCode;
	private String customDesc;
	private int deliveredAmount;
	/**
	 * A byte, so only -128 to 127 can be held; a wider value must be narrowed by the caller before
	 * setDiscount, as nothing here checks the range.
	 */
	private byte discount;
	/**
	 * PackingNoteProcessor copies finishingMethod, product and sizeDefinition as they are, nulls
	 * included, into each correction variation it creates for this line.
	 */
	private FinishingMethod finishingMethod;
	private String location;
	private int origin;
	private int outScanNoDelivery;
	/**
	 * The owning note, null on a fresh instance; nothing here adds the line to the note or checks
	 * that both sides agree.
	 */
	private PackingNote packingNote;
	private int packingSequence;
	/**
	 * A plain long that stays 0 until set; nothing here resolves it to an object.
	 */
	private long pnlIdForPACK;
	/**
	 * Held as a double with no rounding, apart from priceCOG; nothing here keeps the two prices in
	 * step.
	 */
	private double price;
	private double priceCOG;
	private Product product;
	private ProductListPerCustomer productListPerCustomer;
	private int putUpType;
	private String remarkForPackingInstructions;
	private int replacementQty;
	private SizeDefinition sizeDefinition;
	private int standardAmount;
	/**
	 * The substitute product and size are bare IDs, unlike product and sizeDefinition, and read 0
	 * until set.
	 */
	private long substituteProductID;
	private long substituteSizeID;
	/**
	 * PackingNoteProcessor subtracts deliveredAmount from this: 10 to be delivered and 7 delivered
	 * gives 3, a shortage; 10 and 12 gives -2, an over-delivery; equal amounts give 0 and no
	 * variation.
	 */
	private int toBeDeliveredAmount;
	private int variationAmount;
	/**
	 * Null until set; the setter keeps the caller's set itself rather than a copy, so later
	 * changes made through either side show in both.
	 */
	private Set<Long> workOrderLineEmblemIds;
	/**
	 * amount stands beside toBeDeliveredAmount, deliveredAmount, standardAmount and
	 * variationAmount; no code here derives one from another.
	 */
	private int amount;
	private int assembledQuantity;
	private int cleanLoadQty;
	private int deliveredAmountNoPickup;
	private int deliveredCogQty;
	private int deliveredExclExcessQty;
	private String deliverySchemeDesc;
	/**
	 * Null until set; the line can be held with or without an invoice header.
	 */
	private InvoiceHeader invoiceHeader;
	/**
	 * The no-charge counts are independent ints starting at 0; nothing here sums them or checks
	 * them against deliveredAmount.
	 */
	private int noChargeActiveSeason;
	private int noChargeFirstIssue;
	private int noChargeFirstIssueCog;
	private int noChargeGDDeliveryForPool;
	private int noChargePrevRejected;
	private int noChargePrevShortage;
	private int scannedBundles;
	private int chargeReturnFromCirc;
	private int chargeReturnFromCircCOG;
	private int noDeliveryAmount;
	private int noDeliveryAmountCOG;
	private int qtyFreeCleanChange;
	private ReasonCode freeOfChargeReason;

	/**
	 * Leaves every quantity at 0 and every reference null.
	 */
	public PackingNoteLine() {
		super();
	}

	/**
	 * Hands the ID to PersistentObject and sets nothing else here, so dbFlag is still 'X'.
	 */
	public PackingNoteLine(long id) {
		super(id);
	}

	/**
	 * Part of IPOChild: returns the flag as last set, or 'X' if it was never set.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public int getAutoReplacementQty() {
		return autoReplacementQty;
	}

	public void setAutoReplacementQty(int autoReplacementQty) {
		this.autoReplacementQty = autoReplacementQty;
	}

	public int getAuxiliaryStatus() {
		return auxiliaryStatus;
	}

	public void setAuxiliaryStatus(int auxiliaryStatus) {
		this.auxiliaryStatus = auxiliaryStatus;
	}

	public long getCreationSystemUserId() {
		return creationSystemUserId;
	}

	public void setCreationSystemUserId(long creationSystemUserId) {
		this.creationSystemUserId = creationSystemUserId;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public String getCustomCode() {
		return customCode;
	}

	public void setCustomCode(String customCode) {
		this.customCode = customCode;
	}

	public String getCustomDesc() {
		return customDesc;
	}

	public void setCustomDesc(String customDesc) {
		this.customDesc = customDesc;
	}

	public int getDeliveredAmount() {
		return deliveredAmount;
	}

	/**
	 * Not checked against toBeDeliveredAmount: a value above it is accepted, and the excess then
	 * counts as an over-delivery when the note is processed.
	 */
	public void setDeliveredAmount(int deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}

	public byte getDiscount() {
		return discount;
	}

	public void setDiscount(byte discount) {
		this.discount = discount;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public int getOutScanNoDelivery() {
		return outScanNoDelivery;
	}

	public void setOutScanNoDelivery(int outScanNoDelivery) {
		this.outScanNoDelivery = outScanNoDelivery;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public int getPackingSequence() {
		return packingSequence;
	}

	public void setPackingSequence(int packingSequence) {
		this.packingSequence = packingSequence;
	}

	public long getPnlIdForPACK() {
		return pnlIdForPACK;
	}

	public void setPnlIdForPACK(long pnlIdForPACK) {
		this.pnlIdForPACK = pnlIdForPACK;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getPriceCOG() {
		return priceCOG;
	}

	public void setPriceCOG(double priceCOG) {
		this.priceCOG = priceCOG;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public int getPutUpType() {
		return putUpType;
	}

	public void setPutUpType(int putUpType) {
		this.putUpType = putUpType;
	}

	public String getRemarkForPackingInstructions() {
		return remarkForPackingInstructions;
	}

	public void setRemarkForPackingInstructions(String remarkForPackingInstructions) {
		this.remarkForPackingInstructions = remarkForPackingInstructions;
	}

	public int getReplacementQty() {
		return replacementQty;
	}

	public void setReplacementQty(int replacementQty) {
		this.replacementQty = replacementQty;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getStandardAmount() {
		return standardAmount;
	}

	public void setStandardAmount(int standardAmount) {
		this.standardAmount = standardAmount;
	}

	public long getSubstituteProductID() {
		return substituteProductID;
	}

	public void setSubstituteProductID(long substituteProductID) {
		this.substituteProductID = substituteProductID;
	}

	public long getSubstituteSizeID() {
		return substituteSizeID;
	}

	public void setSubstituteSizeID(long substituteSizeID) {
		this.substituteSizeID = substituteSizeID;
	}

	public int getToBeDeliveredAmount() {
		return toBeDeliveredAmount;
	}

	public void setToBeDeliveredAmount(int toBeDeliveredAmount) {
		this.toBeDeliveredAmount = toBeDeliveredAmount;
	}

	public int getVariationAmount() {
		return variationAmount;
	}

	public void setVariationAmount(int variationAmount) {
		this.variationAmount = variationAmount;
	}

	public Set<Long> getWorkOrderLineEmblemIds() {
		return workOrderLineEmblemIds;
	}

	public void setWorkOrderLineEmblemIds(Set<Long> workOrderLineEmblemIds) {
		this.workOrderLineEmblemIds = workOrderLineEmblemIds;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getAssembledQuantity() {
		return assembledQuantity;
	}

	public void setAssembledQuantity(int assembledQuantity) {
		this.assembledQuantity = assembledQuantity;
	}

	public int getCleanLoadQty() {
		return cleanLoadQty;
	}

	public void setCleanLoadQty(int cleanLoadQty) {
		this.cleanLoadQty = cleanLoadQty;
	}

	public int getDeliveredAmountNoPickup() {
		return deliveredAmountNoPickup;
	}

	public void setDeliveredAmountNoPickup(int deliveredAmountNoPickup) {
		this.deliveredAmountNoPickup = deliveredAmountNoPickup;
	}

	public int getDeliveredCogQty() {
		return deliveredCogQty;
	}

	public void setDeliveredCogQty(int deliveredCogQty) {
		this.deliveredCogQty = deliveredCogQty;
	}

	public int getDeliveredExclExcessQty() {
		return deliveredExclExcessQty;
	}

	public void setDeliveredExclExcessQty(int deliveredExclExcessQty) {
		this.deliveredExclExcessQty = deliveredExclExcessQty;
	}

	public String getDeliverySchemeDesc() {
		return deliverySchemeDesc;
	}

	public void setDeliverySchemeDesc(String deliverySchemeDesc) {
		this.deliverySchemeDesc = deliverySchemeDesc;
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public int getNoChargeActiveSeason() {
		return noChargeActiveSeason;
	}

	public void setNoChargeActiveSeason(int noChargeActiveSeason) {
		this.noChargeActiveSeason = noChargeActiveSeason;
	}

	public int getNoChargeFirstIssue() {
		return noChargeFirstIssue;
	}

	public void setNoChargeFirstIssue(int noChargeFirstIssue) {
		this.noChargeFirstIssue = noChargeFirstIssue;
	}

	public int getNoChargeFirstIssueCog() {
		return noChargeFirstIssueCog;
	}

	public void setNoChargeFirstIssueCog(int noChargeFirstIssueCog) {
		this.noChargeFirstIssueCog = noChargeFirstIssueCog;
	}

	public int getNoChargeGDDeliveryForPool() {
		return noChargeGDDeliveryForPool;
	}

	public void setNoChargeGDDeliveryForPool(int noChargeGDDeliveryForPool) {
		this.noChargeGDDeliveryForPool = noChargeGDDeliveryForPool;
	}

	public int getNoChargePrevRejected() {
		return noChargePrevRejected;
	}

	public void setNoChargePrevRejected(int noChargePrevRejected) {
		this.noChargePrevRejected = noChargePrevRejected;
	}

	public int getNoChargePrevShortage() {
		return noChargePrevShortage;
	}

	public void setNoChargePrevShortage(int noChargePrevShortage) {
		this.noChargePrevShortage = noChargePrevShortage;
	}

	public int getScannedBundles() {
		return scannedBundles;
	}

	public void setScannedBundles(int scannedBundles) {
		this.scannedBundles = scannedBundles;
	}

	public int getChargeReturnFromCirc() {
		return chargeReturnFromCirc;
	}

	public void setChargeReturnFromCirc(int chargeReturnFromCirc) {
		this.chargeReturnFromCirc = chargeReturnFromCirc;
	}

	public int getChargeReturnFromCircCOG() {
		return chargeReturnFromCircCOG;
	}

	public void setChargeReturnFromCircCOG(int chargeReturnFromCircCOG) {
		this.chargeReturnFromCircCOG = chargeReturnFromCircCOG;
	}

	public int getNoDeliveryAmount() {
		return noDeliveryAmount;
	}

	public void setNoDeliveryAmount(int noDeliveryAmount) {
		this.noDeliveryAmount = noDeliveryAmount;
	}

	public int getNoDeliveryAmountCOG() {
		return noDeliveryAmountCOG;
	}

	public void setNoDeliveryAmountCOG(int noDeliveryAmountCOG) {
		this.noDeliveryAmountCOG = noDeliveryAmountCOG;
	}

	public int getQtyFreeCleanChange() {
		return qtyFreeCleanChange;
	}

	public void setQtyFreeCleanChange(int qtyFreeCleanChange) {
		this.qtyFreeCleanChange = qtyFreeCleanChange;
	}

	/** The reason why the line is free of charge; null when it is charged. */
	public ReasonCode getFreeOfChargeReason() {
		return freeOfChargeReason;
	}

	public void setFreeOfChargeReason(ReasonCode freeOfChargeReason) {
		this.freeOfChargeReason = freeOfChargeReason;
	}
}
