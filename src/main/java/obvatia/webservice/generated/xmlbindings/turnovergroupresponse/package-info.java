/**
 * Assigns the XML namespace for this package's bindings, such as the TurnoverGroupResponse root
 * element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/TurnoverGroupResponse")
package obvatia.webservice.generated.xmlbindings.turnovergroupresponse;

import javax.xml.bind.annotation.XmlSchema;
