/**
 * Places this package's root elements and named types in one XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ModifyWearerResponse")
package obvatia.webservice.generated.xmlbindings.modifywearerresponse;

import javax.xml.bind.annotation.XmlSchema;
