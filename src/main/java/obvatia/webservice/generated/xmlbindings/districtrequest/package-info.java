/**
 * Places the package's root elements in the DistrictRequest schema namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DistrictRequest")
package obvatia.webservice.generated.xmlbindings.districtrequest;

import javax.xml.bind.annotation.XmlSchema;
