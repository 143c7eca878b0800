package obvatia.webservice.generated.xmlbindings.surveyscoreresponse;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so renaming a field changes nothing on the wire, but the XmlElement
 * names and propOrder fix the element names and their order.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", propOrder = {
    "contactPersonNumber",
    "randomSurveyContactPerson"
})
public class ContactType {

    // Boxed Long, so an absent element stays null and isSetContactPersonNumber can tell it apart
    // from zero.
    @XmlElement(name = "ContactPersonNumber")
    protected Long contactPersonNumber;
    @XmlElement(name = "RandomSurveyContactPerson")
    protected String randomSurveyContactPerson;

    /**
     * Gets the value of the contactPersonNumber property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getContactPersonNumber() {
        return contactPersonNumber;
    }

    /**
     * Sets the value of the contactPersonNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setContactPersonNumber(Long value) {
        this.contactPersonNumber = value;
    }

    /**
     * Gets the value of the randomSurveyContactPerson property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRandomSurveyContactPerson() {
        return randomSurveyContactPerson;
    }

    /**
     * Sets the value of the randomSurveyContactPerson property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRandomSurveyContactPerson(String value) {
        this.randomSurveyContactPerson = value;
    }

    // False when the element was absent on unmarshal or was set to null.
    public boolean isSetContactPersonNumber() {
        return (this.contactPersonNumber!= null);
    }

    public boolean isSetRandomSurveyContactPerson() {
        return (this.randomSurveyContactPerson!= null);
    }

}
