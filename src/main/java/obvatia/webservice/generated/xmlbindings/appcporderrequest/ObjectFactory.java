/*
 * JAXB registry that builds empty AppCPOrderRequest roots and OT items, which callers add through
 * getOL().
 */
package obvatia.webservice.generated.xmlbindings.appcporderrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public ObjectFactory() {
    }

    public AppCPOrderRequest createAppCPOrderRequest() {
        return new AppCPOrderRequest();
    }

    public OT createOT() {
        return new OT();
    }

}
