/**
 * Places the request root element in the EmployeeFunctionListRequest schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/EmployeeFunctionListRequest")
package obvatia.webservice.generated.xmlbindings.employeefunctionlistrequest;

import javax.xml.bind.annotation.XmlSchema;
