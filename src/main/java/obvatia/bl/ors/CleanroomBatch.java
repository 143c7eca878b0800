/*
 * Keeps the state of one cleanroom batch as plain fields with getters and setters, and looks up
 * the text for a batch status in the database. Each processing step of the batch has its own pair
 * of fields for who did it and when. These fields are set one by one; nothing here orders the
 * steps or checks that a date has a matching user. The user for a step is held in one of three
 * forms: a raw long ID, an Employee or a SysUserProfile. The nested enums name validation
 * outcomes, and the one static method reads CLEANROOMBATCHSTEP.
 */
package obvatia.bl.ors;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.MachineCompartment;
import obvatia.bl.product.TreatmentType;
import obvatia.bl.product.WashingProcess;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.DbUtils;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;

/**
 * A CleanroomBatch as the persistence delegates read and store it.
 */
public class CleanroomBatch extends PersistentObject {
	/**
	 * Fixed version for Java serialization; changing it makes instances serialized before the
	 * change unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private PlantDepartment plantDepartment;
	/**
	 * A batch number separate from the persistent ID given to the constructors; both are longs,
	 * and nothing here ties one to the other.
	 */
	private long cleanRoomBatchNumber;
	/**
	 * Plain int with no range check here; getStatusDescription turns such a number into text by
	 * matching it against STEP.
	 */
	private int batchStatus;
	/**
	 * Every Timestamp field stays null until its setter is called, so in a fresh object no step
	 * has a time.
	 */
	private Timestamp creationDate;
	private Workstation workstation;
	/**
	 * Raw user ID, 0 until set, because a long field defaults to 0; creationEmployee holds the
	 * creator as an Employee object, and the two are set independently.
	 */
	private long creationUser;
	private Workstation lastUpdatedWorkstation;
	/**
	 * Null until set; an object built with only an ID, as new Cart(id) elsewhere in this package,
	 * carries nothing but that ID.
	 */
	private Cart internalCart;
	private Timestamp closingDate;
	private String remark;
	private TreatmentType treatmentType;
	/**
	 * Rejection is spread over this field, rejectedEmployee and rejectedDate; setting one leaves
	 * the others as they were.
	 */
	private ReasonCode rejectionReasonCode;
	/**
	 * Kept as a String exactly as given; nothing in this class reads or checks what it names.
	 */
	private String characteristicsFile;
	private long closingUser;
	private Workstation closingWorkstation;
	private long completionUser;
	private Timestamp completionDate;
	private Workstation completionWorkstation;
	/**
	 * A String, unlike cleanRoomBatchNumber, so leading zeros or letters stay as they were set.
	 */
	private String washCycleNumber;
	private MachineCompartment machineCompartment;
	private WashingProcess washingProcess;
	/**
	 * False by default, so a batch counts as not a repair batch until the setter is called.
	 */
	private boolean repairBatch;
	private Employee rejectedEmployee;
	private Timestamp rejectedDate;
	private long washedUser;
	private Timestamp washedDate;
	private long driedUser;
	private Timestamp driedDate;
	/**
	 * Printing the batch card is recorded with an Employee object, while the washing, drying and
	 * folding users are raw long IDs.
	 */
	private Employee batchCardPrintedEmployee;
	private Timestamp batchCardPrintedDate;
	private long foldedUser;
	private Timestamp foldedDate;
	private long outOfCleanroomUser;
	private Timestamp outOfCleanroomDate;
	/**
	 * Another CleanroomBatch of this same class, or null; each batch can point to one source
	 * batch, so references can chain through several batches.
	 */
	private CleanroomBatch clonedFromBatch;
	private Employee cancelledEmployee;
	private Timestamp cancelledDate;
	private Employee creationEmployee;
	private Employee closingEmployee;
	private Timestamp packedDate;
	/**
	 * Packing, shipping and cancelling users are SysUserProfile objects; cancelling is also
	 * recorded with cancelledEmployee, and the two are set separately.
	 */
	private SysUserProfile packedUser;
	private Timestamp shippedDate;
	private SysUserProfile shippedUser;
	private SysUserProfile cancelledUser;

	public CleanroomBatch() {
		super();
	}

	/**
	 * Only the ID reaches the superclass; every other field stays at its default (null, 0 or
	 * false) until set.
	 */
	public CleanroomBatch(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public long getCleanRoomBatchNumber() {
		return cleanRoomBatchNumber;
	}

	public void setCleanRoomBatchNumber(long cleanRoomBatchNumber) {
		this.cleanRoomBatchNumber = cleanRoomBatchNumber;
	}

	public int getBatchStatus() {
		return batchStatus;
	}

	public void setBatchStatus(int batchStatus) {
		this.batchStatus = batchStatus;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public long getCreationUser() {
		return creationUser;
	}

	public void setCreationUser(long creationUser) {
		this.creationUser = creationUser;
	}

	public Workstation getLastUpdatedWorkstation() {
		return lastUpdatedWorkstation;
	}

	public void setLastUpdatedWorkstation(Workstation lastUpdatedWorkstation) {
		this.lastUpdatedWorkstation = lastUpdatedWorkstation;
	}

	public Cart getInternalCart() {
		return internalCart;
	}

	public void setInternalCart(Cart internalCart) {
		this.internalCart = internalCart;
	}

	public Timestamp getClosingDate() {
		return closingDate;
	}

	public void setClosingDate(Timestamp closingDate) {
		this.closingDate = closingDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public TreatmentType getTreatmentType() {
		return treatmentType;
	}

	public void setTreatmentType(TreatmentType treatmentType) {
		this.treatmentType = treatmentType;
	}

	public ReasonCode getRejectionReasonCode() {
		return rejectionReasonCode;
	}

	public void setRejectionReasonCode(ReasonCode rejectionReasonCode) {
		this.rejectionReasonCode = rejectionReasonCode;
	}

	public String getCharacteristicsFile() {
		return characteristicsFile;
	}

	public void setCharacteristicsFile(String characteristicsFile) {
		this.characteristicsFile = characteristicsFile;
	}

	public long getClosingUser() {
		return closingUser;
	}

	public void setClosingUser(long closingUser) {
		this.closingUser = closingUser;
	}

	public Workstation getClosingWorkstation() {
		return closingWorkstation;
	}

	public void setClosingWorkstation(Workstation closingWorkstation) {
		this.closingWorkstation = closingWorkstation;
	}

	public long getCompletionUser() {
		return completionUser;
	}

	public void setCompletionUser(long completionUser) {
		this.completionUser = completionUser;
	}

	public Timestamp getCompletionDate() {
		return completionDate;
	}

	public void setCompletionDate(Timestamp completionDate) {
		this.completionDate = completionDate;
	}

	public Workstation getCompletionWorkstation() {
		return completionWorkstation;
	}

	public void setCompletionWorkstation(Workstation completionWorkstation) {
		this.completionWorkstation = completionWorkstation;
	}

	public String getWashCycleNumber() {
		return washCycleNumber;
	}

	public void setWashCycleNumber(String washCycleNumber) {
		this.washCycleNumber = washCycleNumber;
	}

	public MachineCompartment getMachineCompartment() {
		return machineCompartment;
	}

	public void setMachineCompartment(MachineCompartment machineCompartment) {
		this.machineCompartment = machineCompartment;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public boolean isRepairBatch() {
		return repairBatch;
	}

	public void setRepairBatch(boolean repairBatch) {
		this.repairBatch = repairBatch;
	}

	public Employee getRejectedEmployee() {
		return rejectedEmployee;
	}

	public void setRejectedEmployee(Employee rejectedEmployee) {
		this.rejectedEmployee = rejectedEmployee;
	}

	public Timestamp getRejectedDate() {
		return rejectedDate;
	}

	public void setRejectedDate(Timestamp rejectedDate) {
		this.rejectedDate = rejectedDate;
	}

	public long getWashedUser() {
		return washedUser;
	}

	public void setWashedUser(long washedUser) {
		this.washedUser = washedUser;
	}

	public Timestamp getWashedDate() {
		return washedDate;
	}

	public void setWashedDate(Timestamp washedDate) {
		this.washedDate = washedDate;
	}

	public long getDriedUser() {
		return driedUser;
	}

	public void setDriedUser(long driedUser) {
		this.driedUser = driedUser;
	}

	public Timestamp getDriedDate() {
		return driedDate;
	}

	public void setDriedDate(Timestamp driedDate) {
		this.driedDate = driedDate;
	}

	public Employee getBatchCardPrintedEmployee() {
		return batchCardPrintedEmployee;
	}

	public void setBatchCardPrintedEmployee(Employee batchCardPrintedEmployee) {
		this.batchCardPrintedEmployee = batchCardPrintedEmployee;
	}

	public Timestamp getBatchCardPrintedDate() {
		return batchCardPrintedDate;
	}

	public void setBatchCardPrintedDate(Timestamp batchCardPrintedDate) {
		this.batchCardPrintedDate = batchCardPrintedDate;
	}

	public long getFoldedUser() {
		return foldedUser;
	}

	public void setFoldedUser(long foldedUser) {
		this.foldedUser = foldedUser;
	}

	public Timestamp getFoldedDate() {
		return foldedDate;
	}

	public void setFoldedDate(Timestamp foldedDate) {
		this.foldedDate = foldedDate;
	}

	public long getOutOfCleanroomUser() {
		return outOfCleanroomUser;
	}

	public void setOutOfCleanroomUser(long outOfCleanroomUser) {
		this.outOfCleanroomUser = outOfCleanroomUser;
	}

	public Timestamp getOutOfCleanroomDate() {
		return outOfCleanroomDate;
	}

	public void setOutOfCleanroomDate(Timestamp outOfCleanroomDate) {
		this.outOfCleanroomDate = outOfCleanroomDate;
	}

	public CleanroomBatch getClonedFromBatch() {
		return clonedFromBatch;
	}

	public void setClonedFromBatch(CleanroomBatch clonedFromBatch) {
		this.clonedFromBatch = clonedFromBatch;
	}

	public Employee getCancelledEmployee() {
		return cancelledEmployee;
	}

	public void setCancelledEmployee(Employee cancelledEmployee) {
		this.cancelledEmployee = cancelledEmployee;
	}

	public Timestamp getCancelledDate() {
		return cancelledDate;
	}

	public void setCancelledDate(Timestamp cancelledDate) {
		this.cancelledDate = cancelledDate;
	}

	public Employee getCreationEmployee() {
		return creationEmployee;
	}

	public void setCreationEmployee(Employee creationEmployee) {
		this.creationEmployee = creationEmployee;
	}

	public Employee getClosingEmployee() {
		return closingEmployee;
	}

	public void setClosingEmployee(Employee closingEmployee) {
		this.closingEmployee = closingEmployee;
	}

	public Timestamp getPackedDate() {
		return packedDate;
	}

	public void setPackedDate(Timestamp packedDate) {
		this.packedDate = packedDate;
	}

	public SysUserProfile getPackedUser() {
		return packedUser;
	}

	public void setPackedUser(SysUserProfile packedUser) {
		this.packedUser = packedUser;
	}

	public Timestamp getShippedDate() {
		return shippedDate;
	}

	public void setShippedDate(Timestamp shippedDate) {
		this.shippedDate = shippedDate;
	}

	public SysUserProfile getShippedUser() {
		return shippedUser;
	}

	public void setShippedUser(SysUserProfile shippedUser) {
		this.shippedUser = shippedUser;
	}

	public SysUserProfile getCancelledUser() {
		return cancelledUser;
	}

	public void setCancelledUser(SysUserProfile cancelledUser) {
		this.cancelledUser = cancelledUser;
	}

	/**
	 * The outcome of checking whether a customer may be added to a batch.
	 */
	public enum CustomerValidation {
		/**
		 * NO_ERROR is the only constant that is not an error. ordinal() follows the order written
		 * here, so reordering the constants changes it.
		 */
		NO_ERROR, ERROR_FOR_OWN_BATCH, ERROR_FOR_MARKET_SEGMENT, ERROR_FOR_ALREADY_EXIST_OWNBATCHCUSTOMER_IN_BATCH
	}

	/**
	 * The outcome of checking a scanned item against a batch.
	 */
	public enum ItemValidation {
		/**
		 * ITEM_OK is the only success value; as with CustomerValidation, ordinal() follows this
		 * order.
		 */
		ITEM_OK, ERROR, UNEXPECTED_ITEM, DIFFERENT_BATCH, CUSTOMER_NOT_IN_BATCH, STERILIZATION_REQUIRED, EXISTS_FLEXIBLE_STORAGE
	}

	/**
	 * The description of a batch status: the cleanroom batch step of that number in the plant of the
	 * current session's business unit (CLEANROOMBATCHSTEP, as the batch queries read it); null when the
	 * plant has no such step.
	 */
	public static String getStatusDescription(int status) throws ServerArchipelException {
		// Declared before the try so that the finally block can close them whether or not the
		// query ran.
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String description = null;
		try {
			// The connection comes from Transaction and is not closed here; only the statement and
			// the result set are closed below.
			stmt = Transaction.getConnection().prepareStatement(
					"select DESCRIPTION from CLEANROOMBATCHSTEP where PLANT_ID = ? and STEP = ? order by CLEANROOMSTEP_ID");
			// Needs a current session whose business unit has a plant. The plant ID, not the
			// business unit ID, scopes the lookup, so business units of the same plant get the
			// same description.
			stmt.setLong(1, ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getID());
			stmt.setInt(2, status);
			rs = stmt.executeQuery();
			// Only the first row counts: if STEP 3 has rows with CLEANROOMSTEP_ID 7 and 12, the
			// ordering returns the description of 7. With no row, description stays null.
			if (rs.next())
				description = rs.getString(1);
		} catch (SQLException e) {
			// The SQL error goes to the server handler; if the handler returns normally, the
			// method goes on and returns null.
			ExceptionHandlerServer.handle(e);
		} finally {
			// Closes the result set and the statement on every path, including after an error.
			DbUtils.close(rs, stmt);
		}
		return description;
	}
}
