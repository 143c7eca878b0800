/**
 * Puts the root AppCPLoginRequest element in this namespace; its UN, PW and Ph attributes stay
 * unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPLoginRequest")
package obvatia.webservice.generated.xmlbindings.appcploginrequest;

import javax.xml.bind.annotation.XmlSchema;
