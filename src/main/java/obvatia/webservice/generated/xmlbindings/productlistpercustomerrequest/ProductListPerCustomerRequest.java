/*
 * Root element of the request, holding the list of per-customer product entries that JAXB reads
 * and writes through the field.
 */
package obvatia.webservice.generated.xmlbindings.productlistpercustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "productListPerCustomer"
})
@XmlRootElement(name = "ProductListPerCustomerRequest")
public class ProductListPerCustomerRequest {

    @XmlElement(name = "ProductListPerCustomer", required = true)
    protected List<ProductListPerCustomerType> productListPerCustomer;

    // Creates the list lazily and returns the live list rather than a copy. There is no setter, so
    // callers fill the request by adding entries to the returned list. After
    // unsetProductListPerCustomer, the next call returns a new empty list.
    public List<ProductListPerCustomerType> getProductListPerCustomer() {
        if (productListPerCustomer == null) {
            productListPerCustomer = new ArrayList<ProductListPerCustomerType>();
        }
        return this.productListPerCustomer;
    }

    // Returns false both for a null list and for an empty one, so calling the getter alone does
    // not make the field count as set.
    public boolean isSetProductListPerCustomer() {
        return ((this.productListPerCustomer!= null)&&(!this.productListPerCustomer.isEmpty()));
    }

    public void unsetProductListPerCustomer() {
        this.productListPerCustomer = null;
    }

}
