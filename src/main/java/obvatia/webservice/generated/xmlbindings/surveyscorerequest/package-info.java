/**
 * Puts the root SurveyScoreRequest element in this schema namespace; with no elementFormDefault
 * given, its nested elements stay unqualified.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyScoreRequest")
package obvatia.webservice.generated.xmlbindings.surveyscorerequest;

import javax.xml.bind.annotation.XmlSchema;
