/**
 * Sets the XML namespace for the types and the root element bound in this package.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/StandardDeliveryLineRequest")
package obvatia.webservice.generated.xmlbindings.standarddeliverylinerequest;

import javax.xml.bind.annotation.XmlSchema;
