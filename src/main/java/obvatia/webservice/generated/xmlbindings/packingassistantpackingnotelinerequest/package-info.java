/**
 * The root line-request element takes this namespace; its three child elements stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteLineRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotelinerequest;

import javax.xml.bind.annotation.XmlSchema;
