/*
 * Represents one line of a cleanroom batch's contents: the customer, department and cons point it
 * belongs to, the delivery date and route, the product with its size and finishing method codes,
 * the quantity and customer container, the minimum sterilization date, and a list of flexible
 * storage locations. For customer, department and cons point it keeps an ID, a number and a name
 * side by side. Each accessor reads or writes one field without any check.
 */
package obvatia.dto.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.FlexibleStorageLocation;

import java.sql.Date;
import java.util.List;

/**
 * A DTOCleanroomBatchContent as the persistence delegates read and store it.
 */
public class DTOCleanroomBatchContent extends PersistentObject {
	/**
	 * Stream version used when instances go through Java serialization; changing it makes data
	 * written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private long customerID;
	private long customerNumber;
	private String customerName;
	/**
	 * The java.sql.Date fields hold days in JDBC use, and their setters keep the caller's mutable
	 * Date object instead of a copy.
	 */
	private Date deliveryDate;
	private int routeNumber;
	private long productID;
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String finishingMethodCode;
	/**
	 * An int count stored as given; nothing in this class adds it to any batch total.
	 */
	private int quantity;
	private String customerContainer;
	/**
	 * departmentNo and consPointNo are long here, while DTOCleanroomBatchDetails declares them as
	 * int, so moving a value from this class into that one needs a narrowing cast, and any number
	 * above 2147483647 wraps.
	 */
	private long departmentID;
	private long departmentNo;
	private String departmentName;
	private long consPointID;
	private long consPointNo;
	private String consPointName;
	private Date minSterilizationDate;
	/**
	 * Stored by reference and null until set; the getter hands out the same list object, so edits
	 * by a caller change this line's contents.
	 */
	private List<FlexibleStorageLocation> allFlexibleStorageLocations;

	/**
	 * The only constructor takes no id, so identity stays at whatever the PersistentObject no-arg
	 * constructor sets.
	 */
	public DTOCleanroomBatchContent() {
		super();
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

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getRouteNumber() {
		return routeNumber;
	}

	public void setRouteNumber(int routeNumber) {
		this.routeNumber = routeNumber;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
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

	public String getFinishingMethodCode() {
		return finishingMethodCode;
	}

	public void setFinishingMethodCode(String finishingMethodCode) {
		this.finishingMethodCode = finishingMethodCode;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public String getCustomerContainer() {
		return customerContainer;
	}

	public void setCustomerContainer(String customerContainer) {
		this.customerContainer = customerContainer;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDepartmentNo() {
		return departmentNo;
	}

	public void setDepartmentNo(long departmentNo) {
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

	public long getConsPointNo() {
		return consPointNo;
	}

	public void setConsPointNo(long consPointNo) {
		this.consPointNo = consPointNo;
	}

	public String getConsPointName() {
		return consPointName;
	}

	public void setConsPointName(String consPointName) {
		this.consPointName = consPointName;
	}

	public Date getMinSterilizationDate() {
		return minSterilizationDate;
	}

	public void setMinSterilizationDate(Date minSterilizationDate) {
		this.minSterilizationDate = minSterilizationDate;
	}

	public List<FlexibleStorageLocation> getAllFlexibleStorageLocations() {
		return allFlexibleStorageLocations;
	}

	public void setAllFlexibleStorageLocations(List<FlexibleStorageLocation> allFlexibleStorageLocations) {
		this.allFlexibleStorageLocations = allFlexibleStorageLocations;
	}
}
