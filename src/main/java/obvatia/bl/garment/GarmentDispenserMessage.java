/*
 * Holds one dispenser message as a plain bean: the interface type it belongs to, its code, its
 * message text and a description. Each accessor reads or writes one field unchanged.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;

/**
 * A GarmentDispenserMessage as the persistence delegates read and store it.
 */
public class GarmentDispenserMessage extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Primitive, so it reads 0 until setInterfaceType is called; the String fields start as null.
	 */
	private int interfaceType;
	private String code;
	private String message;
	private String description;

	public GarmentDispenserMessage() {
		super();
	}

	public GarmentDispenserMessage(long id) {
		super(id);
	}

	public int getInterfaceType() {
		return interfaceType;
	}

	public void setInterfaceType(int interfaceType) {
		this.interfaceType = interfaceType;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
