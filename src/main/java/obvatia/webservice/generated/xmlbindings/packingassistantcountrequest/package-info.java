/**
 * Declares the XML namespace for this package's JAXB count request bindings.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantCountRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantcountrequest;

import javax.xml.bind.annotation.XmlSchema;
