package obvatia.webservice.generated.xmlbindings.customeractivityrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * Java class for CustomerActivityType complex type.
 *
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType name="CustomerActivityType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="ActivityCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ProcessBusinessUnitCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="InvoiceBusinessUnitCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="FinalInvoiceCreated" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="InvoiceFrequencyNumber" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/>
 *         &lt;element name="SeparateInvoice" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="IncludeNotActivityRelCharges" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="CutOffDate" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerActivityType", propOrder = {
    "customerNumber",
    "activityCode",
    "processBusinessUnitCode",
    "invoiceBusinessUnitCode",
    "finalInvoiceCreated",
    "invoiceFrequencyNumber",
    "separateInvoice",
    "includeNotActivityRelCharges",
    "cutOffDate"
})
public class CustomerActivityType {

    // This is a primitive, so a missing element leaves it at zero and isSetCustomerNumber still
    // reports true.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "ActivityCode", required = true)
    protected String activityCode;
    @XmlElement(name = "ProcessBusinessUnitCode")
    protected String processBusinessUnitCode;
    @XmlElement(name = "InvoiceBusinessUnitCode")
    protected String invoiceBusinessUnitCode;
    // This and the other Boolean fields are wrapper types, so null means the optional element was
    // absent. Unboxing a null one throws a NullPointerException.
    @XmlElement(name = "FinalInvoiceCreated")
    protected Boolean finalInvoiceCreated;
    // BigInteger matches xs:integer, which has no size limit, so values beyond the range of long
    // are kept.
    @XmlElement(name = "InvoiceFrequencyNumber")
    protected BigInteger invoiceFrequencyNumber;
    @XmlElement(name = "SeparateInvoice")
    protected Boolean separateInvoice;
    @XmlElement(name = "IncludeNotActivityRelCharges")
    protected Boolean includeNotActivityRelCharges;
    // This uses a separate DateTimeStamp type and not XMLGregorianCalendar, so its XML form
    // follows that class's own binding.
    @XmlElement(name = "CutOffDate")
    protected DateTimeStamp cutOffDate;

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
     * Returns true if customerNumber is set.
     *
     */
    public boolean isSetCustomerNumber() {
        // Always true, because a primitive long cannot be null.
        return true;
    }

    /**
     * Gets the value of the activityCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getActivityCode() {
        return activityCode;
    }

    /**
     * Sets the value of the activityCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setActivityCode(String value) {
        this.activityCode = value;
    }

    /**
     * Returns true if activityCode is set.
     *
     */
    public boolean isSetActivityCode() {
        return (this.activityCode != null);
    }

    /**
     * Gets the value of the processBusinessUnitCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getProcessBusinessUnitCode() {
        return processBusinessUnitCode;
    }

    /**
     * Sets the value of the processBusinessUnitCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setProcessBusinessUnitCode(String value) {
        this.processBusinessUnitCode = value;
    }

    /**
     * Returns true if processBusinessUnitCode is set.
     *
     */
    public boolean isSetProcessBusinessUnitCode() {
        return (this.processBusinessUnitCode != null);
    }

    /**
     * Gets the value of the invoiceBusinessUnitCode property.
     *
     * @return
     *     possible object is
     *     {@link String }
     *
     */
    public String getInvoiceBusinessUnitCode() {
        return invoiceBusinessUnitCode;
    }

    /**
     * Sets the value of the invoiceBusinessUnitCode property.
     *
     * @param value
     *     allowed object is
     *     {@link String }
     *
     */
    public void setInvoiceBusinessUnitCode(String value) {
        this.invoiceBusinessUnitCode = value;
    }

    /**
     * Returns true if invoiceBusinessUnitCode is set.
     *
     */
    public boolean isSetInvoiceBusinessUnitCode() {
        return (this.invoiceBusinessUnitCode != null);
    }

    /**
     * Gets the value of the finalInvoiceCreated property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isFinalInvoiceCreated() {
        // This returns the wrapper and may be null, so test it with isSetFinalInvoiceCreated
        // before unboxing.
        return finalInvoiceCreated;
    }

    /**
     * Sets the value of the finalInvoiceCreated property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setFinalInvoiceCreated(Boolean value) {
        this.finalInvoiceCreated = value;
    }

    /**
     * Returns true if finalInvoiceCreated is set.
     *
     */
    public boolean isSetFinalInvoiceCreated() {
        return (this.finalInvoiceCreated != null);
    }

    /**
     * Gets the value of the invoiceFrequencyNumber property.
     *
     * @return
     *     possible object is
     *     {@link BigInteger }
     *
     */
    public BigInteger getInvoiceFrequencyNumber() {
        return invoiceFrequencyNumber;
    }

    /**
     * Sets the value of the invoiceFrequencyNumber property.
     *
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *
     */
    public void setInvoiceFrequencyNumber(BigInteger value) {
        this.invoiceFrequencyNumber = value;
    }

    /**
     * Returns true if invoiceFrequencyNumber is set.
     *
     */
    public boolean isSetInvoiceFrequencyNumber() {
        return (this.invoiceFrequencyNumber != null);
    }

    /**
     * Gets the value of the separateInvoice property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isSeparateInvoice() {
        // This may return null when SeparateInvoice was absent, so check before unboxing.
        return separateInvoice;
    }

    /**
     * Sets the value of the separateInvoice property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setSeparateInvoice(Boolean value) {
        this.separateInvoice = value;
    }

    /**
     * Returns true if separateInvoice is set.
     *
     */
    public boolean isSetSeparateInvoice() {
        return (this.separateInvoice != null);
    }

    /**
     * Gets the value of the includeNotActivityRelCharges property.
     *
     * @return
     *     possible object is
     *     {@link Boolean }
     *
     */
    public Boolean isIncludeNotActivityRelCharges() {
        // This may return null when the element was absent, so check before unboxing.
        return includeNotActivityRelCharges;
    }

    /**
     * Sets the value of the includeNotActivityRelCharges property.
     *
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *
     */
    public void setIncludeNotActivityRelCharges(Boolean value) {
        this.includeNotActivityRelCharges = value;
    }

    /**
     * Returns true if includeNotActivityRelCharges is set.
     *
     */
    public boolean isSetIncludeNotActivityRelCharges() {
        return (this.includeNotActivityRelCharges != null);
    }

    /**
     * Gets the value of the cutOffDate property.
     *
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *
     */
    public DateTimeStamp getCutOffDate() {
        return cutOffDate;
    }

    /**
     * Sets the value of the cutOffDate property.
     *
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *
     */
    public void setCutOffDate(DateTimeStamp value) {
        this.cutOffDate = value;
    }

    /**
     * Returns true if cutOffDate is set.
     *
     */
    public boolean isSetCutOffDate() {
        return (this.cutOffDate != null);
    }

}
