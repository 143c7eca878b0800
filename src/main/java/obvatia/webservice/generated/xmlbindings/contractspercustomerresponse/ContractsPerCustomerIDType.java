package obvatia.webservice.generated.xmlbindings.contractspercustomerresponse;

import obvatia.webservice.generated.xmlbindings.contractspercustomerrequest.ContractsPerCustomerType;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A response entry pairs an ID with the customer block whose type comes from the request package,
 * so the two packages must change together.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContractsPerCustomerIDType", propOrder = {
    "contractsPerCustomerID",
    "contractsPerCustomer"
})
public class ContractsPerCustomerIDType
{

    // A primitive long, so an absent ContractsPerCustomer_ID reads as 0 and cannot be told apart
    // from an explicit 0.
    @XmlElement(name = "ContractsPerCustomer_ID")
    protected long contractsPerCustomerID;
    @XmlElement(name = "ContractsPerCustomer")
    protected ContractsPerCustomerType contractsPerCustomer;

    /**
     * Gets the value of the contractsPerCustomerID property.
     * 
     */
    public long getContractsPerCustomerID() {
        return contractsPerCustomerID;
    }

    /**
     * Sets the value of the contractsPerCustomerID property.
     * 
     */
    public void setContractsPerCustomerID(long value) {
        this.contractsPerCustomerID = value;
    }

    /**
     * Gets a value indicating whether contractsPerCustomerID is set.
     * 
     */
    public boolean isSetContractsPerCustomerID() {
        // Always true, because the primitive field always has a value.
        return true;
    }

    /**
     * Gets the value of the contractsPerCustomer property.
     * 
     */
    public ContractsPerCustomerType getContractsPerCustomer() {
        return contractsPerCustomer;
    }

    /**
     * Sets the value of the contractsPerCustomer property.
     * 
     */
    public void setContractsPerCustomer(ContractsPerCustomerType value) {
        this.contractsPerCustomer = value;
    }

    /**
     * Gets a value indicating whether contractsPerCustomer is set.
     * 
     */
    public boolean isSetContractsPerCustomer() {
        // Only this reference field can really be unset.
        return (this.contractsPerCustomer!= null);
    }

}
