/**
 * Places this package's root element and named types in the delivered-quantity request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantDeliveredQuantityRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityrequest;

import javax.xml.bind.annotation.XmlSchema;
