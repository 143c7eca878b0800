/**
 * The response root element and named types take this namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CPLStandardDeliveryResponse")
package obvatia.webservice.generated.xmlbindings.cplstandarddeliveryresponse;

import javax.xml.bind.annotation.XmlSchema;
