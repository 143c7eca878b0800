/**
 * Assigns this package's root element to the delivery note print request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PrintClientDeliveryNoteRequest")
package obvatia.webservice.generated.xmlbindings.printclientdeliverynoterequest;

import javax.xml.bind.annotation.XmlSchema;
