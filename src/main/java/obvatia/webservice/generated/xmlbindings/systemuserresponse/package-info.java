/**
 * Puts the SystemUserResponse root element and types under this package's XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserResponse")
package obvatia.webservice.generated.xmlbindings.systemuserresponse;

import javax.xml.bind.annotation.XmlSchema;
