/**
 * Binds this package's JAXB types to the sales-note request XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddSalesNoteRequest")
package obvatia.webservice.generated.xmlbindings.addsalesnoterequest;

import javax.xml.bind.annotation.XmlSchema;
