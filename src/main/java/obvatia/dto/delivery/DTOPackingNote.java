/*
 * Carries one packing note between layers, with its ID fixed at construction and all other data
 * filled through setters in any order. The delivery date, customer, department, distribution
 * point, note number and reference number are plain values with no checks. Equality and hashing
 * rest on the ID alone, so two instances with the same ID but different other fields count as one
 * in sets and maps.
 */
package obvatia.dto.delivery;

import java.io.Serializable;
import java.sql.Date;

/**
 * The packing note data that a delegate or service hands on.
 */
public class DTOPackingNote implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Set only by the constructor and never changed afterwards, so the hash code stays stable
	 * while an instance sits in a hash-based collection.
	 */
	private long id;
	private Date deliveryDate;
	private String customerName;
	private long customerNumber;
	private String departmentDescription;
	private long departmentNumber;
	private String distributionPointDescription;
	private long distributionPointNumber;
	private long noteNumber;
	private String referenceNumber;

	/**
	 * Every other field keeps its default (null for objects, 0 for numbers) until its setter is
	 * called.
	 */
	public DTOPackingNote(long id) {
		this.id = id;
	}

	public long getID() {
		return id;
	}

	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public long getCustomerNumber() {
		return customerNumber;
	}

	public void setCustomerNumber(long customerNumber) {
		this.customerNumber = customerNumber;
	}

	public String getDepartmentDescription() {
		return departmentDescription;
	}

	public void setDepartmentDescription(String departmentDescription) {
		this.departmentDescription = departmentDescription;
	}

	public long getDepartmentNumber() {
		return departmentNumber;
	}

	public void setDepartmentNumber(long departmentNumber) {
		this.departmentNumber = departmentNumber;
	}

	public String getDistributionPointDescription() {
		return distributionPointDescription;
	}

	public void setDistributionPointDescription(String distributionPointDescription) {
		this.distributionPointDescription = distributionPointDescription;
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	/** The same packing note: the same ID. */
	@Override
	public boolean equals(Object obj) {
		// Compares the ID only; instanceof is false for null, so equals(null) returns false, and a
		// subclass instance with the same ID also counts as equal.
		return obj instanceof DTOPackingNote && id == ((DTOPackingNote) obj).id;
	}

	@Override
	public int hashCode() {
		// Derived from the ID alone to match equals; for example, ID 5 gives hash 5, so two notes
		// with ID 5 land in the same bucket.
		return Long.hashCode(id);
	}
}
