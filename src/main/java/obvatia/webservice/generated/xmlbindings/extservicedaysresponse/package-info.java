/**
 * Sets the response package's namespace; local elements such as DeliveryPointCode stay
 * unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ExtServiceDaysResponse")
package obvatia.webservice.generated.xmlbindings.extservicedaysresponse;

import javax.xml.bind.annotation.XmlSchema;
