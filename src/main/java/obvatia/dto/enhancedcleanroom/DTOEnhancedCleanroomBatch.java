/*
 * Holds one cleanroom batch as a persistent object, taking its identity from PersistentObject
 * through either constructor. Everything else is plain fields read and written one by one: the
 * customer, delivery date and route, status and business unit. For each step the batch goes
 * through it keeps a user name and a timestamp: closing, washing, drying, folding, packing,
 * completion and cancellation. It also carries the reason code, national account, cleanroom
 * customer type, sterilization period and lot number, and consignment note number. No setter
 * checks its value or keeps related fields in step, so callers must set related fields together.
 */
package obvatia.dto.enhancedcleanroom;

import obvatia.bl.PersistentObject;
import obvatia.bl.delivery.Route;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A DTOEnhancedCleanroomBatch as the persistence delegates read and store it.
 */
public class DTOEnhancedCleanroomBatch extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The customer's ID, number and name are three separate fields; changing one does not update
	 * the others.
	 */
	private long customerID;
	private Date deliveryDate;
	/**
	 * Holds a Route object rather than a route ID, and the getter returns that same reference, so
	 * changes made through it are seen by this batch.
	 */
	private Route deliveryRoute;
	/**
	 * An int status code whose text sits in batchStatusDescription; the class keeps no link
	 * between the two, so a caller that changes the status must also set the description.
	 */
	private int batchStatus;
	private int businessUnitId;
	private String batchStatusDescription;
	private long batchNumber;
	private long customerNumber;
	private String customerName;
	/**
	 * Read through isHasPackingNotes; false until set.
	 */
	private boolean hasPackingNotes;
	private Timestamp creationDate;
	private String creationUserName;
	/**
	 * Each processing step has a user-name field and a timestamp field; both stay null until their
	 * setters are called, and setting one of the pair does not set the other.
	 */
	private String closedUser;
	private Timestamp closedDate;
	private String washingUser;
	private Timestamp washingDate;
	private String dryingUser;
	private Timestamp dryingDate;
	private String foldingUser;
	private Timestamp foldingDate;
	private String packedUser;
	private Timestamp packedDate;
	private String completionUser;
	private Timestamp completionDate;
	private String cancelledUser;
	private Timestamp cancelledDate;
	private long distributionPointID;
	/**
	 * The reason code is kept as an ID plus a separate description, set independently.
	 */
	private long reasonCodeID;
	private String reasonCodeDescription;
	private boolean existWashingMachines;
	private String nationalAccCode;
	private String nationalAccName;
	private String cleanroomCustTypeCode;
	private String cleanroomCustTypeDescription;
	/**
	 * An int with no stated unit or range check, 0 until set.
	 */
	private int sterilizationExpirationPeriod;
	/**
	 * Stored as given; this batch-level lot number is separate from the per-line
	 * sterilizationLotNumber of the batch content.
	 */
	private String externalSterilizationLotNumber;
	private String consignmentNoteNumber;

	/**
	 * Leaves identity setup to PersistentObject's no-argument constructor.
	 */
	public DTOEnhancedCleanroomBatch() {
		super();
	}

	/**
	 * Hands the ID to PersistentObject's constructor; this class declares no ID field of its own.
	 */
	public DTOEnhancedCleanroomBatch(long id) {
		super(id);
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public Route getDeliveryRoute() {
		return deliveryRoute;
	}

	public void setDeliveryRoute(Route deliveryRoute) {
		this.deliveryRoute = deliveryRoute;
	}

	public int getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(int batchStatus) {
		this.batchStatus = batchStatus;
	}

	public int getBusinessUnitId() {
		return businessUnitId;
	}

	public void setBusinessUnitId(int businessUnitId) {
		this.businessUnitId = businessUnitId;
	}

	public String getBatchStatusDescription() {
		return batchStatusDescription;
	}

	public void setBatchStatusDescription(String batchStatusDescription) {
		this.batchStatusDescription = batchStatusDescription;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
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

	public boolean isHasPackingNotes() {
		return hasPackingNotes;
	}

	public void setHasPackingNotes(boolean hasPackingNotes) {
		this.hasPackingNotes = hasPackingNotes;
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

	public String getPackedUser() {
		return packedUser;
	}

	public void setPackedUser(String packedUser) {
		this.packedUser = packedUser;
	}

	public Timestamp getPackedDate() {
		return packedDate;
	}

	public void setPackedDate(Timestamp packedDate) {
		this.packedDate = packedDate;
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

	public String getCancelledUser() {
		return cancelledUser;
	}

	public void setCancelledUser(String cancelledUser) {
		this.cancelledUser = cancelledUser;
	}

	public Timestamp getCancelledDate() {
		return cancelledDate;
	}

	public void setCancelledDate(Timestamp cancelledDate) {
		this.cancelledDate = cancelledDate;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getReasonCodeID() {
		return reasonCodeID;
	}

	public void setReasonCodeID(long reasonCodeID) {
		this.reasonCodeID = reasonCodeID;
	}

	public String getReasonCodeDescription() {
		return reasonCodeDescription;
	}

	public void setReasonCodeDescription(String reasonCodeDescription) {
		this.reasonCodeDescription = reasonCodeDescription;
	}

	public boolean isExistWashingMachines() {
		return existWashingMachines;
	}

	public void setExistWashingMachines(boolean existWashingMachines) {
		this.existWashingMachines = existWashingMachines;
	}

	public String getNationalAccCode() {
		return nationalAccCode;
	}

	public void setNationalAccCode(String nationalAccCode) {
		this.nationalAccCode = nationalAccCode;
	}

	public String getNationalAccName() {
		return nationalAccName;
	}

	public void setNationalAccName(String nationalAccName) {
		this.nationalAccName = nationalAccName;
	}

	public String getCleanroomCustTypeCode() {
		return cleanroomCustTypeCode;
	}

	public void setCleanroomCustTypeCode(String cleanroomCustTypeCode) {
		this.cleanroomCustTypeCode = cleanroomCustTypeCode;
	}

	public String getCleanroomCustTypeDescription() {
		return cleanroomCustTypeDescription;
	}

	public void setCleanroomCustTypeDescription(String cleanroomCustTypeDescription) {
		this.cleanroomCustTypeDescription = cleanroomCustTypeDescription;
	}

	public int getSterilizationExpirationPeriod() {
		return sterilizationExpirationPeriod;
	}

	public void setSterilizationExpirationPeriod(int sterilizationExpirationPeriod) {
		this.sterilizationExpirationPeriod = sterilizationExpirationPeriod;
	}

	public String getExternalSterilizationLotNumber() {
		return externalSterilizationLotNumber;
	}

	public void setExternalSterilizationLotNumber(String externalSterilizationLotNumber) {
		this.externalSterilizationLotNumber = externalSterilizationLotNumber;
	}

	public String getConsignmentNoteNumber() {
		return consignmentNoteNumber;
	}

	public void setConsignmentNoteNumber(String consignmentNoteNumber) {
		this.consignmentNoteNumber = consignmentNoteNumber;
	}
}
