/*
 * Keeps a mobile device's code and description and the BusinessUnit it belongs to, as a
 * PersistentObject bean whose setters store values unchanged and whose getters return them.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * A MobileDevice as the persistence delegates read and store it.
 */
public class MobileDevice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String description;
	private BusinessUnit businessUnit;
	private String code;

	public MobileDevice() {
		super();
	}

	/**
	 * Passes the ID to PersistentObject; the other fields stay null until set.
	 */
	public MobileDevice(long id) {
		super(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
