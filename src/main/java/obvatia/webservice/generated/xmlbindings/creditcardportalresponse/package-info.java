/**
 * Gives the response root element in this package this JAXB namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CreditCardPortalResponse")
package obvatia.webservice.generated.xmlbindings.creditcardportalresponse;

import javax.xml.bind.annotation.XmlSchema;
