/**
 * Places this package's root elements and schema types in the DistributionPointRequest XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DistributionPointRequest")
package obvatia.webservice.generated.xmlbindings.distributionpointrequest;

import javax.xml.bind.annotation.XmlSchema;
