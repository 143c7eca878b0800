/**
 * Qualifies ContactPersonFunctionListResponse and ContactPersonFunctionType with this namespace;
 * nested DescriptionType elements stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContactPersonFunctionListResponse")
package obvatia.webservice.generated.xmlbindings.contactpersonfunctionlistresponse;

import javax.xml.bind.annotation.XmlSchema;
