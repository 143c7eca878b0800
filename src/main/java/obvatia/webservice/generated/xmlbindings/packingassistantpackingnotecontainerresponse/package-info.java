/**
 * The root element and named packing-note type take this namespace; PackingNote and its attributes
 * stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteContainerResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerresponse;

import javax.xml.bind.annotation.XmlSchema;
