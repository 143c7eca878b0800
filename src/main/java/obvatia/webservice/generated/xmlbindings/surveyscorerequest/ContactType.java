package obvatia.webservice.generated.xmlbindings.surveyscorerequest;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ContactType complex type.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", propOrder = { "contactPersonNumber", "randomSurveyContactPerson" })
public class ContactType {

    // Mapped to a child element rather than an attribute, and listed first in propOrder, so it is
    // written before RandomSurveyContactPerson.
    @XmlElement(name = "ContactPersonNumber")
    protected Long contactPersonNumber;
    // This element is optional in the binding, so the field stays null when the element is absent
    // from the document.
    @XmlElement(name = "RandomSurveyContactPerson")
    protected String randomSurveyContactPerson;

    /**
     * Gets the value of the contactPersonNumber property.
     * 
     * @return possible object is {@link Long }
     * 
     */
    public Long getContactPersonNumber() {
        // Returns null when the element was not present in unmarshalled XML or was never set.
        return contactPersonNumber;
    }

    /**
     * Sets the value of the contactPersonNumber property.
     * 
     * @param value allowed object is {@link Long }
     * 
     */
    public void setContactPersonNumber(Long value) {
        // Passing null clears the value, and the element is then left out when marshalling.
        this.contactPersonNumber = value;
    }

    /**
     * Returns true if contactPersonNumber is set.
     * 
     */
    public boolean isSetContactPersonNumber() {
        // Distinguishes an absent element from a present one; any non-null number, zero included,
        // counts as set.
        return (this.contactPersonNumber!= null);
    }

    /**
     * Gets the value of the randomSurveyContactPerson property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRandomSurveyContactPerson() {
        return randomSurveyContactPerson;
    }

    /**
     * Sets the value of the randomSurveyContactPerson property.
     * 
     * @param value allowed object is {@link String }
     * 
     */
    public void setRandomSurveyContactPerson(String value) {
        this.randomSurveyContactPerson = value;
    }

    /**
     * Returns true if randomSurveyContactPerson is set.
     * 
     */
    public boolean isSetRandomSurveyContactPerson() {
        // An empty string still counts as set; only null means the element is absent.
        return (this.randomSurveyContactPerson!= null);
    }

}
