/*
 * JAXB registry that creates empty AppCPProductResponse roots and the PLP entries callers append
 * through getPLP().
 */
package obvatia.webservice.generated.xmlbindings.appcpproductresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {}

    public AppCPProductResponse createAppCPProductResponse() {
        return new AppCPProductResponse();
    }

    public PLP createPLP() {
        return new PLP();
    }

}
