/*
 * Shipment type record that adds a code and active and default flags to the described persistent
 * base.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;

/**
 * A shipment type (SHIPMENTTYPE table), with a description per language.
 */
public class ShipmentType extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private boolean active;
	private String code;
	/**
	 * Both flags start false until set. Nothing here keeps the default flag unique across types.
	 */
	private boolean defaultShipmentType;

	public ShipmentType() {
		super();
	}

	public ShipmentType(long id) {
		super(id);
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public boolean isDefaultShipmentType() {
		return defaultShipmentType;
	}

	public void setDefaultShipmentType(boolean defaultShipmentType) {
		this.defaultShipmentType = defaultShipmentType;
	}
}
