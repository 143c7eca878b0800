/**
 * Places this package's root elements and named types in one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/NonBusinessDayResponse")
package obvatia.webservice.generated.xmlbindings.nonbusinessdayresponse;

import javax.xml.bind.annotation.XmlSchema;
