/**
 * Binds every element of the request types in this package to the single namespace declared here.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/AddWearerRequest")
package obvatia.webservice.generated.xmlbindings.addwearerrequest;

import javax.xml.bind.annotation.XmlSchema;
