/*
 * JAXB binding for the root element of a contracts-per-customer response, holding a list of
 * identified per-customer entries. The getter creates the list on first use and hands back the
 * live list for callers to fill. The set check counts an empty list as absent, and unset discards
 * the list so a fresh one follows.
 */
package obvatia.webservice.generated.xmlbindings.contractspercustomerresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Field access makes JAXB use the field itself, not the accessors below.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "contractsPerCustomerID"
})
@XmlRootElement(name = "ContractsPerCustomerResponse")
public class ContractsPerCustomerResponse
{

    // Null until the getter first runs or unmarshalling fills it.
    @XmlElement(name = "ContractsPerCustomerID")
    protected List<ContractsPerCustomerIDType> contractsPerCustomerID;

    /**
     * Gets the value of the contractsPerCustomerID property.
     * 
     */
    public List<ContractsPerCustomerIDType> getContractsPerCustomerID() {
        // Lazy creation guarantees a non-null result.
        if (contractsPerCustomerID == null) {
            contractsPerCustomerID = new ArrayList<ContractsPerCustomerIDType>();
        }
        // Changes to the returned list change this response.
        return this.contractsPerCustomerID;
    }

    /**
     * Gets a value indicating whether contractsPerCustomerID is set.
     * 
     */
    public boolean isSetContractsPerCustomerID() {
        // Empty and null both give false here.
        return ((this.contractsPerCustomerID!= null)&&(!this.contractsPerCustomerID.isEmpty()));
    }

    /**
     * Unsets the contractsPerCustomerID property.
     * 
     */
    public void unsetContractsPerCustomerID() {
        // Later getter calls start a new empty list.
        this.contractsPerCustomerID = null;
    }

}
