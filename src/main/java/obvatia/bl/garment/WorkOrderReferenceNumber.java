/*
 * Holds a reference number together with the business unit it belongs to, a description, a date it
 * became inactive and a list of customer links. Each accessor only reads or replaces one field,
 * with no checks or derived values.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import java.sql.Date;
import java.util.ArrayList;

/**
 * A WorkOrderReferenceNumber as the persistence delegates read and store it.
 */
public class WorkOrderReferenceNumber extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private long referenceNumber;
	private String description;
	private Date dateInactive;
	/**
	 * The list is stored and handed out as the same object and is never copied, so adding to the
	 * list a getter returned changes this object's list. It stays null until the setter runs.
	 */
	private ArrayList<WorkOrderReferenceCustomer> allWorkOrderRefereceCustomers;

	/**
	 * Leaves every field at its default: null objects and a reference number of 0.
	 */
	public WorkOrderReferenceNumber() {
		super();
	}

	public WorkOrderReferenceNumber(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public long getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(long referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public ArrayList<WorkOrderReferenceCustomer> getAllWorkOrderRefereceCustomers() {
		return allWorkOrderRefereceCustomers;
	}

	public void setAllWorkOrderRefereceCustomers(ArrayList<WorkOrderReferenceCustomer> allWorkOrderRefereceCustomers) {
		this.allWorkOrderRefereceCustomers = allWorkOrderRefereceCustomers;
	}
}
