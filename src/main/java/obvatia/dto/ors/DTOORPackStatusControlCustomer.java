/*
 * Carries one customer row of pack status control data. The customer, department and distribution
 * point each appear as a number, an ID and a description. The row also has production and delivery
 * dates; ordered, assembled and delivered amounts; a packing note number and ID; and a processing
 * business unit ID, code and description. Further fields hold an internal business unit, a plant
 * department, a remark, a chain code and description, and a ranking. Every accessor only stores or
 * returns its field, so unset numbers read 0 and unset objects read null.
 */
package obvatia.dto.ors;

import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOORPackStatusControlCustomer as the persistence delegates read and store it.
 */
public class DTOORPackStatusControlCustomer implements Serializable {
	/**
	 * Fixed at 1 so that serialized instances stay compatible with this class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * customerNumber and customerID (further down) are separate longs set by separate setters. The
	 * class does not derive one from the other, so a row filled with only one reads 0 for the
	 * other.
	 */
	private long customerNumber;
	private String customerName;
	/**
	 * departmentNumber and departmentID form the same kind of independent pair. Each needs its own
	 * setter call.
	 */
	private long departmentNumber;
	private String departmentDescription;
	/**
	 * The description for this point is held in consumptionPointDescription. distributionPointID,
	 * near the end, is again a separate long.
	 */
	private long distributionPointNumber;
	private String consumptionPointDescription;
	/**
	 * Both dates are mutable java.sql.Date objects held by reference. Nothing checks that the
	 * production date lies on or before the delivery date.
	 */
	private Date productionDate;
	private Date deliveryDate;
	/**
	 * Three long amounts with no checks between them. A delivered amount of 12 against 10 ordered,
	 * or a negative value, is stored exactly as given.
	 */
	private long qtyOrdered;
	private long assembledQty;
	private long deliveredAmount;
	/**
	 * noteNumber and packingNoteID are two independent longs. Setting the ID does not fill the
	 * number.
	 */
	private long noteNumber;
	private long packingNoteID;
	/**
	 * The processing business unit appears as an ID, a code and a description. All three are
	 * filled separately and are never cross-checked here.
	 */
	private long processingBusinessUnitID;
	private String processingBusinessUnitCode;
	private String processingBusinessUnitDesc;
	/**
	 * internalBusinessUnitID and plantDepartmentID are bare long IDs. No code or description for
	 * them is kept in this class.
	 */
	private long internalBusinessUnitID;
	private long plantDepartmentID;
	/**
	 * A free-text String stored as given, which may be null.
	 */
	private String remark;
	/**
	 * chainCode and chainDescription are independent Strings.
	 */
	private String chainCode;
	private String chainDescription;
	/**
	 * Held as a String. If rankings are ever compared as text, "10" sorts before "9", because
	 * String.compareTo compares character by character.
	 */
	private String customerRanking;
	/**
	 * Like the number fields, these IDs default to 0 until their setters run.
	 */
	private long customerID;
	private long departmentID;
	private long distributionPointID;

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

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getConsumptionPointDescription() {
		return consumptionPointDescription;
	}

	public void setConsumptionPointDescription(String consumptionPointDescription) {
		this.consumptionPointDescription = consumptionPointDescription;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public long getQtyOrdered() {
		return qtyOrdered;
	}

	public void setQtyOrdered(long qtyOrdered) {
		this.qtyOrdered = qtyOrdered;
	}

	public long getAssembledQty() {
		return assembledQty;
	}

	public void setAssembledQty(long assembledQty) {
		this.assembledQty = assembledQty;
	}

	public long getDeliveredAmount() {
		return deliveredAmount;
	}

	public void setDeliveredAmount(long deliveredAmount) {
		this.deliveredAmount = deliveredAmount;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public long getPackingNoteID() {
		return packingNoteID;
	}

	public void setPackingNoteID(long packingNoteID) {
		this.packingNoteID = packingNoteID;
	}

	public long getProcessingBusinessUnitID() {
		return processingBusinessUnitID;
	}

	public void setProcessingBusinessUnitID(long processingBusinessUnitID) {
		this.processingBusinessUnitID = processingBusinessUnitID;
	}

	public String getProcessingBusinessUnitCode() {
		return processingBusinessUnitCode;
	}

	public void setProcessingBusinessUnitCode(String processingBusinessUnitCode) {
		this.processingBusinessUnitCode = processingBusinessUnitCode;
	}

	public String getProcessingBusinessUnitDesc() {
		return processingBusinessUnitDesc;
	}

	public void setProcessingBusinessUnitDesc(String processingBusinessUnitDesc) {
		this.processingBusinessUnitDesc = processingBusinessUnitDesc;
	}

	public long getInternalBusinessUnitID() {
		return internalBusinessUnitID;
	}

	public void setInternalBusinessUnitID(long internalBusinessUnitID) {
		this.internalBusinessUnitID = internalBusinessUnitID;
	}

	public long getPlantDepartmentID() {
		return plantDepartmentID;
	}

	public void setPlantDepartmentID(long plantDepartmentID) {
		this.plantDepartmentID = plantDepartmentID;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getChainCode() {
		return chainCode;
	}

	public void setChainCode(String chainCode) {
		this.chainCode = chainCode;
	}

	public String getChainDescription() {
		return chainDescription;
	}

	public void setChainDescription(String chainDescription) {
		this.chainDescription = chainDescription;
	}

	public String getCustomerRanking() {
		return customerRanking;
	}

	public void setCustomerRanking(String customerRanking) {
		this.customerRanking = customerRanking;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getDepartmentID() {
		return departmentID;
	}

	public void setDepartmentID(long departmentID) {
		this.departmentID = departmentID;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}
}
