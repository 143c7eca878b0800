/*
 * JAXB binding for the root element of a contracts-per-customer request, which holds one list of
 * per-customer entries. Callers add entries through the live list the getter returns. An empty
 * list counts as unset, and unset drops the list so the next getter call starts a new one.
 */
package obvatia.webservice.generated.xmlbindings.contractspercustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access means JAXB reads and writes the field directly, bypassing the getter.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contractsPerCustomer"
})
@XmlRootElement(name = "ContractsPerCustomerRequest")
public class ContractsPerCustomerRequest
{

    // Stays null until the getter is first called or unmarshalling fills it.
    @XmlElement(name = "ContractsPerCustomer", required = true)
    protected List<ContractsPerCustomerType> contractsPerCustomer;

    /**
     * Gets the value of the contractsPerCustomer property.
     * 
     */
    public List<ContractsPerCustomerType> getContractsPerCustomer() {
        // Creating the list lazily means the getter never returns null.
        if (contractsPerCustomer == null) {
            contractsPerCustomer = new ArrayList<ContractsPerCustomerType>();
        }
        // Returns the live list, not a copy.
        return this.contractsPerCustomer;
    }

    /**
     * Gets a value indicating whether contractsPerCustomer is set.
     * 
     */
    public boolean isSetContractsPerCustomer() {
        // An empty list is reported like null.
        return ((this.contractsPerCustomer!= null)&&(!this.contractsPerCustomer.isEmpty()));
    }

    /**
     * Unsets the contractsPerCustomer property.
     * 
     */
    public void unsetContractsPerCustomer() {
        // Lists handed out earlier are detached from this request.
        this.contractsPerCustomer = null;
    }

}
