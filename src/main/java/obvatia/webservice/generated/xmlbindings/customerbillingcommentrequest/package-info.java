/**
 * Gives root elements and types here the billing comment request namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerBillingCommentRequest")
package obvatia.webservice.generated.xmlbindings.customerbillingcommentrequest;

import javax.xml.bind.annotation.XmlSchema;
