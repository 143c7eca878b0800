/**
 * Assigns the XML namespace used by this package's unflag-garments bindings.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/UnflagGarmentsRequest")
package obvatia.webservice.generated.xmlbindings.unflaggarmentsrequest;

import javax.xml.bind.annotation.XmlSchema;
