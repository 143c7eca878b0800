/**
 * Gives the service-days request root element and its type their JAXB XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerServiceDaysRequest")
package obvatia.webservice.generated.xmlbindings.customerservicedaysrequest;

import javax.xml.bind.annotation.XmlSchema;
