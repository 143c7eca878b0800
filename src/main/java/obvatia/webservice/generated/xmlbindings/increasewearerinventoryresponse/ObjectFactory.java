package obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the Java
 * representation for XML content. The Java representation of XML content can consist
 * of schema derived interfaces and classes representing the binding of schema type
 * definitions, element declarations and model groups. Factory methods for each of
 * these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema
     * derived classes for package: obvatia.webservice.generated.xmlbindings.increasewearerinventoryresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link IncreaseWearerInventoryResponse }
     * 
     */
    public IncreaseWearerInventoryResponse createIncreaseWearerInventoryResponse() {
        // Returns an empty response whose workOrder is null until set.
        return new IncreaseWearerInventoryResponse();
    }

    /**
     * Create an instance of {@link WorkOrder }
     * 
     */
    public WorkOrder createWorkOrder() {
        // Both long fields of the new instance start at 0, which cannot be told apart from a value
        // that was explicitly set to 0.
        return new WorkOrder();
    }

}
