/**
 * Places the TurnoverGroupRequest root element and its types in this XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/TurnoverGroupRequest")
package obvatia.webservice.generated.xmlbindings.turnovergrouprequest;

import javax.xml.bind.annotation.XmlSchema;
