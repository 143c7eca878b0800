package obvatia.webservice.generated.xmlbindings.creditcardportalrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Java class for anonymous complex type.
 *
 * The following schema fragment specifies the expected content contained
 * within this class.
 *
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/CreditCardPortalRequest}CreditCardInfo" maxOccurs="unbounded"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "creditCardInfo"
})
@XmlRootElement(name = "CreditCardPortalRequest")
public class CreditCardPortalRequest {

    // The field stays null until getCreditCardInfo is first called or an unmarshaller fills it.
    // The schema needs at least one CreditCardInfo element, but nothing here enforces that when
    // building a request by hand.
    @XmlElement(name = "CreditCardInfo", required = true)
    protected List<CreditCardInfo> creditCardInfo;

    /**
     * Gets the value of the creditCardInfo property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the creditCardInfo property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getCreditCardInfo().add(newItem);
     * </pre>
     *
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link CreditCardInfo }
     *
     *
     */
    public List<CreditCardInfo> getCreditCardInfo() {
        // Lazy creation means callers never get null back, and an untouched request keeps a null
        // field.
        if (creditCardInfo == null) {
            creditCardInfo = new ArrayList<CreditCardInfo>();
        }
        // This returns the live list, so changes made through it change the request directly.
        return this.creditCardInfo;
    }

    /**
     * Returns true if creditCardInfo is set.
     *
     */
    public boolean isSetCreditCardInfo() {
        // An empty list counts as unset. A request whose list was created but never filled reports
        // false here.
        return ((this.creditCardInfo != null) && (!this.creditCardInfo.isEmpty()));
    }

    /**
     * Unsets the creditCardInfo collection.
     */
    public void unsetCreditCardInfo() {
        // After this, the next call to getCreditCardInfo creates a fresh empty list instead of
        // returning null.
        this.creditCardInfo = null;
    }


    /**
     * This type is used to represent details of one credit card transaction.
     *
     *
     * Java class for anonymous complex type.
     *
     * The following schema fragment specifies the expected content contained
     * within this class.
     *
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="BusinessUnitID" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *         &lt;element name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *         &lt;element name="InvoiceNumber" type="{http://www.w3.org/2001/XMLSchema}long"/>
     *         &lt;element name="PaidAmount" type="{http://www.w3.org/2001/XMLSchema}double"/>
     *         &lt;element name="PaymentDateTime" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *         &lt;element name="AlreadyPaid" minOccurs="0">
     *           &lt;complexType>
     *             &lt;complexContent>
     *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *                 &lt;sequence>
     *                   &lt;element name="RemitIdentification" type="{http://www.w3.org/2001/XMLSchema}string"/>
     *                   &lt;element name="ArTransactionDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
     *                 &lt;/sequence>
     *               &lt;/restriction>
     *             &lt;/complexContent>
     *           &lt;/complexType>
     *         &lt;/element>
     *       &lt;/sequence>
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     *
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "businessUnitID",
        "customerNumber",
        "invoiceNumber",
        "paidAmount",
        "paymentDateTime",
        "alreadyPaid"
    })
    public static class CreditCardInfo {

        // This and the next three fields are primitives, so an element missing from the input
        // leaves them at zero. Their isSet methods cannot tell a zero that was absent from a zero
        // that was sent.
        @XmlElement(name = "BusinessUnitID")
        protected long businessUnitID;
        @XmlElement(name = "CustomerNumber")
        protected long customerNumber;
        @XmlElement(name = "InvoiceNumber")
        protected long invoiceNumber;
        // PaidAmount is a binary double, so an amount such as 0.1 is not held exactly.
        @XmlElement(name = "PaidAmount")
        protected double paidAmount;
        // When this field is null, it is left out of the output.
        @XmlElement(name = "PaymentDateTime", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar paymentDateTime;
        // This element is optional. Null means no AlreadyPaid block is written, and
        // isSetAlreadyPaid reports false.
        @XmlElement(name = "AlreadyPaid")
        protected AlreadyPaid alreadyPaid;

        /**
         * Gets the value of the businessUnitID property.
         *
         */
        public long getBusinessUnitID() {
            return businessUnitID;
        }

        /**
         * Sets the value of the businessUnitID property.
         *
         */
        public void setBusinessUnitID(long value) {
            this.businessUnitID = value;
        }

        /**
         * Returns true if businessUnitID is set.
         *
         */
        public boolean isSetBusinessUnitID() {
            // Always true, because a primitive long cannot be null. The same holds for the other
            // primitive isSet methods.
            return true;
        }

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
            return true;
        }

        /**
         * Gets the value of the invoiceNumber property.
         *
         */
        public long getInvoiceNumber() {
            return invoiceNumber;
        }

        /**
         * Sets the value of the invoiceNumber property.
         *
         */
        public void setInvoiceNumber(long value) {
            this.invoiceNumber = value;
        }

        /**
         * Returns true if invoiceNumber is set.
         *
         */
        public boolean isSetInvoiceNumber() {
            return true;
        }

        /**
         * Gets the value of the paidAmount property.
         *
         */
        public double getPaidAmount() {
            return paidAmount;
        }

        /**
         * Sets the value of the paidAmount property.
         *
         */
        public void setPaidAmount(double value) {
            this.paidAmount = value;
        }

        /**
         * Returns true if paidAmount is set.
         *
         */
        public boolean isSetPaidAmount() {
            return true;
        }

        /**
         * Gets the value of the paymentDateTime property.
         *
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *
         */
        public XMLGregorianCalendar getPaymentDateTime() {
            return paymentDateTime;
        }

        /**
         * Sets the value of the paymentDateTime property.
         *
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *
         */
        public void setPaymentDateTime(XMLGregorianCalendar value) {
            this.paymentDateTime = value;
        }

        /**
         * Returns true if paymentDateTime is set.
         *
         */
        public boolean isSetPaymentDateTime() {
            return (this.paymentDateTime != null);
        }

        /**
         * Gets the value of the alreadyPaid property.
         *
         * @return
         *     possible object is
         *     {@link AlreadyPaid }
         *
         */
        public AlreadyPaid getAlreadyPaid() {
            return alreadyPaid;
        }

        /**
         * Sets the value of the alreadyPaid property.
         *
         * @param value
         *     allowed object is
         *     {@link AlreadyPaid }
         *
         */
        public void setAlreadyPaid(AlreadyPaid value) {
            this.alreadyPaid = value;
        }

        /**
         * Returns true if alreadyPaid is set.
         *
         */
        public boolean isSetAlreadyPaid() {
            return (this.alreadyPaid != null);
        }


        /**
         * This type is used to provide details about payments already made.
         *
         *
         * Java class for anonymous complex type.
         *
         * The following schema fragment specifies the expected content contained
         * within this class.
         *
         * <pre>
         * &lt;complexType>
         *   &lt;complexContent>
         *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
         *       &lt;sequence>
         *         &lt;element name="RemitIdentification" type="{http://www.w3.org/2001/XMLSchema}string"/>
         *         &lt;element name="ArTransactionDate" type="{http://www.w3.org/2001/XMLSchema}dateTime"/>
         *       &lt;/sequence>
         *     &lt;/restriction>
         *   &lt;/complexContent>
         * &lt;/complexType>
         * </pre>
         *
         *
         */
        @XmlAccessorType(XmlAccessType.FIELD)
        @XmlType(name = "", propOrder = {
            "remitIdentification",
            "arTransactionDate"
        })
        public static class AlreadyPaid {

            // Both children are required by the schema once an AlreadyPaid block is present. A
            // null one is left out of the output, not checked here.
            @XmlElement(name = "RemitIdentification", required = true)
            protected String remitIdentification;
            @XmlElement(name = "ArTransactionDate", required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar arTransactionDate;

            /**
             * Gets the value of the remitIdentification property.
             *
             * @return
             *     possible object is
             *     {@link String }
             *
             */
            public String getRemitIdentification() {
                return remitIdentification;
            }

            /**
             * Sets the value of the remitIdentification property.
             *
             * @param value
             *     allowed object is
             *     {@link String }
             *
             */
            public void setRemitIdentification(String value) {
                this.remitIdentification = value;
            }

            /**
             * Returns true if remitIdentification is set.
             *
             */
            public boolean isSetRemitIdentification() {
                return (this.remitIdentification != null);
            }

            /**
             * Gets the value of the arTransactionDate property.
             *
             * @return
             *     possible object is
             *     {@link XMLGregorianCalendar }
             *
             */
            public XMLGregorianCalendar getArTransactionDate() {
                return arTransactionDate;
            }

            /**
             * Sets the value of the arTransactionDate property.
             *
             * @param value
             *     allowed object is
             *     {@link XMLGregorianCalendar }
             *
             */
            public void setArTransactionDate(XMLGregorianCalendar value) {
                this.arTransactionDate = value;
            }

            /**
             * Returns true if arTransactionDate is set.
             *
             */
            public boolean isSetArTransactionDate() {
                return (this.arTransactionDate != null);
            }

        }

    }

}
