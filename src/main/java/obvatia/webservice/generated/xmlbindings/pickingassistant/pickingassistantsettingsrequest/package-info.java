/**
 * This is the namespace for every element of the settings request.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantSettingsRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlSchema;
