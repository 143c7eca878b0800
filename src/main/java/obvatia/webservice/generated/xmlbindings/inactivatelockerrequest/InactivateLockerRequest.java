package obvatia.webservice.generated.xmlbindings.inactivatelockerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the fields directly, so renaming a field changes nothing in the XML while its
 * element name stays fixed by the annotation.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "locker"
})
@XmlRootElement(name = "InactivateLockerRequest")
public class InactivateLockerRequest {

    // Marked required, so the schema expects exactly one Locker element; a null here gives a
    // document with no Locker element.
    @XmlElement(name = "Locker", required = true)
    protected Locker locker;

    /**
     * Oplsuiting voor kluisje.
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
     * Definieert of het lid een kluisje heeft gehuurd.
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
     * Gets a value indicating whether {@link #locker} is set.
     * 
     * @return
     *     returns true if {@link #locker} is set.
     */
    public boolean isSetLocker() {
        // True whenever a Locker object is attached, even if all its fields are empty.
        return (this.locker!= null);
    }

}
