package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyQuestionType")
public class SurveyQuestionType {

    /**
     * All three attributes are required, but only surveyTypeCode can be null; the two primitives
     * read as 0 when absent.
     */
    @XmlAttribute(name = "SurveyTypeCode", required = true)
    protected String surveyTypeCode;
    @XmlAttribute(name = "SurveyTypeQuestionCategoryID", required = true)
    protected long surveyTypeQuestionCategoryID;
    @XmlAttribute(name = "QuestionNumber", required = true)
    protected short questionNumber;

    /**
     * Gets the value of the surveyTypeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSurveyTypeCode() {
        return surveyTypeCode;
    }

    /**
     * Sets the value of the surveyTypeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSurveyTypeCode(String value) {
        this.surveyTypeCode = value;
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

    public boolean isSetSurveyTypeCode() {
        return (this.surveyTypeCode!= null);
    }

    /**
     * Always true because a primitive long cannot be null, so this cannot report a missing
     * attribute.
     */
    public boolean isSetSurveyTypeQuestionCategoryID() {
        return true;
    }

    /**
     * Always true for the same reason; a missing QuestionNumber shows up as 0.
     */
    public boolean isSetQuestionNumber() {
        return true;
    }

}
