/**
 * Places this package's root elements and named types in the DeliveryVariationResponse XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DeliveryVariationResponse")
package obvatia.webservice.generated.xmlbindings.deliveryvariationresponse;

import javax.xml.bind.annotation.XmlSchema;
