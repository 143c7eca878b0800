/**
 * Assigns the XML namespace for the customer web order settings request binding.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/UpdateCustomerWebOrderSettingsRequest")
package obvatia.webservice.generated.xmlbindings.updatecustomerwebordersettingsrequest;

import javax.xml.bind.annotation.XmlSchema;
