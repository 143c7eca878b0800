/**
 * Sets the XML namespace of this package's root element and types, which incoming documents must
 * match.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantCountLineRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantcountlinerequest;

import javax.xml.bind.annotation.XmlSchema;
