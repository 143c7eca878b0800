package obvatia.webservice.generated.xmlbindings.creditcardportalresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for anonymous complex type.
 *
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="ST" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "CreditCardPortalResponse")
public class CreditCardPortalResponse {

    /**
     * ST is bound as an XML attribute on the root element, not as a child element. A null value
     * leaves the attribute out.
     */
    @XmlAttribute(name = "ST")
    protected String st;

    /**
     * Gets the value of the st property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getST() {
        return st;
    }

    /**
     * Sets the value of the st property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setST(String value) {
        this.st = value;
    }

    /**
     * Returns true if st is set.
     *
     */
    public boolean isSetST() {
        // Only null counts as unset, so an empty string still reports true.
        return (this.st != null);
    }

}
