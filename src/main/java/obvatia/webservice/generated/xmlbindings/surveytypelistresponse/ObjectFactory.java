/*
 * JAXB registry for the survey type list response; it creates the root response and the
 * SurveyTypeType entries its list holds.
 */
package obvatia.webservice.generated.xmlbindings.surveytypelistresponse;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public SurveyTypeListResponse createSurveyTypeListResponse() {
        return new SurveyTypeListResponse();
    }

    public SurveyTypeType createSurveyTypeType() {
        return new SurveyTypeType();
    }

}
