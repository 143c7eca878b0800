/**
 * Places the route request root element in its schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantRouteRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantrouterequest;

import javax.xml.bind.annotation.XmlSchema;
