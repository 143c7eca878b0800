package obvatia.webservice.generated.xmlbindings.modifywearerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package; a JAXBContext built on this package finds the root type through
 * it.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ModifyWearerResponse
     * @return {@link ModifyWearerResponse}
     */
    public ModifyWearerResponse createModifyWearerResponse() {
        return new ModifyWearerResponse();
    }

}
