/**
 * Sets the namespace JAXB uses for the move-stock request root element and its named item type.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantMoveStockRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantmovestockrequest;

import javax.xml.bind.annotation.XmlSchema;
