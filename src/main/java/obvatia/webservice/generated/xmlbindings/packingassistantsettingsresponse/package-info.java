/**
 * Gives the settings-response root element and its named types one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantSettingsResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsresponse;

import javax.xml.bind.annotation.XmlSchema;
