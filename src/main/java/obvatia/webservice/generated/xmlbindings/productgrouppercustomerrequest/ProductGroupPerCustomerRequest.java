package obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 

<p>Java class for anonymous complex type.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ProductGroupPerCustomer" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}ProductGroupPerCustomerType" maxOccurs="unbounded"/>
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

    "productGroupPerCustomer"

})

@XmlRootElement(name = "ProductGroupPerCustomerRequest")

public class ProductGroupPerCustomerRequest {

    

    // maxOccurs unbounded maps to a List; required does not stop an empty list from marshalling as
    // no elements.
    @XmlElement(name = "ProductGroupPerCustomer", required = true)

    protected List<ProductGroupPerCustomerType> productGroupPerCustomer;


    /**

     * Gets the value of the productGroupPerCustomer property.

     * 

     * <p>

     * This accessor method returns a reference to the live list,

     * not a snapshot. Therefore any modification you make to the

     * returned list will be present inside the JAXB object.

     * This is why there is not a <CODE>set</CODE> method for the productGroupPerCustomer property.

     * 

     * <p>

     * For example, to add a new item, do as follows:

     * <pre>

     *    getProductGroupPerCustomer().add(newItem);

     * </pre>

     * 

     * 

     * <p>

     * Objects of the following type(s) are allowed in the list

     * {@link ProductGroupPerCustomerType }

     * 

     * 

     */

    public List<ProductGroupPerCustomerType> getProductGroupPerCustomer() {

        // Lazy creation means a null field and an empty list act the same to callers, and the
        // getter never returns null.
        if (productGroupPerCustomer == null) {

            productGroupPerCustomer = new ArrayList<ProductGroupPerCustomerType>();

        }

        return this.productGroupPerCustomer;

    }


    /**

     * Checks whether the productGroupPerCustomer list is set and not empty.

     * 

     */

    public boolean isSetProductGroupPerCustomer() {

        // An empty list counts as unset, matching the getter, which hides the difference.
        return ((this.productGroupPerCustomer!= null)&&(!this.productGroupPerCustomer.isEmpty()));

    }


    /**

     * Unsets the value of the productGroupPerCustomer property.

     * 

     */

    public void unsetProductGroupPerCustomer() {

        // Dropping the list makes the next getter call create a fresh empty one, and any list a
        // caller held is no longer attached.
        this.productGroupPerCustomer = null;

    }


}
