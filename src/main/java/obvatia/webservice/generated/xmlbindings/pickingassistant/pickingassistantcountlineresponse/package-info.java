/**
 * Gives JAXB the namespace for this package's root element and its named schema types when reading
 * and writing XML.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantCountLineResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlineresponse;

import javax.xml.bind.annotation.XmlSchema;
