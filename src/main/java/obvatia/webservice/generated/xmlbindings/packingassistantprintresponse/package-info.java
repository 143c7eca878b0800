/**
 * Places the print response root element in its own schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPrintResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantprintresponse;

import javax.xml.bind.annotation.XmlSchema;
