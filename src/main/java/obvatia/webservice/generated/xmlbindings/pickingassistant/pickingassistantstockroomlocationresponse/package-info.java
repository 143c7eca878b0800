/**
 * Sets the XML namespace that JAXB applies to the elements bound by this package's classes.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockroomLocationResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationresponse;

import javax.xml.bind.annotation.XmlSchema;
