/**
 * Assigns this package's XML namespace, used for its root element and named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/UserGroupResponse")
package obvatia.webservice.generated.xmlbindings.usergroupresponse;

import javax.xml.bind.annotation.XmlSchema;
