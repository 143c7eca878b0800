/**
 * Puts the inactivation request root element and this package's XML type names in this namespace
 * for marshalling and unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/InactivateCustomerRequest")
package obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest;

import javax.xml.bind.annotation.XmlSchema;
