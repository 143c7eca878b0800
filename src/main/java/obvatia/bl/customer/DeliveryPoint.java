/*
 * Plain data holder for one delivery point of a customer. Each setter stores its value unchanged,
 * and no method checks, derives or relates any field. The database flag is read and written
 * through the IPOChild accessors, the same way as on the other line types of a customer.
 */
package obvatia.bl.customer;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

import java.sql.Time;
import java.util.ArrayList;

/**
 * A delivery point of a customer (DELIVERYPOINT table): where the goods of its distribution points are
 * delivered, with its address, sort address, opening hours and break times. It is stored as a line
 * of the customer (database flag).
 */
public class DeliveryPoint extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	private Customer customer;
	private Address deliveryAddress;
	private String sortAddress;
	/**
	 * Starts as an empty list, so a new point can take opening hours without a null check. The
	 * getter returns this same list, so adding to it changes the point. The setter may still
	 * replace it with null.
	 */
	private ArrayList<DeliveryPointOpeningHour> openingHours = new ArrayList<DeliveryPointOpeningHour>();
	/**
	 * Nothing here requires the break to start before it ends or to fall within the opening hours.
	 * Either time may be null.
	 */
	private Time breakStartTime;
	private Time breakEndTime;
	private boolean active;
	/**
	 * Starts as 'X' for every new instance, and only setDbFlag changes it.
	 */
	private char dbFlag = 'X';
	private boolean consignmentnoteToEmail;

	public DeliveryPoint() {
		super();
	}

	public DeliveryPoint(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public String getSortAddress() {
		return sortAddress;
	}

	public void setSortAddress(String sortAddress) {
		this.sortAddress = sortAddress;
	}

	public ArrayList<DeliveryPointOpeningHour> getOpeningHours() {
		return openingHours;
	}

	public void setOpeningHours(ArrayList<DeliveryPointOpeningHour> openingHours) {
		this.openingHours = openingHours;
	}

	public Time getBreakStartTime() {
		return breakStartTime;
	}

	public void setBreakStartTime(Time breakStartTime) {
		this.breakStartTime = breakStartTime;
	}

	public Time getBreakEndTime() {
		return breakEndTime;
	}

	public void setBreakEndTime(Time breakEndTime) {
		this.breakEndTime = breakEndTime;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isConsignmentnoteToEmail() {
		return consignmentnoteToEmail;
	}

	public void setConsignmentnoteToEmail(boolean consignmentnoteToEmail) {
		this.consignmentnoteToEmail = consignmentnoteToEmail;
	}
}
