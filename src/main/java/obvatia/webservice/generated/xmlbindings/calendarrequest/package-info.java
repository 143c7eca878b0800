/**
 * Places the CalendarRequest root element in this package's XML namespace when marshalling and
 * unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CalendarRequest")
package obvatia.webservice.generated.xmlbindings.calendarrequest;

import javax.xml.bind.annotation.XmlSchema;
