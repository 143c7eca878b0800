/**
 * Sets the namespace that JAXB applies to this response package's root elements and named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantPickLineAndQuantityResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantpicklineandquantityresponse;

import javax.xml.bind.annotation.XmlSchema;
