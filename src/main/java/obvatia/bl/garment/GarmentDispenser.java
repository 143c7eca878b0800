/*
 * Holds one garment dispenser's settings as a plain bean: its code, customer and delivery point,
 * its communication type, interfaceI, sequence and dispenser numbers, and whether it uses
 * secondary IDs. All getters come first and all setters after; each one reads or writes its field
 * without checks.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;

/**
 * A GarmentDispenser as the persistence delegates read and store it.
 */
public class GarmentDispenser extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * False until setUseSecondaryID(true) is called; the int fields likewise start at 0.
	 */
	private boolean useSecondaryID;
	private int communicationType;
	private String code;
	/**
	 * The customer and delivery point are kept as the references given and stay null until set.
	 */
	private Customer customer;
	private int interfaceI;
	private int sequenceNumber;
	private int dispenserNumber;
	private DeliveryPoint deliveryPoint;

	public GarmentDispenser() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject; the other fields keep their defaults.
	 */
	public GarmentDispenser(long id) {
		super(id);
	}

	public boolean isUseSecondaryID() {
		return useSecondaryID;
	}

	public int getCommunicationType() {
		return communicationType;
	}

	public String getCode() {
		return code;
	}

	public Customer getCustomer() {
		return customer;
	}

	public int getInterfaceI() {
		return interfaceI;
	}

	public int getSequenceNumber() {
		return sequenceNumber;
	}

	public int getDispenserNumber() {
		return dispenserNumber;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setUseSecondaryID(boolean useSecondaryID) {
		this.useSecondaryID = useSecondaryID;
	}

	public void setCommunicationType(int communicationType) {
		this.communicationType = communicationType;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setInterfaceI(int interfaceI) {
		this.interfaceI = interfaceI;
	}

	public void setSequenceNumber(int sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public void setDispenserNumber(int dispenserNumber) {
		this.dispenserNumber = dispenserNumber;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}
}
