package obvatia.webservice.generated.xmlbindings.contactresponse;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for ContactType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="ContactType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="ContactCreation" type="{http://obvatia/webservice/generated/xmlbindings/ContactResponse}ContactType.ContactCreation"/>
 *         &lt;element ref="{}ContactFollowUp" minOccurs="0"/>
 *         &lt;element ref="{}ContactInProgress" minOccurs="0"/>
 *         &lt;element ref="{}ContactClosing" minOccurs="0"/>
 *         &lt;element name="ContactPerson" type="{http://obvatia/webservice/generated/xmlbindings/ContactResponse}ContactType.ContactPerson"/>
 *       &lt;/sequence>
 *       &lt;attribute name="CustomerNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="BusinessUnitCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ContactCategoryCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="CallNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="Priority" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ContactNotes" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Attachement" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ShowOnRouteList" use="required" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Status" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ContactType", propOrder = {
    "contactCreation",
    "contactFollowUp",
    "contactInProgress",
    "contactClosing",
    "contactPerson"
})
public class ContactType {

    // Required by the schema but null until set; the field order in propOrder fixes the element
    // order on output, with creation first and person last.
    @XmlElement(name = "ContactCreation", required = true)
    protected ContactCreation contactCreation;
    // Held as a JAXBElement because the schema refers to the global element ContactFollowUp in no
    // namespace, so the element name travels with the value; wrap new values through
    // ObjectFactory.
    @XmlElementRef(name = "ContactFollowUp", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactFollowUp> contactFollowUp;
    // Same wrapping as follow-up: null means the element is left out entirely.
    @XmlElementRef(name = "ContactInProgress", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactInProgress> contactInProgress;
    // Same wrapping as follow-up; the wrapper's QName must be the empty-namespace ContactClosing
    // for it to round-trip.
    @XmlElementRef(name = "ContactClosing", type = JAXBElement.class, required = false)
    protected JAXBElement<ContactClosing> contactClosing;
    // Required element written last in the sequence; null means it is omitted on output.
    @XmlElement(name = "ContactPerson", required = true)
    protected ContactPerson contactPerson;
    // Primitive, so an absent attribute reads as 0.
    @XmlAttribute(name = "CustomerNumber", required = true)
    protected long customerNumber;
    // Boxed because the attribute is optional; null means absent.
    @XmlAttribute(name = "DepartmentNumber")
    protected Long departmentNumber;
    @XmlAttribute(name = "BusinessUnitCode", required = true)
    protected String businessUnitCode;
    @XmlAttribute(name = "ContactCategoryCode", required = true)
    protected String contactCategoryCode;
    @XmlAttribute(name = "CallNumber", required = true)
    protected long callNumber;
    @XmlAttribute(name = "Priority", required = true)
    protected String priority;
    @XmlAttribute(name = "ContactNotes", required = true)
    protected String contactNotes;
    // Like the other attributes, this one is unqualified; it is optional, so null means absent.
    @XmlAttribute(name = "Attachement")
    protected String attachement;
    // Primitive boolean: an absent attribute reads as false.
    @XmlAttribute(name = "ShowOnRouteList", required = true)
    protected boolean showOnRouteList;
    @XmlAttribute(name = "Status", required = true)
    protected String status;

    /**
     * Gets the value of the contactCreation property.
     * 
     * @return
     *     possible object is
     *     {@link ContactType.ContactCreation }
     *     
     */
    public ContactCreation getContactCreation() {
        return contactCreation;
    }

    /**
     * Sets the value of the contactCreation property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContactType.ContactCreation }
     *     
     */
    public void setContactCreation(ContactCreation value) {
        this.contactCreation = value;
    }

    /**
     * Checks if ContactCreation is set.
     * @return
     */
    public boolean isSetContactCreation() {
        // Null means the element was missing or never assigned.
        return (this.contactCreation!= null);
    }

    /**
     * Gets the value of the contactFollowUp property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement <ContactType.ContactFollowUp> }
     *     
     */
    public JAXBElement<ContactFollowUp> getContactFollowUp() {
        return contactFollowUp;
    }

    /**
     * Sets the value of the contactFollowUp property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement <ContactType.ContactFollowUp> }
     *     
     */
    public void setContactFollowUp(JAXBElement<ContactFollowUp> value) {
        this.contactFollowUp = value;
    }

    /**
     * Checks if element is set or not .
     * @return
     */
    public boolean isSetContactFollowUp() {
        // Checks only the wrapper; a present wrapper may still hold a nil value.
        return (this.contactFollowUp != null);
    }

    /**
     * Gets the value of the contactInProgress property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement <ContactType.ContactInProgress> }
     *     
     */
    public JAXBElement<ContactInProgress> getContactInProgress() {
        return contactInProgress;
    }

    /**
     * Sets the value of the contactInProgress property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement <ContactType.ContactInProgress> }
     *     
     */
    public void setContactInProgress(JAXBElement<ContactInProgress> value) {
        this.contactInProgress = value;
    }

    /**
     * Checks if element is set.
     * @return
     */
    public boolean isSetContactInProgress() {
        return (this.contactInProgress!= null);
    }

    /**
     * Gets the value of the contactClosing property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement <ContactType.ContactClosing> }
     *     
     */
    public JAXBElement<ContactClosing> getContactClosing() {
        return contactClosing;
    }

    /**
     * Sets the value of the contactClosing property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement <ContactType.ContactClosing> }
     *     
     */
    public void setContactClosing(JAXBElement<ContactClosing> value) {
        this.contactClosing = value;
    }

    /**
     * Checks if the Element is present or not.
     * @return
     */
    public boolean isSetContactClosing() {
        return (this.contactClosing!= null);
    }

    /**
     * Gets the value of the contactPerson property.
     * 
     * @return
     *     possible object is
     *     {@link ContactType.ContactPerson }
     *     
     */
    public ContactPerson getContactPerson() {
        return contactPerson;
    }

    /**
     * Sets the value of the contactPerson property.
     * 
     * @param value
     *     allowed object is
     *     {@link ContactType.ContactPerson }
     *     
     */
    public void setContactPerson(ContactPerson value) {
        this.contactPerson = value;
    }

    /**
     * Checks if the Element is present or not.
     * @return
     */
    public boolean isSetContactPerson() {
        return (this.contactPerson!= null);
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
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetCustomerNumber() {
        // A primitive long always has a value, so this cannot detect a missing attribute.
        return true;
    }

    /**
     * Gets the value of the departmentNumber property.
     * 
     */
    public Long getDepartmentNumber() {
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
     * Checks if the element is present or not.
     * @return
     */
    public boolean isSetDepartmentNumber() {
        // The only numeric attribute here that can truly be unset, because it is boxed.
        return (this.departmentNumber!= null);
    }

    // Clears the attribute so it is left out when marshalled.
    public void unsetDepartmentNumber() {
        this.departmentNumber = null;
    }

    /**
     * Gets the value of the businessUnitCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getBusinessUnitCode() {
        return businessUnitCode;
    }

    /**
     * Sets the value of the businessUnitCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setBusinessUnitCode(String value) {
        this.businessUnitCode = value;
    }

    /**
     * Checks if the element is present or not.
     * @return
     */
    public boolean isSetBusinessUnitCode() {
        return (this.businessUnitCode!= null);
    }

    /**
     * Gets the value of the contactCategoryCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContactCategoryCode() {
        return contactCategoryCode;
    }

    /**
     * Sets the value of the contactCategoryCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContactCategoryCode(String value) {
        this.contactCategoryCode = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetContactCategoryCode() {
        return (this.contactCategoryCode!= null);
    }

    /**
     * Gets the value of the callNumber property.
     * 
     */
    public long getCallNumber() {
        return callNumber;
    }

    /**
     * Sets the value of the callNumber property.
     * 
     */
    public void setCallNumber(long value) {
        this.callNumber = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetCallNumber() {
        // Always true for the primitive; 0 may mean absent.
        return true;
    }

    /**
     * Gets the value of the priority property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPriority() {
        return priority;
    }

    /**
     * Sets the value of the priority property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPriority(String value) {
        this.priority = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetPriority() {
        return (this.priority!= null);
    }

    /**
     * Gets the value of the contactNotes property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getContactNotes() {
        return contactNotes;
    }

    /**
     * Sets the value of the contactNotes property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setContactNotes(String value) {
        this.contactNotes = value;
    }

    /**
     * Returns true if the element is present otherwise false.
     * @return
     */
    public boolean isSetContactNotes() {
        return (this.contactNotes!= null);
    }

    /**
     * Gets the value of the attachement property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getAttachement() {
        return attachement;
    }

    /**
     * Sets the value of the attachement property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setAttachement(String value) {
        this.attachement = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetAttachement() {
        return (this.attachement!= null);
    }

    /**
     * Gets the value of the showOnRouteList property.
     * 
     */
    public boolean isShowOnRouteList() {
        return showOnRouteList;
    }

    /**
     * Sets the value of the showOnRouteList property.
     * 
     */
    public void setShowOnRouteList(boolean value) {
        this.showOnRouteList = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetShowOnRouteList() {
        // Always true for the primitive; false may mean absent.
        return true;
    }

    /**
     * Gets the value of the status property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getStatus() {
        return status;
    }

    /**
     * Sets the value of the status property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setStatus(String value) {
        this.status = value;
    }

    /**
     * Checks if element is present or not.
     * @return
     */
    public boolean isSetStatus() {
        // An empty string counts as set; only null does not.
        return (this.status != null);
    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="ClosingUserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ClosingDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ContactClosing {

        /**
         * The closing user and date are both required by the schema, but either may still be null
         * until set.
         */
        @XmlAttribute(name = "ClosingUserName", required = true)
        protected String closingUserName;
        /**
         * Mapped to xs:dateTime; the calendar's time zone, if set, is written along with the
         * value.
         */
        @XmlAttribute(name = "ClosingDate", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar closingDate;

        /**
         * Gets the value of the closingUserName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getClosingUserName() {
            return closingUserName;
        }

        /**
         * Sets the value of the closingUserName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setClosingUserName(String value) {
            this.closingUserName = value;
        }

        /**
         * Checks if element is present or not.
         * @return
         */
        public boolean isSetClosingUserName() {
            return (this.closingUserName!= null);
        }

        /**
         * Gets the value of the closingDate property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getClosingDate() {
            return closingDate;
        }

        /**
         * Sets the value of the closingDate property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setClosingDate(XMLGregorianCalendar value) {
            this.closingDate = value;
        }

        /**
         * Checks if element is present or not.
         * @return
         */
        public boolean isSetClosingDate() {
            // Null means the attribute was absent or never set.
            return (this.closingDate!= null);
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="FollowUpUserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="FollowUpDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *       &lt;attribute name="FollowUpNotes" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ContactFollowUp {

        /**
         * All three follow-up attributes share this object; only FollowUpNotes is optional in the
         * schema.
         */
        @XmlAttribute(name = "FollowUpUserName", required = true)
        protected String followUpUserName;
        @XmlAttribute(name = "FollowUpDate", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar followUpDate;
        /**
         * Optional; null means it is left out on output.
         */
        @XmlAttribute(name = "FollowUpNotes")
        protected String followUpNotes;

        /**
         * Gets the value of the followUpUserName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFollowUpUserName() {
            return followUpUserName;
        }

        /**
         * Sets the value of the followUpUserName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFollowUpUserName(String value) {
            this.followUpUserName = value;
        }

        /**
         * Checks if element is present or not.
         * @return
         */
        public boolean isSetFollowUpUserName() {
            return (this.followUpUserName!= null);
        }

        /**
         * Gets the value of the followUpDate property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getFollowUpDate() {
            return followUpDate;
        }

        /**
         * Sets the value of the followUpDate property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setFollowUpDate(XMLGregorianCalendar value) {
            this.followUpDate = value;
        }

        /**
         * Check if element is present.
         * @return
         */
        public boolean isSetFollowUpDate() {
            return (this.followUpDate!= null);
        }

        /**
         * Gets the value of the followUpNotes property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getFollowUpNotes() {
            return followUpNotes;
        }

        /**
         * Sets the value of the followUpNotes property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setFollowUpNotes(String value) {
            this.followUpNotes = value;
        }

        /**
         * Checks if element is present or not.
         * @return
         */
        public boolean isSetFollowUpNotes() {
            return (this.followUpNotes!= null);
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="NewDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *       &lt;attribute name="CreationUserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ContactCreation {

        /**
         * Required creation timestamp mapped to xs:dateTime; it stays null until set.
         */
        @XmlAttribute(name = "NewDate", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar newDate;
        @XmlAttribute(name = "CreationUserName", required = true)
        protected String creationUserName;

        /**
         * Gets the value of the newDate property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getNewDate() {
            return newDate;
        }

        /**
         * Sets the value of the newDate property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setNewDate(XMLGregorianCalendar value) {
            this.newDate = value;
        }

        /**
         * Checks if element is present or not.
         * @return
         */
        public boolean isSetNewDate() {
            return (this.newDate!= null);
        }

        /**
         * Gets the value of the creationUserName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getCreationUserName() {
            return creationUserName;
        }

        /**
         * Sets the value of the creationUserName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setCreationUserName(String value) {
            this.creationUserName = value;
        }

        /**
         * True once any string is assigned, including an empty one.
         */
        public boolean isSetCreationUserName() {
            return (this.creationUserName!= null);
        }

    }

    
    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;attribute name="InProgressUserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="InProgressDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ContactInProgress {

        /**
         * Both the user and the date are required by the schema but are null until set.
         */
        @XmlAttribute(name = "InProgressUserName", required = true)
        protected String inProgressUserName;
        @XmlAttribute(name = "InProgressDate", required = true)
        @XmlSchemaType(name = "dateTime")
        protected XMLGregorianCalendar inProgressDate;

        /**
         * Gets the value of the inProgressUserName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getInProgressUserName() {
            return inProgressUserName;
        }

        /**
         * Sets the value of the inProgressUserName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setInProgressUserName(String value) {
            this.inProgressUserName = value;
        }

        /**
         * Null means the attribute was absent or never assigned.
         */
        public boolean isSetInProgressUserName() {
            return (this.inProgressUserName!= null);
        }

        /**
         * Gets the value of the inProgressDate property.
         * 
         * @return
         *     possible object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public XMLGregorianCalendar getInProgressDate() {
            return inProgressDate;
        }

        /**
         * Sets the value of the inProgressDate property.
         * 
         * @param value
         *     allowed object is
         *     {@link XMLGregorianCalendar }
         *     
         */
        public void setInProgressDate(XMLGregorianCalendar value) {
            this.inProgressDate = value;
        }

        /**
         * Null means the attribute was absent or never assigned.
         */
        public boolean isSetInProgressDate() {
            return (this.inProgressDate!= null);
        }

    }


    /**
     * <p>Java class for anonymous complex type.
     * 
     * <p>The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * &lt;complexType>
     *   &lt;complexContent>
     *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       &lt;sequence>
     *         &lt;element name="ContactPersonNumber" type="{http://www.w3.org/2001/XMLSchema}long" minOccurs="0"/>
     *         &lt;element name="ContactPersonName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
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
        "contactPersonNumber",
        "contactPersonName"
    })
    public static class ContactPerson {

        // These are child elements, not attributes, and both are optional, so boxed null means
        // omitted.
        @XmlElement(name = "ContactPersonNumber")
        protected Long contactPersonNumber;
        @XmlElement(name = "ContactPersonName")
        protected String contactPersonName;

        /**
         * Gets the value of the contactPersonNumber property.
         * 
         */
        public Long getContactPersonNumber() {
            return contactPersonNumber;
        }

        /**
         * Sets the value of the contactPersonNumber property.
         * 
         */
        public void setContactPersonNumber(Long value) {
            this.contactPersonNumber = value;
        }

        /**
         * Checks if element is set or not.
         * @return
         */
        public boolean isSetContactPersonNumber() {
            // Null means the element was absent; 0 counts as set.
            return (this.contactPersonNumber!= null);
        }

        /**
         * Gets the value of the contactPersonName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getContactPersonName() {
            return contactPersonName;
        }

        /**
         * Sets the value of the contactPersonName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setContactPersonName(String value) {
            this.contactPersonName = value;
        }

        /**
         * Checks if element is set or not.
         * @return
         */
        public boolean isSetContactPersonName() {
            return (this.contactPersonName!= null);
        }

    }

}
