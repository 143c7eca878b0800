package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Question and contact are child elements in the order given by propOrder; the other values are
 * attributes on the same element.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SurveyScoreType", propOrder = {
    "surveyTypeQuestion",
    "contact"
})
public class SurveyScoreType {

    @XmlElement(name = "SurveyTypeQuestion", required = true)
    protected SurveyQuestionType surveyTypeQuestion;
    // No name is given, so the element name comes from the field name, "contact", unlike the
    // capitalised names used elsewhere.
    @XmlElement(required = true)
    protected ContactType contact;
    // Primitive long, so an absent CustomerNumber reads as 0 and cannot be detected.
    @XmlAttribute(name = "CustomerNumber", required = true)
    protected long customerNumber;
    // Mapped to xs:date, so only the date part is meant to be written; any time part set on the
    // calendar belongs to the caller.
    @XmlAttribute(name = "SurveyDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar surveyDate;
    // Primitive short, so a missing Score reads as 0; values beyond the short range cannot be
    // held.
    @XmlAttribute(name = "Score", required = true)
    protected short score;
    // Optional attribute; null leaves it out of the output.
    @XmlAttribute(name = "Remark")
    protected String remark;

    /**
     * Gets the value of the surveyTypeQuestion property.
     * 
     * @return
     *     possible object is
     *     {@link SurveyQuestionType }
     *     
     */
    public SurveyQuestionType getSurveyTypeQuestion() {
        return surveyTypeQuestion;
    }

    /**
     * Sets the value of the surveyTypeQuestion property.
     * 
     * @param value
     *     allowed object is
     *     {@link SurveyQuestionType }
     *     
     */
    public void setSurveyTypeQuestion(SurveyQuestionType value) {
        this.surveyTypeQuestion = value;
    }

    /**
     * Gets the value of the contact property.
     * 
     * @return
     *     possible object is
     *     {@link ContactType }
     *     
     */
    public ContactType getContact() {
        return contact;
    }

    /**
     * Sets the value of the contact property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContactType }
     *     
     */
    public void setContact(ContactType value) {
        this.contact = value;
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
     * Gets the value of the surveyDate property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getSurveyDate() {
        return surveyDate;
    }

    /**
     * Sets the value of the surveyDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setSurveyDate(XMLGregorianCalendar value) {
        this.surveyDate = value;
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
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetSurveyTypeQuestion() {
        return (this.surveyTypeQuestion!= null);
    }

    public boolean isSetContact() {
        return (this.contact!= null);
    }

    // Always true, since a primitive field has no unset state.
    public boolean isSetCustomerNumber() {
        return true;
    }

    public boolean isSetSurveyDate() {
        return (this.surveyDate!= null);
    }

    // Always true, even when Score was absent from the input.
    public boolean isSetScore() {
        return true;
    }

    public boolean isSetRemark() {
        return (this.remark!= null);
    }

}
