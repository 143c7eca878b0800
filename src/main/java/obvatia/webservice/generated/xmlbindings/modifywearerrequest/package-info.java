/**
 * Places the ModifyWearerRequest root element and named types in this XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ModifyWearerRequest")
package obvatia.webservice.generated.xmlbindings.modifywearerrequest;

import javax.xml.bind.annotation.XmlSchema;
