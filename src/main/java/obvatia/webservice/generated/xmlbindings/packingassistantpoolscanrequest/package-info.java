/**
 * Assigns this XML namespace to the package's root request element when JAXB marshals or
 * unmarshals it.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPoolScanRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantpoolscanrequest;

import javax.xml.bind.annotation.XmlSchema;
