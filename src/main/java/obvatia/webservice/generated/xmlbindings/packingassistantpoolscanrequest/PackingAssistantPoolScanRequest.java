package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "packingNoteID",
		"employeeID", "action", "idCode", "scanTimestamp", "uniqueItemID",
		"uniqueBundleID" })
@XmlRootElement(name = "PackingAssistantPoolScanRequest")
public class PackingAssistantPoolScanRequest {

	// Primitive long fields are always written on marshal, so an unset device or packing note ID
	// goes out as 0 rather than being omitted.
	@XmlElement(name = "MobileDevice_ID")
	protected long mobileDeviceID;
	@XmlElement(name = "PackingNote_ID")
	protected long packingNoteID;
	// Boxed Long means null leaves the Employee_ID element out entirely; the primitive fields
	// above cannot express absence.
	@XmlElement(name = "Employee_ID")
	protected Long employeeID;
	@XmlElement(name = "Action")
	protected short action;
	// Marked required, yet nothing here enforces it; a null idCode simply omits the element unless
	// schema validation is turned on.
	@XmlElement(name = "IDCode", required = true)
	protected String idCode;
	@XmlElement(name = "ScanTimestamp")
	protected DateTimeStamp scanTimestamp;
	@XmlElement(name = "UniqueItem_ID")
	protected Long uniqueItemID;
	@XmlElement(name = "UniqueBundle_ID")
	protected Long uniqueBundleID;

	/**
	 * Gets the value of the mobileDeviceID property.
	 * 
	 */
	public long getMobileDeviceID() {
		return mobileDeviceID;
	}

	/**
	 * Sets the value of the mobileDeviceID property.
	 * 
	 */
	public void setMobileDeviceID(long value) {
		this.mobileDeviceID = value;
	}

	/**
	 * Gets the value of the packingNoteID property.
	 * 
	 */
	public long getPackingNoteID() {
		return packingNoteID;
	}

	/**
	 * Sets the value of the packingNoteID property.
	 * 
	 */
	public void setPackingNoteID(long value) {
		this.packingNoteID = value;
	}

	/**
	 * Gets the value of the employeeID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getEmployeeID() {
		return employeeID;
	}

	/**
	 * Sets the value of the employeeID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setEmployeeID(Long value) {
		this.employeeID = value;
	}

	/**
	 * Gets the value of the action property.
	 * 
	 */
	public short getAction() {
		return action;
	}

	/**
	 * Sets the value of the action property.
	 * 
	 */
	public void setAction(short value) {
		this.action = value;
	}

	/**
	 * Gets the value of the idCode property.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getIDCode() {
		return idCode;
	}

	/**
	 * Sets the value of the idCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 * 
	 */
	public void setIDCode(String value) {
		this.idCode = value;
	}

	/**
	 * Gets the value of the scanTimestamp property.
	 * 
	 * @return possible object is {@link DateTimeStamp }
	 * 
	 */
	public DateTimeStamp getScanTimestamp() {
		return scanTimestamp;
	}

	/**
	 * Sets the value of the scanTimestamp property.
	 * 
	 * @param value
	 *            allowed object is {@link DateTimeStamp }
	 * 
	 */
	public void setScanTimestamp(DateTimeStamp value) {
		this.scanTimestamp = value;
	}

	/**
	 * Gets the value of the uniqueItemID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getUniqueItemID() {
		return uniqueItemID;
	}

	/**
	 * Sets the value of the uniqueItemID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setUniqueItemID(Long value) {
		this.uniqueItemID = value;
	}

	/**
	 * Gets the value of the uniqueBundleID property.
	 * 
	 * @return possible object is {@link Long }
	 * 
	 */
	public Long getUniqueBundleID() {
		return uniqueBundleID;
	}

	/**
	 * Sets the value of the uniqueBundleID property.
	 * 
	 * @param value
	 *            allowed object is {@link Long }
	 * 
	 */
	public void setUniqueBundleID(Long value) {
		this.uniqueBundleID = value;
	}

	// Always true because a primitive field has no unset state; zero is reported as set just like
	// any other value.
	public boolean isSetMobileDeviceID() {
		return true;
	}

	public boolean isSetPackingNoteID() {
		return true;
	}

	// Null means absent here, so this is the only reliable way to tell a missing employee from a
	// present one.
	public boolean isSetEmployeeID() {
		return (this.employeeID != null);
	}

	public boolean isSetAction() {
		return true;
	}

	public boolean isSetIDCode() {
		return (this.idCode != null);
	}

	public boolean isSetScanTimestamp() {
		return (this.scanTimestamp != null);
	}

	public boolean isSetUniqueItemID() {
		return (this.uniqueItemID != null);
	}

	public boolean isSetUniqueBundleID() {
		return (this.uniqueBundleID != null);
	}

}
