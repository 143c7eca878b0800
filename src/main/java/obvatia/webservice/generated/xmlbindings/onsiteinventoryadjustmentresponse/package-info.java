/**
 * Places this package's JAXB root element and types in the XML namespace shown.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/OnSiteInventoryAdjustmentResponse")
package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentresponse;

import javax.xml.bind.annotation.XmlSchema;
