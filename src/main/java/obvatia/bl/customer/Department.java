/*
 * Data holder for one department of a customer. It carries on/off settings for e-mailing notes,
 * bulk delivery and standard pack amounts, plus links to its customer, plant department and
 * contact person. Every accessor reads or writes a single field with no checks or derived values.
 * The database flag comes through the IPOChild accessors.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A department of a customer (DEPARTMENT table): a numbered part of the customer with its own
 * distribution points, cost center, delivery days and sort address. It is stored as a line of the
 * customer (database flag).
 */
public class Department extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as 'X' for each new department, and only setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private boolean active;
	/**
	 * This is a raw ArrayList, so element types are not checked at compile time and readers must
	 * cast. It has no initializer, so it is null until set.
	 */
	private ArrayList allDeliveryDays;
	private boolean bulkDeliveries;
	private CostCenter costCenter;
	private Customer customer;
	private boolean delNoteToEmail;
	private String description;
	/**
	 * Also null until set, unlike the opening-hours list of a delivery point. The getter hands out
	 * this same list, so changes made through it change the department.
	 */
	private ArrayList<DistributionPoint> distributionPoints;
	private Date exportDate;
	private String legacyDepartmentCode;
	/**
	 * Kept apart from the ID that the constructor passes to the parent class. Nothing here keeps
	 * numbers unique within a customer.
	 */
	private long number;
	/**
	 * Held as a short, so values above 32767 cannot be stored. No range is checked.
	 */
	private short occupancy;
	private String sortAddress;
	private boolean standardPackAmount;
	private boolean consignmentnoteToEmail;
	/**
	 * Separate from bulkDeliveries, and both may be true at once because no accessor relates them.
	 */
	private boolean excludeFromBulkDelivery;
	private PlantDepartment plantDepartment;
	/**
	 * Stored independently of standardPackAmount. Nothing here copies one into the other, so
	 * callers that compare them must set this one themselves.
	 */
	private boolean previousStandardPackAmount;
	private ContactPerson contactPerson;

	public Department() {
		super();
	}

	public Department(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public ArrayList getAllDeliveryDays() {
		return allDeliveryDays;
	}

	public void setAllDeliveryDays(ArrayList allDeliveryDays) {
		this.allDeliveryDays = allDeliveryDays;
	}

	public boolean isBulkDeliveries() {
		return bulkDeliveries;
	}

	public void setBulkDeliveries(boolean bulkDeliveries) {
		this.bulkDeliveries = bulkDeliveries;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isDelNoteToEmail() {
		return delNoteToEmail;
	}

	public void setDelNoteToEmail(boolean delNoteToEmail) {
		this.delNoteToEmail = delNoteToEmail;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ArrayList<DistributionPoint> getDistributionPoints() {
		return distributionPoints;
	}

	public void setDistributionPoints(ArrayList<DistributionPoint> distributionPoints) {
		this.distributionPoints = distributionPoints;
	}

	public Date getExportDate() {
		return exportDate;
	}

	public void setExportDate(Date exportDate) {
		this.exportDate = exportDate;
	}

	public String getLegacyDepartmentCode() {
		return legacyDepartmentCode;
	}

	public void setLegacyDepartmentCode(String legacyDepartmentCode) {
		this.legacyDepartmentCode = legacyDepartmentCode;
	}

	public long getNumber() {
		return number;
	}

	public void setNumber(long number) {
		this.number = number;
	}

	public short getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(short occupancy) {
		this.occupancy = occupancy;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}

	public boolean isStandardPackAmount() {
		return standardPackAmount;
	}

	public void setStandardPackAmount(boolean standardPackAmount) {
		this.standardPackAmount = standardPackAmount;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}

	public boolean isExcludeFromBulkDelivery() {
		return excludeFromBulkDelivery;
	}

	public void setExcludeFromBulkDelivery(boolean excludeFromBulkDelivery) {
		this.excludeFromBulkDelivery = excludeFromBulkDelivery;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isPreviousStandardPackAmount() {
		return previousStandardPackAmount;
	}

	public void setPreviousStandardPackAmount(boolean previousStandardPackAmount) {
		this.previousStandardPackAmount = previousStandardPackAmount;
	}

	public ContactPerson getContactPerson() {
		return contactPerson;
	}

	public void setContactPerson(ContactPerson contactPerson) {
		this.contactPerson = contactPerson;
	}
}
