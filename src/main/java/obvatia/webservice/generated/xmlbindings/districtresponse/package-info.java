/**
 * Sets the DistrictResponse namespace and qualifies local elements unless a field names its own
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DistrictResponse", elementFormDefault = XmlNsForm.QUALIFIED)
package obvatia.webservice.generated.xmlbindings.districtresponse;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
