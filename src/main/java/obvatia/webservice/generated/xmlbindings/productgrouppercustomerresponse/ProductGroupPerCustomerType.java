package obvatia.webservice.generated.xmlbindings.productgrouppercustomerresponse;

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
 *         &lt;element name="CustomerNumber" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}CustomerNumberType"/>
 *         &lt;element name="ProductGroupCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}ProductGroupCodeType"/>
 *         &lt;element name="InvoiceGroupingCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}InvoiceGroupingCodeType" minOccurs="0"/>
 *         &lt;element name="Active" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}YesNoType" minOccurs="0"/>
 *         &lt;element name="CustomCode" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}CustomCodeType" minOccurs="0"/>
 *         &lt;element name="CustomDescription" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}CustomDescriptionType" minOccurs="0"/>
 *         &lt;element name="NumberSoilTickets" type="{http://obvatia/webservice/generated/xmlbindings/ProductGroupPerCustomerResponse}NumberSoilTicketsType" minOccurs="0"/>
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

    

    // Primitive long, so a missing CustomerNumber parses as 0 and always marshals.
    @XmlElement(name = "CustomerNumber")

    protected long customerNumber;

    

    @XmlElement(name = "ProductGroupCode", required = true)

    protected String productGroupCode;

    

    @XmlElement(name = "InvoiceGroupingCode")

    protected String invoiceGroupingCode;

    

    // Nullable Boolean so a missing Active stays distinguishable from false.
    @XmlElement(name = "Active")

    protected Boolean active;

    

    @XmlElement(name = "CustomCode")

    protected String customCode;

    

    @XmlElement(name = "CustomDescription")

    protected String customDescription;

    

    @XmlElement(name = "NumberSoilTickets")

    protected BigInteger numberSoilTickets;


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

        // Returns null when Active was absent; unboxing without a check throws.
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

        // Always true because the field is primitive.
        return true;

    }


    /**

     * Checks whether the productGroupCode property is set.

     * 

     */

    public boolean isSetProductGroupCode() {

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
