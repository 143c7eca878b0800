/*
 * Holds the persisted state of one delivery variation: the product, size and finishing method it
 * concerns, the distribution point, amount and price, several dates, reason codes, business units
 * and status codes. Every member is a plain field with a getter and setter, so no method here
 * checks a range or keeps two fields consistent; the callers that fill it own those rules. It
 * links into this package through two PackingNote fields and an InternetOrderLine, while
 * InternetOrderLine points back through its secondaryDeliveryVar field and a separate
 * deliveryVariationID.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.ProductConversionCPL;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * A delivery variations.
 */
public class DeliveryVariations extends PersistentObject {
	/**
	 * Fixed serialization version; instances written with another value fail to deserialize, so
	 * change it only with the stored form in mind.
	 */
	private static final long serialVersionUID = 1L;

	private boolean addToExistingPN;
	/**
	 * A second ReasonCode besides reasonCode; the two are set independently, and nothing here
	 * keeps them equal or tells which one applies.
	 */
	private ReasonCode adjustmentReason;
	/**
	 * A whole-number amount, while price is a double; the class does not combine them into a
	 * total, and nothing here stops a negative value.
	 */
	private int amount;
	/**
	 * Int code whose meaning is defined outside this class; the setter accepts any int, and an
	 * unset field reads 0.
	 */
	private int billingMethod;
	/**
	 * A second PackingNote link next to packingNote; each can be null independently of the other.
	 */
	private PackingNote causeNote;
	/**
	 * java.sql.Date keeps only the day; like the other date fields it is null until set.
	 */
	private Date deliveryDate;
	private DistributionPoint distributionPoint;
	private Date endDate;
	private FinishingMethod finishingMethod;
	private boolean fixedAmount;
	/**
	 * One of two BusinessUnit links, the other being processingBusinessUnit; they may point to the
	 * same unit or differ, and the class does not compare them.
	 */
	private BusinessUnit internalBusinessUnit;
	private int origin;
	private PackingNote packingNote;
	private double price;
	private boolean processed;
	private BusinessUnit processingBusinessUnit;
	private Product product;
	private ProductConversionCPL productConversionCPL;
	private ReasonCode reasonCode;
	private String reference;
	private int scrutinyStatus;
	private SizeDefinition sizeDefinition;
	private int soilCountSubType;
	private boolean updateRentQty;
	private int avgDeliveredQty;
	/**
	 * A short, so values run from -32768 to 32767, and callers holding an int must cast, which
	 * silently wraps anything larger.
	 */
	private short countSequence;
	private int rqaDTO;
	/**
	 * Distinct from deliveryDate and endDate; nothing here orders the three dates, so an end
	 * before the start is stored as given.
	 */
	private Date chargeStartDate;
	private DeliveryScheme deliveryScheme;
	private Date soilCountDate;
	private InternetOrderLine webOrderLine;
	private PlantDepartment plantDepartment;

	/**
	 * Builds an empty variation: references start null, numbers 0 and flags false until setters
	 * fill them.
	 */
	public DeliveryVariations() {
		super();
	}

	/**
	 * Hands the given ID unchanged to PersistentObject; all other fields keep their Java defaults.
	 */
	public DeliveryVariations(long id) {
		super(id);
	}

	public boolean isAddToExistingPN() {
		return addToExistingPN;
	}

	public void setAddToExistingPN(boolean addToExistingPN) {
		this.addToExistingPN = addToExistingPN;
	}

	public ReasonCode getAdjustmentReason() {
		return adjustmentReason;
	}

	public void setAdjustmentReason(ReasonCode adjustmentReason) {
		this.adjustmentReason = adjustmentReason;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public PackingNote getCauseNote() {
		return causeNote;
	}

	public void setCauseNote(PackingNote causeNote) {
		this.causeNote = causeNote;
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

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public boolean isFixedAmount() {
		return fixedAmount;
	}

	public void setFixedAmount(boolean fixedAmount) {
		this.fixedAmount = fixedAmount;
	}

	public BusinessUnit getInternalBusinessUnit() {
		return internalBusinessUnit;
	}

	public void setInternalBusinessUnit(BusinessUnit internalBusinessUnit) {
		this.internalBusinessUnit = internalBusinessUnit;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public PackingNote getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(PackingNote packingNote) {
		this.packingNote = packingNote;
	}

	public double getPrice() {
		return price;
	}

	/**
	 * Stores the double as given; no rounding to currency units happens here.
	 */
	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public BusinessUnit getProcessingBusinessUnit() {
		return processingBusinessUnit;
	}

	public void setProcessingBusinessUnit(BusinessUnit processingBusinessUnit) {
		this.processingBusinessUnit = processingBusinessUnit;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public ProductConversionCPL getProductConversionCPL() {
		return productConversionCPL;
	}

	public void setProductConversionCPL(ProductConversionCPL productConversionCPL) {
		this.productConversionCPL = productConversionCPL;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public int getScrutinyStatus() {
		return scrutinyStatus;
	}

	public void setScrutinyStatus(int scrutinyStatus) {
		this.scrutinyStatus = scrutinyStatus;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getSoilCountSubType() {
		return soilCountSubType;
	}

	public void setSoilCountSubType(int soilCountSubType) {
		this.soilCountSubType = soilCountSubType;
	}

	public boolean isUpdateRentQty() {
		return updateRentQty;
	}

	public void setUpdateRentQty(boolean updateRentQty) {
		this.updateRentQty = updateRentQty;
	}

	public int getAvgDeliveredQty() {
		return avgDeliveredQty;
	}

	public void setAvgDeliveredQty(int avgDeliveredQty) {
		this.avgDeliveredQty = avgDeliveredQty;
	}

	public short getCountSequence() {
		return countSequence;
	}

	public void setCountSequence(short countSequence) {
		this.countSequence = countSequence;
	}

	public int getRqaDTO() {
		return rqaDTO;
	}

	public void setRqaDTO(int rqaDTO) {
		this.rqaDTO = rqaDTO;
	}

	public Date getChargeStartDate() {
		return chargeStartDate;
	}

	public void setChargeStartDate(Date chargeStartDate) {
		this.chargeStartDate = chargeStartDate;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public void setSoilCountDate(Date soilCountDate) {
		this.soilCountDate = soilCountDate;
	}

	/** The line of the web (internet) order that the variation delivers, or null. */
	public InternetOrderLine getWebOrderLine() {
		return webOrderLine;
	}

	public void setWebOrderLine(InternetOrderLine webOrderLine) {
		this.webOrderLine = webOrderLine;
	}

	/** The plant department that created the variation, or null. */
	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}
}
