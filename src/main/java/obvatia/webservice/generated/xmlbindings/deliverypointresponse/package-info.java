/**
 * Gives the JAXB root element and types declared in this package the DeliveryPointResponse XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DeliveryPointResponse")
package obvatia.webservice.generated.xmlbindings.deliverypointresponse;

import javax.xml.bind.annotation.XmlSchema;
