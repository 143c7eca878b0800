/**
 * Places this package's root elements and named types in one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/OnSiteInventoryAdjustmentRequest")
package obvatia.webservice.generated.xmlbindings.onsiteinventoryadjustmentrequest;

import javax.xml.bind.annotation.XmlSchema;
