/**
 * Places the process response root element in its own schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantProcessResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantprocessresponse;

import javax.xml.bind.annotation.XmlSchema;
