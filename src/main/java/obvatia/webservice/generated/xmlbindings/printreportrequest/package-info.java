/**
 * Sets the XML namespace for this package's root request element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PrintReportRequest")
package obvatia.webservice.generated.xmlbindings.printreportrequest;

import javax.xml.bind.annotation.XmlSchema;
