/**
 * Assigns the pick-list request XML namespace to this package's root element and schema types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantPickListRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistrequest;

import javax.xml.bind.annotation.XmlSchema;
