/**
 * Gives the response package's root element and named types their own XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/QuitWearerResponse")
package obvatia.webservice.generated.xmlbindings.quitwearerresponse;

import javax.xml.bind.annotation.XmlSchema;
