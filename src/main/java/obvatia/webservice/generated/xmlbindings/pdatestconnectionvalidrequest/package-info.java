/**
 * Sets the XML namespace of this package's root element and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PDATestConnectionValidRequest")
package obvatia.webservice.generated.xmlbindings.pdatestconnectionvalidrequest;

import javax.xml.bind.annotation.XmlSchema;
