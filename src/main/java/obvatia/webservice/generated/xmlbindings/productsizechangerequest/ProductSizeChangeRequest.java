package obvatia.webservice.generated.xmlbindings.productsizechangerequest;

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
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="WearerEmployment" type="{http://obvatia/webservice/generated/xmlbindings/ProductSizeChangeRequest}WearerEmployment"/>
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
    "wearerEmployment"
})
@XmlRootElement(name = "ProductSizeChangeRequest")
public class ProductSizeChangeRequest {

    // Required by the schema, but the field starts null and the setter accepts null;
    // isSetWearerEmployment then reports false.
    @XmlElement(name = "WearerEmployment", required = true)
    protected WearerEmployment wearerEmployment;

    /**
     * Gets the value of the wearerEmployment property.
     * 
     * @return possible object is {@link WearerEmployment }
     * 
     */
    public WearerEmployment getWearerEmployment() {
        // Returns null until set or unmarshalled, since there is no lazy creation for
        // single-valued elements.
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
     * Returns true if the WearerEmployment property is set.
     * 
     */
    public boolean isSetWearerEmployment() {
        return (this.wearerEmployment != null);
    }

}
