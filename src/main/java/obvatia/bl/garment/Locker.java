/*
 * Describes one locker: its status, type, bank and locker strings, the customer, delivery point
 * and wearer employment it is tied to, and its sort data, as a PersistentObject bean. Each
 * property has one getter and setter that store and return the value unchanged, so no field is
 * checked or derived.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Customer;

/**
 * A Locker as the persistence delegates read and store it.
 */
public class Locker extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private short lockerStatus;
	/**
	 * Null until set; the wearer employment linked to this locker, held by reference.
	 */
	private WearerEmployment connectedWearerEmp;
	private DeliveryPoint deliveryPoint;
	private String bank;
	/**
	 * Same name as the class; a separate string field next to bank.
	 */
	private String locker;
	private Customer customer;
	private int lockerType;
	/**
	 * Held as a bare long rather than an object, like locationGroupID below; both read 0 until
	 * set.
	 */
	private long externalLockerID;
	private long locationGroupID;
	/**
	 * sortGroup and sortPosition are stored as given; nothing here orders lockers by them.
	 */
	private String sortGroup;
	private long sortPosition;

	public Locker() {
		super();
	}

	public Locker(long id) {
		super(id);
	}

	public short getLockerStatus() {
		return lockerStatus;
	}

	public void setLockerStatus(short lockerStatus) {
		this.lockerStatus = lockerStatus;
	}

	public WearerEmployment getConnectedWearerEmp() {
		return connectedWearerEmp;
	}

	public void setConnectedWearerEmp(WearerEmployment connectedWearerEmp) {
		this.connectedWearerEmp = connectedWearerEmp;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public String getBank() {
		return bank;
	}

	public void setBank(String bank) {
		this.bank = bank;
	}

	public String getLocker() {
		return locker;
	}

	public void setLocker(String locker) {
		this.locker = locker;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public int getLockerType() {
		return lockerType;
	}

	public void setLockerType(int lockerType) {
		this.lockerType = lockerType;
	}

	public long getExternalLockerID() {
		return externalLockerID;
	}

	public void setExternalLockerID(long externalLockerID) {
		this.externalLockerID = externalLockerID;
	}

	public long getLocationGroupID() {
		return locationGroupID;
	}

	public void setLocationGroupID(long locationGroupID) {
		this.locationGroupID = locationGroupID;
	}

	public String getSortGroup() {
		return sortGroup;
	}

	public void setSortGroup(String sortGroup) {
		this.sortGroup = sortGroup;
	}

	public long getSortPosition() {
		return sortPosition;
	}

	public void setSortPosition(long sortPosition) {
		this.sortPosition = sortPosition;
	}
}
