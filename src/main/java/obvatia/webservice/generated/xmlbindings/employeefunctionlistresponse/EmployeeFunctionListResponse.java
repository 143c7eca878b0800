/*
 * Binds the EmployeeFunctionListResponse root element as zero or more EmployeeFunction children of
 * EmployeeFunctionType, kept in a list that the getter creates on demand.
 */
package obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

// <xsd:complexType name="EmployeeFunctionListResponse">
//    <xsd:sequence>
//       <xsd:element name="EmployeeFunction" type="EmployeeFunctionType" minOccurs="0" maxOccurs="unbounded"/>
//    </xsd:sequence>
// </xsd:complexType>
@XmlAccessorType( XmlAccessType.FIELD )
@XmlType( name = "", propOrder = {
    "employeeFunction"
} )
@XmlRootElement( name = "EmployeeFunctionListResponse" )
public class EmployeeFunctionListResponse {
    
    @XmlElement( name = "EmployeeFunction" )
    protected List<EmployeeFunctionType> employeeFunction;
    
    // Returns the live list, creating it if null; there is no setter, so entries are added through
    // the returned list.
    public List<EmployeeFunctionType> getEmployeeFunction() {
        if ( employeeFunction == null ) {
            employeeFunction = new ArrayList<EmployeeFunctionType>();
        }
        return this.employeeFunction;
    }
    
    // False for both a null list and an empty one.
    public boolean isSetEmployeeFunction() {
        return ( ( this.employeeFunction != null ) && ( !this.employeeFunction.isEmpty() ) );
    }
    
    // Drops the list; a later getEmployeeFunction call starts a new empty one.
    public void unsetEmployeeFunction() {
        this.employeeFunction = null;
    }
    
}
