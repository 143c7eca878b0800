/**
 * Places the root element and named types of this JAXB package in one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/QuitWearerRequest")
package obvatia.webservice.generated.xmlbindings.quitwearerrequest;

import javax.xml.bind.annotation.XmlSchema;
