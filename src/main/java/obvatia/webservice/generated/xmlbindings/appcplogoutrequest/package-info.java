/**
 * Gives root elements here the AppCPLogoutRequest namespace; attributes remain unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPLogoutRequest")
package obvatia.webservice.generated.xmlbindings.appcplogoutrequest;

import javax.xml.bind.annotation.XmlSchema;
