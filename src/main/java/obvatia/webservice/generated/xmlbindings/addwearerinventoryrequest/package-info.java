/**
 * Gives JAXB the XML namespace used by this package's root request element.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddWearerInventoryRequest")
package obvatia.webservice.generated.xmlbindings.addwearerinventoryrequest;

import javax.xml.bind.annotation.XmlSchema;
