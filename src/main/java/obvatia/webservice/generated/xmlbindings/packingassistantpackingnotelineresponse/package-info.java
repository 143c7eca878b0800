/**
 * Binds this package's root elements and named schema types to this XML namespace for JAXB.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteLineResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelineresponse;

import javax.xml.bind.annotation.XmlSchema;
