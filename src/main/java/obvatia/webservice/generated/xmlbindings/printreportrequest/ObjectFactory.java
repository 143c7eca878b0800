package obvatia.webservice.generated.xmlbindings.printreportrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.printreportrequest package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.printreportrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PrintReportRequest }
     * 
     */
    public PrintReportRequest createPrintReportRequest() {
        // JAXB finds this registry through the package, so each root or named type in the package
        // needs a create method here to be bound. This returns an empty request whose fields are
        // all null until set.
        return new PrintReportRequest();
    }

}
