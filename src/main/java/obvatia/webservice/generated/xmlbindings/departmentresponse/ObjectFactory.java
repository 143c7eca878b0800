package obvatia.webservice.generated.xmlbindings.departmentresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.departmentresponse package.
 * <p>An ObjectFactory allows you to programatically construct new instances of the Java representation for XML content. The Java representation of XML content can consist of schema derived interfaces and classes representing the binding of schema type definitions, element declarations and model groups.  Factory methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * JAXB instantiates this registry reflectively, so it needs a public no-argument constructor.
     */
    public ObjectFactory() {
    }

    /**
     * Create a new DepartmentResponse instance.
     * 
     */
    public DepartmentResponse createDepartmentResponse() {
        // The new response's ID list is created only on first access.
        return new DepartmentResponse();
    }

    /**
     * Create a new DepartmentIDType instance.
     * 
     */
    public DepartmentIDType createDepartmentIDType() {
        // The new instance has departmentID 0 and a null department.
        return new DepartmentIDType();
    }
}
