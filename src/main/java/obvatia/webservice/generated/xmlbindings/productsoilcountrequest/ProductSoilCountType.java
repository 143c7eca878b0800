package obvatia.webservice.generated.xmlbindings.productsoilcountrequest;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for ProductSoilCountType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ProductSoilCountType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="DistrPointID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="LanguageID" type="{http://www.w3.org/2001/XMLSchema}long"/>
 *         &lt;element name="CountDate" type="DateTimeStamp"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductSoilCountType", propOrder = {
    "customerID",
    "distrPointID",
    "languageID",
    "countDate"
})
public class ProductSoilCountType {

    // Primitive long, so an unset customer id is sent as 0 rather than left out.
    @XmlElement(name = "CustomerID")
    protected long customerID;
    // Same default-zero behavior as customerID; the schema has no optional form.
    @XmlElement(name = "DistrPointID")
    protected long distrPointID;
    // Same default-zero behavior as customerID.
    @XmlElement(name = "LanguageID")
    protected long languageID;
    // The one reference field, which is null until set; the schema requires CountDate.
    @XmlElement(name = "CountDate", required = true)
    protected DateTimeStamp countDate;

    /**
     * Gets the value of the customerID property.
     * 
     */
    public long getCustomerID() {
        // Returns 0 if the value was never assigned.
        return customerID;
    }

    /**
     * Sets the value of the customerID property.
     * 
     */
    public void setCustomerID(long value) {
        // Any long is accepted, with no range check.
        this.customerID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetCustomerID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the distrPointID property.
     * 
     */
    public long getDistrPointID() {
        // Returns 0 if the value was never assigned.
        return distrPointID;
    }

    /**
     * Sets the value of the distrPointID property.
     * 
     */
    public void setDistrPointID(long value) {
        // Any long is accepted, with no range check.
        this.distrPointID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetDistrPointID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the languageID property.
     * 
     */
    public long getLanguageID() {
        // Returns 0 if the value was never assigned.
        return languageID;
    }

    /**
     * Sets the value of the languageID property.
     * 
     */
    public void setLanguageID(long value) {
        // Any long is accepted, with no range check.
        this.languageID = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetLanguageID() {
        //xjr: always set element simple type
        return true;
    }

    /**
     * Gets the value of the countDate property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getCountDate() {
        // May return null on a new instance.
        return countDate;
    }

    /**
     * Sets the value of the countDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setCountDate(DateTimeStamp value) {
        // A null here leaves the required CountDate out of the output.
        this.countDate = value;
    }

    /**
     * Returns true if this property is set
     * 
     */
    public boolean isSetCountDate() {
        // The only check in this class that can return false.
        return (this.countDate!= null);
    }

}
