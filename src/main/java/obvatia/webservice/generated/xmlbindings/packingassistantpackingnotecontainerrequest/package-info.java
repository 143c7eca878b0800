/**
 * The root element takes this namespace; MobileDevice_ID, Employee_ID and ContainerIDCode stay
 * unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantPackingNoteContainerRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantpackingnotecontainerrequest;

import javax.xml.bind.annotation.XmlSchema;
