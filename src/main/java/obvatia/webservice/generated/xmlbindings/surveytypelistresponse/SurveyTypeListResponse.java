package obvatia.webservice.generated.xmlbindings.surveytypelistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the survey type reply, with a repeated SurveyTypeList element mapped to a list.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "surveyTypeList"
})
@XmlRootElement(name = "SurveyTypeListResponse")
public class SurveyTypeListResponse {

    @XmlElement(name = "SurveyTypeList")
    protected List<SurveyTypeType> surveyTypeList;

    /**
     * Gets the value of the surveyTypeList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the surveyTypeList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSurveyTypeList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SurveyTypeType }
     * 
     * 
     */
    public List<SurveyTypeType> getSurveyTypeList() {
        // Created lazily on first access, so the getter never returns null.
        if (surveyTypeList == null) {
            surveyTypeList = new ArrayList<SurveyTypeType>();
        }
        return this.surveyTypeList;
    }

    // An empty list is treated the same as no list.
    public boolean isSetSurveyTypeList() {
        return ((this.surveyTypeList!= null)&&(!this.surveyTypeList.isEmpty()));
    }

    // Clears the reference; the next get creates a new empty list.
    public void unsetSurveyTypeList() {
        this.surveyTypeList = null;
    }

}
