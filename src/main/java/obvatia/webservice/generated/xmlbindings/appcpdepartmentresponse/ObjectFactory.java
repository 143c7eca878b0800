package obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: obvatia.webservice.generated.xmlbindings.appcpdepartmentresponse
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CCP }
     * 
     */
    public CCP createCCP() {
        // A JAXBContext built from this package name locates the bound classes through this
        // registry, so dropping a create method can drop that class from such a context.
        return new CCP();
    }

    /**
     * Create an instance of {@link AppCPDepartmentResponse }
     * 
     */
    public AppCPDepartmentResponse createAppCPDepartmentResponse() {
        // Returns an empty response; its DEP and PL.P lists are created on first access.
        return new AppCPDepartmentResponse();
    }

    /**
     * Create an instance of {@link DEP }
     * 
     */
    public DEP createDEP() {
        return new DEP();
    }

    /**
     * Create an instance of {@link PLP }
     * 
     */
    public PLP createPLP() {
        return new PLP();
    }

}
