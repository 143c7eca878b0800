package obvatia.webservice.generated.xmlbindings.addwearerresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.addwearerresponse package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.addwearerresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link AddWearerResponse }
     * 
     */
    public AddWearerResponse createAddWearerResponse() {
        // The factory only calls the constructor, so all fields start null and the list stays
        // uncreated until first read.
        return new AddWearerResponse();
    }

    /**
     * Create an instance of {@link WearerEmployment }
     * 
     */
    public WearerEmployment createWearerEmployment() {
        // JAXB finds this type through the registry, so keeping this method lets it be
        // unmarshalled without naming the class directly.
        return new WearerEmployment();
    }

}
