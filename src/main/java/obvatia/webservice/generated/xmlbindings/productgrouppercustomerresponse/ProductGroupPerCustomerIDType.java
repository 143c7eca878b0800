package obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 

<p>Java class for ProductGroupPerCustomerIDType complex type.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="ProductGroupPerCustomerIDType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="Customer_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ProductGroup_ID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ProductGroupPerCustomer" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}ProductGroupPerCustomerType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductGroupPerCustomerIDType", propOrder = {

    "customerID",

    "productGroupID",

    "productGroupPerCustomer"

})

public class ProductGroupPerCustomerIDType {

    

    // Primitive long, so absent input leaves 0, which cannot be told apart from a real 0 id.
    @XmlElement(name = "Customer_ID")

    protected long customerID;

    

    // Same as Customer_ID: a missing element reads as 0.
    @XmlElement(name = "ProductGroup_ID")

    protected long productGroupID;

    

    // Optional, so null means the response carried only the two ids.
    @XmlElement(name = "ProductGroupPerCustomer")

    protected ProductGroupPerCustomerType productGroupPerCustomer;


    /**

     * Gets the value of the customerID property.

     * 

     */

    public long getCustomerID() {

        return customerID;

    }


    /**

     * Sets the value of the customerID property.

     * 

     */

    public void setCustomerID(long value) {

        this.customerID = value;

    }


    /**

     * Gets the value of the productGroupID property.

     * 

     */

    public long getProductGroupID() {

        return productGroupID;

    }


    /**

     * Sets the value of the productGroupID property.

     * 

     */

    public void setProductGroupID(long value) {

        this.productGroupID = value;

    }


    /**

     * Gets the value of the productGroupPerCustomer property.

     * 

     * @return

     *     possible object is

     *     {@link ProductGroupPerCustomerType }

     *     

     */

    public ProductGroupPerCustomerType getProductGroupPerCustomer() {

        return productGroupPerCustomer;

    }


    /**

     * Sets the value of the productGroupPerCustomer property.

     * 

     * @param value

     *     allowed object is

     *     {@link ProductGroupPerCustomerType }

     *     

     */

    public void setProductGroupPerCustomer(ProductGroupPerCustomerType value) {

        this.productGroupPerCustomer = value;

    }


    /**

     * Checks whether the customerID property is set; always true for a primitive.

     * 

     */

    public boolean isSetCustomerID() {

        // Always true since a primitive long has no unset state.
        return true;

    }


    /**

     * Checks whether the productGroupID property is set; always true for a primitive.

     * 

     */

    public boolean isSetProductGroupID() {

        // Always true for the same reason as customerID.
        return true;

    }


    /**

     * Checks whether the productGroupPerCustomer property is set.

     * 

     */

    public boolean isSetProductGroupPerCustomer() {

        // False when the nested detail was left out of the response.
        return (this.productGroupPerCustomer!= null);

    }


}
