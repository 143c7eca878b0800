/**
 * Places the process request root element in its schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantProcessRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantprocessrequest;

import javax.xml.bind.annotation.XmlSchema;
