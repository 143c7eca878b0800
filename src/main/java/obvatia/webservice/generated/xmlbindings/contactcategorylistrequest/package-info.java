/**
 * Sets the namespace JAXB uses for root elements bound in this package.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactCategoryListRequest")
package obvatia.webservice.generated.xmlbindings.contactcategorylistrequest;

import javax.xml.bind.annotation.XmlSchema;
