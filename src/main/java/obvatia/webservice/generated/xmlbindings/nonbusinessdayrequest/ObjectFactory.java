package obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry for this package; it lets a context find the root request type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new NonBusinessDayRequest
     * @return {@link NonBusinessDayRequest}
     */
    public NonBusinessDayRequest createNonBusinessDayRequest() {
        return new NonBusinessDayRequest();
    }

}
