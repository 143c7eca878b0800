package obvatia.webservice.generated.xmlbindings.surveyscorerequest;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface generated in the obvatia.webservice.generated.xmlbindings.surveyscorerequest package. <p>An
 * ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {


    /**
     * Constructor
     */
    public ObjectFactory() {
        // JAXB needs a public no-argument constructor to instantiate this registry when building a
        // context for the package.
        super();
    }

    /**
     * Create a new SurveyScoreRequest object
     * 
     * @return SurveyScoreRequest
     */
    public SurveyScoreRequest createSurveyScoreRequest() {
        // Creates the root element type; instances start with all three operation lists null until
        // their getters are first called.
        return new SurveyScoreRequest();
    }

    /**
     * Create a new AddSurveyScore object
     * 
     * @return SurveyScoreRequest.AddSurveyScore
     */
    public SurveyScoreRequest.AddSurveyScore createSurveyScoreRequestAddSurveyScore() {
        // The nested classes have their own factory methods so JAXB can find them through this
        // registry.
        return new SurveyScoreRequest.AddSurveyScore();
    }

    /**
     * Create a new ModifySurveyScore object
     * 
     * @return SurveyScoreRequest.ModifySurveyScore
     */
    public SurveyScoreRequest.ModifySurveyScore createSurveyScoreRequestModifySurveyScore() {
        // Returned objects have every field at its default: null references, and zero for
        // primitives.
        return new SurveyScoreRequest.ModifySurveyScore();
    }

    /**
     * Create a new RetrieveSurveyScore object
     * 
     * @return SurveyScoreRequest.RetrieveSurveyScore
     */
    public SurveyScoreRequest.RetrieveSurveyScore createSurveyScoreRequestRetrieveSurveyScore() {
        // The retrieve operation carries no score or remark, only the fields that identify the
        // record.
        return new SurveyScoreRequest.RetrieveSurveyScore();
    }

    /**
     * Create a new ContactType object
     * 
     * @return ContactType
     */
    public ContactType createContactType() {
        // Both ContactType fields start null, so isSet checks on a new instance return false.
        return new ContactType();
    }

    /**
     * Create a new SurveyQuestionType object
     * 
     * @return SurveyQuestionType
     */
    public SurveyQuestionType createSurveyQuestionType() {
        // The numeric attributes start at zero, and the isSet methods report them as set anyway.
        return new SurveyQuestionType();
    }

}
