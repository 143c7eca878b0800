/**
 * Qualifies the CompleteSoilCountRequest root element with this namespace, leaving
 * SoilCountLine_ID unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/CompleteSoilCountRequest")
package obvatia.webservice.generated.xmlbindings.completesoilcountrequest;

import javax.xml.bind.annotation.XmlSchema;
