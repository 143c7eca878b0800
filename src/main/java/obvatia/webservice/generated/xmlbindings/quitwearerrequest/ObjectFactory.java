package obvatia.webservice.generated.xmlbindings.quitwearerrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * JAXB looks up this registry to build the classes of the package when it is unmarshalling.
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.QuitWearerRequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link QuitWearerRequest }
     * 
     */
    public QuitWearerRequest createQuitWearerRequest() {
        // Each factory method returns a fresh empty instance, with no defaults filled in.
        return new QuitWearerRequest();
    }

    /**
     * Create an instance of {@link QuitWearer }
     * 
     */
    public QuitWearer createQuitWearer() {
        return new QuitWearer();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        return new DateTimeStamp();
    }

}
