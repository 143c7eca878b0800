/*
 * JAXB registry for the survey type question list request; its one factory returns a request with
 * no SurveyTypeCode set.
 */
package obvatia.webservice.generated.xmlbindings.surveytypequestionlistrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public SurveyTypeQuestionListRequest createSurveyTypeQuestionListRequest() {
        return new SurveyTypeQuestionListRequest();
    }

}
