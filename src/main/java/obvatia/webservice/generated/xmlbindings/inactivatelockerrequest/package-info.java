/**
 * Places every element of these request bindings in this XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/InactivateLockerRequest")
package obvatia.webservice.generated.xmlbindings.inactivatelockerrequest;

import javax.xml.bind.annotation.XmlSchema;
