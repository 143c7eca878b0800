/**
 * Places every element bound in this package under the single XML namespace declared here.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddWearerInventoryResponse")
package obvatia.webservice.generated.xmlbindings.addwearerinventoryresponse;

import javax.xml.bind.annotation.XmlSchema;
