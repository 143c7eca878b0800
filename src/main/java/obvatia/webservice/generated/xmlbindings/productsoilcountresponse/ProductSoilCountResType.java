package obvatia.webservice.generated.xmlbindings.productsoilcountresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductSoilCountResType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProductSoilCountResType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Product" type="{http://obvatia/webservice/generated/xmlbindings/ProductSoilCountResponse}ProductType"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductSoilCountResType", propOrder = {
    "product"
})
public class ProductSoilCountResType {

    // Required by the schema but not enforced, so a null product is simply left out when
    // marshalling.
    @XmlElement(name = "Product", required = true)
    protected ProductType product;

    /**
     * Gets the value of the product property.
     * 
     * @return
     *     possible object is
     *     {@link ProductType }
     *     
     */
    public ProductType getProduct() {
        // May return null on a new instance.
        return product;
    }

    /**
     * Sets the value of the product property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductType }
     *     
     */
    public void setProduct(ProductType value) {
        // Null is accepted and produces output without the required Product.
        this.product = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetProduct() {
        // Reports false only while product is null.
        return (this.product!= null);
    }

}
