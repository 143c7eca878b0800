/**
 * Gives root elements and types here the billing comment response namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CustomerBillingCommentResponse")
package obvatia.webservice.generated.xmlbindings.customerbillingcommentresponse;

import javax.xml.bind.annotation.XmlSchema;
