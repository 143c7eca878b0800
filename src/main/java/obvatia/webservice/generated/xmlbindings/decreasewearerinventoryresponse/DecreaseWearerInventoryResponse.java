package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 *
 * <p>
 * The following schema fragment specifies the expected content contained within
 * this class.
 *
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="Wearer" type="Wearer" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "wearer" })
@XmlRootElement(name = "DecreaseWearerInventoryResponse")
public class DecreaseWearerInventoryResponse {

    // Optional in the schema, so a response with no Wearer element is valid and getWearer returns
    // null; callers must check isSetWearer first.
    @XmlElement(name = "Wearer")
    protected Wearer wearer;

    /**
     * Gets the value of the wearer property.
     *
     * @return possible object is {@link Wearer }
     *
     */
    public Wearer getWearer() {
        return wearer;
    }

    /**
     * Sets the value of the wearer property.
     *
     * @param value
     *            allowed object is {@link Wearer }
     *
     */
    public void setWearer(Wearer value) {
        this.wearer = value;
    }

    /**
     * Returns if the wearer is set
     */
    public boolean isSetWearer() {
        return wearer != null;
    }

}
