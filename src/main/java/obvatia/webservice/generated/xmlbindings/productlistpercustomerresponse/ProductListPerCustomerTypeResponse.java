package obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The empty type name makes this an anonymous type that belongs to the root element. It is the
 * only class in this package that marshals on its own.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productListPerCustomerID"
})
@XmlRootElement(name = "ProductListPerCustomerTypeResponse")
public class ProductListPerCustomerTypeResponse {

    // The element name has no underscore, unlike the inner "ProductListPerCustomer_ID", so the two
    // names are not interchangeable.
    @XmlElement(name = "ProductListPerCustomerID")
    protected List<ProductListPerCustomerIDType> productListPerCustomerID;

    /**
     * Gets the value of the productListPerCustomerID property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the productListPerCustomerID property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getProductListPerCustomerID().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ProductListPerCustomerIDType }
     * 
     * 
     */
    public List<ProductListPerCustomerIDType> getProductListPerCustomerID() {
        // Lazy creation means callers never see null, even when no elements were unmarshalled.
        if (productListPerCustomerID == null) {
            productListPerCustomerID = new ArrayList<ProductListPerCustomerIDType>();
        }
        return this.productListPerCustomerID;
    }

    /**
     * Gets a value indicating whether the productListPerCustomerID property is set.
     * 
     */
    public boolean isSetProductListPerCustomerID() {
        // An empty list counts as unset, the same as null. Calling the getter alone therefore does
        // not make the property set.
        return((this.productListPerCustomerID!= null)&&(!this.productListPerCustomerID.isEmpty()));
    }

    /**
     * Unsets the productListPerCustomerID property.
     * 
     */
    public void unsetProductListPerCustomerID() {
        // After this call the next getter returns a new, empty list. Any reference held from
        // before is detached.
        this.productListPerCustomerID = null;
    }

}
