package obvatia.webservice.generated.xmlbindings.surveyscorerequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Request holding lists of add, modify and retrieve operations on survey scores.
 * 
 * <p>Java class for anonymous complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "addSurveyScore", "modifySurveyScore", "retrieveSurveyScore" })
@XmlRootElement(name = "SurveyScoreRequest")
public class SurveyScoreRequest {

    // Each list is created lazily, so a fresh request marshals with no operation elements at all.
    @XmlElement(name = "AddSurveyScore")
    protected List<SurveyScoreRequest.AddSurveyScore> addSurveyScore;
    // Elements repeat without a wrapper, and propOrder puts every modify element after all add
    // elements.
    @XmlElement(name = "ModifySurveyScore")
    protected List<SurveyScoreRequest.ModifySurveyScore> modifySurveyScore;
    // Retrieve elements are written last, after all add and modify elements.
    @XmlElement(name = "RetrieveSurveyScore")
    protected List<SurveyScoreRequest.RetrieveSurveyScore> retrieveSurveyScore;

    /**
     * Gets the value of the addSurveyScore property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the addSurveyScore property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAddSurveyScore().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list 
     * {@link SurveyScoreRequest.AddSurveyScore } 
     * 
     */
    public List<SurveyScoreRequest.AddSurveyScore> getAddSurveyScore() {
        // Lazy creation means this getter never returns null, but calling it is enough to allocate
        // the list.
        if (addSurveyScore == null) {
            addSurveyScore = new ArrayList<SurveyScoreRequest.AddSurveyScore>();
        }
        // Returns the live list, so callers add to or remove from it directly instead of calling a
        // setter.
        return this.addSurveyScore;
    }

    /**
     * Returns true if addSurveyScore is set.
     * 
     */
    public boolean isSetAddSurveyScore() {
        // An empty list counts as unset, as does a null one, so isSet stays false after a get with
        // no adds.
        return ((this.addSurveyScore!= null)&&(!this.addSurveyScore.isEmpty()));
    }

    // Drops the list reference; the next call to the getter creates a new empty list.
    public void unsetAddSurveyScore() {
        this.addSurveyScore = null;
    }

    /**
     * Gets the value of the modifySurveyScore property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the modifySurveyScore property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModifySurveyScore().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list 
     * {@link SurveyScoreRequest.ModifySurveyScore } 
     * 
     */
    public List<SurveyScoreRequest.ModifySurveyScore> getModifySurveyScore() {
        // Created on first access, in the same way as the add list.
        if (modifySurveyScore == null) {
            modifySurveyScore = new ArrayList<SurveyScoreRequest.ModifySurveyScore>();
        }
        return this.modifySurveyScore;
    }

    /**
     * Returns true if modifySurveyScore is set.
     * 
     */
    public boolean isSetModifySurveyScore() {
        // True only when at least one modify operation is present.
        return ((this.modifySurveyScore!= null)&&(!this.modifySurveyScore.isEmpty()));
    }

    // Lists obtained earlier are detached from this request after the unset.
    public void unsetModifySurveyScore() {
        this.modifySurveyScore = null;
    }

    /**
     * Gets the value of the retrieveSurveyScore property.
     * <p>
     * This accessor method returns a reference to the live list, not a
     * snapshot. Therefore any modification you make to the returned list will
     * be present inside the JAXB object. This is why there is not a
     * <CODE>set</CODE> method for the retrieveSurveyScore property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRetrieveSurveyScore().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list 
     * {@link SurveyScoreRequest.RetrieveSurveyScore } 
     * 
     */
    public List<SurveyScoreRequest.RetrieveSurveyScore> getRetrieveSurveyScore() {
        // Created on first access, in the same way as the add list.
        if (retrieveSurveyScore == null) {
            retrieveSurveyScore = new ArrayList<SurveyScoreRequest.RetrieveSurveyScore>();
        }
        return this.retrieveSurveyScore;
    }

    /**
     * Returns true if retrieveSurveyScore is set.
     * 
     */
    public boolean isSetRetrieveSurveyScore() {
        // True only when at least one retrieve operation is present.
        return ((this.retrieveSurveyScore!= null)&&(!this.retrieveSurveyScore.isEmpty()));
    }

    // Lists obtained earlier are detached from this request after the unset.
    public void unsetRetrieveSurveyScore() {
        this.retrieveSurveyScore = null;
    }


    // One add operation. The question and the contact are child elements, while the customer,
    // date, score and remark are attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "surveyTypeQuestion", "contact" })
    public static class AddSurveyScore {

        // Required by the schema, but a null value is not rejected when the object is built in
        // Java.
        @XmlElement(name = "SurveyTypeQuestion", required = true)
        protected SurveyQuestionType surveyTypeQuestion;
        // The element name comes from the field name, "contact", because no name is given here,
        // unlike the capitalised names used elsewhere.
        @XmlElement(required = true)
        protected ContactType contact;
        // A primitive long, so an unset customer number marshals as 0.
        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        // Mapped to xs:date, so only the date fields of the calendar are meant to be written.
        @XmlAttribute(name = "SurveyDate", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar surveyDate;
        // Required here and held as a primitive short, so it is always written, and 0 is used when
        // it was never set.
        @XmlAttribute(name = "Score", required = true)
        protected short score;
        // Optional; the attribute is left out when the remark is null.
        @XmlAttribute(name = "Remark")
        protected String remark;

        /**
         * Gets the value of the surveyTypeQuestion property.
         * 
         * @return possible object is {@link SurveyQuestionType }
         * 
         */
        public SurveyQuestionType getSurveyTypeQuestion() {
            return surveyTypeQuestion;
        }

        /**
         * Sets the value of the surveyTypeQuestion property.
         * 
         * @param value allowed object is {@link SurveyQuestionType }
         * 
         */
        public void setSurveyTypeQuestion(SurveyQuestionType value) {
            this.surveyTypeQuestion = value;
        }

        /**
         * Returns true if surveyTypeQuestion is set.
         * 
         */
        public boolean isSetSurveyTypeQuestion() {
            return (this.surveyTypeQuestion!= null);
        }

        /**
         * Gets the value of the contact property.
         * 
         * @return possible object is {@link ContactType }
         * 
         */
        public ContactType getContact() {
            return contact;
        }

        /**
         * Sets the value of the contact property.
         * 
         * @param value allowed object is {@link ContactType }
         * 
         */
        public void setContact(ContactType value) {
            this.contact = value;
        }

        /**
         * Returns true if contact is set.
         * 
         */
        public boolean isSetContact() {
            return (this.contact!= null);
        }

        /**
         * Gets the value of the customerNumber property.
         * 
         */
        public long getCustomerNumber() {
            return customerNumber;
        }

        /**
         * Sets the value of the customerNumber property.
         * 
         */
        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        /**
         * Always true, as customerNumber is a primitive.
         * 
         */
        public boolean isSetCustomerNumber() {
            return true;
        }

        /**
         * Gets the value of the surveyDate property.
         * 
         * @return possible object is {@link XMLGregorianCalendar }
         * 
         */
        public XMLGregorianCalendar getSurveyDate() {
            return surveyDate;
        }

        /**
         * Sets the value of the surveyDate property.
         * 
         * @param value allowed object is {@link XMLGregorianCalendar }
         * 
         */
        public void setSurveyDate(XMLGregorianCalendar value) {
            this.surveyDate = value;
        }

        /**
         * Returns true if surveyDate is set.
         * 
         */
        public boolean isSetSurveyDate() {
            return (this.surveyDate!= null);
        }

        /**
         * Gets the value of the score property.
         * 
         */
        public short getScore() {
            return score;
        }

        /**
         * Sets the value of the score property.
         * 
         */
        public void setScore(short value) {
            this.score = value;
        }

        /**
         * Always true, as score is a primitive.
         * 
         */
        public boolean isSetScore() {
            return true;
        }

        /**
         * Gets the value of the remark property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getRemark() {
            return remark;
        }

        /**
         * Sets the value of the remark property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setRemark(String value) {
            this.remark = value;
        }

        /**
         * Returns true if remark is set.
         * 
         */
        public boolean isSetRemark() {
            return (this.remark!= null);
        }

    }


    // Has the same shape as AddSurveyScore, except that the score is optional so a modify can
    // leave it unchanged.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "surveyTypeQuestion", "contact" })
    public static class ModifySurveyScore {

        // Required in the schema, so it always identifies the question that is being modified.
        @XmlElement(name = "SurveyTypeQuestion", required = true)
        protected SurveyQuestionType surveyTypeQuestion;
        // Uses the element name "contact", the same as in the add operation.
        @XmlElement(required = true)
        protected ContactType contact;
        // An absent attribute unmarshals as 0, because the field is primitive.
        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        // Mapped to xs:date, in the same way as the add operation.
        @XmlAttribute(name = "SurveyDate", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar surveyDate;
        // Held as a boxed Short so that an absent Score attribute can be represented as null.
        @XmlAttribute(name = "Score")
        protected Short score;
        // Optional; the attribute is left out when the remark is null.
        @XmlAttribute(name = "Remark")
        protected String remark;

        /**
         * Gets the value of the surveyTypeQuestion property.
         * 
         * @return possible object is {@link SurveyQuestionType }
         * 
         */
        public SurveyQuestionType getSurveyTypeQuestion() {
            return surveyTypeQuestion;
        }

        /**
         * Sets the value of the surveyTypeQuestion property.
         * 
         * @param value allowed object is {@link SurveyQuestionType }
         * 
         */
        public void setSurveyTypeQuestion(SurveyQuestionType value) {
            this.surveyTypeQuestion = value;
        }

        /**
         * Returns true if surveyTypeQuestion is set.
         * 
         */
        public boolean isSetSurveyTypeQuestion() {
            return (this.surveyTypeQuestion!= null);
        }

        /**
         * Gets the value of the contact property.
         * 
         * @return possible object is {@link ContactType }
         * 
         */
        public ContactType getContact() {
            return contact;
        }

        /**
         * Sets the value of the contact property.
         * 
         * @param value allowed object is {@link ContactType }
         * 
         */
        public void setContact(ContactType value) {
            this.contact = value;
        }

        /**
         * Returns true if contact is set.
         * 
         */
        public boolean isSetContact() {
            return (this.contact!= null);
        }

        /**
         * Gets the value of the customerNumber property.
         * 
         */
        public long getCustomerNumber() {
            return customerNumber;
        }

        /**
         * Sets the value of the customerNumber property.
         * 
         */
        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        /**
         * Always true, as customerNumber is a primitive.
         * 
         */
        public boolean isSetCustomerNumber() {
            return true;
        }

        /**
         * Gets the value of the surveyDate property.
         * 
         * @return possible object is {@link XMLGregorianCalendar }
         * 
         */
        public XMLGregorianCalendar getSurveyDate() {
            return surveyDate;
        }

        /**
         * Sets the value of the surveyDate property.
         * 
         * @param value allowed object is {@link XMLGregorianCalendar }
         * 
         */
        public void setSurveyDate(XMLGregorianCalendar value) {
            this.surveyDate = value;
        }

        /**
         * Returns true if surveyDate is set.
         * 
         */
        public boolean isSetSurveyDate() {
            return (this.surveyDate!= null);
        }

        /**
         * Gets the value of the score property.
         * 
         */
        public Short getScore() {
            return score;
        }

        /**
         * Sets the value of the score property.
         * 
         */
        public void setScore(short value) {
            this.score = value;
        }

        /**
         * Returns true if score is set.
         * 
         */
        public boolean isSetScore() {
            // False after unsetScore or when the attribute was missing from the input.
            return (this.score!= null);
        }

        /**
         * Clears the score property.
         * 
         */
        public void unsetScore() {
            // With a null score, the Score attribute is left out when marshalling.
            this.score = null;
        }

        /**
         * Gets the value of the remark property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getRemark() {
            return remark;
        }

        /**
         * Sets the value of the remark property.
         * 
         * @param value allowed object is {@link String }
         * 
         */
        public void setRemark(String value) {
            this.remark = value;
        }

        /**
         * Returns true if remark is set.
         * 
         */
        public boolean isSetRemark() {
            return (this.remark!= null);
        }

    }


    // One retrieve operation. It holds only the lookup keys: question, contact, customer and date.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = { "surveyTypeQuestion", "contact" })
    public static class RetrieveSurveyScore {

        // Required in the schema, so it always identifies the question to look up.
        @XmlElement(name = "SurveyTypeQuestion", required = true)
        protected SurveyQuestionType surveyTypeQuestion;
        // Uses the element name "contact", the same as in the other operations.
        @XmlElement(required = true)
        protected ContactType contact;
        // An absent attribute unmarshals as 0, because the field is primitive.
        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        // Mapped to xs:date, in the same way as the other operations.
        @XmlAttribute(name = "SurveyDate", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar surveyDate;

        /**
         * Gets the value of the surveyTypeQuestion property.
         * 
         * @return possible object is {@link SurveyQuestionType }
         * 
         */
        public SurveyQuestionType getSurveyTypeQuestion() {
            return surveyTypeQuestion;
        }

        /**
         * Sets the value of the surveyTypeQuestion property.
         * 
         * @param value allowed object is {@link SurveyQuestionType }
         * 
         */
        public void setSurveyTypeQuestion(SurveyQuestionType value) {
            this.surveyTypeQuestion = value;
        }

        /**
         * Returns true if surveyTypeQuestion is set.
         * 
         */
        public boolean isSetSurveyTypeQuestion() {
            return (this.surveyTypeQuestion!= null);
        }

        /**
         * Gets the value of the contact property.
         * 
         * @return possible object is {@link ContactType }
         * 
         */
        public ContactType getContact() {
            return contact;
        }

        /**
         * Sets the value of the contact property.
         * 
         * @param value allowed object is {@link ContactType }
         * 
         */
        public void setContact(ContactType value) {
            this.contact = value;
        }

        /**
         * Returns true if contact is set.
         * 
         */
        public boolean isSetContact() {
            return (this.contact!= null);
        }

        /**
         * Gets the value of the customerNumber property.
         * 
         */
        public long getCustomerNumber() {
            return customerNumber;
        }

        /**
         * Sets the value of the customerNumber property.
         * 
         */
        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        /**
         * Always true, as customerNumber is a primitive.
         * 
         */
        public boolean isSetCustomerNumber() {
            return true;
        }

        /**
         * Gets the value of the surveyDate property.
         * 
         * @return possible object is {@link XMLGregorianCalendar }
         * 
         */
        public XMLGregorianCalendar getSurveyDate() {
            return surveyDate;
        }

        /**
         * Sets the value of the surveyDate property.
         * 
         * @param value allowed object is {@link XMLGregorianCalendar }
         * 
         */
        public void setSurveyDate(XMLGregorianCalendar value) {
            this.surveyDate = value;
        }

        /**
         * Returns true if surveyDate is set.
         * 
         */
        public boolean isSetSurveyDate() {
            return (this.surveyDate!= null);
        }

    }

}
