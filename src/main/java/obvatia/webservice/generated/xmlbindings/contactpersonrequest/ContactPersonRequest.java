/*
 * Maps a ContactPersonRequest XML document onto Java objects through JAXB. The root holds three
 * repeated child elements, each bound to a list of one nested type whose data travels only as XML
 * attributes. JAXB reads and writes the fields directly, so the getters' lazy list creation and
 * defaults never change what is marshalled. Callers build a request by adding items to the live
 * lists the getters return. They read values by calling isSet before the getter, since three
 * getters unbox nullable fields.
 */
package obvatia.webservice.generated.xmlbindings.contactpersonrequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the protected fields rather than the accessors. When marshalled, propOrder
 * puts every AddContactPerson element before any ModifyContactPerson, and those before any
 * RetrieveContactPerson.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "addContactPerson",
    "modifyContactPerson",
    "retrieveContactPerson"
})
@XmlRootElement(name = "ContactPersonRequest")
public class ContactPersonRequest {

    @XmlElement(name = "AddContactPerson")
    protected List<ContactPersonRequest.AddContactPerson> addContactPerson;
    @XmlElement(name = "ModifyContactPerson")
    protected List<ContactPersonRequest.ModifyContactPerson> modifyContactPerson;
    @XmlElement(name = "RetrieveContactPerson")
    protected List<ContactPersonRequest.RetrieveContactPerson> retrieveContactPerson;

    // Creates the list on the first call and returns that same live list, so adding to it changes
    // what is marshalled; there is no setter. After unsetAddContactPerson, a list fetched earlier
    // is detached and this call creates a new empty one.
    public List<ContactPersonRequest.AddContactPerson> getAddContactPerson() {
        if (addContactPerson == null) {
            addContactPerson = new ArrayList<ContactPersonRequest.AddContactPerson>();
        }
        return this.addContactPerson;
    }

    // False both when the list was never created and when it is empty, so calling the getter alone
    // does not make this true.
    public boolean isSetAddContactPerson() {
        return ((this.addContactPerson != null)&&(!this.addContactPerson.isEmpty()));
    }

    // Dropping the field makes the next getter call start a fresh empty list.
    public void unsetAddContactPerson() {
        this.addContactPerson = null;
    }

    // Same lazy, live-list contract as getAddContactPerson.
    public List<ContactPersonRequest.ModifyContactPerson> getModifyContactPerson() {
        if (modifyContactPerson == null) {
            modifyContactPerson = new ArrayList<ContactPersonRequest.ModifyContactPerson>();
        }
        return this.modifyContactPerson;
    }

    public boolean isSetModifyContactPerson() {
        return ((this.modifyContactPerson != null)&&(!this.modifyContactPerson.isEmpty()));
    }

    public void unsetModifyContactPerson() {
        this.modifyContactPerson = null;
    }

    // Same lazy, live-list contract as getAddContactPerson.
    public List<ContactPersonRequest.RetrieveContactPerson> getRetrieveContactPerson() {
        if (retrieveContactPerson == null) {
            retrieveContactPerson = new ArrayList<ContactPersonRequest.RetrieveContactPerson>();
        }
        return this.retrieveContactPerson;
    }

    public boolean isSetRetrieveContactPerson() {
        return ((this.retrieveContactPerson != null)&&(!this.retrieveContactPerson.isEmpty()));
    }

    public void unsetRetrieveContactPerson() {
        this.retrieveContactPerson = null;
    }

    // Holds a required customer number and an optional contact-person number. The optional one is
    // a boxed Long so that its absence can be told apart from 0.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class RetrieveContactPerson {

        /**
         * A primitive, so an instance built without setCustomerNumber holds 0 rather than no
         * value.
         */
        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        @XmlAttribute(name = "ContactPersonNumber")
        protected Long contactPersonNumber;

        public long getCustomerNumber() {
            return customerNumber;
        }

        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        /**
         * Always true, because the primitive field cannot be null.
         */
        public boolean isSetCustomerNumber() {
            return true;
        }

        /**
         * Unboxes the Long field, so it throws NullPointerException unless
         * isSetContactPersonNumber() has returned true.
         */
        public long getContactPersonNumber() {
            return contactPersonNumber;
        }

        /**
         * Autoboxes the argument, so this setter cannot clear the value; use
         * unsetContactPersonNumber for that.
         */
        public void setContactPersonNumber(long value) {
            this.contactPersonNumber = value;
        }

        public boolean isSetContactPersonNumber() {
            return (this.contactPersonNumber!= null);
        }

        public void unsetContactPersonNumber() {
            this.contactPersonNumber = null;
        }

    }


    // Both numbers are required primitives, and every other attribute is a nullable field that
    // JAXB leaves out when it is null. Strings have no unset method; passing null to their setter
    // clears them.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class ModifyContactPerson {

        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        @XmlAttribute(name = "ContactPersonNumber", required = true)
        protected long contactPersonNumber;
        @XmlAttribute(name = "Name")
        protected String name;
        @XmlAttribute(name = "ContactPersonFunctionCode")
        protected String contactPersonFunctionCode;
        @XmlAttribute(name = "Active")
        protected Boolean active;
        @XmlAttribute(name = "Email")
        protected String email;
        @XmlAttribute(name = "Phone")
        protected String phone;
        @XmlAttribute(name = "MobilePhone")
        protected String mobilePhone;
        @XmlAttribute(name = "Fax")
        protected String fax;
        @XmlAttribute(name = "InvoiceContactPerson")
        protected Boolean invoiceContactPerson;

        public long getCustomerNumber() {
            return customerNumber;
        }

        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        /**
         * True in every case, as customerNumber is a primitive.
         */
        public boolean isSetCustomerNumber() {
            return true;
        }

        public long getContactPersonNumber() {
            return contactPersonNumber;
        }

        public void setContactPersonNumber(long value) {
            this.contactPersonNumber = value;
        }

        /**
         * True in every case, as contactPersonNumber is a primitive.
         */
        public boolean isSetContactPersonNumber() {
            return true;
        }

        public String getName() {
            return name;
        }

        /**
         * Passing null makes isSetName false again.
         */
        public void setName(String value) {
            this.name = value;
        }

        public boolean isSetName() {
            return (this.name!= null);
        }

        public String getContactPersonFunctionCode() {
            return contactPersonFunctionCode;
        }

        public void setContactPersonFunctionCode(String value) {
            this.contactPersonFunctionCode = value;
        }

        public boolean isSetContactPersonFunctionCode() {
            return (this.contactPersonFunctionCode!= null);
        }

        /**
         * Unboxes active with no default, so it throws NullPointerException when the Active
         * attribute was absent; check isSetActive first. The AddContactPerson version returns true
         * in that case instead.
         */
        public boolean isActive() {
            return active;
        }

        /**
         * Always stores a non-null value; only unsetActive makes isSetActive false again.
         */
        public void setActive(boolean value) {
            this.active = value;
        }

        public boolean isSetActive() {
            return (this.active!= null);
        }

        public void unsetActive() {
            this.active = null;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        public boolean isSetEmail() {
            return (this.email!= null);
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String value) {
            this.phone = value;
        }

        public boolean isSetPhone() {
            return (this.phone!= null);
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String value) {
            this.mobilePhone = value;
        }

        public boolean isSetMobilePhone() {
            return (this.mobilePhone!= null);
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String value) {
            this.fax = value;
        }

        public boolean isSetFax() {
            return (this.fax!= null);
        }

        /**
         * Unboxes with no default, so it throws NullPointerException unless
         * isSetInvoiceContactPerson() is true. The AddContactPerson version returns false in that
         * case instead.
         */
        public boolean isInvoiceContactPerson() {
            return invoiceContactPerson;
        }

        public void setInvoiceContactPerson(boolean value) {
            this.invoiceContactPerson = value;
        }

        public boolean isSetInvoiceContactPerson() {
            return (this.invoiceContactPerson!= null);
        }

        public void unsetInvoiceContactPerson() {
            this.invoiceContactPerson = null;
        }

    }


    // Unlike ModifyContactPerson, this type also marks Name and ContactPersonFunctionCode as
    // required. Being Strings, they still start as null until they are set.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class AddContactPerson {

        @XmlAttribute(name = "CustomerNumber", required = true)
        protected long customerNumber;
        @XmlAttribute(name = "ContactPersonNumber", required = true)
        protected long contactPersonNumber;
        /**
         * The required flag does not stop the field from being null; isSetName reports whether it
         * holds a value.
         */
        @XmlAttribute(name = "Name", required = true)
        protected String name;
        @XmlAttribute(name = "ContactPersonFunctionCode", required = true)
        protected String contactPersonFunctionCode;
        @XmlAttribute(name = "Active")
        protected Boolean active;
        @XmlAttribute(name = "Email")
        protected String email;
        @XmlAttribute(name = "Phone")
        protected String phone;
        @XmlAttribute(name = "MobilePhone")
        protected String mobilePhone;
        @XmlAttribute(name = "Fax")
        protected String fax;
        @XmlAttribute(name = "InvoiceContactPerson")
        protected Boolean invoiceContactPerson;

        public long getCustomerNumber() {
            return customerNumber;
        }

        public void setCustomerNumber(long value) {
            this.customerNumber = value;
        }

        public boolean isSetCustomerNumber() {
            return true;
        }

        public long getContactPersonNumber() {
            return contactPersonNumber;
        }

        public void setContactPersonNumber(long value) {
            this.contactPersonNumber = value;
        }

        public boolean isSetContactPersonNumber() {
            return true;
        }

        public String getName() {
            return name;
        }

        public void setName(String value) {
            this.name = value;
        }

        public boolean isSetName() {
            return (this.name!= null);
        }

        public String getContactPersonFunctionCode() {
            return contactPersonFunctionCode;
        }

        public void setContactPersonFunctionCode(String value) {
            this.contactPersonFunctionCode = value;
        }

        public boolean isSetContactPersonFunctionCode() {
            return (this.contactPersonFunctionCode!= null);
        }

        /**
         * Defaults to true when Active is absent. The default exists only in this getter: the
         * field stays null and is not written out. Example: with no Active attribute, isActive()
         * gives true while isSetActive() gives false.
         */
        public boolean isActive() {
            if (active == null) {
                return true;
            } else {
                return active;
            }
        }

        /**
         * After this call isSetActive is true, even when the value equals the getter's default of
         * true, so Active is then written out explicitly.
         */
        public void setActive(boolean value) {
            this.active = value;
        }

        public boolean isSetActive() {
            return (this.active!= null);
        }

        public void unsetActive() {
            this.active = null;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String value) {
            this.email = value;
        }

        public boolean isSetEmail() {
            return (this.email!= null);
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String value) {
            this.phone = value;
        }

        public boolean isSetPhone() {
            return (this.phone!= null);
        }

        public String getMobilePhone() {
            return mobilePhone;
        }

        public void setMobilePhone(String value) {
            this.mobilePhone = value;
        }

        public boolean isSetMobilePhone() {
            return (this.mobilePhone!= null);
        }

        public String getFax() {
            return fax;
        }

        public void setFax(String value) {
            this.fax = value;
        }

        public boolean isSetFax() {
            return (this.fax!= null);
        }

        /**
         * Defaults to false when the field is null, in the same way that isActive defaults to
         * true; the null field is still omitted when marshalled.
         */
        public boolean isInvoiceContactPerson() {
            if (invoiceContactPerson == null) {
                return false;
            } else {
                return invoiceContactPerson;
            }
        }

        public void setInvoiceContactPerson(boolean value) {
            this.invoiceContactPerson = value;
        }

        public boolean isSetInvoiceContactPerson() {
            return (this.invoiceContactPerson!= null);
        }

        public void unsetInvoiceContactPerson() {
            this.invoiceContactPerson = null;
        }

    }

}
