/**
 * Namespaces the AppCPOrderRequest root; its DD and OL children stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPOrderRequest")
package obvatia.webservice.generated.xmlbindings.appcporderrequest;

import javax.xml.bind.annotation.XmlSchema;
