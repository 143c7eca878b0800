/**
 * Qualifies the CheckUserResponse root element with this namespace, leaving its child elements
 * unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CheckUserResponse")
package obvatia.webservice.generated.xmlbindings.checkuserresponse;

import javax.xml.bind.annotation.XmlSchema;
