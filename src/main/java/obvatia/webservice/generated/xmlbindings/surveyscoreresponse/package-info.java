/**
 * Puts every element of this package in one shared XML namespace.
 */
@XmlSchema(namespace = "http://obvatia/webservice/generated/xmlbindings/SurveyScoreResponse")
package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import javax.xml.bind.annotation.XmlSchema;
