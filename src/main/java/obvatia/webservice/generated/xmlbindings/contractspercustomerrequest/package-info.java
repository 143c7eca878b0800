/**
 * Binds every class in this package to the request's XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/ContractsPerCustomerRequest")
package obvatia.webservice.generated.xmlbindings.contractspercustomerrequest;

import javax.xml.bind.annotation.XmlSchema;
