package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The names in propOrder must match the field names exactly. They set the order of the child
 * elements on the wire.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "mobileDeviceID", "stockroomID", "areaCode", "stockroomLocationUniqueID", "stockReservationPerGradeID" })
@XmlRootElement(name = "PickingAssistantStockroomLocationRequest")
public class PickingAssistantStockroomLocationRequest {

	// MobileDevice_ID and Stockroom_ID are primitive longs. An absent element reads as 0 and is
	// always written out.
	@XmlElement(name = "MobileDevice_ID")
	protected long	mobileDeviceID;
	@XmlElement(name = "Stockroom_ID")
	protected long	stockroomID;
	@XmlElement(name = "AreaCode")
	protected String	areaCode;
	@XmlElement(name = "StockroomLocationUnique_ID", required = true)
	protected String	stockroomLocationUniqueID;
	// This field uses a boxed Long so that null can mean absent, and then the element is left out.
	// The primitive fields above cannot do this.
	@XmlElement(name = "StockReservationPerGrade_ID")
	protected Long stockReservationPerGradeID;

	/**
	 * Gets the value of the mobileDeviceID property.
	 */
	public long getMobileDeviceID() {
		return mobileDeviceID;
	}

	/**
	 * Sets the value of the mobileDeviceID property.
	 */
	public void setMobileDeviceID(long value) {
		this.mobileDeviceID = value;
	}

	/**
	 * Returns true if mobileDeviceID is set.
	 * 
	 * @return true if mobileDeviceID is set.
	 */
	public boolean isSetMobileDeviceID() {
		// This always returns true because the primitive field has no unset state. The same holds
		// for isSetStockroomID.
		return true;
	}

	/**
	 * Gets the value of the stockroomID property.
	 */
	public long getStockroomID() {
		return stockroomID;
	}

	/**
	 * Sets the value of the stockroomID property.
	 */
	public void setStockroomID(long value) {
		this.stockroomID = value;
	}

	/**
	 * Returns true if stockroomID is set.
	 * 
	 * @return true if stockroomID is set.
	 */
	public boolean isSetStockroomID() {
		return true;
	}

	/**
	 * Gets the value of the areaCode property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getAreaCode() {
		return areaCode;
	}

	/**
	 * Sets the value of the areaCode property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setAreaCode(String value) {
		this.areaCode = value;
	}

	/**
	 * Returns true if areaCode is set.
	 * 
	 * @return true if areaCode is set.
	 */
	public boolean isSetAreaCode() {
		return (this.areaCode != null);
	}

	/**
	 * Gets the value of the stockroomLocationUniqueID property.
	 * 
	 * @return possible object is {@link String }
	 */
	public String getStockroomLocationUniqueID() {
		return stockroomLocationUniqueID;
	}

	/**
	 * Sets the value of the stockroomLocationUniqueID property.
	 * 
	 * @param value
	 *            allowed object is {@link String }
	 */
	public void setStockroomLocationUniqueID(String value) {
		this.stockroomLocationUniqueID = value;
	}

	/**
	 * Returns true if stockroomLocationUniqueID is set.
	 * 
	 * @return true if stockroomLocationUniqueID is set.
	 */
	public boolean isSetStockroomLocationUniqueID() {
		return (this.stockroomLocationUniqueID != null);
	}

	/**
	 * Gets the value of the stockReservationPerGradeID property.
	 * 
	 * @return
	 *     possible object is
	 *     {@link Long }
	 *     
	 */
	public Long getStockReservationPerGradeID() {
		return stockReservationPerGradeID;
	}

	/**
	 * Sets the value of the stockReservationPerGradeID property.
	 * 
	 * @param value
	 *     allowed object is
	 *     {@link Long }
	 *     
	 */
	public void setStockReservationPerGradeID(Long value) {
		this.stockReservationPerGradeID = value;
	}

	/**
	 * Returns true if stockReservationPerGradeID is set.
	 * 
	 * @return
	 *     true if stockReservationPerGradeID is set.
	 */
	public boolean isSetStockReservationPerGradeID() {
		// Only this numeric field can report false, because it is the only boxed one.
		return (this.stockReservationPerGradeID != null);
	}
}
