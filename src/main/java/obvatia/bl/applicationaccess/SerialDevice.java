package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;

/**
 * A kind of device that is attached to a workstation through a serial (COM) port (SERIALDEVICE),
 * by code and description.
 */
public class SerialDevice extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Code of the device kind, with the description as its longer text.
	 */
	private String code;
	private String description;

	/**
	 * A new device kind starts with ID -1 and no code.
	 */
	public SerialDevice() {
		this(-1L);
	}

	public SerialDevice(long serialDeviceID) {
		super(serialDeviceID);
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
}
