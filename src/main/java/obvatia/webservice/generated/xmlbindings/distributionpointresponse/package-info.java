/**
 * Places this package's root elements and schema types in the DistributionPointResponse XML
 * namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/DistributionPointResponse")
package obvatia.webservice.generated.xmlbindings.distributionpointresponse;

import javax.xml.bind.annotation.XmlSchema;
