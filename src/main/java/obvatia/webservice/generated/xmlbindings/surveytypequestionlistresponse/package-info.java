/**
 * Gives the package's types one namespace; local elements default to unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyTypeQuestionListResponse")
package obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse;

import javax.xml.bind.annotation.XmlSchema;
