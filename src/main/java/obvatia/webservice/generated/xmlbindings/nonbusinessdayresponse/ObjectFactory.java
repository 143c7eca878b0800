package obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB registry giving factory methods for the root response and its nested day type.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new NonBusinessDayResponse
     * @return {@link NonBusinessDayResponse}
     */
    public NonBusinessDayResponse createNonBusinessDayResponse() {
        return new NonBusinessDayResponse();
    }

    /**
     * Create a new NonBusinessDayType
     * @return {@link NonBusinessDayType}
     */
    public NonBusinessDayType createNonBusinessDayType() {
        return new NonBusinessDayType();
    }

}
