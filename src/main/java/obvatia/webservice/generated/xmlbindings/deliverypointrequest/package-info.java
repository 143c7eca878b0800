/**
 * Gives this package's root element and types the delivery point namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DeliveryPointRequest")
package obvatia.webservice.generated.xmlbindings.deliverypointrequest;

import javax.xml.bind.annotation.XmlSchema;
