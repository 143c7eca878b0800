package obvatia.webservice.generated.xmlbindings.appcpcustdateresponse;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DeliveryDateType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "DeliveryDateType", propOrder = {
    "dvday",
    "dd",
    "ord"
})
public class DeliveryDateType {

    // DVDAY is required by the schema, but it can still be null if the input was not validated.
    @XmlElement(name = "DVDAY", required = true)
    protected DateTimeStamp dvday;
    @XmlElement(name = "DD")
    protected DateTimeStamp dd;
    // This is a primitive, so a missing ORD element reads as false.
    @XmlElement(name = "ORD")
    protected boolean ord;

    /**
     * Gets the value of the dvday property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDVDAY() {
        return dvday;
    }

    /**
     * Sets the value of the dvday property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDVDAY(DateTimeStamp value) {
        this.dvday = value;
    }

    public boolean isSetDVDAY() {
        return (this.dvday!= null);
    }

    /**
     * Gets the value of the dd property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDD() {
        return dd;
    }

    /**
     * Sets the value of the dd property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDD(DateTimeStamp value) {
        this.dd = value;
    }

    public boolean isSetDD() {
        return (this.dd!= null);
    }

    /**
     * Gets the value of the ord property.
     * 
     */
    public boolean isORD() {
        return ord;
    }

    /**
     * Sets the value of the ord property.
     * 
     */
    public void setORD(boolean value) {
        this.ord = value;
    }

    public boolean isSetORD() {
        // The primitive field always has a value, so this is true even when ORD was absent.
        return true;
    }

}
