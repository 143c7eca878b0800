/**
 * Places this package's elements in the request's own XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyTypeQuestionListRequest")
package obvatia.webservice.generated.xmlbindings.surveytypequestionlistrequest;

import javax.xml.bind.annotation.XmlSchema;
