package obvatia.webservice.generated.xmlbindings.contractspercustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Fields are bound directly, so JAXB reads and writes them without calling the setters, and
 * propOrder fixes the element order on output.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContractType", propOrder = {
    "code",
    "dateActive",
    "dateInactive",
    "accountManagerNumber",
    "continueService",
    "nextAnniversaryDate"
})
public class ContractType
{

    // Code is the only required element here, yet nothing stops it being null in memory; isSetCode
    // is the way to check before marshalling.
    @XmlElement(name = "Code", required = true)
    protected String code;
    @XmlElement(name = "DateActive")
    protected DateTimeStamp dateActive;
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    // Boxed types let an absent element stay null instead of defaulting to zero or false, which is
    // what the isSet methods rely on.
    @XmlElement(name = "AccountManagerNumber")
    protected Long accountManagerNumber;
    @XmlElement(name = "ContinueService")
    protected Boolean continueService;
    @XmlElement(name = "NextAnniversaryDate")
    protected DateTimeStamp nextAnniversaryDate;

    /**
     * Gets the value of the code property.
     * 
     */
    public String getCode() {
        return code;
    }

    /**
     * Sets the value of the code property.
     * 
     */
    public void setCode(String value) {
        this.code = value;
    }

    /**
     * Gets a value indicating whether code is set.
     * 
     */
    public boolean isSetCode() {
        return (this.code!= null);
    }

    /**
     * Gets the value of the dateActive property.
     * 
     */
    public DateTimeStamp getDateActive() {
        return dateActive;
    }

    /**
     * Sets the value of the dateActive property.
     * 
     */
    public void setDateActive(DateTimeStamp value) {
        this.dateActive = value;
    }

    /**
     * Gets a value indicating whether dateActive is set.
     * 
     */
    public boolean isSetDateActive() {
        return (this.dateActive!= null);
    }

    /**
     * Gets the value of the dateInactive property.
     * 
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     * 
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Gets a value indicating whether dateInactive is set.
     * 
     */
    public boolean isSetDateInactive() {
        return (this.dateInactive!= null);
    }

    /**
     * Gets the value of the accountManagerNumber property.
     * 
     */
    public Long getAccountManagerNumber() {
        return accountManagerNumber;
    }

    /**
     * Sets the value of the accountManagerNumber property.
     * 
     */
    public void setAccountManagerNumber(Long value) {
        this.accountManagerNumber = value;
    }

    /**
     * Gets a value indicating whether accountManagerNumber is set.
     * 
     */
    public boolean isSetAccountManagerNumber() {
        return (this.accountManagerNumber!= null);
    }

    /**
     * Gets the value of the continueService property.
     * 
     */
    public Boolean isContinueService() {
        // This returns the boxed value and may be null, so unboxing it directly into a boolean
        // throws when the element was absent.
        return continueService;
    }

    /**
     * Sets the value of the continueService property.
     * 
     */
    public void setContinueService(Boolean value) {
        this.continueService = value;
    }

    /**
     * Gets a value indicating whether continueService is set.
     * 
     */
    public boolean isSetContinueService() {
        return (this.continueService!= null);
    }

    /**
     * Gets the value of the nextAnniversaryDate property.
     * 
     */
    public DateTimeStamp getNextAnniversaryDate() {
        return nextAnniversaryDate;
    }

    /**
     * Sets the value of the nextAnniversaryDate property.
     * 
     */
    public void setNextAnniversaryDate(DateTimeStamp value) {
        this.nextAnniversaryDate = value;
    }

    /**
     * Gets a value indicating whether nextAnniversaryDate is set.
     * 
     */
    public boolean isSetNextAnniversaryDate() {
        return (this.nextAnniversaryDate!= null);
    }

}
