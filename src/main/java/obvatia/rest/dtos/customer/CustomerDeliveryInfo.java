/*
 * Mutable holder of a customer's delivery settings, covering packing, allocation, shortage and
 * over-delivery corrections, delivery notes and consignment notes. It is filled through setters
 * and read through getters, with no checks or derived values. Each field reads false, 0 or null
 * until its setter runs. Booleans are read with is and the rest with get, so the JavaBeans
 * property names match the field names.
 */
package obvatia.rest.dtos.customer;

import java.io.Serializable;

/**
 * The delivery settings of a customer (packing, allocation, corrections, delivery and consignment
 * notes), as the REST gateway returns them.
 */
public class CustomerDeliveryInfo implements Serializable {
	/**
	 * Because this ID stays 1L, a renamed field deserializes from older streams as its default
	 * value rather than failing.
	 */
	private static final long serialVersionUID = 1L;

	private boolean completenessCheckContainer;
	private boolean bulkPacking;
	/**
	 * allocationMethod, delNoteForBulkPutUpItems and consignmentNoteLevel are plain ints stored as
	 * given; no range or allowed set of values is checked here.
	 */
	private int allocationMethod;
	private boolean useBundles;
	/**
	 * The shortage and over-delivery corrections are two separate flags, so either can be set
	 * without the other.
	 */
	private boolean correctionShortages;
	private boolean correctOverDeliveries;
	private boolean passerByCustomer;
	private boolean signatureRequired;
	private boolean suppressPrintDelNote;
	/**
	 * The delivery note layout code and the consignment note layout code are separate strings, and
	 * null means unset.
	 */
	private String deliveryNoteLayoutCode;
	private int delNoteForBulkPutUpItems;
	private boolean deliveryNoteWithPrices;
	private int consignmentNoteLevel;
	/**
	 * The field and its accessors are spelled consigmentNoteLayoutCode. JavaBeans tools key on the
	 * accessor names and Java serialization keys on the field name, so renaming any of them
	 * changes the property or the stored field.
	 */
	private String consigmentNoteLayoutCode;

	public boolean isCompletenessCheckContainer() {
		return completenessCheckContainer;
	}

	public void setCompletenessCheckContainer(boolean completenessCheckContainer) {
		this.completenessCheckContainer = completenessCheckContainer;
	}

	public boolean isBulkPacking() {
		return bulkPacking;
	}

	public void setBulkPacking(boolean bulkPacking) {
		this.bulkPacking = bulkPacking;
	}

	public int getAllocationMethod() {
		return allocationMethod;
	}

	public void setAllocationMethod(int allocationMethod) {
		this.allocationMethod = allocationMethod;
	}

	public boolean isUseBundles() {
		return useBundles;
	}

	public void setUseBundles(boolean useBundles) {
		this.useBundles = useBundles;
	}

	public boolean isCorrectionShortages() {
		return correctionShortages;
	}

	public void setCorrectionShortages(boolean correctionShortages) {
		this.correctionShortages = correctionShortages;
	}

	public boolean isCorrectOverDeliveries() {
		return correctOverDeliveries;
	}

	public void setCorrectOverDeliveries(boolean correctOverDeliveries) {
		this.correctOverDeliveries = correctOverDeliveries;
	}

	public boolean isPasserByCustomer() {
		return passerByCustomer;
	}

	public void setPasserByCustomer(boolean passerByCustomer) {
		this.passerByCustomer = passerByCustomer;
	}

	public boolean isSignatureRequired() {
		return signatureRequired;
	}

	public void setSignatureRequired(boolean signatureRequired) {
		this.signatureRequired = signatureRequired;
	}

	public boolean isSuppressPrintDelNote() {
		return suppressPrintDelNote;
	}

	public void setSuppressPrintDelNote(boolean suppressPrintDelNote) {
		this.suppressPrintDelNote = suppressPrintDelNote;
	}

	public String getDeliveryNoteLayoutCode() {
		return deliveryNoteLayoutCode;
	}

	public void setDeliveryNoteLayoutCode(String deliveryNoteLayoutCode) {
		this.deliveryNoteLayoutCode = deliveryNoteLayoutCode;
	}

	public int getDelNoteForBulkPutUpItems() {
		return delNoteForBulkPutUpItems;
	}

	public void setDelNoteForBulkPutUpItems(int delNoteForBulkPutUpItems) {
		this.delNoteForBulkPutUpItems = delNoteForBulkPutUpItems;
	}

	public boolean isDeliveryNoteWithPrices() {
		return deliveryNoteWithPrices;
	}

	public void setDeliveryNoteWithPrices(boolean deliveryNoteWithPrices) {
		this.deliveryNoteWithPrices = deliveryNoteWithPrices;
	}

	public int getConsignmentNoteLevel() {
		return consignmentNoteLevel;
	}

	public void setConsignmentNoteLevel(int consignmentNoteLevel) {
		this.consignmentNoteLevel = consignmentNoteLevel;
	}

	public String getConsigmentNoteLayoutCode() {
		return consigmentNoteLayoutCode;
	}

	public void setConsigmentNoteLayoutCode(String consigmentNoteLayoutCode) {
		this.consigmentNoteLayoutCode = consigmentNoteLayoutCode;
	}
}
