/*
 * Carries one garment dispenser transaction as a flat bean: wearer data, garment data, export and
 * batch bookkeeping, and links to its customer, business unit, status and dispenser message. The
 * only logic is the static getExportGDTransactionType, which turns the numeric transaction type
 * into the one-character code of an LCT line; each accessor stores or returns a field unchanged.
 * Two accessor pairs, getOldGDNumber/setOldGDNumber and getOldGDCode/setOldGDCode, share the one
 * field oldGDCode.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A GDTransaction as the persistence delegates read and store it.
 */
public class GDTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String garmentDispenserCode;
	/**
	 * Primitive, so an unset transaction defaults to 0, which getExportGDTransactionType maps to
	 * "0" through its default branch.
	 */
	private int gdTransactionType;
	/**
	 * Boxed Boolean, so it is null until set, and isDummyForPool returns it as is; unboxing that
	 * result throws NullPointerException when it was never set.
	 */
	private Boolean dummyForPool;
	private long wearerNumber;
	private String wearerName;
	private String sex;
	private String cardNumber;
	private String wearerFirstName;
	private long departmentNumber;
	private String costCenterCode;
	/**
	 * This is java.sql.Date, as imported here, not java.util.Date; the same holds for the other
	 * Date fields.
	 */
	private Date wearerDateActive;
	private Date wearerDateInactive;
	private int credit;
	private String functionCode;
	/**
	 * Like the other object fields, null until its setter is called; nothing here loads or
	 * validates it.
	 */
	private Status status;
	private String primaryID;
	private BusinessUnit businessUnit;
	private String secondaryID;
	/**
	 * Primitive boolean, so it is false until set, unlike dummyForPool, which starts as null.
	 */
	private boolean personalizedItem;
	private String productCode;
	private String sizeCode;
	private boolean customerOwned;
	private Date lastIssueDate;
	/**
	 * Primitive numbers such as this count start at 0, so an unset value can't be told apart from
	 * a real zero.
	 */
	private long numberOfWashings;
	private String productDescription;
	private Date exportDate;
	private String adminNr;
	private int changesPerWeek;
	private String gradeCode;
	/**
	 * A Timestamp that keeps the time of day, unlike the java.sql.Date fields.
	 */
	private Timestamp creationDate;
	private String oldAdminNumber;
	private GarmentDispenserMessage garmentDispenserMessage;
	private Customer customer;
	private int initialUpload;
	private int fieldIndex;
	private String myGender;
	private Date acceptDate;
	/**
	 * Backs both getOldGDNumber and getOldGDCode, so a value set through either setter is read
	 * back by both getters, and the later setter call wins.
	 */
	private String oldGDCode;
	private Date productTransactionDate;
	private int priority;
	private long batchNumber;
	private Date batchDate;
	private String remark;

	/**
	 * The transaction code of an LCT line for the transaction type, as the LCT import reads it back: 1 new wearer
	 * (10, 14), 5 changed wearer (11), 7 deleted or disconnected wearer (12, 13), 2 issued garment (20, 24), 3 garment
	 * returned or ragged (21, 22), 4 garment disconnected (23); 0 for the types that have no line.
	 */
	public static String getExportGDTransactionType(int gdTransactionType) {
		// Grouped cases share one return by fall-through. For 24, the label sits directly above
		// return "2"; for 20, control falls past case 24 to the same return. A label added without
		// its own return would join the next group.
		switch (gdTransactionType) {
		case 10:
		case 14:
			return "1";
		case 11:
			return "5";
		case 12:
		case 13:
			return "7";
		case 20:
		case 24:
			return "2";
		case 21:
		case 22:
			return "3";
		case 23:
			return "4";
		// Any value not listed, such as 0, 15 or a negative number, returns "0"; no exception is
		// thrown for an unknown type.
		default:
			return "0";
		}
	}

	/**
	 * Calls PersistentObject's no-argument constructor and sets no field, so every field keeps its
	 * default until a setter runs.
	 */
	public GDTransaction() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject's constructor; all other fields stay at their defaults.
	 */
	public GDTransaction(long id) {
		super(id);
	}

	public String getGarmentDispenserCode() {
		return garmentDispenserCode;
	}

	public void setGarmentDispenserCode(String garmentDispenserCode) {
		this.garmentDispenserCode = garmentDispenserCode;
	}

	/**
	 * Returns the raw numeric type; passing it to getExportGDTransactionType gives the LCT line
	 * code, so 11 gives "5".
	 */
	public int getGdTransactionType() {
		return gdTransactionType;
	}

	public void setGdTransactionType(int gdTransactionType) {
		this.gdTransactionType = gdTransactionType;
	}

	public Boolean isDummyForPool() {
		return dummyForPool;
	}

	/**
	 * Accepts null, which leaves the flag neither true nor false.
	 */
	public void setDummyForPool(Boolean dummyForPool) {
		this.dummyForPool = dummyForPool;
	}

	public long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	public String getWearerFirstName() {
		return wearerFirstName;
	}

	public void setWearerFirstName(String wearerFirstName) {
		this.wearerFirstName = wearerFirstName;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	public Date getWearerDateActive() {
		return wearerDateActive;
	}

	public void setWearerDateActive(Date wearerDateActive) {
		this.wearerDateActive = wearerDateActive;
	}

	public Date getWearerDateInactive() {
		return wearerDateInactive;
	}

	public void setWearerDateInactive(Date wearerDateInactive) {
		this.wearerDateInactive = wearerDateInactive;
	}

	public int getCredit() {
		return credit;
	}

	public void setCredit(int credit) {
		this.credit = credit;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public boolean isPersonalizedItem() {
		return personalizedItem;
	}

	public void setPersonalizedItem(boolean personalizedItem) {
		this.personalizedItem = personalizedItem;
	}

	public String getProductCode() {
		return productCode;
	}

	public void setProductCode(String productCode) {
		this.productCode = productCode;
	}

	public String getSizeCode() {
		return sizeCode;
	}

	public void setSizeCode(String sizeCode) {
		this.sizeCode = sizeCode;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public Date getLastIssueDate() {
		return lastIssueDate;
	}

	public void setLastIssueDate(Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	public long getNumberOfWashings() {
		return numberOfWashings;
	}

	public void setNumberOfWashings(long numberOfWashings) {
		this.numberOfWashings = numberOfWashings;
	}

	public String getProductDescription() {
		return productDescription;
	}

	public void setProductDescription(String productDescription) {
		this.productDescription = productDescription;
	}

	public Date getExportDate() {
		return exportDate;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public String getAdminNr() {
		return adminNr;
	}

	public void setAdminNr(String adminNr) {
		this.adminNr = adminNr;
	}

	public int getChangesPerWeek() {
		return changesPerWeek;
	}

	public void setChangesPerWeek(int changesPerWeek) {
		this.changesPerWeek = changesPerWeek;
	}

	public String getGradeCode() {
		return gradeCode;
	}

	public void setGradeCode(String gradeCode) {
		this.gradeCode = gradeCode;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public String getOldAdminNumber() {
		return oldAdminNumber;
	}

	public void setOldAdminNumber(String oldAdminNumber) {
		this.oldAdminNumber = oldAdminNumber;
	}

	/** The old garment dispenser code (OLD_GDCODE), the same value as getOldGDCode. */
	public String getOldGDNumber() {
		return oldGDCode;
	}

	/**
	 * Writes the shared field oldGDCode, so getOldGDCode returns this value too.
	 */
	public void setOldGDNumber(String oldGDNumber) {
		this.oldGDCode = oldGDNumber;
	}

	public GarmentDispenserMessage getGarmentDispenserMessage() {
		return garmentDispenserMessage;
	}

	/**
	 * Stores the reference it receives, so later changes to that message object are seen through
	 * this transaction.
	 */
	public void setGarmentDispenserMessage(GarmentDispenserMessage garmentDispenserMessage) {
		this.garmentDispenserMessage = garmentDispenserMessage;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getInitialUpload() {
		return initialUpload;
	}

	public void setInitialUpload(int initialUpload) {
		this.initialUpload = initialUpload;
	}

	public int getFieldIndex() {
		return fieldIndex;
	}

	public void setFieldIndex(int fieldIndex) {
		this.fieldIndex = fieldIndex;
	}

	public String getMyGender() {
		return myGender;
	}

	public void setMyGender(String myGender) {
		this.myGender = myGender;
	}

	public Date getAcceptDate() {
		return acceptDate;
	}

	public void setAcceptDate(Date acceptDate) {
		this.acceptDate = acceptDate;
	}

	public String getOldGDCode() {
		return oldGDCode;
	}

	/**
	 * Writes the same field as setOldGDNumber, so the two setters overwrite each other.
	 */
	public void setOldGDCode(String oldGDCode) {
		this.oldGDCode = oldGDCode;
	}

	public Date getProductTransactionDate() {
		return productTransactionDate;
	}

	public void setProductTransactionDate(Date productTransactionDate) {
		this.productTransactionDate = productTransactionDate;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public Date getBatchDate() {
		return batchDate;
	}

	public void setBatchDate(Date batchDate) {
		this.batchDate = batchDate;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
