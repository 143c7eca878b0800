package obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="SurveyTypeQuestioCategoryList" type="{http://obvatia/webservice/generated/xmlbindings/SurveyTypeQuestionListResponse}SurveyTypeQuestionCategoryType" maxOccurs="unbounded" minOccurs="0"/>
 *       </sequence>
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "surveyTypeQuestioCategoryList" })
@XmlRootElement(name = "SurveyTypeQuestionListResponse")
public class SurveyTypeQuestionListResponse {

    // The element name SurveyTypeQuestioCategoryList has to match the schema spelling exactly.
    // Correcting it to "Question" would stop incoming category elements from binding.
    @XmlElement(name = "SurveyTypeQuestioCategoryList")
    protected List<SurveyTypeQuestionCategoryType> surveyTypeQuestioCategoryList;

    /**
     * Gets the value of the surveyTypeQuestioCategoryList property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the surveyTypeQuestioCategoryList property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSurveyTypeQuestioCategoryList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SurveyTypeQuestionCategoryType }
     * 
     * 
     */
    public List<SurveyTypeQuestionCategoryType> getSurveyTypeQuestioCategoryList() {
        // Created on first read, so a response with no categories gives back an empty list, never
        // null.
        if (surveyTypeQuestioCategoryList == null) {
            surveyTypeQuestioCategoryList = new ArrayList<SurveyTypeQuestionCategoryType>();
        }
        // A live reference; changes made to it show up when the response is marshalled.
        return this.surveyTypeQuestioCategoryList;
    }

    /**
     * Returns true if surveyTypeQuestioCategoryList is set ({@link #getSurveyTypeQuestioCategoryList()} will return a non empty List.
     * 
     */
    public boolean isSetSurveyTypeQuestioCategoryList() {
        // A response with no categories and one whose list was only read both return false here.
        return ((this.surveyTypeQuestioCategoryList != null) && (!this.surveyTypeQuestioCategoryList.isEmpty()));
    }

    /**
     * Unset surveyTypeQuestioCategoryList.
     * 
     * @see #isSetSurveyTypeQuestioCategoryList()
     */
    public void unsetSurveyTypeQuestioCategoryList() {
        // The next read creates a fresh list that earlier references do not share.
        this.surveyTypeQuestioCategoryList = null;
    }

}
