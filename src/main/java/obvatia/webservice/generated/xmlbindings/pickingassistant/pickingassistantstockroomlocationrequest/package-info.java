/**
 * Assigns this package's XML namespace, so JAXB reads and writes the stockroom-location request
 * root element under it.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockroomLocationRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockroomlocationrequest;

import javax.xml.bind.annotation.XmlSchema;
