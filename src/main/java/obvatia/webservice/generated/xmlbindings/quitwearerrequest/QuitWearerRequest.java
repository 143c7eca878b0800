package obvatia.webservice.generated.xmlbindings.quitwearerrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type, reachable only through the QuitWearerRequest
 * root element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "quitWearer"
})
@XmlRootElement(name = "QuitWearerRequest")
public class QuitWearerRequest {

    // Required, but a new request holds null here until setQuitWearer is called.
    @XmlElement(name = "QuitWearer", required = true)
    protected QuitWearer quitWearer;

    /**
     * Gets the value of the quitWearer property.
     * 
     * @return
     *     possible object is
     *     {@link QuitWearer }
     *     
     */
    public QuitWearer getQuitWearer() {
        return quitWearer;
    }

    /**
     * Sets the value of the quitWearer property.
     * 
     * @param value
     *     allowed object is
     *     {@link QuitWearer }
     *     
     */
    public void setQuitWearer(QuitWearer value) {
        this.quitWearer = value;
    }

    public boolean isSetQuitWearer() {
        return (this.quitWearer!= null);
    }

}
