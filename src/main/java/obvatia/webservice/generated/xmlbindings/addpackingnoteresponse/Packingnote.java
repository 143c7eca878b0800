package obvatia.webservice.generated.xmlbindings.addpackingnoteresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Packing note as returned by the service. The element names carry underscores, such as
 * Packingnote_ID, which differ from the Java field names, so renaming a field alone keeps the XML
 * unchanged.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Packingnote", propOrder = {
    "noteNumber",
    "packingnoteID",
    "routeNumber",
    "stopNumber",
    "creationTimestamp",
    "statusCode",
    "errorRownumber",
    "packingnoteLine"
})
public class Packingnote {

    // All the number fields are boxed Long, so an absent element reads back as null rather than 0.
    // Unboxing a missing value will throw a NullPointerException.
    @XmlElement(name = "NoteNumber")
    protected Long noteNumber;
    @XmlElement(name = "Packingnote_ID")
    protected Long packingnoteID;
    @XmlElement(name = "RouteNumber")
    protected Long routeNumber;
    @XmlElement(name = "StopNumber")
    protected Long stopNumber;
    @XmlElement(name = "CreationTimestamp")
    protected DateTimeStamp creationTimestamp;
    // StatusCode and ErrorRownumber are optional. No values or meanings for them are defined in
    // this class.
    @XmlElement(name = "StatusCode")
    protected String statusCode;
    @XmlElement(name = "ErrorRownumber")
    protected BigInteger errorRownumber;
    // Required, yet it may still be null after unmarshalling. When it is present, the inner list
    // may be empty.
    @XmlElement(name = "PackingnoteLine", required = true)
    protected ArrayOfPackingnoteLine packingnoteLine;

    /**
     * Gets the value of the noteNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getNoteNumber() {
        return noteNumber;
    }

    /**
     * Sets the value of the noteNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setNoteNumber(Long value) {
        this.noteNumber = value;
    }

    public boolean isSetNoteNumber() {
        return (this.noteNumber!= null);
    }

    /**
     * Gets the value of the packingnoteID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getPackingnoteID() {
        return packingnoteID;
    }

    /**
     * Sets the value of the packingnoteID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setPackingnoteID(Long value) {
        this.packingnoteID = value;
    }

    public boolean isSetPackingnoteID() {
        return (this.packingnoteID!= null);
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

    public boolean isSetRouteNumber() {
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

    public boolean isSetStopNumber() {
        return (this.stopNumber!= null);
    }

    /**
     * Gets the value of the creationTimestamp property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getCreationTimestamp() {
        return creationTimestamp;
    }

    /**
     * Sets the value of the creationTimestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setCreationTimestamp(DateTimeStamp value) {
        this.creationTimestamp = value;
    }

    public boolean isSetCreationTimestamp() {
        return (this.creationTimestamp!= null);
    }

    /**
     * Gets the value of the statusCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatusCode() {
        return statusCode;
    }

    /**
     * Sets the value of the statusCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatusCode(String value) {
        this.statusCode = value;
    }

    public boolean isSetStatusCode() {
        return (this.statusCode!= null);
    }

    /**
     * Gets the value of the errorRownumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getErrorRownumber() {
        return errorRownumber;
    }

    /**
     * Sets the value of the errorRownumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setErrorRownumber(BigInteger value) {
        this.errorRownumber = value;
    }

    public boolean isSetErrorRownumber() {
        return (this.errorRownumber!= null);
    }

    /**
     * Gets the value of the packingnoteLine property.
     * 
     * @return
     *     possible object is
     *     {@link ArrayOfPackingnoteLine }
     *     
     */
    public ArrayOfPackingnoteLine getPackingnoteLine() {
        return packingnoteLine;
    }

    /**
     * Sets the value of the packingnoteLine property.
     * 
     * @param value
     *     allowed object is
     *     {@link ArrayOfPackingnoteLine }
     *     
     */
    public void setPackingnoteLine(ArrayOfPackingnoteLine value) {
        this.packingnoteLine = value;
    }

    // Only checks that the wrapper is present. A present wrapper with no lines still returns true
    // here.
    public boolean isSetPackingnoteLine() {
        return (this.packingnoteLine!= null);
    }

}
