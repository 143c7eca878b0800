/**
 * Sets the namespace that JAXB applies to this request package's root elements and named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantPickLineAndQuantityRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityrequest;

import javax.xml.bind.annotation.XmlSchema;
