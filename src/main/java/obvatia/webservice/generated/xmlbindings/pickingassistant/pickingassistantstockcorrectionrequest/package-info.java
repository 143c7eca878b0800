/**
 * Every element in this package is qualified with this namespace, so incoming XML must use it to
 * bind.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PickingAssistant/PickingAssistantStockCorrectionRequest")
package obvatia.webservice.generated.xmlbindings.pickingassistant.pickingassistantstockcorrectionrequest;

import javax.xml.bind.annotation.XmlSchema;
