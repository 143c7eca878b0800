package obvatia.webservice.generated.xmlbindings.contactrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * Field access means JAXB reads and writes the fields directly and never calls these accessors, so
 * logic added to a getter or setter does not run during marshalling or unmarshalling.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "addContact",
    "modifyContact",
    "retrieveContact"
})
@XmlRootElement(name = "ContactRequest")
public class ContactRequest {

    // Each list maps to repeated AddContact elements placed directly under the root, with no
    // wrapper element. An empty or null list writes no element at all.
    @XmlElement(name = "AddContact")
    protected List<AddContact> addContact;
    // Same layout as addContact: repeated ModifyContact elements with no wrapper, and nothing is
    // written when the list is null or empty.
    @XmlElement(name = "ModifyContact")
    protected List<ModifyContact> modifyContact;
    // Same layout as addContact: repeated RetrieveContact elements with no wrapper, and nothing is
    // written when the list is null or empty.
    @XmlElement(name = "RetrieveContact")
    protected List<RetrieveContact> retrieveContact;

    /**
     * Gets the value of the addContact property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the addContact property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAddContact().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactRequest.AddContact }
     * 
     * 
     */
    public List<AddContact> getAddContact() {
        // The list is created lazily, so a freshly built or freshly unmarshalled object may hold
        // null here until the first call. Reading the field directly can therefore see null.
        if (addContact == null) {
            // An ArrayList keeps insertion order, and marshalling writes the AddContact elements
            // in that same order.
            addContact = new ArrayList<AddContact>();
        }
        // This returns the live field, not a copy. Callers that keep the reference see later
        // changes, and their own changes go straight into this object.
        return this.addContact;
    }

    /**
     * Returns true if this property is set.
     * 
     */
    public boolean isSetAddContact() {
        // An empty list counts as not set, the same as null. Calling getAddContact() alone
        // therefore does not make this return true.
        return ((this.addContact!= null)&&(!this.addContact.isEmpty()));
    }

    // After unset, the next getter call creates a new empty list. References handed out earlier
    // still point to the old list, which this object no longer holds.
    public void unsetAddContact() {
        this.addContact = null;
    }

    /**
     * Gets the value of the modifyContact property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the modifyContact property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getModifyContact().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactRequest.ModifyContact }
     * 
     * 
     */
    public List<ModifyContact> getModifyContact() {
        // The list is created lazily, so the field stays null until the first getter call.
        if (modifyContact == null) {
            // Insertion order here is the order the ModifyContact elements are marshalled in.
            modifyContact = new ArrayList<ModifyContact>();
        }
        // This returns the live list, so changes made through the returned reference change this
        // object.
        return this.modifyContact;
    }

    /**
     * Returns true if this property is set.
     * 
     */
    public boolean isSetModifyContact() {
        // An empty list reports as not set, exactly like a null list.
        return ((this.modifyContact!= null)&&(!this.modifyContact.isEmpty()));
    }

    // After unset, the next getter call builds a fresh list, and lists handed out earlier are
    // detached from this object.
    public void unsetModifyContact() {
        this.modifyContact = null;
    }

    /**
     * Gets the value of the retrieveContact property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the retrieveContact property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getRetrieveContact().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link ContactRequest.RetrieveContact }
     * 
     * 
     */
    public List<RetrieveContact> getRetrieveContact() {
        // The list is created lazily, so the field stays null until the first getter call.
        if (retrieveContact == null) {
            // Insertion order here is the order the RetrieveContact elements are marshalled in.
            retrieveContact = new ArrayList<RetrieveContact>();
        }
        // This returns the live list, so changes made through the returned reference change this
        // object.
        return this.retrieveContact;
    }

    /**
     * Returns true if this property is set.
     * 
     */
    public boolean isSetRetrieveContact() {
        // An empty list reports as not set, exactly like a null list.
        return ((this.retrieveContact!= null)&&(!this.retrieveContact.isEmpty()));
    }

    // After unset, the next getter call builds a fresh list, and lists handed out earlier are
    // detached from this object.
    public void unsetRetrieveContact() {
        this.retrieveContact = null;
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
     *       &lt;attribute name="CallNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="UserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RetrieveContact {

        /**
         * CallNumber is optional here, so it is held as a boxed Long, and null means the attribute
         * is left out of the XML.
         */
        @XmlAttribute(name = "CallNumber")
        protected Long callNumber;
        /**
         * The required flag is not checked when the value is assigned. A null userName is simply
         * left out when marshalling, unless schema validation is switched on.
         */
        @XmlAttribute(name = "UserName", required = true)
        protected String userName;

        /**
         * Gets the value of the callNumber property.
         * 
         */
        public long getCallNumber() {
            // Auto-unboxing throws NullPointerException when callNumber was never set or was
            // unset. Check isSetCallNumber() first.
            return callNumber;
        }

        /**
         * Sets the value of the callNumber property.
         * 
         */
        public void setCallNumber(long value) {
            // The primitive is boxed on assignment, so this setter cannot clear the value. Use
            // unsetCallNumber() for that.
            this.callNumber = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetCallNumber() {
            // This is the only check that tells an absent CallNumber apart from a real value,
            // because the getter cannot return null.
            return (this.callNumber!= null);
        }

        /**
         * Setting the field to null makes the CallNumber attribute disappear from the marshalled
         * XML.
         */
        public void unsetCallNumber() {
            this.callNumber = null;
        }

        /**
         * Gets the value of the userName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUserName() {
            // This returns null when the UserName attribute was missing from the input or was
            // never assigned.
            return userName;
        }

        /**
         * Sets the value of the userName property.
         * 
         * @param userName
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUserName(String userName) {
            // Any string is accepted, including null and empty. Nothing checks the schema's
            // required rule at this point.
            this.userName = userName;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetUserName() {
            // An empty string counts as set, because only null is tested.
            return (this.userName!= null);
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
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactFollowUp" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactInProgress" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactClosing" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPerson" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="CustomerNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="BusinessUnitCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ContactCategoryCode" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="CallNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="Priority" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ContactNotes" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Attachement" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ShowOnRouteList" type="{http://www.w3.org/2001/XMLSchema}boolean" />
     *       &lt;attribute name="UserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contactFollowUp",
        "contactInProgress",
        "contactClosing",
        "contactPerson"
    })
    public static class ModifyContact {

        // The four optional child elements are written in the propOrder sequence, and a null field
        // writes no element.
        @XmlElement(name = "ContactFollowUp")
        protected ContactFollowUp contactFollowUp;
        @XmlElement(name = "ContactInProgress")
        protected ContactInProgress contactInProgress;
        @XmlElement(name = "ContactClosing")
        protected ContactClosing contactClosing;
        @XmlElement(name = "ContactPerson")
        protected ContactPerson contactPerson;
        // CustomerNumber is optional for a modify, so it is boxed, while AddContact keeps it as a
        // required primitive.
        @XmlAttribute(name = "CustomerNumber")
        protected Long customerNumber;
        // DepartmentNumber is boxed, and null leaves the attribute out of the XML.
        @XmlAttribute(name = "DepartmentNumber")
        protected Long departmentNumber;
        // The required flag only affects schema generation and validation. The field can still be
        // null after construction.
        @XmlAttribute(name = "BusinessUnitCode", required = true)
        protected String businessUnitCode;
        @XmlAttribute(name = "ContactCategoryCode")
        protected String contactCategoryCode;
        // This is a primitive long, so it always has a value. A new instance holds 0, and 0 is
        // marshalled when no value is assigned.
        @XmlAttribute(name = "CallNumber", required = true)
        protected long callNumber;
        // ModifyContact declares no default for Priority, so null stays null. AddContact instead
        // returns "Medium" when the value is absent.
        @XmlAttribute(name = "Priority")
        protected String priority;
        @XmlAttribute(name = "ContactNotes")
        protected String contactNotes;
        @XmlAttribute(name = "Attachement")
        protected String attachement;
        // ShowOnRouteList is boxed, so null here means the attribute is absent, not false.
        @XmlAttribute(name = "ShowOnRouteList")
        protected Boolean showOnRouteList;
        // The required flag is not checked on assignment, so null is possible until a value is
        // set.
        @XmlAttribute(name = "UserName", required = true)
        protected String userName;

        /**
         * Gets the value of the contactFollowUp property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.ModifyContact.ContactFollowUp }
         *     
         */
        public ContactFollowUp getContactFollowUp() {
            // This returns null when the ContactFollowUp element is absent.
            return contactFollowUp;
        }

        /**
         * Sets the value of the contactFollowUp property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.ModifyContact.ContactFollowUp }
         *     
         */
        public void setContactFollowUp(ContactFollowUp value) {
            // Passing null removes the child element from the next marshal. There is no separate
            // unset method for it.
            this.contactFollowUp = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactFollowUp() {
            return (this.contactFollowUp!= null);
        }

        /**
         * Gets the value of the contactInProgress property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.ModifyContact.ContactInProgress }
         *     
         */
        public ContactInProgress getContactInProgress() {
            // This returns null when the ContactInProgress element is absent.
            return contactInProgress;
        }

        /**
         * Sets the value of the contactInProgress property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.ModifyContact.ContactInProgress }
         *     
         */
        public void setContactInProgress(ContactInProgress value) {
            // Passing null removes the ContactInProgress child element from the next marshal.
            this.contactInProgress = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactInProgress() {
            return (this.contactInProgress!= null);
        }

        /**
         * Gets the value of the contactClosing property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.ModifyContact.ContactClosing }
         *     
         */
        public ContactClosing getContactClosing() {
            // This returns null when the ContactClosing element is absent.
            return contactClosing;
        }

        /**
         * Sets the value of the contactClosing property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.ModifyContact.ContactClosing }
         *     
         */
        public void setContactClosing(ContactClosing value) {
            // Passing null removes the ContactClosing child element from the next marshal.
            this.contactClosing = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactClosing() {
            return (this.contactClosing!= null);
        }

        /**
         * Gets the value of the contactPerson property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.ModifyContact.ContactPerson }
         *     
         */
        public ContactPerson getContactPerson() {
            // This returns null when the ContactPerson element is absent.
            return contactPerson;
        }

        /**
         * Sets the value of the contactPerson property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.ModifyContact.ContactPerson }
         *     
         */
        public void setContactPerson(ContactPerson value) {
            // Passing null removes the ContactPerson child element from the next marshal.
            this.contactPerson = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactPerson() {
            return (this.contactPerson!= null);
        }

        /**
         * Gets the value of the customerNumber property.
         * 
         */
        public long getCustomerNumber() {
            // Unboxing throws NullPointerException when customerNumber is absent. Check
            // isSetCustomerNumber() before calling.
            return customerNumber;
        }

        /**
         * Sets the value of the customerNumber property.
         * 
         */
        public void setCustomerNumber(long value) {
            // The value is boxed on assignment, and clearing it again needs unsetCustomerNumber().
            this.customerNumber = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetCustomerNumber() {
            return (this.customerNumber!= null);
        }

        // After this, the CustomerNumber attribute is left out of the XML.
        public void unsetCustomerNumber() {
            this.customerNumber = null;
        }

        /**
         * Gets the value of the departmentNumber property.
         * 
         */
        public long getDepartmentNumber() {
            // Unboxing throws NullPointerException when departmentNumber is absent. Check
            // isSetDepartmentNumber() first.
            return departmentNumber;
        }

        /**
         * Sets the value of the departmentNumber property.
         * 
         */
        public void setDepartmentNumber(long value) {
            // The value is boxed on assignment, so this setter cannot clear it. Use
            // unsetDepartmentNumber() for that.
            this.departmentNumber = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetDepartmentNumber() {
            return (this.departmentNumber!= null);
        }

        // After this, the DepartmentNumber attribute is left out of the XML.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetBusinessUnitCode() {
            // Only null counts as unset, so an empty code string still reports as set.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactCategoryCode() {
            return (this.contactCategoryCode!= null);
        }

        /**
         * Gets the value of the callNumber property.
         * 
         */
        public long getCallNumber() {
            // The field is primitive, so this never throws. It returns 0 when no value was
            // assigned or unmarshalled.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetCallNumber() {
            // This is always true because a primitive long cannot be absent, so it cannot tell a
            // real 0 apart from a value that was never set.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetPriority() {
            // Only null counts as unset, and no default value stands in for it in this class.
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
         * Returns true if this property is set.
         * 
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetAttachement() {
            return (this.attachement!= null);
        }

        /**
         * Gets the value of the showOnRouteList property.
         * 
         */
        public boolean isShowOnRouteList() {
            // Unboxing throws NullPointerException when the attribute is absent. Unlike
            // AddContact, there is no fallback to false here.
            return showOnRouteList;
        }

        /**
         * Sets the value of the showOnRouteList property.
         * 
         */
        public void setShowOnRouteList(boolean value) {
            // The value is boxed on assignment, and the attribute is then always written out.
            this.showOnRouteList = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetShowOnRouteList() {
            return (this.showOnRouteList!= null);
        }

        // After this, the ShowOnRouteList attribute is left out, and isShowOnRouteList() will then
        // throw until a value is set again.
        public void unsetShowOnRouteList() {
            this.showOnRouteList = null;
        }

        /**
         * Gets the value of the userName property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getUserName() {
            return userName;
        }

        /**
         * Sets the value of the userName property.
         * 
         * @param value
         *     allowed object is
         *     {@link String }
         *     
         */
        public void setUserName(String value) {
            this.userName = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetUserName() {
            return (this.userName!= null);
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
         *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPersonNumber" minOccurs="0"/>
         *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPersonName" minOccurs="0"/>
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

            // These are child elements, not attributes, and both are optional. Null means the
            // element is left out.
            @XmlElement(name = "ContactPersonNumber")
            protected Long contactPersonNumber;
            @XmlElement(name = "ContactPersonName")
            protected String contactPersonName;

            /**
             * Gets the value of the contactPersonNumber property.
             * 
             * @return
             *     possible object is
             *     {@link Long }
             *     
             */
            public Long getContactPersonNumber() {
                return contactPersonNumber;
            }

            /**
             * Sets the value of the contactPersonNumber property.
             * 
             * @param value
             *     allowed object is
             *     {@link Long }
             *     
             */
            public void setContactPersonNumber(Long value) {
                this.contactPersonNumber = value;
            }

            /**
             * Returns true if this property is set.
             * 
             */
            public boolean isSetContactPersonNumber() {
                // Only null counts as unset, so a person number of 0 still reports as set.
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
             * Returns true if this property is set.
             * 
             */
            public boolean isSetContactPersonName() {
                return (this.contactPersonName!= null);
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

            @XmlAttribute(name = "InProgressUserName", required = true)
            protected String inProgressUserName;
            /**
             * XMLGregorianCalendar keeps whatever timezone and fraction fields it was given, and
             * the dateTime text is written from exactly those fields.
             */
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
             * Returns true if this property is set.
             * 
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
                // Null is accepted even though the schema marks the attribute as required. The
                // attribute is then simply omitted.
                this.inProgressDate = value;
            }

            /**
             * Returns true if this property is set.
             * 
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

            @XmlAttribute(name = "FollowUpUserName", required = true)
            protected String followUpUserName;
            /**
             * The value is written as an xs:dateTime attribute, so its timezone is kept as it was
             * given.
             */
            @XmlAttribute(name = "FollowUpDate", required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar followUpDate;
            /**
             * FollowUpNotes is the only optional attribute in this type, and null leaves it out of
             * the XML.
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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

            @XmlAttribute(name = "ClosingUserName", required = true)
            protected String closingUserName;
            /**
             * The value is written as an xs:dateTime attribute, so its timezone is kept as it was
             * given.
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
             */
            public boolean isSetClosingDate() {
                return (this.closingDate!= null);
            }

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
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactCreation"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactFollowUp" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactInProgress" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactClosing" minOccurs="0"/>
     *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPerson" minOccurs="0"/>
     *       &lt;/sequence>
     *       &lt;attribute name="CustomerNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="DepartmentNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
     *       &lt;attribute name="BusinessUnitCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ContactCategoryCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Priority" type="{http://www.w3.org/2001/XMLSchema}string" default="Medium" />
     *       &lt;attribute name="ContactNotes" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="Attachement" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       &lt;attribute name="ShowOnRouteList" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "contactCreation",
        "contactFollowUp",
        "contactInProgress",
        "contactClosing",
        "contactPerson"
    })
    public static class AddContact {

        // ContactCreation is the one required child element of AddContact. The required flag still
        // does not stop it from being null in Java.
        @XmlElement(name = "ContactCreation", required = true)
        protected ContactCreation contactCreation;
        @XmlElement(name = "ContactFollowUp")
        protected ContactFollowUp contactFollowUp;
        @XmlElement(name = "ContactInProgress")
        protected ContactInProgress contactInProgress;
        @XmlElement(name = "ContactClosing")
        protected ContactClosing contactClosing;
        @XmlElement(name = "ContactPerson")
        protected ContactPerson contactPerson;
        // This is a primitive long because the attribute is required. It defaults to 0 and cannot
        // be left out of the marshalled XML.
        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        // DepartmentNumber is optional and boxed, so null leaves the attribute out.
        @XmlAttribute(name = "DepartmentNumber")
        protected Long departmentNumber;
        @XmlAttribute(name = "BusinessUnitCode", required = true)
        protected String businessUnitCode;
        // ContactCategoryCode is required here, unlike in ModifyContact, where it is optional.
        @XmlAttribute(name = "ContactCategoryCode", required = true)
        protected String contactCategoryCode;
        // The stored field stays null when the attribute is absent. The "Medium" default is
        // applied only by the getter.
        @XmlAttribute(name = "Priority")
        protected String priority;
        // ContactNotes is required here but optional in ModifyContact. The required flag is not
        // checked when the value is set.
        @XmlAttribute(name = "ContactNotes", required = true)
        protected String contactNotes;
        @XmlAttribute(name = "Attachement")
        protected String attachement;
        // The stored field stays null when the attribute is absent. The false default is applied
        // only by the getter.
        @XmlAttribute(name = "ShowOnRouteList")
        protected Boolean showOnRouteList;

        /**
         * Gets the value of the contactCreation property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.AddContact.ContactCreation }
         *     
         */
        public ContactCreation getContactCreation() {
            // This returns null on a new instance even though the element is required, so it must
            // be set before marshalling.
            return contactCreation;
        }

        /**
         * Sets the value of the contactCreation property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.AddContact.ContactCreation }
         *     
         */
        public void setContactCreation(ContactCreation value) {
            this.contactCreation = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactCreation() {
            return (this.contactCreation!= null);
        }

        /**
         * Gets the value of the contactFollowUp property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.AddContact.ContactFollowUp }
         *     
         */
        public ContactFollowUp getContactFollowUp() {
            return contactFollowUp;
        }

        /**
         * Sets the value of the contactFollowUp property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.AddContact.ContactFollowUp }
         *     
         */
        public void setContactFollowUp(ContactFollowUp value) {
            this.contactFollowUp = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactFollowUp() {
            return (this.contactFollowUp!= null);
        }

        /**
         * Gets the value of the contactInProgress property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.AddContact.ContactInProgress }
         *     
         */
        public ContactInProgress getContactInProgress() {
            return contactInProgress;
        }

        /**
         * Sets the value of the contactInProgress property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.AddContact.ContactInProgress }
         *     
         */
        public void setContactInProgress(ContactInProgress value) {
            this.contactInProgress = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactInProgress() {
            return (this.contactInProgress!= null);
        }

        /**
         * Gets the value of the contactClosing property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.AddContact.ContactClosing }
         *     
         */
        public ContactClosing getContactClosing() {
            return contactClosing;
        }

        /**
         * Sets the value of the contactClosing property.
         * 
         * @param value
         *     allowed object is
         *     {@link ContactRequest.AddContact.ContactClosing }
         *     
         */
        public void setContactClosing(ContactClosing value) {
            this.contactClosing = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactClosing() {
            return (this.contactClosing!= null);
        }

        /**
         * Gets the value of the contactPerson property.
         * 
         * @return
         *     possible object is
         *     {@link ContactRequest.AddContact.ContactPerson }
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
         *     {@link ContactRequest.AddContact.ContactPerson }
         *     
         */
        public void setContactPerson(ContactPerson value) {
            this.contactPerson = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactPerson() {
            return (this.contactPerson!= null);
        }

        /**
         * Gets the value of the customerNumber property.
         * 
         */
        public long getCustomerNumber() {
            // The field is primitive, so this returns 0 when no value was assigned.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetCustomerNumber() {
            // This is always true because the primitive field cannot be absent.
            return true;
        }

        /**
         * Gets the value of the departmentNumber property.
         * 
         */
        public long getDepartmentNumber() {
            // Unboxing throws NullPointerException when departmentNumber is absent. Check
            // isSetDepartmentNumber() first.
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetDepartmentNumber() {
            return (this.departmentNumber!= null);
        }

        // After this, the DepartmentNumber attribute is left out of the XML.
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
         * Returns true if this property is set.
         * 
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetContactCategoryCode() {
            return (this.contactCategoryCode!= null);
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
            // A missing Priority reads as the schema default, so the getter never returns null.
            // Use isSetPriority() to tell whether the attribute was actually present.
            if (priority == null) {
                // This default is applied only when reading. The field stays null, so marshalling
                // still leaves the attribute out rather than writing "Medium".
                return "Medium";
            } else {
                return priority;
            }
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
            // Passing null goes back to the default: the getter then returns "Medium" again.
            this.priority = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetPriority() {
            // This is false when the getter is returning the default "Medium", so the two can
            // disagree.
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
         * Returns true if this property is set.
         * 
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
         * Returns true if this property is set.
         * 
         */
        public boolean isSetAttachement() {
            return (this.attachement!= null);
        }

        /**
         * Gets the value of the showOnRouteList property.
         * 
         */
        public boolean isShowOnRouteList() {
            // A missing ShowOnRouteList reads as false, the schema default, so this getter never
            // throws, unlike ModifyContact's.
            if (showOnRouteList == null) {
                // This default is applied only when reading. The field stays null, and the
                // attribute is still left out when marshalling.
                return false;
            } else {
                return showOnRouteList;
            }
        }

        /**
         * Sets the value of the showOnRouteList property.
         * 
         */
        public void setShowOnRouteList(boolean value) {
            this.showOnRouteList = value;
        }

        /**
         * Returns true if this property is set.
         * 
         */
        public boolean isSetShowOnRouteList() {
            return (this.showOnRouteList!= null);
        }

        // After this, the getter goes back to returning false and the attribute is left out of the
        // XML.
        public void unsetShowOnRouteList() {
            this.showOnRouteList = null;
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
         *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPersonNumber" minOccurs="0"/>
         *         &lt;element ref="{http://obvatia/webservice/generated/xmlbindings/ContactRequest}ContactPersonName" minOccurs="0"/>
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

            // Both child elements are optional, and null means the element is left out.
            @XmlElement(name = "ContactPersonNumber")
            protected Long contactPersonNumber;
            @XmlElement(name = "ContactPersonName")
            protected String contactPersonName;

            /**
             * Gets the value of the contactPersonNumber property.
             * 
             * @return
             *     possible object is
             *     {@link Long }
             *     
             */
            public Long getContactPersonNumber() {
                return contactPersonNumber;
            }

            /**
             * Sets the value of the contactPersonNumber property.
             * 
             * @param value
             *     allowed object is
             *     {@link Long }
             *     
             */
            public void setContactPersonNumber(Long value) {
                this.contactPersonNumber = value;
            }

            /**
             * Returns true if this property is set.
             * 
             */
            public boolean isSetContactPersonNumber() {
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
             * Returns true if this property is set.
             * 
             */
            public boolean isSetContactPersonName() {
                return (this.contactPersonName!= null);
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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

            @XmlAttribute(name = "FollowUpUserName", required = true)
            protected String followUpUserName;
            @XmlAttribute(name = "FollowUpDate", required = true)
            @XmlSchemaType(name = "dateTime")
            protected XMLGregorianCalendar followUpDate;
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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
             * NewDate is required and is written as an xs:dateTime, using whatever timezone fields
             * the calendar holds.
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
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

            @XmlAttribute(name = "ClosingUserName", required = true)
            protected String closingUserName;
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
             * Returns true if this property is set.
             * 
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
             * Returns true if this property is set.
             * 
             */
            public boolean isSetClosingDate() {
                return (this.closingDate!= null);
            }

        }

    }

}
