/*
 * Describes a stock room by code and name, the business unit that manages it, a volume check flag,
 * a delivery address and a legal entity. Its identity is its ID: equals and hashCode both use only
 * getID, so separately loaded copies of one room compare equal and can be found in hash
 * collections.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.billing.LegalEntity;
import obvatia.bl.customer.Address;
import obvatia.bl.plant.BusinessUnit;

/**
 * A StockRoom as the persistence delegates read and store it.
 */
public class StockRoom extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String name;
	private BusinessUnit managedByBU;
	private boolean volumeCheck;
	private String passwordApprovePo;
	private Address deliveryAddress;
	private LegalEntity legalEntity;

	public StockRoom() {
		super();
	}

	public StockRoom(long id) {
		super(id);
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BusinessUnit getManagedByBU() {
		return managedByBU;
	}

	public void setManagedByBU(BusinessUnit managedByBU) {
		this.managedByBU = managedByBU;
	}

	public boolean isVolumeCheck() {
		return volumeCheck;
	}

	public void setVolumeCheck(boolean volumeCheck) {
		this.volumeCheck = volumeCheck;
	}

	public String getPasswordApprovePo() {
		return passwordApprovePo;
	}

	public void setPasswordApprovePo(String passwordApprovePo) {
		this.passwordApprovePo = passwordApprovePo;
	}

	public Address getDeliveryAddress() {
		return deliveryAddress;
	}

	public void setDeliveryAddress(Address deliveryAddress) {
		this.deliveryAddress = deliveryAddress;
	}

	public LegalEntity getLegalEntity() {
		return legalEntity;
	}

	public void setLegalEntity(LegalEntity legalEntity) {
		this.legalEntity = legalEntity;
	}

	/** Two stock rooms are the same room when their IDs are (callers look a loaded room up in a combo list). */
	@Override
	public boolean equals(Object obj) {
		// All other fields may differ. Because the test is instanceof, an instance of a subclass
		// with the same ID also counts as equal.
		return obj instanceof StockRoom && ((StockRoom) obj).getID() == getID();
	}

	@Override
	public int hashCode() {
		// Built from the same ID as equals, so equal rooms give equal hash codes. Changing a
		// room's ID while it sits in a hash set or map would make it unreachable there.
		return Long.hashCode(getID());
	}
}
