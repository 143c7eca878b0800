/**
 * Puts EmployeeResponse, its EmployeeList elements and EmployeeType into the EmployeeResponse XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/EmployeeResponse")
package obvatia.webservice.generated.xmlbindings.employeeresponse;

import javax.xml.bind.annotation.XmlSchema;
