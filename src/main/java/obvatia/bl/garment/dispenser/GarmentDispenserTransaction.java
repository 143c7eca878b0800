/*
 * Carries one message broker transaction with a garment dispenser as a flat set of fields and
 * turns it into the JSON text of the message. No method checks or links values, so a message holds
 * exactly what the caller set through the setters. toJson hands the whole object to a shared
 * Jackson mapper, which reads it through its public getters, so each getter decides one property
 * of the message.
 */
package obvatia.bl.garment.dispenser;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * One transaction of the message broker exchange with a garment dispenser: which item (ID, primary ID),
 * the transaction type and number, and the sender and receiver (customer number and dispenser code) of
 * the message, with the values of the record that the file exchange writes in its line (wearer, garment,
 * product and size). The exporters collect them (GDExporter getTransactionsForMsgBroker) instead of writing
 * them into a file; the importers read them as they read a file's line. A value the message leaves out is null.
 */
public class GarmentDispenserTransaction implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * One mapper serves every instance, and Jackson's ObjectMapper may be shared across threads
	 * once it is configured. Because the field is static, it is part of neither the Java
	 * serialized form nor the JSON.
	 */
	private static final ObjectMapper JSON = new ObjectMapper();

	/**
	 * The ID and the transaction number are primitives, so unlike the boxed fields they are never
	 * null, and an unset one is written as 0.
	 */
	private long id;
	private Integer gdTransactionType;
	private String senderID;
	private String receiverID;
	private int transactionNumber;
	private String primaryID;
	private String secondaryID;
	/**
	 * The creation date is a Timestamp and keeps the time of day, while the wearer dates and the
	 * last issue date are java.sql.Date values.
	 */
	private Timestamp creationDate;
	private Long customerNumber;
	private Long wearerNumber;
	private String wearerName;
	private String wearerFirstName;
	private String garmentDispenserCode;
	private String sex;
	private String cardNumber;
	private Long departmentNumber;
	private String costCenterCode;
	private Date wearerDateActive;
	private Date wearerDateInactive;
	private Integer credit;
	private String functionCode;
	private Integer personalizedItem;
	private Integer customerOwned;
	private String productCode;
	private String productDescription;
	private String sizeCode;
	private String sizeType;
	private Integer sizeSequence;
	private String imageCode;
	private Date lastIssueDate;
	/**
	 * The washing count is a Long and, like the other numeric fields, is written as a JSON number,
	 * not as text.
	 */
	private Long numberOfWashings;
	private String flagCode;

	/** The transaction as the JSON text of the message (dates as milliseconds). */
	public String toJson() {
		try {
			// Every property is written, and null ones appear as JSON null, because the mapper
			// keeps Jackson's default inclusion.
			return JSON.writeValueAsString(this);
		} catch (JsonProcessingException e) {
			// The checked Jackson exception is wrapped in an unchecked one that carries the
			// transaction's ID, so callers of toJson need not declare it, but a failure still
			// stops them.
			throw new IllegalStateException("Garment dispenser transaction " + id + " can't be written as JSON", e);
		}
	}

	/**
	 * Jackson names the JSON property after this getter, not after the field, so renaming a getter
	 * renames the value in the message.
	 */
	public long getID() {
		return id;
	}

	public void setID(long id) {
		this.id = id;
	}

	public Integer getGdTransactionType() {
		return gdTransactionType;
	}

	public void setGdTransactionType(Integer gdTransactionType) {
		this.gdTransactionType = gdTransactionType;
	}

	public String getSenderID() {
		return senderID;
	}

	public void setSenderID(String senderID) {
		this.senderID = senderID;
	}

	public String getReceiverID() {
		return receiverID;
	}

	public void setReceiverID(String receiverID) {
		this.receiverID = receiverID;
	}

	public int getTransactionNumber() {
		return transactionNumber;
	}

	public void setTransactionNumber(int transactionNumber) {
		this.transactionNumber = transactionNumber;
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

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public Long getCustomerNumber() {
		return customerNumber;
	}

	/**
	 * Unboxing this Long into a long when it is null throws a NullPointerException, so a caller
	 * has to check it first.
	 */
	public void setCustomerNumber(Long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public Long getWearerNumber() {
		return wearerNumber;
	}

	public void setWearerNumber(Long wearerNumber) {
		this.wearerNumber = wearerNumber;
	}

	public String getWearerName() {
		return wearerName;
	}

	public void setWearerName(String wearerName) {
		this.wearerName = wearerName;
	}

	public String getWearerFirstName() {
		return wearerFirstName;
	}

	public void setWearerFirstName(String wearerFirstName) {
		this.wearerFirstName = wearerFirstName;
	}

	public String getGarmentDispenserCode() {
		return garmentDispenserCode;
	}

	public void setGarmentDispenserCode(String garmentDispenserCode) {
		this.garmentDispenserCode = garmentDispenserCode;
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

	public Long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(Long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	/**
	 * The Date and Timestamp getters hand out the stored object itself, which is mutable, so a
	 * caller who changes it changes this transaction too.
	 */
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

	public Integer getCredit() {
		return credit;
	}

	public void setCredit(Integer credit) {
		this.credit = credit;
	}

	public String getFunctionCode() {
		return functionCode;
	}

	public void setFunctionCode(String functionCode) {
		this.functionCode = functionCode;
	}

	public Integer getPersonalizedItem() {
		return personalizedItem;
	}

	public void setPersonalizedItem(Integer personalizedItem) {
		this.personalizedItem = personalizedItem;
	}

	public Integer getCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(Integer customerOwned) {
		this.customerOwned = customerOwned;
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

	public String getSizeType() {
		return sizeType;
	}

	public void setSizeType(String sizeType) {
		this.sizeType = sizeType;
	}

	public Integer getSizeSequence() {
		return sizeSequence;
	}

	public void setSizeSequence(Integer sizeSequence) {
		this.sizeSequence = sizeSequence;
	}

	public String getImageCode() {
		return imageCode;
	}

	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}

	public Date getLastIssueDate() {
		return lastIssueDate;
	}

	public void setLastIssueDate(Date lastIssueDate) {
		this.lastIssueDate = lastIssueDate;
	}

	public Long getNumberOfWashings() {
		return numberOfWashings;
	}

	public void setNumberOfWashings(Long numberOfWashings) {
		this.numberOfWashings = numberOfWashings;
	}

	public String getFlagCode() {
		return flagCode;
	}

	/**
	 * Like every other setter, it stores the value as given, with no length or code check before
	 * it reaches the JSON.
	 */
	public void setFlagCode(String flagCode) {
		this.flagCode = flagCode;
	}
}
