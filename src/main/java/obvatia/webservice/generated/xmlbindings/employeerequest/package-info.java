/**
 * Puts the XML elements and types bound in this package into the EmployeeRequest namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/EmployeeRequest")
package obvatia.webservice.generated.xmlbindings.employeerequest;

import javax.xml.bind.annotation.XmlSchema;
