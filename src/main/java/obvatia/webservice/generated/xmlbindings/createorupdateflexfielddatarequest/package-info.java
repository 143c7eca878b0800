/**
 * Puts the CreateOrUpdateFlexFieldDataRequest root element and any named types in this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CreateOrUpdateFlexFieldDataRequest")
package obvatia.webservice.generated.xmlbindings.createorupdateflexfielddatarequest;

import javax.xml.bind.annotation.XmlSchema;
