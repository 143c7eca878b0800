/**
 * Places this package's elements in the response's own XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyTypeListResponse")
package obvatia.webservice.generated.xmlbindings.surveytypelistresponse;

import javax.xml.bind.annotation.XmlSchema;
