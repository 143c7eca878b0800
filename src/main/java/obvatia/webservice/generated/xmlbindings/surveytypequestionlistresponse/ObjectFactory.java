package obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the
 * obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse
 * package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory
{

    /**
     * Create a new ObjectFactory that can be used to create new instances of
     * schema derived classes for package:
     * obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse
     * 
     */
	public ObjectFactory()
    {
    }

    /**
     * Create an instance of {@link SurveyTypeQuestionCategoryType }
     * 
     */
    public SurveyTypeQuestionCategoryType createSurveyTypeQuestionCategoryType()
    {
        // Returns an empty category whose question list stays null until getSurveyTypeQuestion is
        // first called, so isSetSurveyTypeQuestion reports false at first.
        return new SurveyTypeQuestionCategoryType();
    }

    /**
     * Create an instance of {@link SurveyTypeQuestionListResponse }
     * 
     */
    public SurveyTypeQuestionListResponse createSurveyTypeQuestionListResponse()
    {
        // The new response holds no categories yet; the list is created on first access.
        return new SurveyTypeQuestionListResponse();
    }

    /**
     * Create an instance of {@link SurveyTypeQuestionCategoryType.SurveyTypeQuestion }
     * 
     */
    public SurveyTypeQuestionCategoryType.SurveyTypeQuestion createSurveyTypeQuestionCategoryTypeSurveyTypeQuestion()
    {
        // The nested question starts with questionNumber 0 and a null description; both must be
        // set before output that meets the schema.
        return new SurveyTypeQuestionCategoryType.SurveyTypeQuestion();
    }

}
