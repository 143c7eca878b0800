package obvatia.webservice.generated.xmlbindings.addlockerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Carrier for the service AddLockerRequest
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
 *         &lt;element name="Locker" type="{http://obvatia/webservice/generated/xmlbindings/AddLockerRequest}Locker"/>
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
    "locker"
})
@XmlRootElement(name = "AddLockerRequest")
public class AddLockerRequest {

    // The Locker element is required; leaving it null produces a request without a locker.
    @XmlElement(name = "Locker", required = true)
    protected Locker locker;

    /**
     * A locker which consists of a customer number, customer bank, locker, remarks, delivery point and isActive indicator
     * 
     * @return
     *     possible object is
     *     {@link Locker }
     *     
     */
    public Locker getLocker() {
        return locker;
    }

    /**
     * Sets the value of the locker property.
     * 
     * @param value
     *     allowed object is
     *     {@link Locker }
     *     
     */
    public void setLocker(Locker value) {
        this.locker = value;
    }

    /**
     * Gets a value indicating whether the locker property is set.
     * 
     * @see #getLocker
     */
    public boolean isSetLocker() {
        // False only while no locker has been set, or after setLocker(null).
        return (this.locker!= null);
    }

}
