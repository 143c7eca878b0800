package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryrequest;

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
 *         <element name="WearerEmployment" type="WearerEmployment"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "wearerEmployment" })
@XmlRootElement(name = "DecreaseWearerInventoryRequest")
public class DecreaseWearerInventoryRequest {

    // Required root child; a request built without calling setWearerEmployment marshals with no
    // WearerEmployment element and fails the schema on the receiving side.
    @XmlElement(name = "WearerEmployment", required = true)
    protected WearerEmployment wearerEmployment;

    /**
     * Gets the value of the wearerEmployment property.
     *
     * @return possible object is {@link WearerEmployment }
     *
     */
    public WearerEmployment getWearerEmployment() {
        return wearerEmployment;
    }

    /**
     * Sets the value of the wearerEmployment property.
     *
     * @param value
     *            allowed object is {@link WearerEmployment }
     *
     */
    public void setWearerEmployment(WearerEmployment value) {
        this.wearerEmployment = value;
    }

    /**
     * Returns if the wearerEmployment is set
     */
    public boolean isSetWearerEmployment() {
        // A false result means the request carries no employment data at all, since this is its
        // only content.
        return wearerEmployment != null;
    }

}
