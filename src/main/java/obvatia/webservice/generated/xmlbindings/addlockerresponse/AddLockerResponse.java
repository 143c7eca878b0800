package obvatia.webservice.generated.xmlbindings.addlockerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carrier for the service AddLockerResponse
 * 
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Locker_ID" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "lockerID"
})
@XmlRootElement(name = "AddLockerResponse")
public class AddLockerResponse {

    // Long rather than long so that a missing Locker_ID (minOccurs 0) reads as null, not 0.
    @XmlElement(name = "Locker_ID")
    protected Long lockerID;

    /**
     * Gets the value of the lockerID property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getLockerID() {
        // May return null when the response carried no Locker_ID; check isSetLockerID before
        // unboxing.
        return lockerID;
    }

    /**
     * Sets the value of the lockerID property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setLockerID(Long value) {
        this.lockerID = value;
    }

    /**
     * Gets a value indicating whether the lockerID property is set.
     * 
     * @see #getLockerID
     */
    public boolean isSetLockerID() {
        return (this.lockerID!= null);
    }

}
