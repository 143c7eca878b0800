package obvatia.webservice.generated.xmlbindings.customerservicedaysrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * &lt;p&gt;Java class for CustomerServiceDaysType 
complex type.&lt;/p&gt;
 * 
 * &lt;pre&gt;
 * &lt;![CDATA[
 * &lt;complexType name="CustomerServiceDaysType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="ConsumptionPointNumber" type="{http://www.w3.org/2001/XMLSchema}long"/&gt;
 *         &lt;element name="YearNumber" type="{http://www.w3.org/2001/XMLSchema}integer" minOccurs="0"/&gt;
 *         &lt;element name="ProductCode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="SizeCode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="FinishingMethodCode" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="ShowPlannedForPast" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="LanguageCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * ]]&gt;
 * &lt;/pre&gt;
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerServiceDaysType", propOrder = {
    "customerNumber",
    "departmentNumber",
    "consumptionPointNumber",
    "yearNumber",
    "productCode",
    "sizeCode",
    "finishingMethodCode",
    "showPlannedForPast",
    "languageCode"
})
public class CustomerServiceDaysType {

    // The three numbers are primitive longs. Missing elements read as 0, and 0 is always written
    // on marshal, because these values can never be null.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    @XmlElement(name = "DepartmentNumber")
    protected long departmentNumber;
    @XmlElement(name = "ConsumptionPointNumber")
    protected long consumptionPointNumber;
    // A BigInteger lets the optional YearNumber be absent (null) and is not limited to the long
    // range. A null value is left out when marshalling.
    @XmlElement(name = "YearNumber")
    protected BigInteger yearNumber;
    // The four code strings are required by the schema, but the setters accept null. A null is
    // then left out of the output rather than rejected.
    @XmlElement(name = "ProductCode", required = true)
    protected String productCode;
    @XmlElement(name = "SizeCode", required = true)
    protected String sizeCode;
    @XmlElement(name = "FinishingMethodCode", required = true)
    protected String finishingMethodCode;
    // This is carried as free text, not a boolean. Any string, including an empty one, passes
    // through unchanged.
    @XmlElement(name = "ShowPlannedForPast", required = true)
    protected String showPlannedForPast;
    // Optional. A null value means no LanguageCode element is sent.
    @XmlElement(name = "LanguageCode")
    protected String languageCode;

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
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetCustomerNumber() {
        // A primitive long has no unset state, so this always returns true. The department and
        // consumption point checks behave the same way.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     */
    public long getDepartmentNumber() {
        return departmentNumber;
    }

    /**
     * Sets the value of the departmentNumber property.
     * 
     */
    public void setDepartmentNumber(long value) {
        this.departmentNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetDepartmentNumber() {
        return true;
    }

    /**
     * Gets the value of the consumptionPointNumber property.
     * 
     */
    public long getConsumptionPointNumber() {
        return consumptionPointNumber;
    }

    /**
     * Sets the value of the consumptionPointNumber property.
     * 
     */
    public void setConsumptionPointNumber(long value) {
        this.consumptionPointNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetConsumptionPointNumber() {
        return true;
    }

    /**
     * Gets the value of the yearNumber property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getYearNumber() {
        // This is null when the request had no YearNumber element.
        return yearNumber;
    }

    /**
     * Sets the value of the yearNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setYearNumber(BigInteger value) {
        this.yearNumber = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetYearNumber() {
        // Only null counts as unset. A value of zero or a negative value still reports true.
        return (this.yearNumber != null);
    }

    /**
     * Gets the value of the productCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the value of the productCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setProductCode(String value) {
        this.productCode = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetProductCode() {
        // An empty string still counts as set. Only null makes this false.
        return (this.productCode != null);
    }

    /**
     * Gets the value of the sizeCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getSizeCode() {
        return sizeCode;
    }

    /**
     * Sets the value of the sizeCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setSizeCode(String value) {
        this.sizeCode = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetSizeCode() {
        return (this.sizeCode != null);
    }

    /**
     * Gets the value of the finishingMethodCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFinishingMethodCode() {
        return finishingMethodCode;
    }

    /**
     * Sets the value of the finishingMethodCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFinishingMethodCode(String value) {
        this.finishingMethodCode = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetFinishingMethodCode() {
        return (this.finishingMethodCode != null);
    }

    /**
     * Gets the value of the showPlannedForPast property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getShowPlannedForPast() {
        return showPlannedForPast;
    }

    /**
     * Sets the value of the showPlannedForPast property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setShowPlannedForPast(String value) {
        this.showPlannedForPast = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetShowPlannedForPast() {
        // Only null counts as unset. An empty string reports true and is written as an empty
        // element.
        return (this.showPlannedForPast != null);
    }

    /**
     * Gets the value of the languageCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets the value of the languageCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    /**
     * Returns <tt>true</tt> if this property is set.
     * 
     */
    public boolean isSetLanguageCode() {
        // The result is false only when no LanguageCode was received or set.
        return (this.languageCode != null);
    }

}
