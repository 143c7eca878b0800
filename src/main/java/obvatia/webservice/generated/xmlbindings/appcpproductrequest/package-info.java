/**
 * Namespaces the AppCPProductRequest root; its DL child element stays unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AppCPProductRequest")
package obvatia.webservice.generated.xmlbindings.appcpproductrequest;

import javax.xml.bind.annotation.XmlSchema;
