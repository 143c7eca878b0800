/**
 * Assigns the XML namespace of this package's root element and named types.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/WearerInventoryModificationChangeRequest")
package obvatia.webservice.generated.xmlbindings.wearerinventorymodificationchangerequest;

import javax.xml.bind.annotation.XmlSchema;
