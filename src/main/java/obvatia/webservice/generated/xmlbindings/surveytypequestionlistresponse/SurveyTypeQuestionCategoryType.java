package obvatia.webservice.generated.xmlbindings.surveytypequestionlistresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for SurveyTypeQuestionCategoryType complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType name="SurveyTypeQuestionCategoryType">
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element name="SurveyTypeQuestion" maxOccurs="unbounded" minOccurs="0">
 *           <complexType>
 *             <complexContent>
 *               <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 <sequence>
 *                   <element name="OptionList" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
 *                 </sequence>
 *                 <attribute name="QuestionNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}short" />
 *                 <attribute name="Description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               </restriction>
 *             </complexContent>
 *           </complexType>
 *         </element>
 *       </sequence>
 *       <attribute name="ID" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       <attribute name="Description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyTypeQuestionCategoryType", propOrder = { "surveyTypeQuestion" })
public class SurveyTypeQuestionCategoryType {

    // With no wrapper element, each question is written as a repeated SurveyTypeQuestion child.
    // The propOrder fixes it as the only element in the sequence.
    @XmlElement(name = "SurveyTypeQuestion")
    protected List<SurveyTypeQuestion> surveyTypeQuestion;
    // A primitive long, so an ID that was never set is written as 0 rather than left out, and the
    // schema's required check cannot tell the two apart.
    @XmlAttribute(name = "ID", required = true)
    protected long id;
    // Required by the schema but not enforced here; a null description is left out of the output
    // without any error.
    @XmlAttribute(name = "Description", required = true)
    protected String description;

    /**
     * Gets the value of the surveyTypeQuestion property.
     * <p>
     * <p>
     * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the surveyTypeQuestion property.
     * <p>
     * <p>
     * For example, to add a new item, do as follows:
     * 
     * <pre>
     * getSurveyTypeQuestion().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list {@link SurveyTypeQuestionCategoryType.SurveyTypeQuestion }
     * 
     * 
     */
    public List<SurveyTypeQuestion> getSurveyTypeQuestion() {
        // The list is created on demand, so callers never get null. The catch is that even a read
        // leaves an empty list behind.
        if (surveyTypeQuestion == null) {
            surveyTypeQuestion = new ArrayList<SurveyTypeQuestion>();
        }
        // This is the same list that gets marshalled. Adding to it or clearing it changes the
        // output directly.
        return this.surveyTypeQuestion;
    }

    /**
     * Returns true if surveyTypeQuestion is set ({@link #getSurveyTypeQuestion()} will return a non empty List.
     * 
     */
    public boolean isSetSurveyTypeQuestion() {
        // Null and empty are treated alike. After a read the list exists, but this still returns
        // false until something is added.
        return ((this.surveyTypeQuestion != null) && (!this.surveyTypeQuestion.isEmpty()));
    }

    /**
     * Unset surveyTypeQuestion.
     * 
     * @see #isSetSurveyTypeQuestion()
     */
    public void unsetSurveyTypeQuestion() {
        // After unsetting, the next getSurveyTypeQuestion call hands back a new, separate list.
        // References taken earlier no longer affect the output.
        this.surveyTypeQuestion = null;
    }

    /**
     * Gets the value of the id property.
     * 
     */
    public long getID() {
        return id;
    }

    /**
     * Sets the value of the id property.
     * 
     */
    public void setID(long value) {
        this.id = value;
    }

    /**
     * Returns true if id is set ({@link #getID()} will return a primitive type.
     * 
     */
    public boolean isSetID() {
        // Always true because the field is primitive and cannot be absent; an unset ID reads as 0.
        return true;
    }

    /**
     * Gets the value of the description property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getDescription() {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setDescription(String value) {
        this.description = value;
    }

    /**
     * Returns true if description is set ({@link #getDescription()} will return a non null value.
     * 
     */
    public boolean isSetDescription() {
        // An empty description still counts as set; only null counts as unset.
        return description != null;
    }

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
     *         <element name="OptionList" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded"/>
     *       </sequence>
     *       <attribute name="QuestionNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}short" />
     *       <attribute name="Description" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "optionList" })
    public static class SurveyTypeQuestion {

        // The schema expects at least one OptionList, since minOccurs defaults to 1. Nothing here
        // enforces that, so an empty list writes no OptionList elements.
        @XmlElement(name = "OptionList", required = true)
        protected List<String> optionList;
        // Goes out as a short attribute, so values beyond -32768..32767 cannot be held, and an
        // unset number reads as 0.
        @XmlAttribute(name = "QuestionNumber", required = true)
        protected short questionNumber;
        // This Description attribute is separate from the category's Description; the two are
        // never tied to each other.
        @XmlAttribute(name = "Description", required = true)
        protected String description;

        /**
         * Gets the value of the optionList property.
         * <p>
         * <p>
         * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is not a
         * <CODE>set</CODE> method for the optionList property.
         * <p>
         * <p>
         * For example, to add a new item, do as follows:
         * 
         * <pre>
         * getOptionList().add(newItem);
         * </pre>
         * 
         * 
         * <p>
         * Objects of the following type(s) are allowed in the list {@link String }
         * 
         * 
         */
        public List<String> getOptionList() {
            // Creates the list on the first read, the same way the category's question list does.
            if (optionList == null) {
                optionList = new ArrayList<String>();
            }
            // Returns the live list that gets marshalled, not a copy.
            return this.optionList;
        }

        /**
         * Returns true if optionList is set ({@link #getOptionList()} will return a non empty List.
         * 
         */
        public boolean isSetOptionList() {
            // Returns false when the list is null or empty, and an empty list breaks the schema's
            // minimum of one option.
            return ((this.optionList != null) && (!this.optionList.isEmpty()));
        }

        /**
         * Unset optionList.
         * 
         * @see #isSetOptionList()
         */
        public void unsetOptionList() {
            // Drops the list, so references that callers still hold are cut off from this object.
            this.optionList = null;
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
         * Returns true if questionNumber is set ({@link #getQuestionNumber()} will return a primitive type.
         * 
         */
        public boolean isSetQuestionNumber() {
            // Always true because the field is primitive.
            return true;
        }

        /**
         * Gets the value of the description property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getDescription() {
            return description;
        }

        /**
         * Sets the value of the description property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setDescription(String value) {
            this.description = value;
        }

        /**
         * Returns true if description is set ({@link #getDescription()} will return a non null value.
         * 
         */
        public boolean isSetDescription() {
            return description != null;
        }

    }

}
