/**
 * Assigns the XML namespace of this package's root element and named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/WearerInventoryEndDateChangeRequest")
package obvatia.webservice.generated.xmlbindings.wearerinventoryenddatechangerequest;

import javax.xml.bind.annotation.XmlSchema;
