package obvatia.webservice.generated.xmlbindings.distributionpointresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.distributionpointresponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.distributionpointresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DistributionPointResponse }
     * 
     */
    public DistributionPointResponse createDistributionPointResponse() {
        // Only the response root element is created here; the items are added through the live
        // list of its getter.
        return new DistributionPointResponse();
    }

    /**
     * Create an instance of {@link DistributionPointIDType }
     * 
     */
    public DistributionPointIDType createDistributionPointIDType() {
        // Builds one empty item; its ID stays 0 until setDistributionPointID is called.
        return new DistributionPointIDType();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // Builds a DateTimeStamp whose required year, month and day are still null and must be set
        // by the caller.
        return new DateTimeStamp();
    }

}
