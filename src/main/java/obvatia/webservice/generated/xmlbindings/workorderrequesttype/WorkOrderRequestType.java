package obvatia.webservice.generated.xmlbindings.workorderrequesttype;

import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for WorkOrderRequestType complex type.
 * The following schema fragment specifies the expected content contained within this class.
 * <pre>
 * &lt;complexType name="WorkOrderRequestType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="DateNeeded" type="DateTimeStamp"/>
 *         &lt;element name="ReasonCode" type="{http://www.w3.org/2001/XMLSchema}string"/>
 *         &lt;element name="ReferenceNumber" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="CustomerOwned" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="AllowPhasedDelivery" type="{http://www.w3.org/2001/XMLSchema}boolean" minOccurs="0"/>
 *         &lt;element name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="DeliverFrom" type="{http://www.w3.org/2001/XMLSchema}unsignedInt" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WorkOrderRequestType", propOrder = {
    "dateNeeded",
    "reasonCode",
    "referenceNumber",
    "customerOwned",
    "allowPhasedDelivery",
    "remark",
    "deliverFrom"
})
public class WorkOrderRequestType {

    // With FIELD access, JAXB binds these fields directly, so the getters and setters below play
    // no part in marshalling and may be changed without altering the XML.
    @XmlElement(name = "DateNeeded", required = true)
    protected DateTimeStamp dateNeeded;
    // Both DateNeeded and ReasonCode are required by the schema, yet nothing here rejects null; a
    // null field is simply left out when marshalled, and the resulting XML no longer matches the
    // schema.
    @XmlElement(name = "ReasonCode", required = true)
    protected String reasonCode;
    @XmlElement(name = "ReferenceNumber")
    protected String referenceNumber;
    // A primitive boolean can never be null, so an absent CustomerOwned element reads as false and
    // the element is always written out, even though the schema marks it optional.
    @XmlElement(name = "CustomerOwned")
    protected boolean customerOwned;
    // The wrapper type keeps a third state, so null means the element was absent, distinct from an
    // explicit false.
    @XmlElement(name = "AllowPhasedDelivery")
    protected Boolean allowPhasedDelivery;
    @XmlElement(name = "Remark")
    protected String remark;
    // unsignedInt runs from 0 to 4294967295, which overflows int, hence Long; the setter does not
    // check the range, so a negative value or one above that maximum still gets marshalled.
    @XmlElement(name = "DeliverFrom")
    @XmlSchemaType(name = "unsignedInt")
    protected Long deliverFrom;

    /**
     * Gets the value of the dateNeeded property.
     * 
     * @return
     *     possible object is
     *     {@link DateTimeStamp }
     *     
     */
    public DateTimeStamp getDateNeeded() {
        return dateNeeded;
    }

    /**
     * Sets the value of the dateNeeded property.
     * 
     * @param value
     *     allowed object is
     *     {@link DateTimeStamp }
     *     
     */
    public void setDateNeeded(DateTimeStamp value) {
        this.dateNeeded = value;
    }

    /**
     * Gets a value that indicates whether the dateNeeded property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetDateNeeded() {
        // The isSet methods only test for null; setting a property to null makes it count as unset
        // again.
        return (this.dateNeeded!= null);
    }

    /**
     * Gets the value of the reasonCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReasonCode() {
        return reasonCode;
    }

    /**
     * Sets the value of the reasonCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReasonCode(String value) {
        this.reasonCode = value;
    }

    /**
     * Gets a value that indicates whether the reasonCode property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetReasonCode() {
        return (this.reasonCode!= null);
    }

    /**
     * Gets the value of the referenceNumber property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getReferenceNumber() {
        return referenceNumber;
    }

    /**
     * Sets the value of the referenceNumber property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setReferenceNumber(String value) {
        this.referenceNumber = value;
    }

    /**
     * Gets a value that indicates whether the referenceNumber property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetReferenceNumber() {
        return (this.referenceNumber!= null);
    }

    /**
     * Gets the value of the customerOwned property.
     * 
     */
    public boolean isCustomerOwned() {
        return customerOwned;
    }

    /**
     * Sets the value of the customerOwned property.
     * 
     */
    public void setCustomerOwned(boolean value) {
        this.customerOwned = value;
    }

    /**
     * Gets a value that indicates whether the customerOwned property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetCustomerOwned() {
        // This always returns true because the primitive field has no unset state; it cannot tell
        // an explicit false from an absent element.
        return true;
    }

    /**
     * Gets the value of the allowPhasedDelivery property.
     * 
     * @return
     *     possible object is
     *     {@link Boolean }
     *     
     */
    public Boolean isAllowPhasedDelivery() {
        // This getter returns a Boolean that may be null, so unboxing it into a boolean throws
        // NullPointerException when the element was absent.
        return allowPhasedDelivery;
    }

    /**
     * Sets the value of the allowPhasedDelivery property.
     * 
     * @param value
     *     allowed object is
     *     {@link Boolean }
     *     
     */
    public void setAllowPhasedDelivery(Boolean value) {
        this.allowPhasedDelivery = value;
    }

    /**
     * Gets a value that indicates whether the allowPhasedDelivery property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetAllowPhasedDelivery() {
        return (this.allowPhasedDelivery!= null);
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Gets a value that indicates whether the remark property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    /**
     * Gets the value of the deliverFrom property.
     * 
     * @return
     *     possible object is
     *     {@link Long }
     *     
     */
    public Long getDeliverFrom() {
        return deliverFrom;
    }

    /**
     * Sets the value of the deliverFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link Long }
     *     
     */
    public void setDeliverFrom(Long value) {
        this.deliverFrom = value;
    }

    /**
     * Gets a value that indicates whether the deliverFrom property is set.
     * 
     * @return
     *     <CODE>true</CODE> if the property is set.
     */
    public boolean isSetDeliverFrom() {
        return (this.deliverFrom!= null);
    }

}
