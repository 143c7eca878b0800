/*
 * Registers the request classes with JAXB and creates empty instances of them.
 */
package obvatia.webservice.generated.xmlbindings.inactivatelockerrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
	
    public ObjectFactory() {
        
    }

    public InactivateLockerRequest createInactivateLockerRequest() {
        return new InactivateLockerRequest();
    }

    /**
     * The returned Locker has null strings and a customerNumber of zero.
     */
    public Locker createLocker() {
        return new Locker();
    }

}
