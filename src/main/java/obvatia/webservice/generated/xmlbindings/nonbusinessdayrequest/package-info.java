/**
 * Every type in this package binds to this request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/NonBusinessDayRequest")
package obvatia.webservice.generated.xmlbindings.nonbusinessdayrequest;

import javax.xml.bind.annotation.XmlSchema;
