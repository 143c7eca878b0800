package obvatia.webservice.generated.xmlbindings.contractspercustomerrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Order of CustomerNumber then Contract is fixed by propOrder.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContractsPerCustomerType", propOrder = {
    "customerNumber",
    "contract"
})
public class ContractsPerCustomerType
{

    // A primitive long always holds a value, defaulting to 0, so an absent element reads as 0.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "Contract")
    protected List<ContractType> contract;

    /**
     * Gets the value of the customerNumber property.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Gets a value indicating whether customerNumber is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // Always true, because a primitive cannot be absent.
        return true;
    }

    /**
     * Gets the value of the contract property.
     * 
     */
    public List<ContractType> getContract() {
        // The list is created on first access and returned live; edits to it change this object.
        if (contract == null) {
            contract = new ArrayList<ContractType>();
        }
        return this.contract;
    }

    /**
     * Gets a value indicating whether contract is set.
     * 
     */
    public boolean isSetContract() {
        // Both null and empty lists count as unset.
        return ((this.contract!= null)&&(!this.contract.isEmpty()));
    }

    /**
     * Unsets the contract property.
     * 
     */
    public void unsetContract() {
        this.contract = null;
    }

}
