/*
 * Describes one cleanroom batch as a flat record: its numbers and status, the washing process and
 * machine compartment it uses, a remark, the user and time of each step from creation through
 * washing, drying, folding, leaving the cleanroom and completion, plus rejection and cancellation.
 * It also holds summary lists of the customer containers, delivery dates and routes the batch
 * contains. Identity is left to the PersistentObject superclass and reached through the two
 * constructors. Each accessor only reads or writes its own field; nothing here checks the order of
 * step times or relates one field to another.
 */
package obvatia.dto.ors;

import obvatia.bl.PersistentObject;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

/**
 * A DTOCleanroomBatch as the persistence delegates read and store it.
 */
public class DTOCleanroomBatch extends PersistentObject {
	/**
	 * Stream version used when instances go through Java serialization; changing it makes data
	 * written with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * internalBatchCardID and internalBatchCardNumber are independent fields, so setting one never
	 * changes the other, and a caller must fill both.
	 */
	private long internalBatchCardID;
	private long batchNumber;
	/**
	 * Timestamp keeps a date, a time and nanoseconds, while the java.sql.Date fields carry only a
	 * day in JDBC use; step times use Timestamp, and minSterilizationDate and the delivery date
	 * list use Date.
	 */
	private Timestamp creationDate;
	private String creationUserName;
	private String plantDepartmentCode;
	/**
	 * An int status code with no constants defined here; the accessors pass any value through
	 * unchanged.
	 */
	private int batchStatus;
	/**
	 * The getter uses the get prefix; JavaBeans introspection accepts either get or is for a
	 * boolean, so the property is named repairBatch in both cases.
	 */
	private boolean repairBatch;
	private String closedUser;
	private Timestamp closedDate;
	private int washingProcessDuration;
	private String washingProcessDescription;
	private long internalBatchCardNumber;
	/**
	 * The three summary lists are stored by reference, so the list a caller passes in and the list
	 * a getter returns are the same object, and changes made through either show in the other.
	 * Each list is null until it is set, and no accessor ties an entry in one list to the entry at
	 * the same index in another.
	 */
	private List<String> customerContainerNumberList;
	private List<Date> deliveryDateList;
	private List<Integer> routeNumberList;
	private String machineCode;
	private String machineCompartmentCode;
	/**
	 * The compartment ID is stored beside machineCode and machineCompartmentCode, and no setter
	 * derives either code from the ID or the ID from a code.
	 */
	private long machineCompartmentID;
	private String remark;
	private String plantDepartmentDescription;
	/**
	 * Each processing step pairs a user-name string with a Timestamp, and a step whose setters
	 * were never called reads back null for both.
	 */
	private String washingUser;
	private Timestamp washingDate;
	private String dryingUser;
	private Timestamp dryingDate;
	private String foldingUser;
	private Timestamp foldingDate;
	private String outOfCleanroomUser;
	private Timestamp outOfCleanroomDate;
	private String completionUser;
	private Timestamp completionDate;
	/**
	 * Rejection and cancellation hold employee names as plain strings, and
	 * rejectedReasonDescription holds text rather than a reference to a reason record.
	 */
	private String rejectedEmployee;
	private Timestamp rejectedDate;
	private Timestamp batchCardPrintedDate;
	private long washingProcessID;
	private String batchCardEmployeeName;
	private long batchCardEmployeeID;
	private String rejectedReasonDescription;
	/**
	 * A second batch number held as a long, like batchNumber; it reads 0 until set.
	 */
	private long clonedBatchNumber;
	private String cancelledEmployee;
	private Timestamp cancelledDate;
	private String lastUpdatedWorkstationDesc;
	private java.sql.Date minSterilizationDate;
	/**
	 * Summary totals are stored as given and are not recomputed from the lists. batchWeight is a
	 * double, so sums that callers build carry binary rounding; for example, 0.1 + 0.2 yields
	 * 0.30000000000000004.
	 */
	private long batchQuantity;
	private double batchWeight;
	/**
	 * Boolean read through a get-prefixed getter, like getRepairBatch; it is false until set.
	 */
	private boolean hasLinkedFlexibleStorageLocation;
	private String batchCart;

	/**
	 * Calls the superclass no-arg constructor and leaves whatever identity defaults it sets
	 * untouched.
	 */
	public DTOCleanroomBatch() {
		super();
	}

	/**
	 * Passes the id to the superclass, which holds it; this class declares no id field of its own.
	 */
	public DTOCleanroomBatch(long id) {
		super(id);
	}

	public long getInternalBatchCardID() {
		return internalBatchCardID;
	}

	public void setInternalBatchCardID(long internalBatchCardID) {
		this.internalBatchCardID = internalBatchCardID;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getCreationUserName() {
		return creationUserName;
	}

	public void setCreationUserName(String creationUserName) {
		this.creationUserName = creationUserName;
	}

	public String getPlantDepartmentCode() {
		return plantDepartmentCode;
	}

	public void setPlantDepartmentCode(String plantDepartmentCode) {
		this.plantDepartmentCode = plantDepartmentCode;
	}

	public int getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(int batchStatus) {
		this.batchStatus = batchStatus;
	}

	public boolean getRepairBatch() {
		return repairBatch;
	}

	public void setRepairBatch(boolean repairBatch) {
		this.repairBatch = repairBatch;
	}

	public String getClosedUser() {
		return closedUser;
	}

	public void setClosedUser(String closedUser) {
		this.closedUser = closedUser;
	}

	public Timestamp getClosedDate() {
		return closedDate;
	}

	public void setClosedDate(Timestamp closedDate) {
		this.closedDate = closedDate;
	}

	public int getWashingProcessDuration() {
		return washingProcessDuration;
	}

	public void setWashingProcessDuration(int washingProcessDuration) {
		this.washingProcessDuration = washingProcessDuration;
	}

	public String getWashingProcessDescription() {
		return washingProcessDescription;
	}

	public void setWashingProcessDescription(String washingProcessDescription) {
		this.washingProcessDescription = washingProcessDescription;
	}

	public long getInternalBatchCardNumber() {
		return internalBatchCardNumber;
	}

	public void setInternalBatchCardNumber(long internalBatchCardNumber) {
		this.internalBatchCardNumber = internalBatchCardNumber;
	}

	public List<String> getCustomerContainerNumberList() {
		return customerContainerNumberList;
	}

	public void setCustomerContainerNumberList(List<String> customerContainerNumberList) {
		this.customerContainerNumberList = customerContainerNumberList;
	}

	public List<Date> getDeliveryDateList() {
		return deliveryDateList;
	}

	public void setDeliveryDateList(List<Date> deliveryDateList) {
		this.deliveryDateList = deliveryDateList;
	}

	public List<Integer> getRouteNumberList() {
		return routeNumberList;
	}

	public void setRouteNumberList(List<Integer> routeNumberList) {
		this.routeNumberList = routeNumberList;
	}

	public String getMachineCode() {
		return machineCode;
	}

	public void setMachineCode(String machineCode) {
		this.machineCode = machineCode;
	}

	public String getMachineCompartmentCode() {
		return machineCompartmentCode;
	}

	public void setMachineCompartmentCode(String machineCompartmentCode) {
		this.machineCompartmentCode = machineCompartmentCode;
	}

	public long getMachineCompartmentID() {
		return machineCompartmentID;
	}

	public void setMachineCompartmentID(long machineCompartmentID) {
		this.machineCompartmentID = machineCompartmentID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getPlantDepartmentDescription() {
		return plantDepartmentDescription;
	}

	public void setPlantDepartmentDescription(String plantDepartmentDescription) {
		this.plantDepartmentDescription = plantDepartmentDescription;
	}

	public String getWashingUser() {
		return washingUser;
	}

	public void setWashingUser(String washingUser) {
		this.washingUser = washingUser;
	}

	public Timestamp getWashingDate() {
		return washingDate;
	}

	public void setWashingDate(Timestamp washingDate) {
		this.washingDate = washingDate;
	}

	public String getDryingUser() {
		return dryingUser;
	}

	public void setDryingUser(String dryingUser) {
		this.dryingUser = dryingUser;
	}

	public Timestamp getDryingDate() {
		return dryingDate;
	}

	public void setDryingDate(Timestamp dryingDate) {
		this.dryingDate = dryingDate;
	}

	public String getFoldingUser() {
		return foldingUser;
	}

	public void setFoldingUser(String foldingUser) {
		this.foldingUser = foldingUser;
	}

	public Timestamp getFoldingDate() {
		return foldingDate;
	}

	public void setFoldingDate(Timestamp foldingDate) {
		this.foldingDate = foldingDate;
	}

	public String getOutOfCleanroomUser() {
		return outOfCleanroomUser;
	}

	public void setOutOfCleanroomUser(String outOfCleanroomUser) {
		this.outOfCleanroomUser = outOfCleanroomUser;
	}

	public Timestamp getOutOfCleanroomDate() {
		return outOfCleanroomDate;
	}

	public void setOutOfCleanroomDate(Timestamp outOfCleanroomDate) {
		this.outOfCleanroomDate = outOfCleanroomDate;
	}

	public String getCompletionUser() {
		return completionUser;
	}

	public void setCompletionUser(String completionUser) {
		this.completionUser = completionUser;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	public String getRejectedEmployee() {
		return rejectedEmployee;
	}

	public void setRejectedEmployee(String rejectedEmployee) {
		this.rejectedEmployee = rejectedEmployee;
	}

	public Timestamp getRejectedDate() {
		return rejectedDate;
	}

	public void setRejectedDate(Timestamp rejectedDate) {
		this.rejectedDate = rejectedDate;
	}

	public Timestamp getBatchCardPrintedDate() {
		return batchCardPrintedDate;
	}

	public void setBatchCardPrintedDate(Timestamp batchCardPrintedDate) {
		this.batchCardPrintedDate = batchCardPrintedDate;
	}

	public long getWashingProcessID() {
		return washingProcessID;
	}

	public void setWashingProcessID(long washingProcessID) {
		this.washingProcessID = washingProcessID;
	}

	public String getBatchCardEmployeeName() {
		return batchCardEmployeeName;
	}

	public void setBatchCardEmployeeName(String batchCardEmployeeName) {
		this.batchCardEmployeeName = batchCardEmployeeName;
	}

	public long getBatchCardEmployeeID() {
		return batchCardEmployeeID;
	}

	public void setBatchCardEmployeeID(long batchCardEmployeeID) {
		this.batchCardEmployeeID = batchCardEmployeeID;
	}

	public String getRejectedReasonDescription() {
		return rejectedReasonDescription;
	}

	public void setRejectedReasonDescription(String rejectedReasonDescription) {
		this.rejectedReasonDescription = rejectedReasonDescription;
	}

	public long getClonedBatchNumber() {
		return clonedBatchNumber;
	}

	public void setClonedBatchNumber(long clonedBatchNumber) {
		this.clonedBatchNumber = clonedBatchNumber;
	}

	public String getCancelledEmployee() {
		return cancelledEmployee;
	}

	public void setCancelledEmployee(String cancelledEmployee) {
		this.cancelledEmployee = cancelledEmployee;
	}

	public Timestamp getCancelledDate() {
		return cancelledDate;
	}

	public void setCancelledDate(Timestamp cancelledDate) {
		this.cancelledDate = cancelledDate;
	}

	public String getLastUpdatedWorkstationDesc() {
		return lastUpdatedWorkstationDesc;
	}

	public void setLastUpdatedWorkstationDesc(String lastUpdatedWorkstationDesc) {
		this.lastUpdatedWorkstationDesc = lastUpdatedWorkstationDesc;
	}

	/**
	 * Written with the full java.sql.Date name, which is the same type as the imported Date used
	 * by deliveryDateList.
	 */
	public java.sql.Date getMinSterilizationDate() {
		return minSterilizationDate;
	}

	public void setMinSterilizationDate(java.sql.Date minSterilizationDate) {
		this.minSterilizationDate = minSterilizationDate;
	}

	public long getBatchQuantity() {
		return batchQuantity;
	}

	public void setBatchQuantity(long batchQuantity) {
		this.batchQuantity = batchQuantity;
	}

	public double getBatchWeight() {
		return batchWeight;
	}

	public void setBatchWeight(double batchWeight) {
		this.batchWeight = batchWeight;
	}

	public boolean getHasLinkedFlexibleStorageLocation() {
		return hasLinkedFlexibleStorageLocation;
	}

	public void setHasLinkedFlexibleStorageLocation(boolean hasLinkedFlexibleStorageLocation) {
		this.hasLinkedFlexibleStorageLocation = hasLinkedFlexibleStorageLocation;
	}

	public String getBatchCart() {
		return batchCart;
	}

	public void setBatchCart(String batchCart) {
		this.batchCart = batchCart;
	}
}
