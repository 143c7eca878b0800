/**
 * Assigns the settings response XML namespace to this package's root element and schema types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantSettingsResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlSchema;
