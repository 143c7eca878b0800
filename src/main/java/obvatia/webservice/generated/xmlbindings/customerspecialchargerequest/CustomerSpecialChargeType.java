package obvatia.webservice.generated.xmlbindings.customerspecialchargerequest;

import java.math.BigDecimal;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Each of FixedCharge and PercentageCharge is optional, and nothing in this class stops both, or
 * neither, from being set at once.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CustomerSpecialChargeType", propOrder = {
    "fixedCharge",
    "percentageCharge"
})
public class CustomerSpecialChargeType {

    // In the request the fixed charge carries its own StartDate, unlike the response type, which
    // keeps the date on the outer element.
    @XmlElement(name = "FixedCharge")
    protected CustomerSpecialChargeType.FixedCharge fixedCharge;
    @XmlElement(name = "PercentageCharge")
    protected CustomerSpecialChargeType.PercentageCharge percentageCharge;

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

    // A null fixedCharge means the FixedCharge element is left out of the output.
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

    // A null percentageCharge means the PercentageCharge element is left out of the output.
    public boolean isSetPercentageCharge() {
        return (this.percentageCharge!= null);
    }


    // Every value here is an XML attribute, not a child element, so the @XmlType declares no
    // propOrder.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class PercentageCharge {

        /**
         * StartDate is required by the schema, but this only takes effect if validation runs;
         * without a schema the field can still be null on unmarshal.
         */
        @XmlAttribute(name = "StartDate", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar startDate;
        /**
         * Percentage is a BigDecimal, so the text is read exactly, and for example "12.50" keeps
         * its scale of 2.
         */
        @XmlAttribute(name = "Percentage", required = true)
        protected BigDecimal percentage;
        /**
         * MinimumAmount and MaximumAmount are optional, and a null value drops the attribute from
         * the output.
         */
        @XmlAttribute(name = "MinimumAmount")
        protected BigDecimal minimumAmount;
        @XmlAttribute(name = "MaximumAmount")
        protected BigDecimal maximumAmount;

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

        public boolean isSetStartDate() {
            return (this.startDate!= null);
        }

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

    // A fixed charge holds only a start date and a price, both declared required.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class FixedCharge {

        @XmlAttribute(name = "StartDate", required = true)
        @XmlSchemaType(name = "date")
        protected XMLGregorianCalendar startDate;
        /**
         * Price is kept exact as a BigDecimal, so no floating point rounding creeps into the
         * charge.
         */
        @XmlAttribute(name = "Price", required = true)
        protected BigDecimal price;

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

        public boolean isSetStartDate() {
            return (this.startDate!= null);
        }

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

}
