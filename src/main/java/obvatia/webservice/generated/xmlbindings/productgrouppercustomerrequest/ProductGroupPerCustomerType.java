package obvatia.webservice.generated.xmlbindings.productgrouppercustomerrequest;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * 

<p>Java class for ProductGroupPerCustomerType complex type.</p>
 * <p>The following schema fragment specifies the expected content contained within this class.</p>
 * 
 * <pre>
 * &lt;complexType name="ProductGroupPerCustomerType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="CustomerNumber" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}CustomerNumberType"/>
 *         &lt;element name="ProductGroupCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}ProductGroupCodeType"/>
 *         &lt;element name="InvoiceGroupingCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}InvoiceGroupingCodeType" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}YesNoType" minOccurs="0"/>
 *         &lt;element name="CustomCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}CustomCodeType" minOccurs="0"/>
 *         &lt;element name="CustomDescription" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}CustomDescriptionType" minOccurs="0"/>
 *         &lt;element name="NumberSoilTickets" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerRequest}NumberSoilTicketsType" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ProductGroupPerCustomerType", propOrder = {

    "customerNumber",

    "productGroupCode",

    "invoiceGroupingCode",

    "active",

    "customCode",

    "customDescription",

    "numberSoilTickets"

})

public class ProductGroupPerCustomerType {

    

    // A primitive long cannot be absent, so it marshals even when never set and defaults to 0.
    @XmlElement(name = "CustomerNumber")

    protected long customerNumber;

    

    // ProductGroupCode is the other mandatory element; null is left out on output rather than
    // rejected.
    @XmlElement(name = "ProductGroupCode", required = true)

    protected String productGroupCode;

    

    // The schema derives this from a restricted simple type; its limits are not checked here.
    @XmlElement(name = "InvoiceGroupingCode")

    protected String invoiceGroupingCode;

    

    // Boolean, not boolean, so an absent Active element stays null, distinct from false.
    @XmlElement(name = "Active")

    protected Boolean active;

    

    @XmlElement(name = "CustomCode")

    protected String customCode;

    

    @XmlElement(name = "CustomDescription")

    protected String customDescription;

    

    // BigInteger carries the unbounded schema integer; range limits from its schema type are not
    // enforced here.
    @XmlElement(name = "NumberSoilTickets")

    protected BigInteger numberSoilTickets;


    /**

     * Gets the value of the customerNumber property.

     * 

     */

    public long getCustomerNumber() {

        // Returns 0 both when the element held 0 and when it was never set.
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

     * Gets the value of the productGroupCode property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getProductGroupCode() {

        return productGroupCode;

    }


    /**

     * Sets the value of the productGroupCode property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setProductGroupCode(String value) {

        this.productGroupCode = value;

    }


    /**

     * Gets the value of the invoiceGroupingCode property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getInvoiceGroupingCode() {

        return invoiceGroupingCode;

    }


    /**

     * Sets the value of the invoiceGroupingCode property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setInvoiceGroupingCode(String value) {

        this.invoiceGroupingCode = value;

    }


    /**

     * Gets the value of the active property.

     * 

     * @return

     *     possible object is

     *     {@link Boolean }

     *     

     */

    public Boolean isActive() {

        // Named isActive because JAXB uses the is prefix for Boolean; callers must null-check
        // before unboxing.
        return active;

    }


    /**

     * Sets the value of the active property.

     * 

     * @param value

     *     allowed object is

     *     {@link Boolean }

     *     

     */

    public void setActive(Boolean value) {

        this.active = value;

    }


    /**

     * Gets the value of the customCode property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getCustomCode() {

        return customCode;

    }


    /**

     * Sets the value of the customCode property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setCustomCode(String value) {

        this.customCode = value;

    }


    /**

     * Gets the value of the customDescription property.

     * 

     * @return

     *     possible object is

     *     {@link String }

     *     

     */

    public String getCustomDescription() {

        return customDescription;

    }


    /**

     * Sets the value of the customDescription property.

     * 

     * @param value

     *     allowed object is

     *     {@link String }

     *     

     */

    public void setCustomDescription(String value) {

        this.customDescription = value;

    }


    /**

     * Gets the value of the numberSoilTickets property.

     * 

     * @return

     *     possible object is

     *     {@link BigInteger }

     *     

     */

    public BigInteger getNumberSoilTickets() {

        return numberSoilTickets;

    }


    /**

     * Sets the value of the numberSoilTickets property.

     * 

     * @param value

     *     allowed object is

     *     {@link BigInteger }

     *     

     */

    public void setNumberSoilTickets(BigInteger value) {

        this.numberSoilTickets = value;

    }


    /**

     * Checks whether the customerNumber property is set; always true for a primitive.

     * 

     */

    public boolean isSetCustomerNumber() {

        // Always true because a primitive has no unset state, so callers cannot detect a missing
        // CustomerNumber.
        return true;

    }


    /**

     * Checks whether the productGroupCode property is set.

     * 

     */

    public boolean isSetProductGroupCode() {

        // Null is the only unset marker for this and the other reference fields; empty strings
        // count as set.
        return (this.productGroupCode!= null);

    }


    /**

     * Checks whether the invoiceGroupingCode property is set.

     * 

     */

    public boolean isSetInvoiceGroupingCode() {

        return (this.invoiceGroupingCode!= null);

    }


    /**

     * Checks whether the active property is set.

     * 

     */

    public boolean isSetActive() {

        return (this.active!= null);

    }


    /**

     * Checks whether the customCode property is set.

     * 

     */

    public boolean isSetCustomCode() {

        return (this.customCode!= null);

    }


    /**

     * Checks whether the customDescription property is set.

     * 

     */

    public boolean isSetCustomDescription() {

        return (this.customDescription!= null);

    }


    /**

     * Checks whether the numberSoilTickets property is set.

     * 

     */

    public boolean isSetNumberSoilTickets() {

        return (this.numberSoilTickets!= null);

    }


}
