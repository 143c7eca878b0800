/**
 * Gives JAXB the XML namespace used by this package's root response element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddSalesNoteResponse")
package obvatia.webservice.generated.xmlbindings.addsalesnoteresponse;

import javax.xml.bind.annotation.XmlSchema;
