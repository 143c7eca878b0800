package obvatia.webservice.generated.xmlbindings.extservicedaysrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.extservicedaysrequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.extservicedaysrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ExtServiceDaysRequest }
     * 
     */
    public ExtServiceDaysRequest createExtServiceDaysRequest() {
        // Returns an empty request whose extServiceDays is null until set; the factory does no
        // wiring of children.
        return new ExtServiceDaysRequest();
    }

    /**
     * Create an instance of {@link ExtServiceDaysType }
     * 
     */
    public ExtServiceDaysType createExtServiceDaysType() {
        // Every field starts null, and customerNumber starts at 0.
        return new ExtServiceDaysType();
    }

}
