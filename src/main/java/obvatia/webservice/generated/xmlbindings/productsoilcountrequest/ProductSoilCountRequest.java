package obvatia.webservice.generated.xmlbindings.productsoilcountrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductSoilCount" type="{http://obvatia/webservice/generated/xmlbindings/ProductSoilCountRequest}ProductSoilCountType" maxOccurs="unbounded"/>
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
    "productSoilCount"
})
@XmlRootElement(name = "ProductSoilCountRequest")
public class ProductSoilCountRequest {

    // Marked required because the schema has no minOccurs, so one element or more is expected; an
    // empty list marshals with none and breaks that rule.
    @XmlElement(name = "ProductSoilCount", required = true)
    protected List<ProductSoilCountType> productSoilCount;

    /**
     * Gets the value of the productSoilCount property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productSoilCount property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductSoilCount().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductSoilCountType }
     * 
     * 
     */
    public List<ProductSoilCountType> getProductSoilCount() {
        // The list is created lazily on first access, so calling the getter alone turns a null
        // field into an empty list.
        if (productSoilCount == null) {
            // The caller fills the list through getProductSoilCount().add, because there is no
            // setter.
            productSoilCount = new ArrayList<ProductSoilCountType>();
        }
        // Returns the live list, so changes to it show up on the next marshal.
        return this.productSoilCount;
    }

    /**
     * Returns true if this property contains at least one element
     * 
     */
    public boolean isSetProductSoilCount() {
        // Null and empty both report unset, which here means the request does not meet its schema.
        return ((this.productSoilCount == null)||this.productSoilCount.isEmpty())?false:true;
    }

    // After this call the getter gives a new empty list; references held earlier are detached.
    public void unsetProductSoilCount() {
        this.productSoilCount = null;
    }

}
