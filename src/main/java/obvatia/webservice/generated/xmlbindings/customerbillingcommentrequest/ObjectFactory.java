/*
 * JAXB registry with a no-argument creator for the request root and for each of its two nested
 * comment types, each returning a fresh empty object.
 */
package obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public CustomerBillingCommentRequest createCustomerBillingCommentRequest() {
        return new CustomerBillingCommentRequest();
    }

    public CustomerBillingCommentType createCustomerBillingCommentType() {
        return new CustomerBillingCommentType();
    }

    public BillingCommentType createBillingCommentType() {
        return new BillingCommentType();
    }
    
}
