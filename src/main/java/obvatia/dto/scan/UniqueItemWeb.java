/*
 * Holds one row of a customer's garment list for the web portal. It extends PersistentObject and
 * hands the unique item ID to that base class in its constructor, so the row's identity lives
 * there; every other field is a plain value set afterwards. Product and size appear both as codes
 * and as descriptions, next to a separate combined product code-description string, while the
 * parent product is held as a full Product object. The flag count and a single flag description
 * sit side by side.
 */
package obvatia.dto.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.product.Product;

import java.sql.Timestamp;

/**
 * A garment of a customer as the web portal lists it: its ID codes, product (and parent product),
 * size and finishing method, wearer and locker, last scan, and its flags.
 */
public class UniqueItemWeb extends PersistentObject {
	/**
	 * This class has its own serial version apart from any that PersistentObject declares, because
	 * Java serialization checks each class in the hierarchy separately.
	 */
	private static final long serialVersionUID = 1L;

	private String primaryID;
	private String secondaryID;
	/**
	 * Pool flag, read through isUniqueItemPool; it is false until set.
	 */
	private boolean uniqueItemPool;
	/**
	 * Sequence number as an int, 0 until set.
	 */
	private int garmentSequenceNumber;
	private String productCode;
	private String productDesc;
	/**
	 * Stored apart from productCode and productDesc. Nothing here builds it from those two, so the
	 * three values can disagree if they are set separately.
	 */
	private String productCodeDesc;
	/**
	 * A whole Product object rather than an ID, so serializing this row serializes that product as
	 * well. It stays null until set.
	 */
	private Product parentProduct;
	private String sizeCode;
	private String sizeDesc;
	private String finishingMethodDesc;
	/**
	 * Wearer number as a long that reads 0 until set. The full name and the admin number are
	 * separate strings that are not derived from it.
	 */
	private long wearerNumber;
	private String wearerFullName;
	private String adminNumber;
	private String locker;
	/**
	 * Time of the last scan, null until set.
	 */
	private Timestamp lastScanDate;
	/**
	 * The flag count is kept apart from the single description string, and neither is derived from
	 * the other. For example, a count of 3 can sit beside one description.
	 */
	private int numberOfFlags;
	private String uniqueItemFlagDescription;

	/**
	 * Passes the unique item ID up to PersistentObject. This is the only constructor, so every
	 * instance is built with an ID.
	 */
	public UniqueItemWeb(long uniqueItemID) {
		super(uniqueItemID);
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public boolean isUniqueItemPool() {
		return uniqueItemPool;
	}

	public void setUniqueItemPool(boolean uniqueItemPool) {
		this.uniqueItemPool = uniqueItemPool;
	}

	public int getGarmentSequenceNumber() {
		return garmentSequenceNumber;
	}

	public void setGarmentSequenceNumber(int garmentSequenceNumber) {
		this.garmentSequenceNumber = garmentSequenceNumber;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getProductDesc() {
		return productDesc;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public String getProductCodeDesc() {
		return productCodeDesc;
	}

	public void setProductCodeDesc(String productCodeDesc) {
		this.productCodeDesc = productCodeDesc;
	}

	public Product getParentProduct() {
		return parentProduct;
	}

	public void setParentProduct(Product parentProduct) {
		this.parentProduct = parentProduct;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDesc() {
		return sizeDesc;
	}

	public void setSizeDesc(String sizeDesc) {
		this.sizeDesc = sizeDesc;
	}

	public String getFinishingMethodDesc() {
		return finishingMethodDesc;
	}

	public void setFinishingMethodDesc(String finishingMethodDesc) {
		this.finishingMethodDesc = finishingMethodDesc;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerFullName() {
		return wearerFullName;
	}

	public void setWearerFullName(String wearerFullName) {
		this.wearerFullName = wearerFullName;
	}

	public String getAdminNumber() {
		return adminNumber;
	}

	public void setAdminNumber(String adminNumber) {
		this.adminNumber = adminNumber;
	}

	public String getLocker() {
		return locker;
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public Timestamp getLastScanDate() {
		return lastScanDate;
	}

	public void setLastScanDate(Timestamp lastScanDate) {
		this.lastScanDate = lastScanDate;
	}

	public int getNumberOfFlags() {
		return numberOfFlags;
	}

	public void setNumberOfFlags(int numberOfFlags) {
		this.numberOfFlags = numberOfFlags;
	}

	public String getUniqueItemFlagDescription() {
		return uniqueItemFlagDescription;
	}

	public void setUniqueItemFlagDescription(String uniqueItemFlagDescription) {
		this.uniqueItemFlagDescription = uniqueItemFlagDescription;
	}

}
