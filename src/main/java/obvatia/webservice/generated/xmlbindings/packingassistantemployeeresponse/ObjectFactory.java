package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link PackingAssistantEmployeeResponse }
     * 
     */
    public PackingAssistantEmployeeResponse createPackingAssistantEmployeeResponse() {
        // Returns a response whose employee is null until set; isSetEmployee reports false for
        // that state.
        return new PackingAssistantEmployeeResponse();
    }

    /**
     * Create an instance of {@link PackingAssistantEmployeeType }
     * 
     */
    public PackingAssistantEmployeeType createPackingAssistantEmployeeType() {
        // Builds the employee type used for the nested Employee element; its long attributes start
        // at 0 and its name at null.
        return new PackingAssistantEmployeeType();
    }

}
