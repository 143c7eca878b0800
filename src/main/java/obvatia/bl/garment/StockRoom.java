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

	public boolean isVolumeCheck() {
		return volumeCheck;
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

	public LegalEntity getLegalEntity() {
		return legalEntity;
	}
}
