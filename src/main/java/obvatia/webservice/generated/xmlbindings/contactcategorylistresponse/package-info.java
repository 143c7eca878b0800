/**
 * Qualifies ContactCategoryListResponse and the named ContactCategoryType with this namespace, but
 * not child elements.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactCategoryListResponse")
package obvatia.webservice.generated.xmlbindings.contactcategorylistresponse;

import javax.xml.bind.annotation.XmlSchema;
