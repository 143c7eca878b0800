package obvatia.webservice.generated.xmlbindings.systemuserdetailrequest;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for anonymous complex type.
 * <p>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * <complexType>
 *   <complexContent>
 *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       <sequence>
 *         <element ref="{http://obvatia/webservice/generated/xmlbindings/SystemUserDetailRequest}Employee" minOccurs="0"/>
 *       </sequence>
 *       <attribute name="UserGroupName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="LanguageCode" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="UserName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="FullName" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       <attribute name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       <attribute name="ContactMgrFullRights" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="CreditCardAuthorized" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="ShowContactAtLogin" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="PasswordExpires" type="{http://www.w3.org/2001/XMLSchema}int" default="30" />
 *       <attribute name="ChangePasswordNextLogin" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayChangeDeliveryWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayChangeDeliverySalesNote" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayChangeStockroomForWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayChangeStockroomForMountingOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayChangePriorityForWorkOrder" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="MayUndoStockReception" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       <attribute name="WeightOverride" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *     </restriction>
 *   </complexContent>
 * </complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "employee" })
@XmlRootElement(name = "SystemUserDetailRequest")
public class SystemUserDetailRequest {

    // Held as a JAXBElement instead of a plain Employee because the schema refers to a global
    // Employee element. Null means the optional element is left out.
    @XmlElementRef(name = "Employee", namespace = "http://obvatia/webservice/generated/xmlbindings/SystemUserDetailRequest", type = JAXBElement.class, required = false)
    protected JAXBElement<Employee> employee;
    @XmlAttribute(name = "UserGroupName")
    protected String userGroupName;
    @XmlAttribute(name = "LanguageCode")
    protected String languageCode;
    // UserName is the one required attribute, yet null is still accepted here and then simply not
    // written.
    @XmlAttribute(name = "UserName", required = true)
    protected String userName;
    @XmlAttribute(name = "FullName")
    protected String fullName;
    // A Boolean wrapper, so that an absent attribute (null) can be told apart from an explicit
    // false; the getter supplies the schema default.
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
    // Null means the attribute is absent, and the getter then reports the schema default of 30.
    @XmlAttribute(name = "PasswordExpires")
    protected Integer passwordExpires;
    @XmlAttribute(name = "ChangePasswordNextLogin")
    protected Boolean changePasswordNextLogin;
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
     * Gets the value of the employee property.
     * 
     * @return possible object is {@link JAXBElement }{@code <}{@link Employee }{@code >}
     * 
     */
    public JAXBElement<Employee> getEmployee() {
        // May be null. To get the Employee itself, call getValue() on the returned element.
        return employee;
    }

    /**
     * Sets the value of the employee property.
     * 
     * @param value
     *            allowed object is {@link JAXBElement }{@code <}{@link Employee }{@code >}
     * 
     */
    public void setEmployee(JAXBElement<Employee> value) {
        this.employee = value;
    }

    /**
     * Returns true if employee is set ({@link #getEmployee()} will return a non null value.
     * 
     */
    public boolean isSetEmployee() {
        // Depends only on whether the wrapper is null. A wrapper that holds a null value still
        // counts as set.
        return employee != null;
    }

    /**
     * Gets the value of the userGroupName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserGroupName() {
        return userGroupName;
    }

    /**
     * Sets the value of the userGroupName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserGroupName(String value) {
        this.userGroupName = value;
    }

    /**
     * Returns true if userGroupName is set ({@link #getUserGroupName()} will return a non null value.
     * 
     */
    public boolean isSetUserGroupName() {
        return userGroupName != null;
    }

    /**
     * Gets the value of the languageCode property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getLanguageCode() {
        return languageCode;
    }

    /**
     * Sets the value of the languageCode property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setLanguageCode(String value) {
        this.languageCode = value;
    }

    /**
     * Returns true if languageCode is set ({@link #getLanguageCode()} will return a non null value.
     * 
     */
    public boolean isSetLanguageCode() {
        return languageCode != null;
    }

    /**
     * Gets the value of the userName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getUserName() {
        return userName;
    }

    /**
     * Sets the value of the userName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setUserName(String value) {
        this.userName = value;
    }

    /**
     * Returns true if userName is set ({@link #getUserName()} will return a non null value.
     * 
     */
    public boolean isSetUserName() {
        return userName != null;
    }

    /**
     * Gets the value of the fullName property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getFullName() {
        return fullName;
    }

    /**
     * Sets the value of the fullName property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setFullName(String value) {
        this.fullName = value;
    }

    /**
     * Returns true if fullName is set ({@link #getFullName()} will return a non null value.
     * 
     */
    public boolean isSetFullName() {
        return fullName != null;
    }

    /**
     * Gets the value of the active property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isActive() {
        // An absent Active attribute reads as true, matching the schema default. That is the
        // opposite of the other flags, which default to false.
        if (active == null) {
            return true;
        } else {
            return active;
        }
    }

    /**
     * Sets the value of the active property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setActive(boolean value) {
        // Any call to this, even with the default value, stores a value, so the attribute is then
        // written out explicitly.
        this.active = value;
    }

    /**
     * Returns true if active is set ({@link #isActive()} will return a non null value.
     * 
     */
    public boolean isSetActive() {
        // Lets a caller tell an explicit Active="true" apart from an absent attribute; isActive
        // cannot, since both return true.
        return active != null;
    }

    /**
     * Unset active.
     * 
     * @see #isSetActive()
     */
    public void unsetActive() {
        // Returns the attribute to absent, so it is omitted from the output and isActive gives
        // back true again.
        this.active = null;
    }

    /**
     * Gets the value of the remark property.
     * 
     * @return possible object is {@link String }
     * 
     */
    public String getRemark() {
        return remark;
    }

    /**
     * Sets the value of the remark property.
     * 
     * @param value
     *            allowed object is {@link String }
     * 
     */
    public void setRemark(String value) {
        this.remark = value;
    }

    /**
     * Returns true if remark is set ({@link #getRemark()} will return a non null value.
     * 
     */
    public boolean isSetRemark() {
        return remark != null;
    }

    /**
     * Gets the value of the contactMgrFullRights property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isContactMgrFullRights() {
        // If the attribute is absent, this reports false, the schema default.
        if (contactMgrFullRights == null) {
            return false;
        } else {
            return contactMgrFullRights;
        }
    }

    /**
     * Sets the value of the contactMgrFullRights property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setContactMgrFullRights(boolean value) {
        // Stores a value, so the attribute is written out even when it is false.
        this.contactMgrFullRights = value;
    }

    /**
     * Returns true if contactMgrFullRights is set ({@link #isContactMgrFullRights()} will return a non null value.
     * 
     */
    public boolean isSetContactMgrFullRights() {
        return contactMgrFullRights != null;
    }

    /**
     * Unset contactMgrFullRights.
     * 
     * @see #isSetContactMgrFullRights()
     */
    public void unsetContactMgrFullRights() {
        // Makes the attribute absent again, so it is omitted from the output.
        this.contactMgrFullRights = null;
    }

    /**
     * Gets the value of the creditCardAuthorized property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isCreditCardAuthorized() {
        // Absent means false, per the schema default.
        if (creditCardAuthorized == null) {
            return false;
        } else {
            return creditCardAuthorized;
        }
    }

    /**
     * Sets the value of the creditCardAuthorized property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setCreditCardAuthorized(boolean value) {
        this.creditCardAuthorized = value;
    }

    /**
     * Returns true if creditCardAuthorized is set ({@link #isCreditCardAuthorized()} will return a non null value.
     * 
     */
    public boolean isSetCreditCardAuthorized() {
        return creditCardAuthorized != null;
    }

    /**
     * Unset creditCardAuthorized.
     * 
     * @see #isSetCreditCardAuthorized()
     */
    public void unsetCreditCardAuthorized() {
        this.creditCardAuthorized = null;
    }

    /**
     * Gets the value of the showContactAtLogin property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isShowContactAtLogin() {
        // Absent means false, per the schema default.
        if (showContactAtLogin == null) {
            return false;
        } else {
            return showContactAtLogin;
        }
    }

    /**
     * Sets the value of the showContactAtLogin property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setShowContactAtLogin(boolean value) {
        this.showContactAtLogin = value;
    }

    /**
     * Returns true if showContactAtLogin is set ({@link #isShowContactAtLogin()} will return a non null value.
     * 
     */
    public boolean isSetShowContactAtLogin() {
        return showContactAtLogin != null;
    }

    /**
     * Unset showContactAtLogin.
     * 
     * @see #isSetShowContactAtLogin()
     */
    public void unsetShowContactAtLogin() {
        this.showContactAtLogin = null;
    }

    /**
     * Gets the value of the passwordExpires property.
     * 
     * @return possible object is {@link Integer }
     * 
     */
    public int getPasswordExpires() {
        // Absent means 30, the schema default. A stored value is returned without any range check,
        // so zero or a negative number passes through as is.
        if (passwordExpires == null) {
            return 30;
        } else {
            return passwordExpires;
        }
    }

    /**
     * Sets the value of the passwordExpires property.
     * 
     * @param value
     *            allowed object is {@link Integer }
     * 
     */
    public void setPasswordExpires(int value) {
        // From here on the attribute is written explicitly, even when the value is 30.
        this.passwordExpires = value;
    }

    /**
     * Returns true if passwordExpires is set ({@link #getPasswordExpires()} will return a non null value.
     * 
     */
    public boolean isSetPasswordExpires() {
        return passwordExpires != null;
    }

    /**
     * Unset passwordExpires.
     * 
     * @see #isSetPasswordExpires()
     */
    public void unsetPasswordExpires() {
        // Back to absent, so the getter reports 30 again.
        this.passwordExpires = null;
    }

    /**
     * Gets the value of the changePasswordNextLogin property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isChangePasswordNextLogin() {
        // Absent means false, per the schema default.
        if (changePasswordNextLogin == null) {
            return false;
        } else {
            return changePasswordNextLogin;
        }
    }

    /**
     * Sets the value of the changePasswordNextLogin property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setChangePasswordNextLogin(boolean value) {
        this.changePasswordNextLogin = value;
    }

    /**
     * Returns true if changePasswordNextLogin is set ({@link #isChangePasswordNextLogin()} will return a non null value.
     * 
     */
    public boolean isSetChangePasswordNextLogin() {
        return changePasswordNextLogin != null;
    }

    /**
     * Unset changePasswordNextLogin.
     * 
     * @see #isSetChangePasswordNextLogin()
     */
    public void unsetChangePasswordNextLogin() {
        this.changePasswordNextLogin = null;
    }

    /**
     * Gets the value of the mayChangeDeliveryWorkOrder property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayChangeDeliveryWorkOrder() {
        // Absent means false, per the schema default.
        if (mayChangeDeliveryWorkOrder == null) {
            return false;
        } else {
            return mayChangeDeliveryWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangeDeliveryWorkOrder property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayChangeDeliveryWorkOrder(boolean value) {
        this.mayChangeDeliveryWorkOrder = value;
    }

    /**
     * Returns true if mayChangeDeliveryWorkOrder is set ({@link #isMayChangeDeliveryWorkOrder()} will return a non null value.
     * 
     */
    public boolean isSetMayChangeDeliveryWorkOrder() {
        return mayChangeDeliveryWorkOrder != null;
    }

    /**
     * Unset mayChangeDeliveryWorkOrder.
     * 
     * @see #isSetMayChangeDeliveryWorkOrder()
     */
    public void unsetMayChangeDeliveryWorkOrder() {
        this.mayChangeDeliveryWorkOrder = null;
    }

    /**
     * Gets the value of the mayChangeDeliverySalesNote property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayChangeDeliverySalesNote() {
        // Absent means false, per the schema default.
        if (mayChangeDeliverySalesNote == null) {
            return false;
        } else {
            return mayChangeDeliverySalesNote;
        }
    }

    /**
     * Sets the value of the mayChangeDeliverySalesNote property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayChangeDeliverySalesNote(boolean value) {
        this.mayChangeDeliverySalesNote = value;
    }

    /**
     * Returns true if mayChangeDeliverySalesNote is set ({@link #isMayChangeDeliverySalesNote()} will return a non null value.
     * 
     */
    public boolean isSetMayChangeDeliverySalesNote() {
        return mayChangeDeliverySalesNote != null;
    }

    /**
     * Unset mayChangeDeliverySalesNote.
     * 
     * @see #isSetMayChangeDeliverySalesNote()
     */
    public void unsetMayChangeDeliverySalesNote() {
        this.mayChangeDeliverySalesNote = null;
    }

    /**
     * Gets the value of the mayChangeStockroomForWorkOrder property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayChangeStockroomForWorkOrder() {
        // Absent means false, per the schema default.
        if (mayChangeStockroomForWorkOrder == null) {
            return false;
        } else {
            return mayChangeStockroomForWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangeStockroomForWorkOrder property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayChangeStockroomForWorkOrder(boolean value) {
        this.mayChangeStockroomForWorkOrder = value;
    }

    /**
     * Returns true if mayChangeStockroomForWorkOrder is set ({@link #isMayChangeStockroomForWorkOrder()} will return a non null value.
     * 
     */
    public boolean isSetMayChangeStockroomForWorkOrder() {
        return mayChangeStockroomForWorkOrder != null;
    }

    /**
     * Unset mayChangeStockroomForWorkOrder.
     * 
     * @see #isSetMayChangeStockroomForWorkOrder()
     */
    public void unsetMayChangeStockroomForWorkOrder() {
        this.mayChangeStockroomForWorkOrder = null;
    }

    /**
     * Gets the value of the mayChangeStockroomForMountingOrder property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayChangeStockroomForMountingOrder() {
        // Absent means false, per the schema default.
        if (mayChangeStockroomForMountingOrder == null) {
            return false;
        } else {
            return mayChangeStockroomForMountingOrder;
        }
    }

    /**
     * Sets the value of the mayChangeStockroomForMountingOrder property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayChangeStockroomForMountingOrder(boolean value) {
        this.mayChangeStockroomForMountingOrder = value;
    }

    /**
     * Returns true if mayChangeStockroomForMountingOrder is set ({@link #isMayChangeStockroomForMountingOrder()} will return a non null value.
     * 
     */
    public boolean isSetMayChangeStockroomForMountingOrder() {
        return mayChangeStockroomForMountingOrder != null;
    }

    /**
     * Unset mayChangeStockroomForMountingOrder.
     * 
     * @see #isSetMayChangeStockroomForMountingOrder()
     */
    public void unsetMayChangeStockroomForMountingOrder() {
        this.mayChangeStockroomForMountingOrder = null;
    }

    /**
     * Gets the value of the mayChangePriorityForWorkOrder property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayChangePriorityForWorkOrder() {
        // Absent means false, per the schema default.
        if (mayChangePriorityForWorkOrder == null) {
            return false;
        } else {
            return mayChangePriorityForWorkOrder;
        }
    }

    /**
     * Sets the value of the mayChangePriorityForWorkOrder property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayChangePriorityForWorkOrder(boolean value) {
        this.mayChangePriorityForWorkOrder = value;
    }

    /**
     * Returns true if mayChangePriorityForWorkOrder is set ({@link #isMayChangePriorityForWorkOrder()} will return a non null value.
     * 
     */
    public boolean isSetMayChangePriorityForWorkOrder() {
        return mayChangePriorityForWorkOrder != null;
    }

    /**
     * Unset mayChangePriorityForWorkOrder.
     * 
     * @see #isSetMayChangePriorityForWorkOrder()
     */
    public void unsetMayChangePriorityForWorkOrder() {
        this.mayChangePriorityForWorkOrder = null;
    }

    /**
     * Gets the value of the mayUndoStockReception property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isMayUndoStockReception() {
        // Absent means false, per the schema default.
        if (mayUndoStockReception == null) {
            return false;
        } else {
            return mayUndoStockReception;
        }
    }

    /**
     * Sets the value of the mayUndoStockReception property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setMayUndoStockReception(boolean value) {
        this.mayUndoStockReception = value;
    }

    /**
     * Returns true if mayUndoStockReception is set ({@link #isMayUndoStockReception()} will return a non null value.
     * 
     */
    public boolean isSetMayUndoStockReception() {
        return mayUndoStockReception != null;
    }

    /**
     * Unset mayUndoStockReception.
     * 
     * @see #isSetMayUndoStockReception()
     */
    public void unsetMayUndoStockReception() {
        this.mayUndoStockReception = null;
    }

    /**
     * Gets the value of the weightOverride property.
     * 
     * @return possible object is {@link Boolean }
     * 
     */
    public boolean isWeightOverride() {
        // Absent means false, per the schema default.
        if (weightOverride == null) {
            return false;
        } else {
            return weightOverride;
        }
    }

    /**
     * Sets the value of the weightOverride property.
     * 
     * @param value
     *            allowed object is {@link Boolean }
     * 
     */
    public void setWeightOverride(boolean value) {
        this.weightOverride = value;
    }

    /**
     * Returns true if weightOverride is set ({@link #isWeightOverride()} will return a non null value.
     * 
     */
    public boolean isSetWeightOverride() {
        return weightOverride != null;
    }

    /**
     * Unset weightOverride.
     * 
     * @see #isSetWeightOverride()
     */
    public void unsetWeightOverride() {
        this.weightOverride = null;
    }

    /**
     * <p>
     * Java class for anonymous complex type.
     * <p>
     * <p>
     * The following schema fragment specifies the expected content contained within this class.
     * 
     * <pre>
     * <complexType>
     *   <complexContent>
     *     <restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
     *       <attribute name="PlantCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *       <attribute name="EmployeeNumber" use="required" type="{http://www.w3.org/2001/XMLSchema}long" />
     *     </restriction>
     *   </complexContent>
     * </complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Employee {

        /**
         * Required by the schema, yet null is still accepted and is then not written.
         */
        @XmlAttribute(name = "PlantCode", required = true)
        protected String plantCode;
        /**
         * A primitive long, so an EmployeeNumber that was never set is written as 0.
         */
        @XmlAttribute(name = "EmployeeNumber", required = true)
        protected long employeeNumber;

        /**
         * Gets the value of the plantCode property.
         * 
         * @return possible object is {@link String }
         * 
         */
        public String getPlantCode() {
            return plantCode;
        }

        /**
         * Sets the value of the plantCode property.
         * 
         * @param value
         *            allowed object is {@link String }
         * 
         */
        public void setPlantCode(String value) {
            this.plantCode = value;
        }

        /**
         * Returns true if plantCode is set ({@link #getPlantCode()} will return a non null value.
         * 
         */
        public boolean isSetPlantCode() {
            return plantCode != null;
        }

        /**
         * Gets the value of the employeeNumber property.
         * 
         */
        public long getEmployeeNumber() {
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
         * Returns true if employeeNumber is set ({@link #getEmployeeNumber()} will return a primitive type.
         * 
         */
        public boolean isSetEmployeeNumber() {
            // Always true because the field is primitive; an unset number reads as 0.
            return true;
        }

    }

}
