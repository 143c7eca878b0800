package obvatia.webservice.generated.xmlbindings.contractspercustomerrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB uses this registry to create the bound types of this package when building a context.
 */
@XmlRegistry
public class ObjectFactory
{


    public ObjectFactory() {
    }

    /**
     * Create a new ContractsPerCustomerRequest object.
     * 
     */
    public ContractsPerCustomerRequest createContractsPerCustomerRequest() {
        return new ContractsPerCustomerRequest();
    }

    /**
     * Create a new ContractsPerCustomerType object.
     * 
     */
    public ContractsPerCustomerType createContractsPerCustomerType() {
        return new ContractsPerCustomerType();
    }

    /**
     * Create a new ContractType object.
     * 
     */
    public ContractType createContractType() {
        return new ContractType();
    }

}
