package obvatia.webservice.generated.xmlbindings.calendarresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for CalendarDateType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>{@code
 * <complexType name="CalendarDateType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Date" type="{http://www.w3.org/2001/XMLSchema}date"/>
 *         <element name="RouteNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         <element name="StopNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *         <element name="DeliveryPointCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         <element name="StopType" type="{http://obvatia/webservice/generated/xmlbindings/CalendarResponse}TypeStopType"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * }</pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CalendarDateType", propOrder = {
    "date",
    "routeNumber",
    "stopNumber",
    "deliveryPointCode",
    "stopType"
})
public class CalendarDateType {

    // The only required non-enum value in a calendar entry; a null is not rejected here.
    @XmlElement(name = "Date", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar date;
    // A boxed Long so that the absence allowed by minOccurs="0" can be held as null, unlike a
    // primitive.
    @XmlElement(name = "RouteNumber")
    protected Long routeNumber;
    // Boxed for the same reason as RouteNumber; null means the element is omitted.
    @XmlElement(name = "StopNumber")
    protected Long stopNumber;
    // Optional, so null means the element is omitted; an empty string would still be written as an
    // empty element.
    @XmlElement(name = "DeliveryPointCode")
    protected String deliveryPointCode;
    // The value must be one of the TypeStopType constants; other text in the XML cannot map to a
    // constant.
    @XmlElement(name = "StopType", required = true)
    protected TypeStopType stopType;

    /**
     * Gets the value of the date property.
     *
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public XMLGregorianCalendar getDate() {
        // May be null if the element was absent or never set.
        return date;
    }

    /**
     * Sets the value of the date property.
     *
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *
     */
    public void setDate(XMLGregorianCalendar value) {
        this.date = value;
    }

    /**
     * Gets if the date property is set.
     *
     */
    public boolean isSetDate() {
        // Presence is judged only by non-null.
        return (this.date!= null);
    }

    /**
     * Gets the value of the routeNumber property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getRouteNumber() {
        // Null when no route was given; unboxing it without a check throws NullPointerException.
        return routeNumber;
    }

    /**
     * Sets the value of the routeNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setRouteNumber(Long value) {
        this.routeNumber = value;
    }

    /**
     * Gets if the routeNumber property is set.
     *
     */
    public boolean isSetRouteNumber() {
        // Distinguishes an omitted route from any real number, including 0.
        return (this.routeNumber!= null);
    }

    /**
     * Gets the value of the stopNumber property.
     *
     * @return
     *     possible object is
     *     {@link Long }
     *
     */
    public Long getStopNumber() {
        // Null when no stop was given; unboxing it without a check throws NullPointerException.
        return stopNumber;
    }

    /**
     * Sets the value of the stopNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link Long }
     *
     */
    public void setStopNumber(Long value) {
        this.stopNumber = value;
    }

    /**
     * Gets if the stopNumber property is set.
     *
     */
    public boolean isSetStopNumber() {
        // Distinguishes an omitted stop from any real number, including 0.
        return (this.stopNumber!= null);
    }

    /**
     * Gets the value of the deliveryPointCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getDeliveryPointCode() {
        // May be null, since the element is optional.
        return deliveryPointCode;
    }

    /**
     * Sets the value of the deliveryPointCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setDeliveryPointCode(String value) {
        this.deliveryPointCode = value;
    }

    /**
     * Gets if the deliveryPointCode property is set.
     *
     */
    public boolean isSetDeliveryPointCode() {
        // An empty string counts as set; only null counts as unset.
        return (this.deliveryPointCode!= null);
    }

    /**
     * Gets the value of the stopType property.
     *
     * @return
     *     possible object is
     *     {@link TypeStopType }
     *
     */
    public TypeStopType getStopType() {
        // May be null if the element was absent or its text matched no constant.
        return stopType;
    }

    /**
     * Sets the value of the stopType property.
     *
     * @param value
     *     allowed object is
     *     {@link TypeStopType }
     *
     */
    public void setStopType(TypeStopType value) {
        this.stopType = value;
    }

    /**
     * Gets if the stopType property is set.
     *
     */
    public boolean isSetStopType() {
        // Presence is judged only by non-null.
        return (this.stopType!= null);
    }

}
