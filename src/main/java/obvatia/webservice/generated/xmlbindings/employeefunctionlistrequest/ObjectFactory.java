/*
 * Registers the request type with JAXB and returns new requests whose OnlyActive flag reads true
 * until it is set.
 */
package obvatia.webservice.generated.xmlbindings.employeefunctionlistrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {
    
    public EmployeeFunctionListRequest createEmployeeFunctionListRequest() {
        return new EmployeeFunctionListRequest();
    }
    
}
