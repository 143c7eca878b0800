/**
 * Puts the request root element and its XML types in one schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryRequest")
package obvatia.webservice.generated.xmlbindings.standarddeliveryrequest;

import javax.xml.bind.annotation.XmlSchema;
