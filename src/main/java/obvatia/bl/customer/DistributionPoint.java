/*
 * Data holder for one distribution point, linked to a department, a delivery point and a cost
 * center. Each accessor reads or writes a single field with no checks or derived values. The
 * database flag comes through the IPOChild accessors.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Date;

/**
 * A distribution point (DISTRIBUTIONPOINT table): a numbered place of a customer's department where
 * goods are handed out, delivered through a delivery point and charged to a cost center, with the
 * remarks for its packing and delivery notes and the dates up to which they are shown. It is stored
 * as a line of the customer (database flag).
 */
public class DistributionPoint extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from the ID given to the constructor. Nothing here checks that it is unique
	 * within a department.
	 */
	private long distributionPointNumber;
	private String description;
	private Department department;
	private DeliveryPoint deliveryPoint;
	private CostCenter costCenter;
	private boolean active;
	/**
	 * Nothing here compares the end date with today or clears the remark once that date passes.
	 * The remark and its date are stored as given, and either may be null.
	 */
	private String remarkOnPackingNote;
	private Date packRemarkEndDate;
	/**
	 * Pairs with its own end date in the same way as the packing remark. The two end dates are
	 * independent of each other.
	 */
	private String remarkOnDeliveryNote;
	private Date deliverRemarkEndDate;
	/**
	 * Starts as 'X' for each new point, and only setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	/**
	 * These are two fields of the same type, each with its own getter and setter. Setting one
	 * leaves the other as it was, so code must read the field that its caller actually set.
	 */
	private DistribPointBgProtection distribPointBgProtection;
	private DistribPointBgProtection distributionPointBgProtection;

	public DistributionPoint() {
		super();
	}

	public DistributionPoint(long id) {
		super(id);
	}

	public long getDistributionPointNumber() {
		return distributionPointNumber;
	}

	public void setDistributionPointNumber(long distributionPointNumber) {
		this.distributionPointNumber = distributionPointNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Department getDepartment() {
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getRemarkOnPackingNote() {
		return remarkOnPackingNote;
	}

	public void setRemarkOnPackingNote(String remarkOnPackingNote) {
		this.remarkOnPackingNote = remarkOnPackingNote;
	}

	public Date getPackRemarkEndDate() {
		return packRemarkEndDate;
	}

	public void setPackRemarkEndDate(Date packRemarkEndDate) {
		this.packRemarkEndDate = packRemarkEndDate;
	}

	public String getRemarkOnDeliveryNote() {
		return remarkOnDeliveryNote;
	}

	public void setRemarkOnDeliveryNote(String remarkOnDeliveryNote) {
		this.remarkOnDeliveryNote = remarkOnDeliveryNote;
	}

	public Date getDeliverRemarkEndDate() {
		return deliverRemarkEndDate;
	}

	public void setDeliverRemarkEndDate(Date deliverRemarkEndDate) {
		this.deliverRemarkEndDate = deliverRemarkEndDate;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public DistribPointBgProtection getDistribPointBgProtection() {
		return distribPointBgProtection;
	}

	public void setDistribPointBgProtection(DistribPointBgProtection distribPointBgProtection) {
		this.distribPointBgProtection = distribPointBgProtection;
	}

	public DistribPointBgProtection getDistributionPointBgProtection() {
		return distributionPointBgProtection;
	}

	public void setDistributionPointBgProtection(DistribPointBgProtection distributionPointBgProtection) {
		this.distributionPointBgProtection = distributionPointBgProtection;
	}
}
