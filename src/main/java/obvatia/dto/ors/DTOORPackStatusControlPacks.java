/*
 * Describes one pack row for a status control list. It holds numeric IDs for the unique item and
 * for its product, size, finishing method, status, stay, treatment type and sterilization run,
 * along with a batch number, a deposit stock location, a stock expiry date and a timestamp for
 * each step. The fields are independent: setters store what they get without validation and
 * getters hand it back unchanged.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * An OR pack as the status control views list it: its unique item (ID, primary ID, product, size, finishing method,
 * status, stay, batch number), treatment type, deposit location and stock expiry, the times of its steps and its
 * sterilization run.
 */
public class DTOORPackStatusControlPacks implements Serializable {
	/**
	 * With a fixed version of 1, streams written before a field change still deserialize, and
	 * fields missing from them read as null or 0.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * id is a numeric key and primaryID is a separate string, and the two are set independently.
	 * The long fields read 0 until set, so 0 means both "never set" and a real value of 0.
	 */
	private long id;
	private String primaryID;
	private long productID;
	private long sizeDefinitionID;
	private long finishingMethodID;
	private long statusID;
	private long stayID;
	private String batchNumber;
	private long treatmentTypeID;
	private String depositStockLocation;
	/**
	 * A java.sql.Date gives the expiry as a day. The step fields below are Timestamps, which keep
	 * time of day down to fractions of a second.
	 */
	private Date stockExpirationDate;
	/**
	 * The object has no separate flag per step, so a null timestamp is the only sign in it that a
	 * step's time was never set.
	 */
	private Timestamp creationTimestamp;
	private Timestamp assembleTimestamp;
	private Timestamp loadTimestamp;
	private Timestamp deliveryTimestamp;
	private Timestamp cancelTimestamp;
	private Timestamp recallTimestamp;
	/**
	 * A primitive long, so a pack with no run recorded still reads 0, never null.
	 */
	private long sterilizationRunID;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public long getStatusID() {
		return statusID;
	}

	public void setStatusID(long statusID) {
		this.statusID = statusID;
	}

	public long getStayID() {
		return stayID;
	}

	public void setStayID(long stayID) {
		this.stayID = stayID;
	}

	public String getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(String batchNumber) {
		this.batchNumber = batchNumber;
	}

	public long getTreatmentTypeID() {
		return treatmentTypeID;
	}

	public void setTreatmentTypeID(long treatmentTypeID) {
		this.treatmentTypeID = treatmentTypeID;
	}

	public String getDepositStockLocation() {
		return depositStockLocation;
	}

	public void setDepositStockLocation(String depositStockLocation) {
		this.depositStockLocation = depositStockLocation;
	}

	/**
	 * Returns the stored Date object itself. Date and Timestamp are mutable, so calling setTime on
	 * what a getter returns also changes this pack.
	 */
	public Date getStockExpirationDate() {
		return stockExpirationDate;
	}

	public void setStockExpirationDate(Date stockExpirationDate) {
		this.stockExpirationDate = stockExpirationDate;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public Timestamp getAssembleTimestamp() {
		return assembleTimestamp;
	}

	public void setAssembleTimestamp(Timestamp assembleTimestamp) {
		this.assembleTimestamp = assembleTimestamp;
	}

	public Timestamp getLoadTimestamp() {
		return loadTimestamp;
	}

	public void setLoadTimestamp(Timestamp loadTimestamp) {
		this.loadTimestamp = loadTimestamp;
	}

	public Timestamp getDeliveryTimestamp() {
		return deliveryTimestamp;
	}

	public void setDeliveryTimestamp(Timestamp deliveryTimestamp) {
		this.deliveryTimestamp = deliveryTimestamp;
	}

	public Timestamp getCancelTimestamp() {
		return cancelTimestamp;
	}

	public void setCancelTimestamp(Timestamp cancelTimestamp) {
		this.cancelTimestamp = cancelTimestamp;
	}

	public Timestamp getRecallTimestamp() {
		return recallTimestamp;
	}

	public void setRecallTimestamp(Timestamp recallTimestamp) {
		this.recallTimestamp = recallTimestamp;
	}

	public long getSterilizationRunID() {
		return sterilizationRunID;
	}

	public void setSterilizationRunID(long sterilizationRunID) {
		this.sterilizationRunID = sterilizationRunID;
	}
}
