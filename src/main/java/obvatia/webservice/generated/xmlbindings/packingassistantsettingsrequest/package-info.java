/**
 * Gives the settings-request root element its XML namespace for JAXB binding.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantSettingsRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantsettingsrequest;

import javax.xml.bind.annotation.XmlSchema;
