package obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The fields that can be set in the request to inactivate a customer.
 * <p>Java class for InactivateCustomerType complex type.
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="InactivateCustomerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DateInactive" type="DateTimeStamp" minOccurs="0"/>
 *         &lt;element name="LostReasonCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="LostCompetitorCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InactivateWearers" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="FlagItems" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0" default="false"/>
 *         &lt;element name="FlagStartDate" type="DateTimeStamp" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "InactivateCustomerType", propOrder = {
        "customerNumber",
        "dateInactive",
        "lostReasonCode",
        "lostCompetitorCode",
        "inactivateWearers",
        "flagItems",
        "flagStartDate"
})
public class InactivateCustomerType {

    // Required in the schema and held as a primitive long, so an absent CustomerNumber unmarshals
    // as 0 with no error from this class.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // DateTimeStamp comes from the shared generic types package, and it is null when the element
    // is omitted.
    @XmlElement(name = "DateInactive")
    protected DateTimeStamp dateInactive;
    @XmlElement(name = "LostReasonCode")
    protected String lostReasonCode;
    @XmlElement(name = "LostCompetitorCode")
    protected String lostCompetitorCode;
    @XmlElement(name = "InactivateWearers")
    protected Boolean inactivateWearers;
    // The default of false applies only when the element is present but empty in parsed XML; the
    // field stays null when the element is absent or the object is built in code.
    @XmlElement(name = "FlagItems", defaultValue = "false")
    protected Boolean flagItems;
    @XmlElement(name = "FlagStartDate")
    protected DateTimeStamp flagStartDate;

    /**
     * Gets the value of the customerNumber property.
     */
    public long getCustomerNumber() {
        // Returns 0 when the element was missing.
        return customerNumber;
    }

    /**
     * Sets the value of the customerNumber property.
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    /**
     * Always returns <tt>true</tt>, as the primitive customerNumber property always holds a value.
     */
    public boolean isSetCustomerNumber() {
        // This always returns true, so a missing customer number can't be detected here.
        return true;
    }

    /**
     * Gets the value of the dateInactive property.
     */
    public DateTimeStamp getDateInactive() {
        return dateInactive;
    }

    /**
     * Sets the value of the dateInactive property.
     */
    public void setDateInactive(DateTimeStamp value) {
        this.dateInactive = value;
    }

    /**
     * Returns <tt>true</tt> if the dateInactive property has been set.
     */
    public boolean isSetDateInactive() {
        return (this.dateInactive != null);
    }

    /**
     * Gets the value of the lostReasonCode property.
     */
    public String getLostReasonCode() {
        return lostReasonCode;
    }

    /**
     * Sets the value of the lostReasonCode property.
     */
    public void setLostReasonCode(String value) {
        this.lostReasonCode = value;
    }

    /**
     * Returns <tt>true</tt> if the lostReasonCode property has been set.
     */
    public boolean isSetLostReasonCode() {
        return (this.lostReasonCode != null);
    }

    /**
     * Gets the value of the lostCompetitorCode property.
     */
    public String getLostCompetitorCode() {
        return lostCompetitorCode;
    }

    /**
     * Sets the value of the lostCompetitorCode property.
     */
    public void setLostCompetitorCode(String value) {
        this.lostCompetitorCode = value;
    }

    /**
     * Returns <tt>true</tt> if the lostCompetitorCode property has been set.
     */
    public boolean isSetLostCompetitorCode() {
        return (this.lostCompetitorCode != null);
    }

    /**
     * Gets the value of the inactivateWearers property.
     */
    public Boolean isInactivateWearers() {
        // May return null, so unboxing without checking isSetInactivateWearers can throw.
        return inactivateWearers;
    }

    /**
     * Sets the value of the inactivateWearers property.
     */
    public void setInactivateWearers(Boolean value) {
        this.inactivateWearers = value;
    }

    /**
     * Returns <tt>true</tt> if the inactivateWearers property has been set.
     */
    public boolean isSetInactivateWearers() {
        return (this.inactivateWearers != null);
    }

    /**
     * Gets the value of the flagItems property.
     */
    public Boolean isFlagItems() {
        // May be null despite the schema default, so callers must treat null as a separate case.
        return flagItems;
    }

    /**
     * Sets the value of the flagItems property.
     */
    public void setFlagItems(Boolean value) {
        this.flagItems = value;
    }

    /**
     * Returns <tt>true</tt> if the flagItems property has been set.
     */
    public boolean isSetFlagItems() {
        // Only a non-null value counts as set; an explicit false is set.
        return (this.flagItems != null);
    }

    /**
     * Gets the value of the flagStartDate property.
     */
    public DateTimeStamp getFlagStartDate() {
        return flagStartDate;
    }

    /**
     * Sets the value of the flagStartDate property.
     */
    public void setFlagStartDate(DateTimeStamp value) {
        this.flagStartDate = value;
    }

    /**
     * Returns <tt>true</tt> if the flagStartDate property has been set.
     */
    public boolean isSetFlagStartDate() {
        // Null means the FlagStartDate element is omitted from the marshalled XML.
        return (this.flagStartDate != null);
    }

}
