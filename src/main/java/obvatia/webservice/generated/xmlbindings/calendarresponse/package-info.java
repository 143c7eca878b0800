/**
 * Gives CalendarResponse and its CalendarDateType and TypeStopType schema types this package's
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CalendarResponse")
package obvatia.webservice.generated.xmlbindings.calendarresponse;

import javax.xml.bind.annotation.XmlSchema;
