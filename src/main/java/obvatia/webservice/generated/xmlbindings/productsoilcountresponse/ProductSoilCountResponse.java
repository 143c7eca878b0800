package obvatia.webservice.generated.xmlbindings.productsoilcountresponse;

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
 *         &lt;element name="ProductSoilCountRes" type="{http://obvatia/webservice/generated/xmlbindings/ProductSoilCountResponse}ProductSoilCountResType" maxOccurs="unbounded" minOccurs="0"/>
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
    "productSoilCountRes"
})
@XmlRootElement(name = "ProductSoilCountResponse")
public class ProductSoilCountResponse {

    // No required flag because the schema allows zero results.
    @XmlElement(name = "ProductSoilCountRes")
    protected List<ProductSoilCountResType> productSoilCountRes;

    /**
     * Gets the value of the productSoilCountRes property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productSoilCountRes property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductSoilCountRes().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductSoilCountResType }
     * 
     * 
     */
    public List<ProductSoilCountResType> getProductSoilCountRes() {
        // The list is created lazily on first access, so calling the getter alone turns a null
        // field into an empty list.
        if (productSoilCountRes == null) {
            // An empty list is a valid response with no results.
            productSoilCountRes = new ArrayList<ProductSoilCountResType>();
        }
        // Returns the live list, not a copy.
        return this.productSoilCountRes;
    }

    /**
     * Returns true if this property contains at least one element
     * 
     */
    public boolean isSetProductSoilCountRes() {
        // Null and empty both count as unset.
        return ((this.productSoilCountRes == null)||this.productSoilCountRes.isEmpty())?false:true;
    }

    // The next getter call creates a new list; earlier references are detached.
    public void unsetProductSoilCountRes() {
        this.productSoilCountRes = null;
    }

}
