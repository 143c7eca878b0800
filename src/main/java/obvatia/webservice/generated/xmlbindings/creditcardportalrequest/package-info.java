/**
 * Gives root elements and named types in this package this JAXB namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CreditCardPortalRequest")
package obvatia.webservice.generated.xmlbindings.creditcardportalrequest;

import javax.xml.bind.annotation.XmlSchema;
