package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.modifywearerrequest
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
     * derived classes for package: obvatia.webservice.generated.xmlbindings.modifywearerrequest
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link ModifyWearerRequest }
     * 
     */
    public ModifyWearerRequest createModifyWearerRequest() {
        // Both numbers start at 0 and all operation parts start null.
        return new ModifyWearerRequest();
    }

    /**
     * Create an instance of {@link ModifyWearer }
     * 
     */
    public ModifyWearer createModifyWearer() {
        return new ModifyWearer();
    }

    /**
     * Create an instance of {@link AddWearerEmployment }
     * 
     */
    public AddWearerEmployment createAddWearerEmployment() {
        return new AddWearerEmployment();
    }

    /**
     * Create an instance of {@link ModifyWearerEmployment }
     * 
     */
    public ModifyWearerEmployment createModifyWearerEmployment() {
        return new ModifyWearerEmployment();
    }

    /**
     * Create an instance of {@link DeleteWearerEmployment }
     * 
     */
    public DeleteWearerEmployment createDeleteWearerEmployment() {
        return new DeleteWearerEmployment();
    }

    /**
     * Create an instance of {@link DateTimeStamp }
     * 
     */
    public DateTimeStamp createDateTimeStamp() {
        // The new timestamp has every field null, including the required year, month and day.
        return new DateTimeStamp();
    }

}
