package obvatia.webservice.generated.xmlbindings.usergrouprequest;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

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
 *         &lt;element name="BusinessUnits" maxOccurs="unbounded" minOccurs="0" nillable="true">
 *           &lt;complexType>
 *             &lt;complexContent>
 *               &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *                 &lt;attribute name="BusinessUnitCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *               &lt;/restriction>
 *             &lt;/complexContent>
 *           &lt;/complexType>
 *         &lt;/element>
 *       &lt;/sequence>
 *       &lt;attribute name="GroupName" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Description" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="Active" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="Remark" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="SingleTask" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="ContactManagerActive" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="EnableLeaseBuyBack" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="AllowChangeCustomerPaymentTerm" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DashBoard" />
 *       &lt;attribute name="AuthRightsContract" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="AuthRightsPriceList" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="PassWordRequired" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="MultipleLoginAllowedCheck" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="PassWordChangeAllowedFromMenu" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="PassWordComplexity" type="{http://www.w3.org/2001/XMLSchema}string" />
 *       &lt;attribute name="MinPassWordLength" type="{http://www.w3.org/2001/XMLSchema}int" />
 *       &lt;attribute name="NoAccessInvoicedTillDate" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="SwitchBoardWearers" />
 *       &lt;attribute name="SwitchBoardClients" />
 *       &lt;attribute name="SwitchBoardDepartments" />
 *       &lt;attribute name="SettlementAdjustments" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DisablePrintTable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="DisableExportTable" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *       &lt;attribute name="FullAccessSterilizationRuns" type="{http://www.w3.org/2001/XMLSchema}boolean" />
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {"businessUnits"})
@XmlRootElement(name = "UserGroupRequest")
public class UserGroupRequest
{

    // Field access means JAXB reads and writes this list directly, bypassing the lazy getter, so
    // it stays null after unmarshalling when no BusinessUnits elements are present.
    @XmlElement(name = "BusinessUnits", nillable = true)
    protected List<BusinessUnits> businessUnits;
    // GroupName is the only required attribute of the request; the binding has no setter-side
    // check, so null is still accepted in Java.
    @XmlAttribute(name = "GroupName", required = true)
    protected String groupName;
    @XmlAttribute(name = "Description")
    protected String description;
    // Boolean attributes are held as wrapper objects so that an absent attribute (null) can be
    // told apart from an explicit false; the is-getters substitute a default for null.
    @XmlAttribute(name = "Active")
    protected Boolean active;
    @XmlAttribute(name = "Remark")
    protected String remark;
    @XmlAttribute(name = "SingleTask")
    protected Boolean singleTask;
    @XmlAttribute(name = "ContactManagerActive")
    protected Boolean contactManagerActive;
    @XmlAttribute(name = "EnableLeaseBuyBack")
    protected Boolean enableLeaseBuyBack;
    @XmlAttribute(name = "AllowChangeCustomerPaymentTerm")
    protected Boolean allowChangeCustomerPaymentTerm;
    // The DashBoard and SwitchBoard attributes share DashboardType and fall back to
    // DashboardType.NO_ACCESS in their getters when absent.
    @XmlAttribute(name = "DashBoard")
    protected DashboardType dashBoard;
    @XmlAttribute(name = "AuthRightsContract")
    protected Boolean authRightsContract;
    @XmlAttribute(name = "AuthRightsPriceList")
    protected Boolean authRightsPriceList;
    // Integer rather than int, so an absent attribute stays null and getPassWordRequired() can
    // report 0 instead.
    @XmlAttribute(name = "PassWordRequired")
    protected Integer passWordRequired;
    @XmlAttribute(name = "MultipleLoginAllowedCheck")
    protected Boolean multipleLoginAllowedCheck;
    @XmlAttribute(name = "PassWordChangeAllowedFromMenu")
    protected Boolean passWordChangeAllowedFromMenu;
    @XmlAttribute(name = "PassWordComplexity")
    protected String passWordComplexity;
    @XmlAttribute(name = "MinPassWordLength")
    protected Integer minPassWordLength;
    @XmlAttribute(name = "NoAccessInvoicedTillDate")
    protected Boolean noAccessInvoicedTillDate;
    @XmlAttribute(name = "SwitchBoardWearers")
    protected DashboardType switchBoardWearers;
    @XmlAttribute(name = "SwitchBoardClients")
    protected DashboardType switchBoardClients;
    @XmlAttribute(name = "SwitchBoardDepartments")
    protected DashboardType switchBoardDepartments;
    @XmlAttribute(name = "SettlementAdjustments")
    protected Boolean settlementAdjustments;
    @XmlAttribute(name = "DisablePrintTable")
    protected Boolean disablePrintTable;
    @XmlAttribute(name = "DisableExportTable")
    protected Boolean disableExportTable;
    @XmlAttribute(name = "FullAccessSterilizationRuns")
    protected Boolean fullAccessSterilizationRuns;

    /**
     * Gets the value of the businessUnits property.
     * 
     * <p>This accessor method returns a reference to the live list, not a snapshot.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre> getBusinessUnits().add(newItem); </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link BusinessUnits }
     */
    public List<BusinessUnits> getBusinessUnits()
    {
        // The list is created lazily on first access, so callers never get null and can add
        // entries straight to the returned live list.
        if (businessUnits == null)
        {
            businessUnits = new ArrayList<>();
        }
        return businessUnits;
    }

    // True only when the list exists and holds at least one entry, so an empty list created by
    // getBusinessUnits() still counts as unset.
    public boolean isSetBusinessUnits()
    {
        return ((this.businessUnits != null) && (!this.businessUnits.isEmpty()));
    }

    public void unsetBusinessUnits()
    {
        // Dropping the list makes getBusinessUnits() hand out a fresh empty list next time;
        // references already taken from the old list no longer affect this object.
        this.businessUnits = null;
    }

    /**
     * Gets the value of the groupName property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getGroupName()
    {
        return groupName;
    }

    /**
     * Sets the value of the groupName property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setGroupName(String value)
    {
        this.groupName = value;
    }

    public boolean isSetGroupName()
    {
        return (this.groupName != null);
    }

    /**
     * Gets the value of the description property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getDescription()
    {
        return description;
    }

    /**
     * Sets the value of the description property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setDescription(String value)
    {
        this.description = value;
    }

    public boolean isSetDescription()
    {
        return (this.description != null);
    }

    /**
     * Gets the value of the active property.
     * 
     */
    public boolean isActive()
    {
        // An absent Active attribute reads as true, so a group is active unless the request says
        // otherwise.
        if (active == null)
        {
            return true;
        }
        else
        {
            return active;
        }
    }

    /**
     * Sets the value of the active property.
     * 
     */
    public void setActive(boolean value)
    {
        this.active = value;
    }

    public boolean isSetActive()
    {
        return (this.active != null);
    }

    // Unsetting restores the absent state, after which isActive() reports the default true again
    // rather than false.
    public void unsetActive()
    {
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
    public String getRemark()
    {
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
    public void setRemark(String value)
    {
        this.remark = value;
    }

    public boolean isSetRemark()
    {
        return (this.remark != null);
    }

    /**
     * Gets the value of the singleTask property.
     * 
     */
    public boolean isSingleTask()
    {
        // Like Active, an absent SingleTask attribute defaults to true, unlike most other flags
        // here which default to false.
        if (singleTask == null)
        {
            return true;
        }
        else
        {
            return singleTask;
        }
    }

    /**
     * Sets the value of the singleTask property.
     * 
     */
    public void setSingleTask(boolean value)
    {
        this.singleTask = value;
    }

    public boolean isSetSingleTask()
    {
        return (this.singleTask != null);
    }

    public void unsetSingleTask()
    {
        this.singleTask = null;
    }

    /**
     * Gets the value of the contactManagerActive property.
     * 
     */
    public boolean isContactManagerActive()
    {
        // Absent reads as false; isSetContactManagerActive() is the only way to tell absent from
        // an explicit false.
        if (contactManagerActive == null)
        {
            return false;
        }
        else
        {
            return contactManagerActive;
        }
    }

    /**
     * Sets the value of the contactManagerActive property.
     * 
     */
    public void setContactManagerActive(boolean value)
    {
        this.contactManagerActive = value;
    }

    public boolean isSetContactManagerActive()
    {
        return (this.contactManagerActive != null);
    }

    public void unsetContactManagerActive()
    {
        this.contactManagerActive = null;
    }

    /**
     * Gets the value of the enableLeaseBuyBack property.
     * 
     */
    public boolean isEnableLeaseBuyBack()
    {
        if (enableLeaseBuyBack == null)
        {
            return false;
        }
        else
        {
            return enableLeaseBuyBack;
        }
    }

    /**
     * Sets the value of the enableLeaseBuyBack property.
     * 
     */
    public void setEnableLeaseBuyBack(boolean value)
    {
        this.enableLeaseBuyBack = value;
    }

    public boolean isSetEnableLeaseBuyBack()
    {
        return (this.enableLeaseBuyBack != null);
    }

    public void unsetEnableLeaseBuyBack()
    {
        this.enableLeaseBuyBack = null;
    }

    /**
     * Gets the value of the allowChangeCustomerPaymentTerm property.
     * 
     */
    public boolean isAllowChangeCustomerPaymentTerm()
    {
        if (allowChangeCustomerPaymentTerm == null)
        {
            return false;
        }
        else
        {
            return allowChangeCustomerPaymentTerm;
        }
    }

    /**
     * Sets the value of the allowChangeCustomerPaymentTerm property.
     * 
     */
    public void setAllowChangeCustomerPaymentTerm(boolean value)
    {
        this.allowChangeCustomerPaymentTerm = value;
    }

    public boolean isSetAllowChangeCustomerPaymentTerm()
    {
        return (this.allowChangeCustomerPaymentTerm != null);
    }

    public void unsetAllowChangeCustomerPaymentTerm()
    {
        this.allowChangeCustomerPaymentTerm = null;
    }

    /**
     * Gets the value of the dashBoard property.
     * 
     * @return
     *     possible object is
     *     {@link DashboardType }
     *     
     */
    public DashboardType getDashBoard()
    {
        // The getter never returns null even though the field may be null; use isSetDashBoard() to
        // see whether a value was actually supplied.
        if (dashBoard == null)
        {
            return DashboardType.NO_ACCESS;
        }
        else
        {
            return dashBoard;
        }
    }

    /**
     * Sets the value of the dashBoard property.
     * 
     * @param value
     *     allowed object is
     *     {@link DashboardType }
     *     
     */
    public void setDashBoard(DashboardType value)
    {
        // There is no unset method for this property; passing null here has the same effect and
        // brings back the NO_ACCESS default on read.
        this.dashBoard = value;
    }

    public boolean isSetDashBoard()
    {
        return (this.dashBoard != null);
    }

    /**
     * Gets the value of the authRightsContract property.
     * 
     */
    public boolean isAuthRightsContract()
    {
        if (authRightsContract == null)
        {
            return false;
        }
        else
        {
            return authRightsContract;
        }
    }

    /**
     * Sets the value of the authRightsContract property.
     * 
     */
    public void setAuthRightsContract(boolean value)
    {
        this.authRightsContract = value;
    }

    public boolean isSetAuthRightsContract()
    {
        return (this.authRightsContract != null);
    }

    public void unsetAuthRightsContract()
    {
        this.authRightsContract = null;
    }

    /**
     * Gets the value of the authRightsPriceList property.
     * 
     */
    public boolean isAuthRightsPriceList()
    {
        if (authRightsPriceList == null)
        {
            return false;
        }
        else
        {
            return authRightsPriceList;
        }
    }

    /**
     * Sets the value of the authRightsPriceList property.
     * 
     */
    public void setAuthRightsPriceList(boolean value)
    {
        this.authRightsPriceList = value;
    }

    public boolean isSetAuthRightsPriceList()
    {
        return (this.authRightsPriceList != null);
    }

    public void unsetAuthRightsPriceList()
    {
        this.authRightsPriceList = null;
    }

    /**
     * Gets the value of the passWordRequired property.
     * 
     */
    public int getPassWordRequired()
    {
        // An absent PassWordRequired reads as 0; the meaning of each integer value is not defined
        // in this class.
        if (passWordRequired == null)
        {
            return  0;
        }
        else
        {
            return passWordRequired;
        }
    }

    /**
     * Sets the value of the passWordRequired property.
     * 
     */
    public void setPassWordRequired(int value)
    {
        this.passWordRequired = value;
    }

    public boolean isSetPassWordRequired()
    {
        return (this.passWordRequired != null);
    }

    public void unsetPassWordRequired()
    {
        this.passWordRequired = null;
    }

    /**
     * Gets the value of the multipleLoginAllowedCheck property.
     * 
     */
    public boolean isMultipleLoginAllowedCheck()
    {
        if (multipleLoginAllowedCheck == null)
        {
            return false;
        }
        else
        {
            return multipleLoginAllowedCheck;
        }
    }

    /**
     * Sets the value of the multipleLoginAllowedCheck property.
     * 
     */
    public void setMultipleLoginAllowedCheck(boolean value)
    {
        this.multipleLoginAllowedCheck = value;
    }

    public boolean isSetMultipleLoginAllowedCheck()
    {
        return (this.multipleLoginAllowedCheck != null);
    }

    public void unsetMultipleLoginAllowedCheck()
    {
        this.multipleLoginAllowedCheck = null;
    }

    /**
     * Gets the value of the passWordChangeAllowedFromMenu property.
     * 
     */
    public boolean isPassWordChangeAllowedFromMenu()
    {
        if (passWordChangeAllowedFromMenu == null)
        {
            return false;
        }
        else
        {
            return passWordChangeAllowedFromMenu;
        }
    }

    /**
     * Sets the value of the passWordChangeAllowedFromMenu property.
     * 
     */
    public void setPassWordChangeAllowedFromMenu(boolean value)
    {
        this.passWordChangeAllowedFromMenu = value;
    }

    public boolean isSetPassWordChangeAllowedFromMenu()
    {
        return (this.passWordChangeAllowedFromMenu != null);
    }

    public void unsetPassWordChangeAllowedFromMenu()
    {
        this.passWordChangeAllowedFromMenu = null;
    }

    /**
     * Gets the value of the passWordComplexity property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getPassWordComplexity()
    {
        // An absent PassWordComplexity reads as the fixed text "Minimum Length"; any other string
        // is passed through unchecked.
        if (passWordComplexity == null)
        {
            return "Minimum Length";
        }
        else
        {
            return passWordComplexity;
        }
    }

    /**
     * Sets the value of the passWordComplexity property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setPassWordComplexity(String value)
    {
        // No unset method exists for this property; setting null restores the "Minimum Length"
        // default on read.
        this.passWordComplexity = value;
    }

    public boolean isSetPassWordComplexity()
    {
        return (this.passWordComplexity != null);
    }

    /**
     * Gets the value of the minPassWordLength property.
     * 
     */
    public int getMinPassWordLength()
    {
        // An absent MinPassWordLength reads as 8; the setter imposes no lower or upper bound, so 0
        // or negative values are stored as given.
        if (minPassWordLength == null)
        {
            return  8;
        }
        else
        {
            return minPassWordLength;
        }
    }

    /**
     * Sets the value of the minPassWordLength property.
     * 
     */
    public void setMinPassWordLength(int value)
    {
        this.minPassWordLength = value;
    }

    public boolean isSetMinPassWordLength()
    {
        return (this.minPassWordLength != null);
    }

    public void unsetMinPassWordLength()
    {
        this.minPassWordLength = null;
    }

    /**
     * Gets the value of the noAccessInvoicedTillDate property.
     * 
     */
    public boolean isNoAccessInvoicedTillDate()
    {
        // Absent reads as true here, so access up to the invoiced date is denied unless the
        // request explicitly sends false.
        if (noAccessInvoicedTillDate == null)
        {
            return true;
        }
        else
        {
            return noAccessInvoicedTillDate;
        }
    }

    /**
     * Sets the value of the noAccessInvoicedTillDate property.
     * 
     */
    public void setNoAccessInvoicedTillDate(boolean value)
    {
        this.noAccessInvoicedTillDate = value;
    }

    public boolean isSetNoAccessInvoicedTillDate()
    {
        return (this.noAccessInvoicedTillDate != null);
    }

    public void unsetNoAccessInvoicedTillDate()
    {
        this.noAccessInvoicedTillDate = null;
    }

    /**
     * Gets the value of the switchBoardWearers property.
     * 
     * @return
     *     possible object is
     *     {@link DashboardType }
     *     
     */
    public DashboardType getSwitchBoardWearers()
    {
        // Each SwitchBoard getter defaults to NO_ACCESS when absent and has no unset method; set
        // null to clear it.
        if (switchBoardWearers == null)
        {
            return DashboardType.NO_ACCESS;
        }
        else
        {
            return switchBoardWearers;
        }
    }

    /**
     * Sets the value of the switchBoardWearers property.
     * 
     * @param value
     *     allowed object is
     *     {@link DashboardType }
     *     
     */
    public void setSwitchBoardWearers(DashboardType value)
    {
        this.switchBoardWearers = value;
    }

    public boolean isSetSwitchBoardWearers()
    {
        return (this.switchBoardWearers != null);
    }

    /**
     * Gets the value of the switchBoardClients property.
     * 
     * @return
     *     possible object is
     *     {@link DashboardType }
     *     
     */
    public DashboardType getSwitchBoardClients()
    {
        if (switchBoardClients == null)
        {
            return DashboardType.NO_ACCESS;
        }
        else
        {
            return switchBoardClients;
        }
    }

    /**
     * Sets the value of the switchBoardClients property.
     * 
     * @param value
     *     allowed object is
     *     {@link DashboardType }
     *     
     */
    public void setSwitchBoardClients(DashboardType value)
    {
        this.switchBoardClients = value;
    }

    public boolean isSetSwitchBoardClients()
    {
        return (this.switchBoardClients != null);
    }

    /**
     * Gets the value of the switchBoardDepartments property.
     * 
     * @return
     *     possible object is
     *     {@link DashboardType }
     *     
     */
    public DashboardType getSwitchBoardDepartments()
    {
        if (switchBoardDepartments == null)
        {
            return DashboardType.NO_ACCESS;
        }
        else
        {
            return switchBoardDepartments;
        }
    }

    /**
     * Sets the value of the switchBoardDepartments property.
     * 
     * @param value
     *     allowed object is
     *     {@link DashboardType }
     *     
     */
    public void setSwitchBoardDepartments(DashboardType value)
    {
        this.switchBoardDepartments = value;
    }

    public boolean isSetSwitchBoardDepartments()
    {
        return (this.switchBoardDepartments != null);
    }

    /**
     * Gets the value of the settlementAdjustments property.
     * 
     */
    public boolean isSettlementAdjustments()
    {
        if (settlementAdjustments == null)
        {
            return false;
        }
        else
        {
            return settlementAdjustments;
        }
    }

    /**
     * Sets the value of the settlementAdjustments property.
     * 
     */
    public void setSettlementAdjustments(boolean value)
    {
        this.settlementAdjustments = value;
    }

    public boolean isSetSettlementAdjustments()
    {
        return (this.settlementAdjustments != null);
    }

    public void unsetSettlementAdjustments()
    {
        this.settlementAdjustments = null;
    }

    /**
     * Gets the value of the disablePrintTable property.
     * 
     */
    public boolean isDisablePrintTable()
    {
        if (disablePrintTable == null)
        {
            return false;
        }
        else
        {
            return disablePrintTable;
        }
    }

    /**
     * Sets the value of the disablePrintTable property.
     * 
     */
    public void setDisablePrintTable(boolean value)
    {
        this.disablePrintTable = value;
    }

    public boolean isSetDisablePrintTable()
    {
        return (this.disablePrintTable != null);
    }

    public void unsetDisablePrintTable()
    {
        this.disablePrintTable = null;
    }

    /**
     * Gets the value of the disableExportTable property.
     * 
     */
    public boolean isDisableExportTable()
    {
        if (disableExportTable == null)
        {
            return false;
        }
        else
        {
            return disableExportTable;
        }
    }

    /**
     * Sets the value of the disableExportTable property.
     * 
     */
    public void setDisableExportTable(boolean value)
    {
        this.disableExportTable = value;
    }

    public boolean isSetDisableExportTable()
    {
        return (this.disableExportTable != null);
    }

    public void unsetDisableExportTable()
    {
        this.disableExportTable = null;
    }

    /**
     * Gets the value of the fullAccessSterilizationRuns property.
     * 
     */
    public boolean isFullAccessSterilizationRuns()
    {
        // Absent reads as false, so full access is granted only when the request explicitly sends
        // true.
        if (fullAccessSterilizationRuns == null)
        {
            return false;
        }
        else
        {
            return fullAccessSterilizationRuns;
        }
    }

    /**
     * Sets the value of the fullAccessSterilizationRuns property.
     * 
     */
    public void setFullAccessSterilizationRuns(boolean value)
    {
        this.fullAccessSterilizationRuns = value;
    }

    public boolean isSetFullAccessSterilizationRuns()
    {
        return (this.fullAccessSterilizationRuns != null);
    }

    public void unsetFullAccessSterilizationRuns()
    {
        this.fullAccessSterilizationRuns = null;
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
     *       &lt;attribute name="BusinessUnitCode" use="required" type="{http://www.w3.org/2001/XMLSchema}string" />
     *     &lt;/restriction>
     *   &lt;/complexContent>
     * &lt;/complexType>
     * </pre>
     * 
     * 
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class BusinessUnits
    {

        /**
         * Required by the schema, but nothing in this class enforces it; a BusinessUnits entry
         * without a code keeps a null value.
         */
        @XmlAttribute(name = "BusinessUnitCode", required = true)
        protected String businessUnitCode;

        /**
         * Gets the value of the businessUnitCode property.
         * 
         * @return
         *     possible object is
         *     {@link String }
         *     
         */
        public String getBusinessUnitCode()
        {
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
        public void setBusinessUnitCode(String value)
        {
            this.businessUnitCode = value;
        }

        public boolean isSetBusinessUnitCode()
        {
            return (this.businessUnitCode != null);
        }

    }

}
