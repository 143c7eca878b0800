package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A Locker as the persistence delegates read and store it.
 */
public class Locker extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private short lockerStatus;
	private WearerEmployment connectedWearerEmp;
	private DeliveryPoint deliveryPoint;
	private String bank;
	private String locker;

	public Locker() {
		super();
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

	public String getBank() {
		return bank;
	}

	public String getLocker() {
		return locker;
	}
}
