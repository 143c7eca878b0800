package obvatia.webservice.generated.xmlbindings.employeeresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the obvatia.webservice.generated.xmlbindings.EmployeeResponse package.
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.EmployeeResponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link EmployeeResponse }
     * 
     */
    public EmployeeResponse createEmployeeResponse() {
        // Returns an empty response; its employee list is created on first access through
        // getEmployeeList.
        return new EmployeeResponse();
    }

    /**
     * Create an instance of {@link EmployeeType }
     * 
     */
    public EmployeeType createEmployeeType() {
        // Returns an employee with all attributes unset; add it through getEmployeeList so it is
        // marshalled.
        return new EmployeeType();
    }

}
