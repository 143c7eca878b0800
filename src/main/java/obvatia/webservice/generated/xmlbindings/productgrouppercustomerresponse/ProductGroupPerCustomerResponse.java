package obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse;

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
 *         &lt;element name="ProductGroupPerCustomerID" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}ProductGroupPerCustomerIDType" maxOccurs="unbounded" minOccurs="0"/>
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

    "productGroupPerCustomerID"

})

@XmlRootElement(name = "ProductGroupPerCustomerResponse")

public class ProductGroupPerCustomerResponse {

    

    // minOccurs 0 with unbounded, so an empty list is a valid response and marshals no elements.
    @XmlElement(name = "ProductGroupPerCustomerID")

    protected List<ProductGroupPerCustomerIDType> productGroupPerCustomerID;


    /**

     * Gets the value of the productGroupPerCustomerID property.

     * 

     * <p>

     * This accessor method returns a reference to the live list,

     * not a snapshot. Therefore any modification you make to the

     * returned list will be present inside the JAXB object.

     * This is why there is not a <CODE>set</CODE> method for the productGroupPerCustomerID property.

     * 

     * <p>

     * For example, to add a new item, do as follows:

     * <pre>

     *    getProductGroupPerCustomerID().add(newItem);

     * </pre>

     * 

     * 

     * <p>

     * Objects of the following type(s) are allowed in the list

     * {@link ProductGroupPerCustomerIDType }

     * 

     * 

     */

    public List<ProductGroupPerCustomerIDType> getProductGroupPerCustomerID() {

        // The getter never returns null; it creates and keeps an empty list on first call.
        if (productGroupPerCustomerID == null) {

            productGroupPerCustomerID = new ArrayList<ProductGroupPerCustomerIDType>();

        }

        return this.productGroupPerCustomerID;

    }


    /**

     * Checks whether the productGroupPerCustomerID list is set and not empty.

     * 

     */

    public boolean isSetProductGroupPerCustomerID() {

        // An empty list reports false, the same as a never-created one.
        return ((this.productGroupPerCustomerID!= null)&&(!this.productGroupPerCustomerID.isEmpty()));

    }


    /**

     * Unsets the value of the productGroupPerCustomerID property.

     * 

     */

    public void unsetProductGroupPerCustomerID() {

        // After this the getter builds a new empty list; earlier references stop affecting this
        // object.
        this.productGroupPerCustomerID = null;

    }


}
