package obvatia.webservice.generated.xmlbindings.contactcategorylistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.contactcategorylistresponse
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
     * obvatia.webservice.generated.xmlbindings.contactcategorylistresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ContactCategoryType }
     * 
     */
    public ContactCategoryType createContactCategoryType() {
        // The category type has no @XmlRootElement, so this factory is how JAXB learns of it when
        // it appears only as a nested type.
        return new ContactCategoryType();
    }

    /**
     * Create an instance of {@link ContactCategoryListResponse }
     * 
     */
    public ContactCategoryListResponse createContactCategoryListResponse() {
        // The response starts with a null list, which the getter replaces with an empty list on
        // first use.
        return new ContactCategoryListResponse();
    }

    /**
     * Create an instance of {@link ContactCategoryType.DescriptionType }
     * 
     */
    public ContactCategoryType.DescriptionType createContactCategoryTypeDescriptionType() {
        // The nested description class is registered here as well so JAXB can bind it within a
        // category.
        return new ContactCategoryType.DescriptionType();
    }

}
