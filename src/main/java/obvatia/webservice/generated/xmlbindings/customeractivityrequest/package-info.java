/**
 * Gives root elements and named types in this package this JAXB namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerActivityRequest")
package obvatia.webservice.generated.xmlbindings.customeractivityrequest;

import javax.xml.bind.annotation.XmlSchema;
