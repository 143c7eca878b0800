/**
 * Gives the route-response root element and named types their XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantRouteResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantrouteresponse;

import javax.xml.bind.annotation.XmlSchema;
