/**
 * Gives this package's root element and named schema types one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ExtServiceDaysRequest")
package obvatia.webservice.generated.xmlbindings.extservicedaysrequest;

import javax.xml.bind.annotation.XmlSchema;
