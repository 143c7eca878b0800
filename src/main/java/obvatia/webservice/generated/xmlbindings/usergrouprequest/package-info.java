/**
 * Places the JAXB-bound UserGroupRequest root element of this package in one fixed XML namespace
 * for marshalling and unmarshalling.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/UserGroupRequest")
package obvatia.webservice.generated.xmlbindings.usergrouprequest;

import javax.xml.bind.annotation.XmlSchema;
