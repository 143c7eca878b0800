/**
 * Assigns this XML namespace to the response root element and named complex types for JAXB
 * binding.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPoolScanResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanresponse;

import javax.xml.bind.annotation.XmlSchema;
