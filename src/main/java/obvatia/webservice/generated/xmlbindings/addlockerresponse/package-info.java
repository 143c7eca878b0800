/**
 * Puts the AddLockerResponse root element in this XML namespace for JAXB.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddLockerResponse")
package obvatia.webservice.generated.xmlbindings.addlockerresponse;

import javax.xml.bind.annotation.XmlSchema;
