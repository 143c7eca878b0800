/*
 * Describes one entry of a cleanroom batch's details: the counts and scans in and out, totals per
 * delivery date, and the customer, department, cons point, product, parent product, size,
 * finishing method, wearer and route the entry belongs to. It also records who scanned it in and
 * out and on which day, sterilization dates and flags, and the flexible storage locations. Each
 * accessor only stores or returns its own field, so counts, scans, totals and diff agree only if
 * the code that fills them makes them agree.
 */
package obvatia.dto.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.FlexibleStorageLocation;
import java.sql.Date;
import java.util.List;

/**
 * A DTOCleanroomBatchDetails as the persistence delegates read and store it.
 */
public class DTOCleanroomBatchDetails extends PersistentObject {
	/**
	 * Stream version used when instances go through Java serialization; changing it makes data
	 * written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * countIn, scanIn, countOut and scanOut are four separate ints and none is derived from
	 * another, so recording a scan does not raise a count unless a caller sets both.
	 */
	private int countIn;
	private int scanIn;
	private String idCode;
	private String customerContainer;
	/**
	 * A long ID kept beside idCode and customerContainer; all three are independent and default to
	 * 0 or null.
	 */
	private long uniqueItemId;
	private long productID;
	private long finishingMethodID;
	private long customerID;
	private long customerNumber;
	private String customerName;
	private long departmentID;
	/**
	 * Department and cons point numbers are int here, while their IDs are long; a caller copying
	 * from a long source must narrow the value, and numbers beyond 2147483647 wrap.
	 */
	private int departmentNo;
	private String departmentName;
	private long consPointID;
	private int consPointNo;
	private String consPointName;
	private Date deliveryDate;
	/**
	 * An int status read and written as is; no constants for it are defined here.
	 */
	private int crbCustomerStatus;
	/**
	 * The parent product fields sit beside productID, productCode and productDescription, and the
	 * two sets are independent, so filling one set leaves the other at its defaults.
	 */
	private long parentProductId;
	private String parentProductCode;
	private String parentProductDescription;
	private String finishingMethodCode;
	private String finishingMethodDescription;
	private int countOut;
	private int scanOut;
	/**
	 * Delivery-date totals are set from outside, and nothing here sums this entry's counts into
	 * them; after setCountIn(3), totalInForDeliveryDate still reads whatever was last set, which
	 * is 0 by default.
	 */
	private int totalInForDeliveryDate;
	private int totalOutForDeliveryDate;
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeDescription;
	private String wearerName;
	private int routeNumber;
	private String inscanUser;
	/**
	 * inscanDate and outscanDate are java.sql.Date, so in JDBC use they carry a day rather than a
	 * time of day, unlike the Timestamp step times of DTOCleanroomBatch.
	 */
	private Date inscanDate;
	private String outscanUser;
	private Date outscanDate;
	private Date requiredSterilizationDate;
	/**
	 * diff is stored, not computed: with countIn 10 and countOut 7 it still reads 0 until setDiff
	 * is called.
	 */
	private int diff;
	/**
	 * setCountOut does not copy the previous value into oldCountOut, so a caller who needs the
	 * prior count must store it here before overwriting countOut.
	 */
	private int oldCountOut;
	private int charges;
	/**
	 * Written with the full java.sql.Date name, the same type as the imported Date; it is
	 * independent of requiredSterilizationDate.
	 */
	private java.sql.Date minSterilizationDate;
	private long routeID;
	/**
	 * customerRelated is an int rather than a boolean like pool and sterilizationRequired, so any
	 * int value passes through unchanged.
	 */
	private int customerRelated;
	/**
	 * The boolean getters here use the get prefix (getPool, getSterilizationRequired), which bean
	 * introspection accepts for boolean properties; both flags are false until set.
	 */
	private boolean pool;
	private long sizeID;
	private boolean sterilizationRequired;
	/**
	 * Held by reference and null until set, so a caller must check for null before iterating, and
	 * edits to the returned list change this entry.
	 */
	private List<FlexibleStorageLocation> allFlexibleStorageLocations;

	/**
	 * The only constructor takes no id, so identity stays at whatever the PersistentObject no-arg
	 * constructor sets.
	 */
	public DTOCleanroomBatchDetails() {
		super();
	}

	public int getCountIn() {
		return countIn;
	}

	public void setCountIn(int countIn) {
		this.countIn = countIn;
	}

	public int getScanIn() {
		return scanIn;
	}

	public void setScanIn(int scanIn) {
		this.scanIn = scanIn;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}

	public void setCustomerContainer(String customerContainer) {
		this.customerContainer = customerContainer;
	}

	public long getUniqueItemId() {
		return uniqueItemId;
	}

	public void setUniqueItemId(long uniqueItemId) {
		this.uniqueItemId = uniqueItemId;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public int getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(int departmentNo) {
		this.departmentNo = departmentNo;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public long getConsPointID() {
		return consPointID;
	}

	public void setConsPointID(long consPointID) {
		this.consPointID = consPointID;
	}

	public int getConsPointNo() {
		return consPointNo;
	}

	public void setConsPointNo(int consPointNo) {
		this.consPointNo = consPointNo;
	}

	public String getConsPointName() {
		return consPointName;
	}

	public void setConsPointName(String consPointName) {
		this.consPointName = consPointName;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getCrbCustomerStatus() {
		return crbCustomerStatus;
	}

	public void setCrbCustomerStatus(int crbCustomerStatus) {
		this.crbCustomerStatus = crbCustomerStatus;
	}

	public long getParentProductId() {
		return parentProductId;
	}

	public void setParentProductId(long parentProductId) {
		this.parentProductId = parentProductId;
	}

	public String getParentProductCode() {
		return parentProductCode;
	}

	public void setParentProductCode(String parentProductCode) {
		this.parentProductCode = parentProductCode;
	}

	public String getParentProductDescription() {
		return parentProductDescription;
	}

	public void setParentProductDescription(String parentProductDescription) {
		this.parentProductDescription = parentProductDescription;
	}

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public String getFinishingMethodDescription() {
		return finishingMethodDescription;
	}

	public void setFinishingMethodDescription(String finishingMethodDescription) {
		this.finishingMethodDescription = finishingMethodDescription;
	}

	public int getCountOut() {
		return countOut;
	}

	public void setCountOut(int countOut) {
		this.countOut = countOut;
	}

	public int getScanOut() {
		return scanOut;
	}

	public void setScanOut(int scanOut) {
		this.scanOut = scanOut;
	}

	public int getTotalInForDeliveryDate() {
		return totalInForDeliveryDate;
	}

	public void setTotalInForDeliveryDate(int totalInForDeliveryDate) {
		this.totalInForDeliveryDate = totalInForDeliveryDate;
	}

	public int getTotalOutForDeliveryDate() {
		return totalOutForDeliveryDate;
	}

	public void setTotalOutForDeliveryDate(int totalOutForDeliveryDate) {
		this.totalOutForDeliveryDate = totalOutForDeliveryDate;
	}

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

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public String getSizeDescription() {
		return sizeDescription;
	}

	public void setSizeDescription(String sizeDescription) {
		this.sizeDescription = sizeDescription;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public String getInscanUser() {
		return inscanUser;
	}

	public void setInscanUser(String inscanUser) {
		this.inscanUser = inscanUser;
	}

	public Date getInscanDate() {
		return inscanDate;
	}

	public void setInscanDate(Date inscanDate) {
		this.inscanDate = inscanDate;
	}

	public String getOutscanUser() {
		return outscanUser;
	}

	public void setOutscanUser(String outscanUser) {
		this.outscanUser = outscanUser;
	}

	public Date getOutscanDate() {
		return outscanDate;
	}

	public void setOutscanDate(Date outscanDate) {
		this.outscanDate = outscanDate;
	}

	public Date getRequiredSterilizationDate() {
		return requiredSterilizationDate;
	}

	public void setRequiredSterilizationDate(Date requiredSterilizationDate) {
		this.requiredSterilizationDate = requiredSterilizationDate;
	}

	public int getDiff() {
		return diff;
	}

	public void setDiff(int diff) {
		this.diff = diff;
	}

	public int getOldCountOut() {
		return oldCountOut;
	}

	public void setOldCountOut(int oldCountOut) {
		this.oldCountOut = oldCountOut;
	}

	public int getCharges() {
		return charges;
	}

	public void setCharges(int charges) {
		this.charges = charges;
	}

	public java.sql.Date getMinSterilizationDate() {
		return minSterilizationDate;
	}

	public void setMinSterilizationDate(java.sql.Date minSterilizationDate) {
		this.minSterilizationDate = minSterilizationDate;
	}

	public long getRouteID() {
		return routeID;
	}

	public void setRouteID(long routeID) {
		this.routeID = routeID;
	}

	public int getCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(int customerRelated) {
		this.customerRelated = customerRelated;
	}

	public boolean getPool() {
		return pool;
	}

	public void setPool(boolean pool) {
		this.pool = pool;
	}

	public long getSizeID() {
		return sizeID;
	}

	public void setSizeID(long sizeID) {
		this.sizeID = sizeID;
	}

	public boolean getSterilizationRequired() {
		return sterilizationRequired;
	}

	public void setSterilizationRequired(boolean sterilizationRequired) {
		this.sterilizationRequired = sterilizationRequired;
	}

	public List<FlexibleStorageLocation> getAllFlexibleStorageLocations() {
		return allFlexibleStorageLocations;
	}

	public void setAllFlexibleStorageLocations(List<FlexibleStorageLocation> allFlexibleStorageLocations) {
		this.allFlexibleStorageLocations = allFlexibleStorageLocations;
	}
}
