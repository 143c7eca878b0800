/*
 * Carries a shipping address (name, street, zip code and city) with the ID of the work order it
 * belongs to, as plain fields that the accessors read and replace.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * The address that a work order ships to (WORKORDERSHIPPINGINFO), taken over from its purchase order's address info.
 */
public class WorkOrderShippingInfo extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The work order is referred to only by its numeric ID, not by an object, and is 0 until it is
	 * set.
	 */
	private long workOrderID;
	private String name;
	private String street;
	private String zipCode;
	private String city;

	public WorkOrderShippingInfo() {
		super();
	}

	public WorkOrderShippingInfo(long id) {
		super(id);
	}

	public long getWorkOrderID() {
		return workOrderID;
	}

	public void setWorkOrderID(long workOrderID) {
		this.workOrderID = workOrderID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getStreet() {
		return street;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getZipCode() {
		return zipCode;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
