/**
 * The response root element and named employee type take this namespace; Employee and its
 * attributes stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantEmployeeResponse")
package obvatia.webservice.generated.xmlbindings.packingassistantemployeeresponse;

import javax.xml.bind.annotation.XmlSchema;
