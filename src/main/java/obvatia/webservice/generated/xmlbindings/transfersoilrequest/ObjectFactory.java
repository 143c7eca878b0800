package obvatia.webservice.generated.xmlbindings.transfersoilrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * obvatia.webservice.generated.xmlbindings.transfersoilrequest package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.transfersoilrequest
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link TransferSoilType }
     *
     */
    public TransferSoilType createTransferSoilType() {
        // This returns an empty TransferSoilType. Its primitive fields start at 0 and its
        // BigInteger and String fields start at null, so the three counts and CurrentTime must be
        // set before the object is marshalled.
        return new TransferSoilType();
    }

    /**
     * Create an instance of {@link TransferSoilRequest }
     *
     */
    public TransferSoilRequest createTransferSoilRequest() {
        // This returns a new request whose list is still null. The first call to getTransferSoil
        // creates the list.
        return new TransferSoilRequest();
    }

}
