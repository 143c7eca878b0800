/**
 * Namespaces the AppCPOrderResponse root; its ST, NR and DL children stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPOrderResponse")
package obvatia.webservice.generated.xmlbindings.appcporderresponse;

import javax.xml.bind.annotation.XmlSchema;
