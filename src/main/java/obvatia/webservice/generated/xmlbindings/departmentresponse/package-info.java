/**
 * Places DepartmentResponse and DepartmentIDType in the DepartmentResponse XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DepartmentResponse")
package obvatia.webservice.generated.xmlbindings.departmentresponse;

import javax.xml.bind.annotation.XmlSchema;
