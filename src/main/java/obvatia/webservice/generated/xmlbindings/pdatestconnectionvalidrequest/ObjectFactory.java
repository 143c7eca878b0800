/*
 * Registry that JAXB uses to create the single request class of this package.
 */
package obvatia.webservice.generated.xmlbindings.pdatestconnectionvalidrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public PDATestConnectionValidRequest createPDATestConnectionValidRequest() {
        return new PDATestConnectionValidRequest();
    }

}
