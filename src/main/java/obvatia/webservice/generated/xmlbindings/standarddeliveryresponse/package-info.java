/**
 * Puts the delivery response root element and its XML types in one schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryResponse")
package obvatia.webservice.generated.xmlbindings.standarddeliveryresponse;

import javax.xml.bind.annotation.XmlSchema;
