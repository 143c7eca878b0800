/**
 * Assigns the pick-list response XML namespace to this package's root element and schema types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantPickListResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklistresponse;

import javax.xml.bind.annotation.XmlSchema;
