/**
 * Places this package's root element in the print request schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPrintRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantprintrequest;

import javax.xml.bind.annotation.XmlSchema;
