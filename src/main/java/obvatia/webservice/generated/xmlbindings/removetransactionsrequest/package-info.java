/**
 * Sets the XML namespace that JAXB applies to this package's remove-transaction root element and
 * types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/RemoveTransactionsRequest")
package obvatia.webservice.generated.xmlbindings.removetransactionsrequest;

import javax.xml.bind.annotation.XmlSchema;
