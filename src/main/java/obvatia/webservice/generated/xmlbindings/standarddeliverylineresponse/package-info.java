/**
 * Puts the line response root element and its XML types in one schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineResponse")
package obvatia.webservice.generated.xmlbindings.standarddeliverylineresponse;

import javax.xml.bind.annotation.XmlSchema;
