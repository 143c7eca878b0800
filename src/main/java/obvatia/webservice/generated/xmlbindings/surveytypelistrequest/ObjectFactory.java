/*
 * JAXB registry for the survey type list request; its one factory returns an unset request.
 */
package obvatia.webservice.generated.xmlbindings.surveytypelistrequest;

import javax.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {


    public ObjectFactory() {
    }

    public SurveyTypeListRequest createSurveyTypeListRequest() {
        return new SurveyTypeListRequest();
    }

}
