/**
 * Binds every class in this package to the delivery request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CPLStandardDeliveryRequest")
package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryrequest;

import javax.xml.bind.annotation.XmlSchema;
