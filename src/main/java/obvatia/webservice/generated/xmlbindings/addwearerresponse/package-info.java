/**
 * Sets the XML namespace JAXB uses for this package's root element and types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddWearerResponse")
package obvatia.webservice.generated.xmlbindings.addwearerresponse;

import javax.xml.bind.annotation.XmlSchema;
