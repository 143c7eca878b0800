/**
 * JAXB puts the root request element in this namespace; its child elements stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/PackingAssistantEmployeeRequest")
package obvatia.webservice.generated.xmlbindings.packingassistantemployeerequest;

import javax.xml.bind.annotation.XmlSchema;
