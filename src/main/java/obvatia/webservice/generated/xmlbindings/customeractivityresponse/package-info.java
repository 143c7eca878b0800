/**
 * Gives root elements and types in this package the customer activity response namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerActivityResponse")
package obvatia.webservice.generated.xmlbindings.customeractivityresponse;

import javax.xml.bind.annotation.XmlSchema;
