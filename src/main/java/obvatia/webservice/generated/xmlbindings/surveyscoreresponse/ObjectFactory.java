/*
 * JAXB registry for the survey score response package; each create method returns a new, empty
 * instance of one of the four bound classes, with no fields filled in.
 */
package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public SurveyScoreResponse createSurveyScoreResponse() {
        return new SurveyScoreResponse();
    }

    public SurveyScoreType createSurveyScoreType() {
        return new SurveyScoreType();
    }

    public ContactType createContactType() {
        return new ContactType();
    }

    public SurveyQuestionType createSurveyQuestionType() {
        return new SurveyQuestionType();
    }

}
