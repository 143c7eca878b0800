/*
 * JAXB registry with no-argument creators for the response root and for the pair type inside it.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public CustomerBillingCommentResponse createCustomerBillingCommentResponse() {
        return new CustomerBillingCommentResponse();
    }

    public CustomerBillingCommentIDType createCustomerBillingCommentIDType() {
        return new CustomerBillingCommentIDType();
    }

}
