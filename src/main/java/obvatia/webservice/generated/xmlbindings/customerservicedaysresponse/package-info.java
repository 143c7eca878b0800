/**
 * Assigns one JAXB XML namespace to the service-days response root and its nested types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysResponse")
package obvatia.webservice.generated.xmlbindings.customerservicedaysresponse;

import javax.xml.bind.annotation.XmlSchema;
