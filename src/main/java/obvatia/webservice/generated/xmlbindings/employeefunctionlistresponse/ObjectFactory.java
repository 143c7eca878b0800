/*
 * Registers the response types with JAXB and supplies new EmployeeFunctionListResponse and
 * EmployeeFunctionType instances for building or unmarshalling replies.
 */
package obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    public EmployeeFunctionListResponse createEmployeeFunctionListResponse() {
        return new EmployeeFunctionListResponse();
    }
    
    public EmployeeFunctionType createEmployeeFunctionType() {
        return new EmployeeFunctionType();
    }
    
}
