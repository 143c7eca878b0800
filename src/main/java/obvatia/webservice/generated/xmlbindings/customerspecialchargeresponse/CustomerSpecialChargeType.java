package obvatia.webservice.generated.xmlbindings.customerspecialchargeresponse;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * The response type has the same XML type name as the request's, but it lives in a different
 * package and namespace and has different fields.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerSpecialChargeType", propOrder = {
    "customerNumber",
    "specialCharge",
    "startDate",
    "fixedCharge",
    "percentageCharge"
})
public class CustomerSpecialChargeType {

    // As in the request, a primitive long is 0 when CustomerNumber is missing, and
    // isSetCustomerNumber cannot detect that.
    @XmlElement(name = "CustomerNumber")
    protected long customerNumber;
    // SpecialCharge and StartDate are declared required, though this is enforced only when the
    // marshaller or unmarshaller validates against a schema.
    @XmlElement(name = "SpecialCharge", required = true)
    protected CustomerSpecialChargeType.SpecialCharge specialCharge;
    // Here StartDate is a child element of the charge type, whereas in the request it is an
    // attribute on FixedCharge and PercentageCharge.
    @XmlElement(name = "StartDate", required = true)
    @XmlSchemaType(name = "date")
    protected XMLGregorianCalendar startDate;
    // Fixed and percentage charges are both optional, and this class does not make them exclusive.
    @XmlElement(name = "FixedCharge")
    protected CustomerSpecialChargeType.FixedCharge fixedCharge;
    @XmlElement(name = "PercentageCharge")
    protected CustomerSpecialChargeType.PercentageCharge percentageCharge;

    /**
     * Récupère la valeur de la propriété customerNumber.
     * 
     */
    public long getCustomerNumber() {
        return customerNumber;
    }

    /**
     * Définit la valeur de la propriété customerNumber.
     * 
     */
    public void setCustomerNumber(long value) {
        this.customerNumber = value;
    }

    // This always returns true because the field is primitive.
    public boolean isSetCustomerNumber() {
        return true;
    }

    /**
     * Récupère la valeur de la propriété specialCharge.
     * 
     * @return
     *     possible object is
     *     {@link CustomerSpecialChargeType.SpecialCharge }
     *     
     */
    public CustomerSpecialChargeType.SpecialCharge getSpecialCharge() {
        return specialCharge;
    }

    /**
     * Définit la valeur de la propriété specialCharge.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerSpecialChargeType.SpecialCharge }
     *     
     */
    public void setSpecialCharge(CustomerSpecialChargeType.SpecialCharge value) {
        this.specialCharge = value;
    }

    // A null specialCharge produces output with no SpecialCharge element, even though the schema
    // requires one.
    public boolean isSetSpecialCharge() {
        return (this.specialCharge!= null);
    }

    /**
     * Récupère la valeur de la propriété startDate.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getStartDate() {
        return startDate;
    }

    /**
     * Définit la valeur de la propriété startDate.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setStartDate(XMLGregorianCalendar value) {
        this.startDate = value;
    }

    // A null startDate leaves out the required StartDate element.
    public boolean isSetStartDate() {
        return (this.startDate!= null);
    }

    /**
     * Récupère la valeur de la propriété fixedCharge.
     * 
     * @return
     *     possible object is
     *     {@link CustomerSpecialChargeType.FixedCharge }
     *     
     */
    public CustomerSpecialChargeType.FixedCharge getFixedCharge() {
        return fixedCharge;
    }

    /**
     * Définit la valeur de la propriété fixedCharge.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerSpecialChargeType.FixedCharge }
     *     
     */
    public void setFixedCharge(CustomerSpecialChargeType.FixedCharge value) {
        this.fixedCharge = value;
    }

    // A null value means the FixedCharge element is not written.
    public boolean isSetFixedCharge() {
        return (this.fixedCharge!= null);
    }

    /**
     * Récupère la valeur de la propriété percentageCharge.
     * 
     * @return
     *     possible object is
     *     {@link CustomerSpecialChargeType.PercentageCharge }
     *     
     */
    public CustomerSpecialChargeType.PercentageCharge getPercentageCharge() {
        return percentageCharge;
    }

    /**
     * Définit la valeur de la propriété percentageCharge.
     * 
     * @param value
     *     allowed object is
     *     {@link CustomerSpecialChargeType.PercentageCharge }
     *     
     */
    public void setPercentageCharge(CustomerSpecialChargeType.PercentageCharge value) {
        this.percentageCharge = value;
    }

    // A null value means the PercentageCharge element is not written.
    public boolean isSetPercentageCharge() {
        return (this.percentageCharge!= null);
    }


    // In the response the fixed charge carries only a price, because the start date sits on the
    // enclosing type.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FixedCharge {

        /**
         * Price is an exact BigDecimal attribute, so its scale is kept on the round trip.
         */
        @XmlAttribute(name = "Price", required = true)
        protected BigDecimal price;

        /**
         * Récupère la valeur de la propriété price.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getPrice() {
            return price;
        }

        /**
         * Définit la valeur de la propriété price.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setPrice(BigDecimal value) {
            this.price = value;
        }

        public boolean isSetPrice() {
            return (this.price!= null);
        }

    }


    // All three values are attributes, and the percentage is the only one that is required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PercentageCharge {

        /**
         * The percentage is held exactly as written, for example "2.5" stays 2.5 with a scale of
         * 1.
         */
        @XmlAttribute(name = "Percentage", required = true)
        protected BigDecimal percentage;
        /**
         * The minimum and maximum amounts are optional bounds, and a null value omits the
         * attribute.
         */
        @XmlAttribute(name = "MinimumAmount")
        protected BigDecimal minimumAmount;
        @XmlAttribute(name = "MaximumAmount")
        protected BigDecimal maximumAmount;

        /**
         * Récupère la valeur de la propriété percentage.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getPercentage() {
            return percentage;
        }

        /**
         * Définit la valeur de la propriété percentage.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setPercentage(BigDecimal value) {
            this.percentage = value;
        }

        public boolean isSetPercentage() {
            return (this.percentage!= null);
        }

        /**
         * Récupère la valeur de la propriété minimumAmount.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getMinimumAmount() {
            return minimumAmount;
        }

        /**
         * Définit la valeur de la propriété minimumAmount.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setMinimumAmount(BigDecimal value) {
            this.minimumAmount = value;
        }

        public boolean isSetMinimumAmount() {
            return (this.minimumAmount!= null);
        }

        /**
         * Récupère la valeur de la propriété maximumAmount.
         * 
         * @return
         *     possible object is
         *     {@link BigDecimal }
         *     
         */
        public BigDecimal getMaximumAmount() {
            return maximumAmount;
        }

        /**
         * Définit la valeur de la propriété maximumAmount.
         * 
         * @param value
         *     allowed object is
         *     {@link BigDecimal }
         *     
         */
        public void setMaximumAmount(BigDecimal value) {
            this.maximumAmount = value;
        }

        public boolean isSetMaximumAmount() {
            return (this.maximumAmount!= null);
        }

    }


    // A SpecialCharge holds the code and its type, both as plain strings taken straight from the
    // attributes.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class SpecialCharge {

        /**
         * Code is required by the schema, but no check is made in the setter, so null can be set.
         */
        @XmlAttribute(name = "Code", required = true)
        protected String code;
        /**
         * The type is free text here, because no enum limits its values.
         */
        @XmlAttribute(name = "SpecialChargeType", required = true)
        protected String specialChargeType;

        /**
         * Récupère la valeur de la propriété code.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCode() {
            return code;
        }

        /**
         * Définit la valeur de la propriété code.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCode(String value) {
            this.code = value;
        }

        public boolean isSetCode() {
            return (this.code!= null);
        }

        /**
         * Récupère la valeur de la propriété specialChargeType.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getSpecialChargeType() {
            return specialChargeType;
        }

        /**
         * Définit la valeur de la propriété specialChargeType.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setSpecialChargeType(String value) {
            this.specialChargeType = value;
        }

        public boolean isSetSpecialChargeType() {
            return (this.specialChargeType!= null);
        }

    }

}
