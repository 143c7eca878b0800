/**
 * Binds this package's root request element to the namespace given here.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ProcessSoilCountRequest")
package obvatia.webservice.generated.xmlbindings.processsoilcountrequest;

import javax.xml.bind.annotation.XmlSchema;
