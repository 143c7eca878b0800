/*
 * Root element of a customer request, holding one or more customer entries in a list that is
 * created on first read and filled through the getter.
 */
package obvatia.webservice.generated.xmlbindings.customerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "customer"
})
@XmlRootElement(name = "CustomerRequest")
public class CustomerRequest {

    // Required for the schema; this class does not itself check that entries exist.
    @XmlElement(name = "Customer", required = true)
    protected List<CustomerType> customer;

    public List<CustomerType> getCustomer() {
        if (customer == null) {
            customer = new ArrayList<CustomerType>();
        }
        return this.customer;
    }

    public boolean isSetCustomer() {
        return ((this.customer!= null)&&(!this.customer.isEmpty()));
    }

    // Resets to null so the next getCustomer returns a new empty list.
    public void unsetCustomer() {
        this.customer = null;
    }

}
