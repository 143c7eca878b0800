package obvatia.webservice.generated.xmlbindings.productlistpercustomerresponse;

import obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest.ProductListPerCustomerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access binds the protected fields directly, so JAXB never calls the setters while it
 * unmarshals. The propOrder fixes the element order as ID first, then the customer element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductListPerCustomerIDType", propOrder = {
    "productListPerCustomerID",
    "productListPerCustomer"
})
public class ProductListPerCustomerIDType {

    // A primitive long can't tell a missing element from zero, so an absent ID reads back as 0.
    @XmlElement(name = "ProductListPerCustomer_ID")
    protected long productListPerCustomerID;
    // This type comes from the request package, so the response reuses the request's customer
    // structure rather than a copy of its own.
    @XmlElement(name = "ProductListPerCustomer")
    protected ProductListPerCustomerType productListPerCustomer;

    /**
     * Gets the value of the productListPerCustomerID property.
     * 
     */
    public long getProductListPerCustomerID() {
        return productListPerCustomerID;
    }

    /**
     * Sets the value of the productListPerCustomerID property.
     * 
     */
    public void setProductListPerCustomerID(long value) {
        this.productListPerCustomerID = value;
    }

    /**
     * Gets a value indicating whether the productListPerCustomerID property is set.
     * 
     */
    public boolean isSetProductListPerCustomerID() {
        // Always true because a primitive has no unset state. A value of 0 still counts as set.
        return true;
    }

    /**
     * Gets the value of the productListPerCustomer property.
     * 
     * @return
     *     possible object is
     *     {@link ProductListPerCustomerType }
     *     
     */
    public ProductListPerCustomerType getProductListPerCustomer() {
        return productListPerCustomer;
    }

    /**
     * Sets the value of the productListPerCustomer property.
     * 
     * @param value
     *     allowed object is
     *     {@link ProductListPerCustomerType }
     *     
     */
    public void setProductListPerCustomer(ProductListPerCustomerType value) {
        this.productListPerCustomer = value;
    }

    /**
     * Gets a value indicating whether the productListPerCustomer property is set.
     * 
     */
    public boolean isSetProductListPerCustomer() {
        // Null means the element was absent or was never assigned.
        return (this.productListPerCustomer!= null);
    }

}
