package obvatia.webservice.generated.xmlbindings.surveyscorerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for SurveyQuestionType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyQuestionType")
public class SurveyQuestionType {

    /**
     * Declared required, yet it is still a reference type, so it can be null until set;
     * marshalling does not check this.
     */
    @XmlAttribute(name = "SurveyTypeCode", required = true)
    protected String surveyTypeCode;
    /**
     * A primitive long, so an absent attribute is read as zero and cannot be told apart from an
     * explicit zero.
     */
    @XmlAttribute(name = "SurveyTypeQuestionCategoryID", required = true)
    protected long surveyTypeQuestionCategoryID;
    /**
     * Stored as a short, so question numbers are limited to the range -32768 to 32767.
     */
    @XmlAttribute(name = "QuestionNumber", required = true)
    protected short questionNumber;

    /**
     * Gets the value of the surveyTypeCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getSurveyTypeCode() {
        return surveyTypeCode;
    }

    /**
     * Sets the value of the surveyTypeCode property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setSurveyTypeCode(String value) {
        this.surveyTypeCode = value;
    }

    /**
     * Returns true if surveyTypeCode is set.
     * 
     */
    public boolean isSetSurveyTypeCode() {
        // Only null counts as unset; an empty code string still reports true.
        return (this.surveyTypeCode!= null);
    }

    /**
     * Gets the value of the surveyTypeQuestionCategoryID property.
     * 
     */
    public long getSurveyTypeQuestionCategoryID() {
        return surveyTypeQuestionCategoryID;
    }

    /**
     * Sets the value of the surveyTypeQuestionCategoryID property.
     * 
     */
    public void setSurveyTypeQuestionCategoryID(long value) {
        this.surveyTypeQuestionCategoryID = value;
    }

    /**
     * Always true, as surveyTypeQuestionCategoryID is a primitive.
     * 
     */
    public boolean isSetSurveyTypeQuestionCategoryID() {
        // Always true, because the primitive field has no unset state.
        return true;
    }

    /**
     * Gets the value of the questionNumber property.
     * 
     */
    public short getQuestionNumber() {
        return questionNumber;
    }

    /**
     * Sets the value of the questionNumber property.
     * 
     */
    public void setQuestionNumber(short value) {
        this.questionNumber = value;
    }

    /**
     * Always true, as questionNumber is a primitive.
     * 
     */
    public boolean isSetQuestionNumber() {
        // Always true, because the primitive field has no unset state.
        return true;
    }

}
