/**
 * Default namespace for this package's root elements; local elements and attributes stay
 * unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactPersonFunctionListRequest")
package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistrequest;

import javax.xml.bind.annotation.XmlSchema;
