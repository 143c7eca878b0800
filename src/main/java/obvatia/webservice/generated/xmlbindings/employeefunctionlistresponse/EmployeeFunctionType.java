package obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for the complex type EmployeeFunctionType.
 * 
 * <p>It binds no child elements.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "EmployeeFunctionType")
public class EmployeeFunctionType {

}
