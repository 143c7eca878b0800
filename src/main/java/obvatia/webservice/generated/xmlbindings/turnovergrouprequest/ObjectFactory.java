package obvatia.webservice.generated.xmlbindings.turnovergrouprequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * obvatia.webservice.generated.xmlbindings.turnovergrouprequest package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.turnovergrouprequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TurnoverGroupType }
     *
     */
    public TurnoverGroupType createTurnoverGroupType() {
        // The new TurnoverGroupType has all of its fields at their Java defaults.
        return new TurnoverGroupType();
    }

    /**
     * Create an instance of {@link TurnoverGroupRequest }
     *
     */
    public TurnoverGroupRequest createTurnoverGroupRequest() {
        // This returns a request whose turnoverGroup list is null until getTurnoverGroup is first
        // called.
        return new TurnoverGroupRequest();
    }

}
