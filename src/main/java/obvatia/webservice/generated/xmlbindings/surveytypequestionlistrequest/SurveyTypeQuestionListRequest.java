package obvatia.webservice.generated.xmlbindings.surveytypequestionlistrequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * A root element with one required attribute and no children.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "SurveyTypeQuestionListRequest")
public class SurveyTypeQuestionListRequest {

    /**
     * Marked required, but nothing here enforces it; a null value is still allowed.
     */
    @XmlAttribute(name = "SurveyTypeCode", required = true)
    protected String surveyTypeCode;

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
     * Lets callers check for the required code before sending.
     */
    public boolean isSetSurveyTypeCode() {
        return (this.surveyTypeCode!= null);
    }

}
