/*
 * Holds one row of label status for a product, size and finishing method. It carries code and
 * description pairs for the product, size, finishing method, treatment type, expiration code,
 * label layout, product group and washing process, plus a block of counts and the numeric IDs
 * behind the codes. Each field is reached only through its own getter and setter. There are no
 * checks, conversions or links between fields, so any count that should follow from others must be
 * worked out by whoever fills the object. Fields never set keep Java defaults: null for strings
 * and 0 for numbers.
 */
package obvatia.dto.ors;

import java.io.Serializable;

/**
 * A DTOORPackStatusControlLabels as the persistence delegates read and store it.
 */
public class DTOORPackStatusControlLabels implements Serializable {
	/**
	 * Because the version stays fixed at 1, Java serialization still reads a stream written before
	 * fields were added or removed. Fields missing from the stream come back as null or 0 rather
	 * than causing an error.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Each code field has a matching description field further down. The two are set by separate
	 * calls, so nothing keeps a code and its description in step.
	 */
	private String productCode;
	private String productDescription;
	private String productSizeCode;
	private String productSizeDescription;
	private String productFinishingMethodCode;
	/**
	 * The color is a plain string with no format check. It is set independently of the finishing
	 * method code it sits beside.
	 */
	private String finishingMethodColor;
	private String productFinishingMethodDescription;
	/**
	 * Stored as an int, not a boolean, so the setter accepts any int value and an unset object
	 * reads as 0.
	 */
	private int productORPackSterile;
	/**
	 * The quantity fields from here through notYetReady are longs that default to 0. An object
	 * whose counts were never filled therefore looks the same as one whose counts really are zero.
	 * No sign is enforced, so negative values pass through unchanged.
	 */
	private long ordered;
	private long labels;
	private long assembled;
	private long sterilized;
	private long minimumActiveStockLevel;
	private long queuedForPrinting;
	/**
	 * needed, toBeSterilized, toBeAssembled and notYetReady are stored values, not computed from
	 * ordered, assembled or sterilized. Setting one count never updates another.
	 */
	private long needed;
	private long toBeSterilized;
	private long toBeAssembled;
	private long notYetReady;
	/**
	 * The delivery point has only a code here, unlike the other coded items, which each carry a
	 * description next to the code.
	 */
	private String deliveryPointCode;
	private String treatmentTypeCode;
	private String treatmentTypeDescription;
	private String expirationCodeCode;
	private String expirationCodeDescription;
	private String labelLayoutCode;
	private String labelLayoutDescription;
	private String productGroupCode;
	private String productGroupDescription;
	private String washingProcessCode;
	private String washingProcessDescription;
	/**
	 * These three IDs refer to the same product, size and finishing method that the code fields
	 * above give as text. Both forms are kept and set separately, and nothing checks that they
	 * agree.
	 */
	private long productID;
	private long productSizeDefinitionID;
	private long productFinishingMethodID;
	/**
	 * Like productORPackSterile, this is an int with no range check that reads 0 until set.
	 */
	private int producedOrOnDeposit;
	/**
	 * procBUID and intBUID are separate longs, each set on its own call and each reading 0 until
	 * then.
	 */
	private long procBUID;
	private long intBUID;

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public String getProductSizeCode() {
		return productSizeCode;
	}

	public void setProductSizeCode(String productSizeCode) {
		this.productSizeCode = productSizeCode;
	}

	public String getProductSizeDescription() {
		return productSizeDescription;
	}

	public void setProductSizeDescription(String productSizeDescription) {
		this.productSizeDescription = productSizeDescription;
	}

	public String getProductFinishingMethodCode() {
		return productFinishingMethodCode;
	}

	public void setProductFinishingMethodCode(String productFinishingMethodCode) {
		this.productFinishingMethodCode = productFinishingMethodCode;
	}

	public String getFinishingMethodColor() {
		return finishingMethodColor;
	}

	public void setFinishingMethodColor(String finishingMethodColor) {
		this.finishingMethodColor = finishingMethodColor;
	}

	public String getProductFinishingMethodDescription() {
		return productFinishingMethodDescription;
	}

	public void setProductFinishingMethodDescription(String productFinishingMethodDescription) {
		this.productFinishingMethodDescription = productFinishingMethodDescription;
	}

	/**
	 * Returns the stored int exactly as set, with no mapping to true or false.
	 */
	public int getProductORPackSterile() {
		return productORPackSterile;
	}

	public void setProductORPackSterile(int productORPackSterile) {
		this.productORPackSterile = productORPackSterile;
	}

	public long getOrdered() {
		return ordered;
	}

	public void setOrdered(long ordered) {
		this.ordered = ordered;
	}

	public long getLabels() {
		return labels;
	}

	public void setLabels(long labels) {
		this.labels = labels;
	}

	public long getAssembled() {
		return assembled;
	}

	public void setAssembled(long assembled) {
		this.assembled = assembled;
	}

	public long getSterilized() {
		return sterilized;
	}

	public void setSterilized(long sterilized) {
		this.sterilized = sterilized;
	}

	public long getMinimumActiveStockLevel() {
		return minimumActiveStockLevel;
	}

	public void setMinimumActiveStockLevel(long minimumActiveStockLevel) {
		this.minimumActiveStockLevel = minimumActiveStockLevel;
	}

	public long getQueuedForPrinting() {
		return queuedForPrinting;
	}

	public void setQueuedForPrinting(long queuedForPrinting) {
		this.queuedForPrinting = queuedForPrinting;
	}

	/**
	 * Returns only the value last passed to setNeeded; it does not recompute anything from the
	 * other counts.
	 */
	public long getNeeded() {
		return needed;
	}

	public void setNeeded(long needed) {
		this.needed = needed;
	}

	public long getToBeSterilized() {
		return toBeSterilized;
	}

	public void setToBeSterilized(long toBeSterilized) {
		this.toBeSterilized = toBeSterilized;
	}

	public long getToBeAssembled() {
		return toBeAssembled;
	}

	public void setToBeAssembled(long toBeAssembled) {
		this.toBeAssembled = toBeAssembled;
	}

	public long getNotYetReady() {
		return notYetReady;
	}

	public void setNotYetReady(long notYetReady) {
		this.notYetReady = notYetReady;
	}

	public String getDeliveryPointCode() {
		return deliveryPointCode;
	}

	public void setDeliveryPointCode(String deliveryPointCode) {
		this.deliveryPointCode = deliveryPointCode;
	}

	public String getTreatmentTypeCode() {
		return treatmentTypeCode;
	}

	public void setTreatmentTypeCode(String treatmentTypeCode) {
		this.treatmentTypeCode = treatmentTypeCode;
	}

	public String getTreatmentTypeDescription() {
		return treatmentTypeDescription;
	}

	public void setTreatmentTypeDescription(String treatmentTypeDescription) {
		this.treatmentTypeDescription = treatmentTypeDescription;
	}

	public String getExpirationCodeCode() {
		return expirationCodeCode;
	}

	public void setExpirationCodeCode(String expirationCodeCode) {
		this.expirationCodeCode = expirationCodeCode;
	}

	public String getExpirationCodeDescription() {
		return expirationCodeDescription;
	}

	public void setExpirationCodeDescription(String expirationCodeDescription) {
		this.expirationCodeDescription = expirationCodeDescription;
	}

	public String getLabelLayoutCode() {
		return labelLayoutCode;
	}

	public void setLabelLayoutCode(String labelLayoutCode) {
		this.labelLayoutCode = labelLayoutCode;
	}

	public String getLabelLayoutDescription() {
		return labelLayoutDescription;
	}

	public void setLabelLayoutDescription(String labelLayoutDescription) {
		this.labelLayoutDescription = labelLayoutDescription;
	}

	public String getProductGroupCode() {
		return productGroupCode;
	}

	public void setProductGroupCode(String productGroupCode) {
		this.productGroupCode = productGroupCode;
	}

	public String getProductGroupDescription() {
		return productGroupDescription;
	}

	public void setProductGroupDescription(String productGroupDescription) {
		this.productGroupDescription = productGroupDescription;
	}

	public String getWashingProcessCode() {
		return washingProcessCode;
	}

	public void setWashingProcessCode(String washingProcessCode) {
		this.washingProcessCode = washingProcessCode;
	}

	public String getWashingProcessDescription() {
		return washingProcessDescription;
	}

	public void setWashingProcessDescription(String washingProcessDescription) {
		this.washingProcessDescription = washingProcessDescription;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getProductSizeDefinitionID() {
		return productSizeDefinitionID;
	}

	public void setProductSizeDefinitionID(long productSizeDefinitionID) {
		this.productSizeDefinitionID = productSizeDefinitionID;
	}

	public long getProductFinishingMethodID() {
		return productFinishingMethodID;
	}

	public void setProductFinishingMethodID(long productFinishingMethodID) {
		this.productFinishingMethodID = productFinishingMethodID;
	}

	public int getProducedOrOnDeposit() {
		return producedOrOnDeposit;
	}

	public void setProducedOrOnDeposit(int producedOrOnDeposit) {
		this.producedOrOnDeposit = producedOrOnDeposit;
	}

	public long getProcBUID() {
		return procBUID;
	}

	public void setProcBUID(long procBUID) {
		this.procBUID = procBUID;
	}

	public long getIntBUID() {
		return intBUID;
	}

	/**
	 * Stores the value with no check, as every setter here does, so the last value set is the one
	 * read back.
	 */
	public void setIntBUID(long intBUID) {
		this.intBUID = intBUID;
	}
}
