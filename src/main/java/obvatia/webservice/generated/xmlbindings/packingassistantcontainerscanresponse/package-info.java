/**
 * Sets the XML namespace JAXB uses for this package's response root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantContainerScanResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantcontainerscanresponse;

import javax.xml.bind.annotation.XmlSchema;
