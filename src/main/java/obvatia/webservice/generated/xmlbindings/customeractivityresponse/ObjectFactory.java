/*
 * JAXB registry that creates empty response root objects for unmarshalling or building replies.
 */
package obvatia.webservice.generated.xmlbindings.customeractivityresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public CustomerActivityTypeResponse createCustomerActivityTypeResponse() {
        return new CustomerActivityTypeResponse();
    }

}
