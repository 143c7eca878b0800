/**
 * Sets the XML namespace JAXB uses for this package's request root element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteListRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelistrequest;

import javax.xml.bind.annotation.XmlSchema;
