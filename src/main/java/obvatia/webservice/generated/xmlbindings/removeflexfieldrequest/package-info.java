/**
 * Assigns the root element of the flex-field removal request to its XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/RemoveFlexFieldRequest")
package obvatia.webservice.generated.xmlbindings.removeflexfieldrequest;

import javax.xml.bind.annotation.XmlSchema;
