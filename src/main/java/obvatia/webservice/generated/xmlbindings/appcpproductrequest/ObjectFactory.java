/*
 * JAXB registry whose one factory method returns an empty AppCPProductRequest, with CP and WU at
 * zero.
 */
package obvatia.webservice.generated.xmlbindings.appcpproductrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {}

    public AppCPProductRequest createAppCPProductRequest() {
        return new AppCPProductRequest();
    }

}
