/*
 * Registers the response class with JAXB and creates it with the ID list still null.
 */
package obvatia.webservice.generated.xmlbindings.inactivatelockerresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    public ObjectFactory() {
        
    }

    public InactivateLockerResponse createInactivateLockerResponse() {
        return new InactivateLockerResponse();
    }

}
