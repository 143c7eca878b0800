package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse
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
     * obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ContactPersonFunctionType }
     * 
     */
    public ContactPersonFunctionType createContactPersonFunctionType() {
        // The function type has no root element annotation, so listing it here is what registers
        // it with JAXB.
        return new ContactPersonFunctionType();
    }

    /**
     * Create an instance of {@link ContactPersonFunctionListResponse }
     * 
     */
    public ContactPersonFunctionListResponse createContactPersonFunctionListResponse() {
        // The new response has a null list until the getter is first called.
        return new ContactPersonFunctionListResponse();
    }

    /**
     * Create an instance of {@link ContactPersonFunctionType.DescriptionType }
     * 
     */
    public ContactPersonFunctionType.DescriptionType createContactPersonFunctionTypeDescriptionType() {
        // Registers the nested description class of the function type with JAXB.
        return new ContactPersonFunctionType.DescriptionType();
    }

}
