/**
 * Places this package's root element and named types in the delivered-quantity response namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantDeliveredQuantityResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantdeliveredquantityresponse;

import javax.xml.bind.annotation.XmlSchema;
