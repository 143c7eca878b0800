package obvatia.webservice.generated.xmlbindings.systemuserdetailrequest;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.systemuserdetailrequest package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Qualified name for the Employee wrapper element. It has to match the namespace in
     * package-info, or the element ref will not resolve.
     */
    private final static QName _SystemUserDetailRequestEmployee_QNAME = new QName(
            "http://obvatia/webservice/generated/xmlbindings/SystemUserDetailRequest",
            "Employee");

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.systemuserdetailrequest
     * 
     */
    public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link SystemUserDetailRequest }
     * 
     */
    public SystemUserDetailRequest createSystemUserDetailRequest()
    {
        return new SystemUserDetailRequest();
    }

    /**
     * Create an instance of {@link SystemUserDetailRequest.Employee }
     * 
     */
    public SystemUserDetailRequest.Employee createSystemUserDetailRequestEmployee()
    {
        // Returns the bare Employee value. Before setEmployee can take it, it must be wrapped with
        // the JAXBElement factory overload below.
        return new SystemUserDetailRequest.Employee();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}
     * {@link SystemUserDetailRequest.Employee }{@code >}
     * 
     */
    @XmlElementDecl(namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserDetailRequest", name = "Employee", scope = SystemUserDetailRequest.class)
    public JAXBElement<SystemUserDetailRequest.Employee> createSystemUserDetailRequestEmployee(
            SystemUserDetailRequest.Employee value)
    {
        // The scope is SystemUserDetailRequest.class, so this declaration applies only to Employee
        // inside this request. Employee must be wrapped because the field is an element reference.
        return new JAXBElement<SystemUserDetailRequest.Employee>(
                _SystemUserDetailRequestEmployee_QNAME,
                SystemUserDetailRequest.Employee.class,
                SystemUserDetailRequest.class, value);
    }

}
