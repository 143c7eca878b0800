package obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.decreasewearerinventoryresponse
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link DecreaseWearerInventoryResponse }
     *
     */
    public DecreaseWearerInventoryResponse createDecreaseWearerInventoryResponse() {
        // A fresh response has no wearer until setWearer is called.
        return new DecreaseWearerInventoryResponse();
    }

    /**
     * Create an instance of {@link Wearer }
     *
     */
    public Wearer createWearer() {
        return new Wearer();
    }

}
