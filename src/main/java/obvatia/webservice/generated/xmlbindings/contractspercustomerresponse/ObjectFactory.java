/*
 * JAXB registry for this package, with one no-argument creation method for each of the two binding
 * classes it lists.
 */
package obvatia.webservice.generated.xmlbindings.contractspercustomerresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory
{


    /**
     * Holds no state.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new ContractsPerCustomerResponse object.
     * 
     */
    public ContractsPerCustomerResponse createContractsPerCustomerResponse() {
        // The new response's list is created on the first getter call.
        return new ContractsPerCustomerResponse();
    }

    /**
     * Create a new ContractsPerCustomerIDType object.
     * 
     */
    public ContractsPerCustomerIDType createContractsPerCustomerIDType() {
        return new ContractsPerCustomerIDType();
    }

}
