package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Root element of the score reply; its anonymous type (empty name) belongs to this element only.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "surveyScoreList"
})
@XmlRootElement(name = "SurveyScoreResponse")
public class SurveyScoreResponse {

    @XmlElement(name = "SurveyScoreList")
    protected List<SurveyScoreType> surveyScoreList;

    /**
     * Gets the value of the surveyScoreList property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the surveyScoreList property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getSurveyScoreList().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link SurveyScoreType }
     * 
     * 
     */
    public List<SurveyScoreType> getSurveyScoreList() {
        // Created lazily, so callers never get null, but calling this on an empty object leaves
        // behind an empty list.
        if (surveyScoreList == null) {
            surveyScoreList = new ArrayList<SurveyScoreType>();
        }
        return this.surveyScoreList;
    }

    // An empty list counts as not set, the same as null.
    public boolean isSetSurveyScoreList() {
        return ((this.surveyScoreList!= null)&&(!this.surveyScoreList.isEmpty()));
    }

    // Drops the list reference; a later getSurveyScoreList returns a fresh empty list.
    public void unsetSurveyScoreList() {
        this.surveyScoreList = null;
    }

}
