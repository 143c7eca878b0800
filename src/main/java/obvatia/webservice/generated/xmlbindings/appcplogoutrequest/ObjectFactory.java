/*
 * JAXB registry whose one factory method returns a new AppCPLogoutRequest with every field at its
 * default.
 */
package obvatia.webservice.generated.xmlbindings.appcplogoutrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {}

    public AppCPLogoutRequest createAppCPLogoutRequest() {
        return new AppCPLogoutRequest();
    }

}
