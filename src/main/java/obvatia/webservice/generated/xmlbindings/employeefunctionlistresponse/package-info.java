/**
 * Places the response root element in the EmployeeFunctionListResponse schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/EmployeeFunctionListResponse")
package obvatia.webservice.generated.xmlbindings.employeefunctionlistresponse;

import javax.xml.bind.annotation.XmlSchema;
