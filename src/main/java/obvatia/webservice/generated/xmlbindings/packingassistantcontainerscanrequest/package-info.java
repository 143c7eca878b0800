/**
 * Assigns the scan request's root element and types this XML namespace for JAXB.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantContainerScanRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanrequest;

import javax.xml.bind.annotation.XmlSchema;
