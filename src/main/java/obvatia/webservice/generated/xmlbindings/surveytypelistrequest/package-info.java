/**
 * Places this package's elements in the request's own XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyTypeListRequest")
package obvatia.webservice.generated.xmlbindings.surveytypelistrequest;

import javax.xml.bind.annotation.XmlSchema;
