/*
 * Carries one customer and consumption point row of cleanroom batch data for a delivery date. It
 * holds identifying IDs, numbers and names, a status code, ten batch counters and a list of
 * flexible storage locations. Each member is a plain field behind a getter and setter pair, and no
 * value is computed or validated here. The counters are therefore only as consistent with each
 * other as the code that sets them. Any field never set reads 0 or null.
 */
package obvatia.dto.ors;

import obvatia.bl.plant.FlexibleStorageLocation;
import java.io.Serializable;
import java.sql.Date;
import java.util.List;

/**
 * A DTOCleanroomBatchPerCustomer as the persistence delegates read and store it.
 */
public class DTOCleanroomBatchPerCustomer implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay compatible with this class. Changing it makes
	 * earlier serialized data fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * java.sql.Date is mutable and is stored and returned by reference. A caller that changes the
	 * returned Date therefore changes this row's delivery date.
	 */
	private Date deliveryDate;
	/**
	 * A bare int code with no check against permitted values. A row that never calls
	 * setCrbCustomerStatus reads 0.
	 */
	private int crbCustomerStatus;
	/**
	 * consPointID (long) and consPointNo (int) are independent fields. Setting one leaves the
	 * other unchanged, so a row filled with only the ID reads 0 for consPointNo.
	 */
	private long consPointID;
	private int consPointNo;
	private String consPointName;
	/**
	 * customerID and customerNumber follow the same rule as the consumption point pair: each has
	 * its own setter, and neither is derived from the other.
	 */
	private long customerID;
	private int customerNumber;
	private String customerName;
	/**
	 * departmentNo and departmentName are also set separately, with no lookup between them.
	 */
	private int departmentNo;
	private String departmentName;
	/**
	 * First of ten int counters, running from open to cancelled batches. Each defaults to 0 and is
	 * set on its own, and no total is stored. Raising one, for example noOfClosedBatches from 3 to
	 * 4, changes no other counter.
	 */
	private int noOfOpenBatches;
	private int noOfClosedBatches;
	private int noOfWashedBatches;
	private int noOfDriedBatches;
	private int noOfFoldedBatches;
	private int noOfOutForCleanroomBatches;
	/**
	 * Holds a counter like the others. Its getter and setter spell the name exactly as the field
	 * does, and bean-property mapping must use that spelling.
	 */
	private int noOfPackingInProgessBatches;
	private int noOfCompletedBatches;
	private int noOfRejectedBatches;
	private int noOfCancelledBatches;
	/**
	 * Held by reference like any list passed in. The caller's later changes to it show through
	 * getAllFlexibleStorageLocations, and a null passed in is returned as null.
	 */
	private List<FlexibleStorageLocation> allFlexibleStorageLocations;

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

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public int getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(int customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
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

	public int getNoOfOpenBatches() {
		return noOfOpenBatches;
	}

	public void setNoOfOpenBatches(int noOfOpenBatches) {
		this.noOfOpenBatches = noOfOpenBatches;
	}

	public int getNoOfClosedBatches() {
		return noOfClosedBatches;
	}

	public void setNoOfClosedBatches(int noOfClosedBatches) {
		this.noOfClosedBatches = noOfClosedBatches;
	}

	public int getNoOfWashedBatches() {
		return noOfWashedBatches;
	}

	public void setNoOfWashedBatches(int noOfWashedBatches) {
		this.noOfWashedBatches = noOfWashedBatches;
	}

	public int getNoOfDriedBatches() {
		return noOfDriedBatches;
	}

	public void setNoOfDriedBatches(int noOfDriedBatches) {
		this.noOfDriedBatches = noOfDriedBatches;
	}

	public int getNoOfFoldedBatches() {
		return noOfFoldedBatches;
	}

	public void setNoOfFoldedBatches(int noOfFoldedBatches) {
		this.noOfFoldedBatches = noOfFoldedBatches;
	}

	public int getNoOfOutForCleanroomBatches() {
		return noOfOutForCleanroomBatches;
	}

	public void setNoOfOutForCleanroomBatches(int noOfOutForCleanroomBatches) {
		this.noOfOutForCleanroomBatches = noOfOutForCleanroomBatches;
	}

	public int getNoOfPackingInProgessBatches() {
		return noOfPackingInProgessBatches;
	}

	public void setNoOfPackingInProgessBatches(int noOfPackingInProgessBatches) {
		this.noOfPackingInProgessBatches = noOfPackingInProgessBatches;
	}

	public int getNoOfCompletedBatches() {
		return noOfCompletedBatches;
	}

	public void setNoOfCompletedBatches(int noOfCompletedBatches) {
		this.noOfCompletedBatches = noOfCompletedBatches;
	}

	public int getNoOfRejectedBatches() {
		return noOfRejectedBatches;
	}

	public void setNoOfRejectedBatches(int noOfRejectedBatches) {
		this.noOfRejectedBatches = noOfRejectedBatches;
	}

	public int getNoOfCancelledBatches() {
		return noOfCancelledBatches;
	}

	public void setNoOfCancelledBatches(int noOfCancelledBatches) {
		this.noOfCancelledBatches = noOfCancelledBatches;
	}

	public List<FlexibleStorageLocation> getAllFlexibleStorageLocations() {
		return allFlexibleStorageLocations;
	}

	public void setAllFlexibleStorageLocations(List<FlexibleStorageLocation> allFlexibleStorageLocations) {
		this.allFlexibleStorageLocations = allFlexibleStorageLocations;
	}
}
