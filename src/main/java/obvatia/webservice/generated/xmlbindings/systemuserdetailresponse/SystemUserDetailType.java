package obvatia.webservice.generated.xmlbindings.systemuserdetailresponse;

import java.math.BigInteger;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for SystemUserDetailType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;complexType name="SystemUserDetailType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;attribute name="UserGroupName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LanguageCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="UserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="FullName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="ContactMgrFullRights" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="CreditCardAuthorized" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ShowContactAtLogin" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="PasswordExpires" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="ChangePasswordNextLogin" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="PlantCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="EmployeeNumber" type="{http://www.w3.org/2001/XMLSchema}long" />
 *       &lt;attribute name="MayChangeDeliveryWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="MayChangeDeliverySalesNote" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="MayChangeStockroomForWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="MayChangeStockroomForMountingOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="MayChangePriorityForWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="MayUndoStockReception" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="WeightOverride" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Password" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Sysadmin" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="LastLoginTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="PassWordChangeTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="LockedOut" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="LastLoginAtWorkstationCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LastLoginAtAppServerName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="LastIncorrectLoginTimestamp" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="IncorrectLoginsSincePWChange" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *       &lt;attribute name="LoggedIn" type="{http://www.w3.org/2001/XMLSchema}nonNegativeInteger" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SystemUserDetailType")
public class SystemUserDetailType {

    /**
     * With FIELD access, JAXB binds these fields directly and bypasses the accessors, so the
     * defaults in the getters never reach the stored values. required only marks the attribute in
     * schema output; it does not stop a null from being marshalled.
     */
    @XmlAttribute(name = "UserGroupName", required = true)
    protected String userGroupName;
    /**
     * Optional attribute. A null field means the attribute is left out of the XML, and
     * isSetLanguageCode then reports false.
     */
    @XmlAttribute(name = "LanguageCode")
    protected String languageCode;
    /**
     * Required alongside UserGroupName; together they are the only attributes the schema demands
     * on a SystemUser element.
     */
    @XmlAttribute(name = "UserName", required = true)
    protected String userName;
    @XmlAttribute(name = "FullName")
    protected String fullName;
    /**
     * Wrapper types are used for optional primitives so that an absent attribute stays null and
     * can be told apart from an explicit false or zero.
     */
    @XmlAttribute(name = "Active")
    protected Boolean active;
    @XmlAttribute(name = "Remark")
    protected String remark;
    @XmlAttribute(name = "ContactMgrFullRights")
    protected Boolean contactMgrFullRights;
    @XmlAttribute(name = "CreditCardAuthorized")
    protected Boolean creditCardAuthorized;
    @XmlAttribute(name = "ShowContactAtLogin")
    protected Boolean showContactAtLogin;
    /**
     * Absent on the wire means null here, while the getter reports 30. A caller that needs to know
     * whether 30 was actually sent must use isSetPasswordExpires.
     */
    @XmlAttribute(name = "PasswordExpires")
    protected Integer passwordExpires;
    @XmlAttribute(name = "ChangePasswordNextLogin")
    protected Boolean changePasswordNextLogin;
    @XmlAttribute(name = "PlantCode")
    protected String plantCode;
    /**
     * No default applies to this field. Its getter unboxes it directly, so it must be set before
     * it is read.
     */
    @XmlAttribute(name = "EmployeeNumber")
    protected Long employeeNumber;
    @XmlAttribute(name = "MayChangeDeliveryWorkOrder")
    protected Boolean mayChangeDeliveryWorkOrder;
    @XmlAttribute(name = "MayChangeDeliverySalesNote")
    protected Boolean mayChangeDeliverySalesNote;
    @XmlAttribute(name = "MayChangeStockroomForWorkOrder")
    protected Boolean mayChangeStockroomForWorkOrder;
    @XmlAttribute(name = "MayChangeStockroomForMountingOrder")
    protected Boolean mayChangeStockroomForMountingOrder;
    @XmlAttribute(name = "MayChangePriorityForWorkOrder")
    protected Boolean mayChangePriorityForWorkOrder;
    @XmlAttribute(name = "MayUndoStockReception")
    protected Boolean mayUndoStockReception;
    @XmlAttribute(name = "WeightOverride")
    protected Boolean weightOverride;
    /**
     * Carried as a plain attribute string. It is written out whenever it is non-null.
     */
    @XmlAttribute(name = "Password")
    protected String password;
    @XmlAttribute(name = "Sysadmin")
    protected Boolean sysadmin;
    /**
     * The dateTime schema type makes JAXB read and write this field in the XML dateTime lexical
     * form.
     */
    @XmlAttribute(name = "LastLoginTimestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastLoginTimestamp;
    @XmlAttribute(name = "PassWordChangeTimestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar passWordChangeTimestamp;
    @XmlAttribute(name = "LockedOut")
    protected Boolean lockedOut;
    @XmlAttribute(name = "LastLoginAtWorkstationCode")
    protected String lastLoginAtWorkstationCode;
    @XmlAttribute(name = "LastLoginAtAppServerName")
    protected String lastLoginAtAppServerName;
    @XmlAttribute(name = "LastIncorrectLoginTimestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar lastIncorrectLoginTimestamp;
    /**
     * nonNegativeInteger has no upper bound, hence BigInteger. Nothing in this class rejects a
     * negative value passed to the setter.
     */
    @XmlAttribute(name = "IncorrectLoginsSincePWChange")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger incorrectLoginsSincePWChange;
    /**
     * Also unbounded and non-negative by schema; the getter reports zero when the attribute is
     * absent.
     */
    @XmlAttribute(name = "LoggedIn")
    @XmlSchemaType(name = "nonNegativeInteger")
    protected BigInteger loggedIn;

    /**
     * Gets the value of the userGroupName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getUserGroupName() {
        return userGroupName;
    }

    /**
     * Sets the value of the userGroupName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setUserGroupName(String value) {
        this.userGroupName = value;
    }

    /**
     * Returns true if the userGroupName for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the userGroupName for the containing object is set
     */
    public boolean isSetUserGroupName() {
        // Returns true for any non-null value, including an empty string.
        return (this.userGroupName != null);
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
     * Returns true if the languageCode for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the languageCode for the containing object is set
     */
    public boolean isSetLanguageCode() {
        return (this.languageCode != null);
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
     * Returns true if the userName for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the userName for the containing object is set
     */
    public boolean isSetUserName() {
        return (this.userName != null);
    }

    /**
     * Gets the value of the fullName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the value of the fullName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Returns true if the fullName for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the fullName for the containing object is set
     */
    public boolean isSetFullName() {
        return (this.fullName != null);
    }

    /**
     * Gets the value of the active property.
     * 
     */
    public boolean isActive() {
        // An absent Active attribute reads as true, unlike every other boolean flag here, which
        // reads as false. Use isSetActive to tell an explicit true from the default.
        if (active == null) {
            return true;
        } else {
            // Auto-unboxed; this cannot be null because the null case is handled above.
            return active;
        }
    }

    /**
     * Sets the value of the active property.
     * 
     */
    public void setActive(boolean value) {
        // The primitive parameter is boxed, so after any set call isSetActive is true even when
        // the value equals the default.
        this.active = value;
    }

    /**
     * Returns true if the active for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the active for the containing object is set
     */
    public boolean isSetActive() {
        // Reports whether the attribute was present or assigned, not what the effective value is.
        return (this.active != null);
    }

    /**
     * Unsets the active for this object by setting the active to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetActive() {
        // Going back to null restores the default of true from isActive and drops the attribute on
        // marshalling.
        this.active = null;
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
     * Returns true if the remark for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the remark for the containing object is set
     */
    public boolean isSetRemark() {
        return (this.remark != null);
    }

    /**
     * Gets the value of the contactMgrFullRights property.
     * 
     */
    public boolean isContactMgrFullRights() {
        // Absent means false. isContactMgrFullRights therefore cannot tell an explicit false from
        // a missing attribute.
        if (contactMgrFullRights == null) {
            return false;
        } else {
            return contactMgrFullRights;
        }
    }

    /**
     * Sets the value of the contactMgrFullRights property.
     * 
     */
    public void setContactMgrFullRights(boolean value) {
        this.contactMgrFullRights = value;
    }

    /**
     * Returns true if the contactMgrFullRights for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the contactMgrFullRights for the containing object is set
     */
    public boolean isSetContactMgrFullRights() {
        return (this.contactMgrFullRights != null);
    }

    /**
     * Unsets the contactMgrFullRights for this object by setting the contactMgrFullRights to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetContactMgrFullRights() {
        this.contactMgrFullRights = null;
    }

    /**
     * Gets the value of the creditCardAuthorized property.
     * 
     */
    public boolean isCreditCardAuthorized() {
        // Absent means false, the same as an explicit false.
        if (creditCardAuthorized == null) {
            return false;
        } else {
            return creditCardAuthorized;
        }
    }

    /**
     * Sets the value of the creditCardAuthorized property.
     * 
     */
    public void setCreditCardAuthorized(boolean value) {
        this.creditCardAuthorized = value;
    }

    /**
     * Returns true if the creditCardAuthorized for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the creditCardAuthorized for the containing object is set
     */
    public boolean isSetCreditCardAuthorized() {
        return (this.creditCardAuthorized != null);
    }

    /**
     * Unsets the creditCardAuthorized for this object by setting the creditCardAuthorized to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetCreditCardAuthorized() {
        this.creditCardAuthorized = null;
    }

    /**
     * Gets the value of the showContactAtLogin property.
     * 
     */
    public boolean isShowContactAtLogin() {
        // Absent means false, the same as an explicit false.
        if (showContactAtLogin == null) {
            return false;
        } else {
            return showContactAtLogin;
        }
    }

    /**
     * Sets the value of the showContactAtLogin property.
     * 
     */
    public void setShowContactAtLogin(boolean value) {
        this.showContactAtLogin = value;
    }

    /**
     * Returns true if the showContactAtLogin for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the showContactAtLogin for the containing object is set
     */
    public boolean isSetShowContactAtLogin() {
        return (this.showContactAtLogin != null);
    }

    /**
     * Unsets the showContactAtLogin for this object by setting the showContactAtLogin to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetShowContactAtLogin() {
        this.showContactAtLogin = null;
    }

    /**
     * Gets the value of the passwordExpires property.
     * 
     */
    public int getPasswordExpires() {
        // Null falls back to 30, which matches no stored value. Round-tripping the getter's result
        // through the setter turns an absent attribute into an explicit 30.
        if (passwordExpires == null) {
            // Default used whenever the attribute is missing or has been unset.
            return  30;
        } else {
            return passwordExpires;
        }
    }

    /**
     * Sets the value of the passwordExpires property.
     * 
     */
    public void setPasswordExpires(int value) {
        // Any int is accepted, including zero and negative values; no range is checked.
        this.passwordExpires = value;
    }

    /**
     * Returns true if the passwordExpires for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the passwordExpires for the containing object is set
     */
    public boolean isSetPasswordExpires() {
        return (this.passwordExpires != null);
    }

    /**
     * Unsets the passwordExpires for this object by setting the passwordExpires to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetPasswordExpires() {
        // After unsetting, getPasswordExpires reports 30 again and the attribute is omitted from
        // output.
        this.passwordExpires = null;
    }

    /**
     * Gets the value of the changePasswordNextLogin property.
     * 
     */
    public boolean isChangePasswordNextLogin() {
        // Absent means false, the same as an explicit false.
        if (changePasswordNextLogin == null) {
            return false;
        } else {
            return changePasswordNextLogin;
        }
    }

    /**
     * Sets the value of the changePasswordNextLogin property.
     * 
     */
    public void setChangePasswordNextLogin(boolean value) {
        this.changePasswordNextLogin = value;
    }

    /**
     * Returns true if the changePasswordNextLogin for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the changePasswordNextLogin for the containing object is set
     */
    public boolean isSetChangePasswordNextLogin() {
        return (this.changePasswordNextLogin != null);
    }

    /**
     * Unsets the changePasswordNextLogin for this object by setting the changePasswordNextLogin to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetChangePasswordNextLogin() {
        this.changePasswordNextLogin = null;
    }

    /**
     * Gets the value of the plantCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPlantCode() {
        return plantCode;
    }

    /**
     * Sets the value of the plantCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPlantCode(String value) {
        this.plantCode = value;
    }

    /**
     * Returns true if the plantCode for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the plantCode for the containing object is set
     */
    public boolean isSetPlantCode() {
        return (this.plantCode != null);
    }

    /**
     * Gets the value of the employeeNumber property.
     * 
     */
    public long getEmployeeNumber() {
        // Unboxes directly with no default. When employeeNumber is null, for example on a fresh
        // instance or after unsetEmployeeNumber, this throws NullPointerException. Check
        // isSetEmployeeNumber first.
        return employeeNumber;
    }

    /**
     * Sets the value of the employeeNumber property.
     * 
     */
    public void setEmployeeNumber(long value) {
        this.employeeNumber = value;
    }

    /**
     * Returns true if the employeeNumber for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the employeeNumber for the containing object is set
     */
    public boolean isSetEmployeeNumber() {
        // This is the only way to test for presence without risking the unboxing exception in the
        // getter.
        return (this.employeeNumber != null);
    }

    /**
     * Unsets the employeeNumber for this object by setting the employeeNumber to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetEmployeeNumber() {
        // After this call, getEmployeeNumber throws until a new value is set.
        this.employeeNumber = null;
    }

    /**
     * Gets the value of the mayChangeDeliveryWorkOrder property.
     * 
     */
    public boolean isMayChangeDeliveryWorkOrder() {
        // Absent means false, the same as an explicit false.
        if (mayChangeDeliveryWorkOrder == null) {
            return false;
        } else {
            return mayChangeDeliveryWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangeDeliveryWorkOrder property.
     * 
     */
    public void setMayChangeDeliveryWorkOrder(boolean value) {
        this.mayChangeDeliveryWorkOrder = value;
    }

    /**
     * Returns true if the mayChangeDeliveryWorkOrder for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayChangeDeliveryWorkOrder for the containing object is set
     */
    public boolean isSetMayChangeDeliveryWorkOrder() {
        return (this.mayChangeDeliveryWorkOrder != null);
    }

    /**
     * Unsets the mayChangeDeliveryWorkOrder for this object by setting the mayChangeDeliveryWorkOrder to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayChangeDeliveryWorkOrder() {
        this.mayChangeDeliveryWorkOrder = null;
    }

    /**
     * Gets the value of the mayChangeDeliverySalesNote property.
     * 
     */
    public boolean isMayChangeDeliverySalesNote() {
        // Absent means false, the same as an explicit false.
        if (mayChangeDeliverySalesNote == null) {
            return false;
        } else {
            return mayChangeDeliverySalesNote;
        }
    }

    /**
     * Sets the value of the mayChangeDeliverySalesNote property.
     * 
     */
    public void setMayChangeDeliverySalesNote(boolean value) {
        this.mayChangeDeliverySalesNote = value;
    }

    /**
     * Returns true if the mayChangeDeliverySalesNote for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayChangeDeliverySalesNote for the containing object is set
     */
    public boolean isSetMayChangeDeliverySalesNote() {
        return (this.mayChangeDeliverySalesNote != null);
    }

    /**
     * Unsets the mayChangeDeliverySalesNote for this object by setting the mayChangeDeliverySalesNote to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayChangeDeliverySalesNote() {
        this.mayChangeDeliverySalesNote = null;
    }

    /**
     * Gets the value of the mayChangeStockroomForWorkOrder property.
     * 
     */
    public boolean isMayChangeStockroomForWorkOrder() {
        // Absent means false, the same as an explicit false.
        if (mayChangeStockroomForWorkOrder == null) {
            return false;
        } else {
            return mayChangeStockroomForWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangeStockroomForWorkOrder property.
     * 
     */
    public void setMayChangeStockroomForWorkOrder(boolean value) {
        this.mayChangeStockroomForWorkOrder = value;
    }

    /**
     * Returns true if the mayChangeStockroomForWorkOrder for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayChangeStockroomForWorkOrder for the containing object is set
     */
    public boolean isSetMayChangeStockroomForWorkOrder() {
        return (this.mayChangeStockroomForWorkOrder != null);
    }

    /**
     * Unsets the mayChangeStockroomForWorkOrder for this object by setting the mayChangeStockroomForWorkOrder to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayChangeStockroomForWorkOrder() {
        this.mayChangeStockroomForWorkOrder = null;
    }

    /**
     * Gets the value of the mayChangeStockroomForMountingOrder property.
     * 
     */
    public boolean isMayChangeStockroomForMountingOrder() {
        // Absent means false, the same as an explicit false.
        if (mayChangeStockroomForMountingOrder == null) {
            return false;
        } else {
            return mayChangeStockroomForMountingOrder;
        }
    }

    /**
     * Sets the value of the mayChangeStockroomForMountingOrder property.
     * 
     */
    public void setMayChangeStockroomForMountingOrder(boolean value) {
        this.mayChangeStockroomForMountingOrder = value;
    }

    /**
     * Returns true if the mayChangeStockroomForMountingOrder for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayChangeStockroomForMountingOrder for the containing object is set
     */
    public boolean isSetMayChangeStockroomForMountingOrder() {
        return (this.mayChangeStockroomForMountingOrder != null);
    }

    /**
     * Unsets the mayChangeStockroomForMountingOrder for this object by setting the mayChangeStockroomForMountingOrder to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayChangeStockroomForMountingOrder() {
        this.mayChangeStockroomForMountingOrder = null;
    }

    /**
     * Gets the value of the mayChangePriorityForWorkOrder property.
     * 
     */
    public boolean isMayChangePriorityForWorkOrder() {
        // Absent means false, the same as an explicit false.
        if (mayChangePriorityForWorkOrder == null) {
            return false;
        } else {
            return mayChangePriorityForWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangePriorityForWorkOrder property.
     * 
     */
    public void setMayChangePriorityForWorkOrder(boolean value) {
        this.mayChangePriorityForWorkOrder = value;
    }

    /**
     * Returns true if the mayChangePriorityForWorkOrder for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayChangePriorityForWorkOrder for the containing object is set
     */
    public boolean isSetMayChangePriorityForWorkOrder() {
        return (this.mayChangePriorityForWorkOrder != null);
    }

    /**
     * Unsets the mayChangePriorityForWorkOrder for this object by setting the mayChangePriorityForWorkOrder to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayChangePriorityForWorkOrder() {
        this.mayChangePriorityForWorkOrder = null;
    }

    /**
     * Gets the value of the mayUndoStockReception property.
     * 
     */
    public boolean isMayUndoStockReception() {
        // Absent means false, the same as an explicit false.
        if (mayUndoStockReception == null) {
            return false;
        } else {
            return mayUndoStockReception;
        }
    }

    /**
     * Sets the value of the mayUndoStockReception property.
     * 
     */
    public void setMayUndoStockReception(boolean value) {
        this.mayUndoStockReception = value;
    }

    /**
     * Returns true if the mayUndoStockReception for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the mayUndoStockReception for the containing object is set
     */
    public boolean isSetMayUndoStockReception() {
        return (this.mayUndoStockReception != null);
    }

    /**
     * Unsets the mayUndoStockReception for this object by setting the mayUndoStockReception to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetMayUndoStockReception() {
        this.mayUndoStockReception = null;
    }

    /**
     * Gets the value of the weightOverride property.
     * 
     */
    public boolean isWeightOverride() {
        // Absent means false, the same as an explicit false.
        if (weightOverride == null) {
            return false;
        } else {
            return weightOverride;
        }
    }

    /**
     * Sets the value of the weightOverride property.
     * 
     */
    public void setWeightOverride(boolean value) {
        this.weightOverride = value;
    }

    /**
     * Returns true if the weightOverride for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the weightOverride for the containing object is set
     */
    public boolean isSetWeightOverride() {
        return (this.weightOverride != null);
    }

    /**
     * Unsets the weightOverride for this object by setting the weightOverride to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetWeightOverride() {
        this.weightOverride = null;
    }

    /**
     * Gets the value of the password property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassword() {
        return password;
    }

    /**
     * Sets the value of the password property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassword(String value) {
        this.password = value;
    }

    /**
     * Returns true if the password for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the password for the containing object is set
     */
    public boolean isSetPassword() {
        return (this.password != null);
    }

    /**
     * Gets the value of the sysadmin property.
     * 
     */
    public boolean isSysadmin() {
        // Absent means false, so a missing Sysadmin attribute is read the same as an explicit
        // false.
        if (sysadmin == null) {
            return false;
        } else {
            return sysadmin;
        }
    }

    /**
     * Sets the value of the sysadmin property.
     * 
     */
    public void setSysadmin(boolean value) {
        this.sysadmin = value;
    }

    /**
     * Returns true if the sysadmin for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the sysadmin for the containing object is set
     */
    public boolean isSetSysadmin() {
        return (this.sysadmin != null);
    }

    /**
     * Unsets the sysadmin for this object by setting the sysadmin to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetSysadmin() {
        this.sysadmin = null;
    }

    /**
     * Gets the value of the lastLoginTimestamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastLoginTimestamp() {
        // Returns the stored calendar object itself, so changes made through it alter this record.
        // The result is null when the attribute is absent.
        return lastLoginTimestamp;
    }

    /**
     * Sets the value of the lastLoginTimestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastLoginTimestamp(XMLGregorianCalendar value) {
        // The object is stored as given, so later changes to it by the caller show up here.
        this.lastLoginTimestamp = value;
    }

    /**
     * Returns true if the lastLoginTimestamp for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the lastLoginTimestamp for the containing object is set
     */
    public boolean isSetLastLoginTimestamp() {
        return (this.lastLoginTimestamp != null);
    }

    /**
     * Gets the value of the passWordChangeTimestamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getPassWordChangeTimestamp() {
        return passWordChangeTimestamp;
    }

    /**
     * Sets the value of the passWordChangeTimestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setPassWordChangeTimestamp(XMLGregorianCalendar value) {
        this.passWordChangeTimestamp = value;
    }

    /**
     * Returns true if the passWordChangeTimestamp for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the passWordChangeTimestamp for the containing object is set
     */
    public boolean isSetPassWordChangeTimestamp() {
        return (this.passWordChangeTimestamp != null);
    }

    /**
     * Gets the value of the lockedOut property.
     * 
     */
    public boolean isLockedOut() {
        // Absent means false, so a missing LockedOut attribute is read the same as an explicit
        // false.
        if (lockedOut == null) {
            return false;
        } else {
            return lockedOut;
        }
    }

    /**
     * Sets the value of the lockedOut property.
     * 
     */
    public void setLockedOut(boolean value) {
        this.lockedOut = value;
    }

    /**
     * Returns true if the lockedOut for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the lockedOut for the containing object is set
     */
    public boolean isSetLockedOut() {
        return (this.lockedOut != null);
    }

    /**
     * Unsets the lockedOut for this object by setting the lockedOut to null.
     * This method is invoked by the JAXB implementation.
     * 
     */
    public void unsetLockedOut() {
        this.lockedOut = null;
    }

    /**
     * Gets the value of the lastLoginAtWorkstationCode property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastLoginAtWorkstationCode() {
        return lastLoginAtWorkstationCode;
    }

    /**
     * Sets the value of the lastLoginAtWorkstationCode property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastLoginAtWorkstationCode(String value) {
        this.lastLoginAtWorkstationCode = value;
    }

    /**
     * Returns true if the lastLoginAtWorkstationCode for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the lastLoginAtWorkstationCode for the containing object is set
     */
    public boolean isSetLastLoginAtWorkstationCode() {
        return (this.lastLoginAtWorkstationCode != null);
    }

    /**
     * Gets the value of the lastLoginAtAppServerName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getLastLoginAtAppServerName() {
        return lastLoginAtAppServerName;
    }

    /**
     * Sets the value of the lastLoginAtAppServerName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setLastLoginAtAppServerName(String value) {
        this.lastLoginAtAppServerName = value;
    }

    /**
     * Returns true if the lastLoginAtAppServerName for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the lastLoginAtAppServerName for the containing object is set
     */
    public boolean isSetLastLoginAtAppServerName() {
        return (this.lastLoginAtAppServerName != null);
    }

    /**
     * Gets the value of the lastIncorrectLoginTimestamp property.
     * 
     * @return
     *     possible object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public XMLGregorianCalendar getLastIncorrectLoginTimestamp() {
        return lastIncorrectLoginTimestamp;
    }

    /**
     * Sets the value of the lastIncorrectLoginTimestamp property.
     * 
     * @param value
     *     allowed object is
     *     {@link XMLGregorianCalendar }
     *     
     */
    public void setLastIncorrectLoginTimestamp(XMLGregorianCalendar value) {
        this.lastIncorrectLoginTimestamp = value;
    }

    /**
     * Returns true if the lastIncorrectLoginTimestamp for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the lastIncorrectLoginTimestamp for the containing object is set
     */
    public boolean isSetLastIncorrectLoginTimestamp() {
        return (this.lastIncorrectLoginTimestamp != null);
    }

    /**
     * Gets the value of the incorrectLoginsSincePWChange property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getIncorrectLoginsSincePWChange() {
        // Null reads as zero. A new BigInteger is built on each such call, so compare results with
        // equals, not ==.
        if (incorrectLoginsSincePWChange == null) {
            // Zero is the default for a missing count. The field itself stays null, so isSet still
            // reports false.
            return new BigInteger("0");
        } else {
            return incorrectLoginsSincePWChange;
        }
    }

    /**
     * Sets the value of the incorrectLoginsSincePWChange property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setIncorrectLoginsSincePWChange(BigInteger value) {
        // A null argument clears the value, after which the getter reports zero again.
        this.incorrectLoginsSincePWChange = value;
    }

    /**
     * Returns true if the incorrectLoginsSincePWChange for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the incorrectLoginsSincePWChange for the containing object is set
     */
    public boolean isSetIncorrectLoginsSincePWChange() {
        return (this.incorrectLoginsSincePWChange != null);
    }

    /**
     * Gets the value of the loggedIn property.
     * 
     * @return
     *     possible object is
     *     {@link BigInteger }
     *     
     */
    public BigInteger getLoggedIn() {
        // Null reads as zero, built fresh on each call, so compare results with equals.
        if (loggedIn == null) {
            return new BigInteger("0");
        } else {
            return loggedIn;
        }
    }

    /**
     * Sets the value of the loggedIn property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigInteger }
     *     
     */
    public void setLoggedIn(BigInteger value) {
        // A null argument clears the value; the getter then falls back to zero.
        this.loggedIn = value;
    }

    /**
     * Returns true if the loggedIn for the containing object is set.
     * This method is invoked by the JAXB implementation.
     * 
     * @return true if the loggedIn for the containing object is set
     */
    public boolean isSetLoggedIn() {
        return (this.loggedIn != null);
    }

}
