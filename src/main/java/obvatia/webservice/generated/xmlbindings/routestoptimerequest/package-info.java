/**
 * Gives this package's root element the XML namespace that JAXB uses when reading and writing it.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/RouteStopTimeRequest")
package obvatia.webservice.generated.xmlbindings.routestoptimerequest;

import javax.xml.bind.annotation.XmlSchema;
