/**
 * Binds this package's JAXB types, such as WorkOrderRequestType, to one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/WorkOrderRequestType")
package obvatia.webservice.generated.xmlbindings.workorderrequesttype;

import javax.xml.bind.annotation.XmlSchema;
