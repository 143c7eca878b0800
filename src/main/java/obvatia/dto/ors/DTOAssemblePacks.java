/*
 * Carries one row of pack assembly work for a packing note line: delivery point, product,
 * distribution point, size and finishing method as code or number wrappers, the delivery date,
 * three quantities, customer and chain context, and two status flags. The id is the row's
 * identity; it can be supplied only through the constructor and is read through getID. All other
 * fields are set one by one after construction. No field is checked against or derived from
 * another, so the code that fills the row must keep the values consistent.
 */
package obvatia.dto.ors;

import obvatia.dto.DTOCode;
import obvatia.dto.DTOCodeDescription;
import obvatia.dto.DTONumber;
import java.io.Serializable;
import java.sql.Date;

/**
 * A DTOAssemblePacks as the persistence delegates read and store it.
 */
public class DTOAssemblePacks implements Serializable {
	/** Whether another workstation's session works on the pack's packing note line. */
	private boolean processedByAnotherWorkstation;

	/**
	 * Fixed stream version for Java serialization; changing it makes instances serialized with the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private DTONumber deliveryPoint;
	private DTOCodeDescription product;
	private DTONumber distributionPoint;
	private DTOCode sizeDefinition;
	private DTOCode finishingMethod;
	/**
	 * The setter keeps the caller's mutable java.sql.Date object rather than a copy, so later
	 * changes to that object show through this row.
	 */
	private Date deliveryDate;
	private int toBeDeliveredQuantity;
	private int assembledQuantity;
	private int toDoQuantity;
	private boolean packingNoteStatusChanged;
	private DTONumber customer;
	private String customerRanking;
	private DTOCode chain;
	private DTONumber department;
	private DTONumber packingNote;
	/**
	 * A byte holds -128 to 127, so a caller narrowing a larger number wraps it; for example,
	 * (byte) 200 becomes -56.
	 */
	private byte packingNoteSequenceNumber;
	private String finMethodColor;
	private long id;

	/**
	 * Leaves id at 0, and the class has no setter for it, so a row built this way keeps id 0.
	 */
	public DTOAssemblePacks() {
	}

	/** A row of the packing note line with that ID. */
	public DTOAssemblePacks(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public DTONumber getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DTONumber deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public DTOCodeDescription getProduct() {
		return product;
	}

	public void setProduct(DTOCodeDescription product) {
		this.product = product;
	}

	public DTONumber getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DTONumber distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DTOCode getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(DTOCode sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public DTOCode getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(DTOCode finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public int getToBeDeliveredQuantity() {
		return toBeDeliveredQuantity;
	}

	public void setToBeDeliveredQuantity(int toBeDeliveredQuantity) {
		this.toBeDeliveredQuantity = toBeDeliveredQuantity;
	}

	public int getAssembledQuantity() {
		return assembledQuantity;
	}

	public void setAssembledQuantity(int assembledQuantity) {
		this.assembledQuantity = assembledQuantity;
	}

	public int getToDoQuantity() {
		return toDoQuantity;
	}

	public void setToDoQuantity(int toDoQuantity) {
		this.toDoQuantity = toDoQuantity;
	}

	public boolean getPackingNoteStatusChanged() {
		return packingNoteStatusChanged;
	}

	public void setPackingNoteStatusChanged(boolean packingNoteStatusChanged) {
		this.packingNoteStatusChanged = packingNoteStatusChanged;
	}

	public DTONumber getCustomer() {
		return customer;
	}

	public void setCustomer(DTONumber customer) {
		this.customer = customer;
	}

	public String getCustomerRanking() {
		return customerRanking;
	}

	public void setCustomerRanking(String customerRanking) {
		this.customerRanking = customerRanking;
	}

	public DTOCode getChain() {
		return chain;
	}

	public void setChain(DTOCode chain) {
		this.chain = chain;
	}

	public DTONumber getDepartment() {
		return department;
	}

	public void setDepartment(DTONumber department) {
		this.department = department;
	}

	public DTONumber getPackingNote() {
		return packingNote;
	}

	public void setPackingNote(DTONumber packingNote) {
		this.packingNote = packingNote;
	}

	public byte getPackingNoteSequenceNumber() {
		return packingNoteSequenceNumber;
	}

	public void setPackingNoteSequenceNumber(byte packingNoteSequenceNumber) {
		this.packingNoteSequenceNumber = packingNoteSequenceNumber;
	}

	public String getFinMethodColor() {
		return finMethodColor;
	}

	public void setFinMethodColor(String finMethodColor) {
		this.finMethodColor = finMethodColor;
	}

	public boolean isProcessedByAnotherWorkstation() {
		return processedByAnotherWorkstation;
	}

	public void setProcessedByAnotherWorkstation(boolean processedByAnotherWorkstation) {
		this.processedByAnotherWorkstation = processedByAnotherWorkstation;
	}
}
