/**
 * Assigns this package's XML namespace, so JAXB reads and writes the stocked-items response root
 * element under it.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockedItemsResponse")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockeditemsresponse;

import javax.xml.bind.annotation.XmlSchema;
