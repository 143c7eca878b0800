/*
 * Holds one user group's settings as read from or written to XML: its business units become
 * repeated child elements, and every other field maps to an attribute of the same element.
 * Optional attributes live in wrapper-typed fields, so null means the attribute was absent; each
 * getter then substitutes a fixed default, while the matching isSet method reports whether a value
 * is really present. Setters for flags and counts take primitives and cannot store null, which is
 * why those fields also have an unset method that returns them to null. The nested BusinessUnits
 * type carries one code per child element.
 */
package obvatia.webservice.generated.xmlbindings.usergroupresponse;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.datatype.XMLGregorianCalendar;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UserGroupType", propOrder = {
    "businessUnits"
})
public class UserGroupType {

    // Each entry becomes one BusinessUnits child element; nillable lets a null entry be written as
    // an element marked nil rather than dropped. The field stays null until getBusinessUnits or
    // unmarshalling creates the list.
    @XmlElement(name = "BusinessUnits", nillable = true)
    protected List<UserGroupType.BusinessUnits> businessUnits;
    // Required in the schema, yet the field starts null and setGroupName accepts null;
    // isSetGroupName reports whether a name is present.
    @XmlAttribute(name = "GroupName", required = true)
    protected String groupName;
    @XmlAttribute(name = "Description")
    protected String description;
    // Boxed so an absent attribute stays null and can be told apart from an explicit false; the
    // other Boolean attributes below follow the same scheme.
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
    // Written as one of the three DashboardType texts, for example INQUIRY_ONLY appears as
    // "Inquiry Only" in the attribute.
    @XmlAttribute(name = "DashBoard")
    protected DashboardType dashBoard;
    @XmlAttribute(name = "AuthRightsContract")
    protected Boolean authRightsContract;
    @XmlAttribute(name = "AuthRightsPriceList")
    protected Boolean authRightsPriceList;
    // Boxed Integer so the attribute can be absent rather than forced to a number.
    @XmlAttribute(name = "PassWordRequired")
    protected Integer passWordRequired;
    @XmlAttribute(name = "MultipleLoginAllowedCheck")
    protected Boolean multipleLoginAllowedCheck;
    @XmlAttribute(name = "PassWordChangeAllowedFromMenu")
    protected Boolean passWordChangeAllowedFromMenu;
    // Plain text with no enum behind it, so any string is accepted and written as given.
    @XmlAttribute(name = "PassWordComplexity")
    protected String passWordComplexity;
    @XmlAttribute(name = "MinPassWordLength")
    protected Integer minPassWordLength;
    @XmlAttribute(name = "NoAccessInvoicedTillDate")
    protected Boolean noAccessInvoicedTillDate;
    // Three separate access levels, each typed with the same enum as DashBoard and defaulting the
    // same way in their getters.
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
    @XmlAttribute(name = "UserName")
    protected String userName;
    // Serialized with the XML dateTime type; there is no default, and the setter stores the
    // reference it is given.
    @XmlAttribute(name = "Timestamp")
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar timestamp;

    // Returns the live list, creating an empty one on first call; there is no setter, so business
    // units are added or removed through this list. Calling it alone leaves isSetBusinessUnits
    // false until an entry is added.
    public List<UserGroupType.BusinessUnits> getBusinessUnits() {
        if (businessUnits == null) {
            businessUnits = new ArrayList<UserGroupType.BusinessUnits>();
        }
        return this.businessUnits;
    }

    // An empty list counts as unset, the same as null.
    public boolean isSetBusinessUnits() {
        return ((this.businessUnits!= null)&&(!this.businessUnits.isEmpty()));
    }

    // Drops the whole list; the next getBusinessUnits call starts a fresh empty one, and a list a
    // caller kept from before no longer affects this object.
    public void unsetBusinessUnits() {
        this.businessUnits = null;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String value) {
        this.groupName = value;
    }

    public boolean isSetGroupName() {
        return (this.groupName!= null);
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String value) {
        this.description = value;
    }

    public boolean isSetDescription() {
        return (this.description!= null);
    }

    // Absent means active: returns true when the attribute is missing. Example: after unsetActive,
    // isActive() is true while isSetActive() is false.
    public boolean isActive() {
        if (active == null) {
            return true;
        } else {
            return active;
        }
    }

    // Takes a primitive, so it always stores a non-null value; unsetActive is the only way back to
    // the absent state.
    public void setActive(boolean value) {
        this.active = value;
    }

    public boolean isSetActive() {
        return (this.active!= null);
    }

    public void unsetActive() {
        this.active = null;
    }

    public String getRemark() {
        return remark;
    }

     public void setRemark(String value) {
        this.remark = value;
    }

    public boolean isSetRemark() {
        return (this.remark!= null);
    }

    // Also reads as true when absent, unlike most flags here, which read as false.
    public boolean isSingleTask() {
        if (singleTask == null) {
            return true;
        } else {
            return singleTask;
        }
    }

    public void setSingleTask(boolean value) {
        this.singleTask = value;
    }

    public boolean isSetSingleTask() {
        return (this.singleTask!= null);
    }

    public void unsetSingleTask() {
        this.singleTask = null;
    }

   // Absent reads as false; every other Boolean getter follows this except isActive, isSingleTask
   // and isNoAccessInvoicedTillDate, which read as true.
   public boolean isContactManagerActive() {
        if (contactManagerActive == null) {
            return false;
        } else {
            return contactManagerActive;
        }
    }

    public void setContactManagerActive(boolean value) {
        this.contactManagerActive = value;
    }

    public boolean isSetContactManagerActive() {
        return (this.contactManagerActive!= null);
    }

    public void unsetContactManagerActive() {
        this.contactManagerActive = null;
    }

    public boolean isEnableLeaseBuyBack() {
        if (enableLeaseBuyBack == null) {
            return false;
        } else {
            return enableLeaseBuyBack;
        }
    }

    public void setEnableLeaseBuyBack(boolean value) {
        this.enableLeaseBuyBack = value;
    }

    public boolean isSetEnableLeaseBuyBack() {
        return (this.enableLeaseBuyBack!= null);
    }

    public void unsetEnableLeaseBuyBack() {
        this.enableLeaseBuyBack = null;
    }

    public boolean isAllowChangeCustomerPaymentTerm() {
        if (allowChangeCustomerPaymentTerm == null) {
            return false;
        } else {
            return allowChangeCustomerPaymentTerm;
        }
    }

    public void setAllowChangeCustomerPaymentTerm(boolean value) {
        this.allowChangeCustomerPaymentTerm = value;
    }

    public boolean isSetAllowChangeCustomerPaymentTerm() {
        return (this.allowChangeCustomerPaymentTerm!= null);
    }

    public void unsetAllowChangeCustomerPaymentTerm() {
        this.allowChangeCustomerPaymentTerm = null;
    }

    // Absent reads as NO_ACCESS. There is no unset method, so passing null to setDashBoard clears
    // it, after which this getter again returns NO_ACCESS and isSetDashBoard is false.
    public DashboardType getDashBoard() {
        if (dashBoard == null) {
            return DashboardType.NO_ACCESS;
        } else {
            return dashBoard;
        }
    }

    public void setDashBoard(DashboardType value) {
        this.dashBoard = value;
    }

    public boolean isSetDashBoard() {
        return (this.dashBoard!= null);
    }

    public boolean isAuthRightsContract() {
        if (authRightsContract == null) {
            return false;
        } else {
            return authRightsContract;
        }
    }

    public void setAuthRightsContract(boolean value) {
        this.authRightsContract = value;
    }

    public boolean isSetAuthRightsContract() {
        return (this.authRightsContract!= null);
    }

    public void unsetAuthRightsContract() {
        this.authRightsContract = null;
    }

    public boolean isAuthRightsPriceList() {
        if (authRightsPriceList == null) {
            return false;
        } else {
            return authRightsPriceList;
        }
    }

    public void setAuthRightsPriceList(boolean value) {
        this.authRightsPriceList = value;
    }

    public boolean isSetAuthRightsPriceList() {
        return (this.authRightsPriceList!= null);
    }

    public void unsetAuthRightsPriceList() {
        this.authRightsPriceList = null;
    }

    // Returns 0 when absent, so a reading of 0 does not show whether 0 was sent or the attribute
    // was missing; isSetPassWordRequired tells the two apart.
    public int getPassWordRequired() {
        if (passWordRequired == null) {
            return 0;
        } else {
            return passWordRequired;
        }
    }

    public void setPassWordRequired(int value) {
        this.passWordRequired = value;
    }

    public boolean isSetPassWordRequired() {
        return (this.passWordRequired!= null);
    }

    public void unsetPassWordRequired() {
        this.passWordRequired = null;
    }

    public boolean isMultipleLoginAllowedCheck() {
        if (multipleLoginAllowedCheck == null) {
            return false;
        } else {
            return multipleLoginAllowedCheck;
        }
    }

    public void setMultipleLoginAllowedCheck(boolean value) {
        this.multipleLoginAllowedCheck = value;
    }

    public boolean isSetMultipleLoginAllowedCheck() {
        return (this.multipleLoginAllowedCheck!= null);
    }

    public void unsetMultipleLoginAllowedCheck() {
        this.multipleLoginAllowedCheck = null;
    }

    public boolean isPassWordChangeAllowedFromMenu() {
        if (passWordChangeAllowedFromMenu == null) {
            return false;
        } else {
            return passWordChangeAllowedFromMenu;
        }
    }

    public void setPassWordChangeAllowedFromMenu(boolean value) {
        this.passWordChangeAllowedFromMenu = value;
    }

    public boolean isSetPassWordChangeAllowedFromMenu() {
        return (this.passWordChangeAllowedFromMenu!= null);
    }

    public void unsetPassWordChangeAllowedFromMenu() {
        this.passWordChangeAllowedFromMenu = null;
    }

    // Returns the literal "Minimum Length" when absent; there is no unset method, so
    // setPassWordComplexity(null) clears the field.
    public String getPassWordComplexity() {
        if (passWordComplexity == null) {
            return "Minimum Length";
        } else {
            return passWordComplexity;
        }
    }

    public void setPassWordComplexity(String value) {
        this.passWordComplexity = value;
    }

    public boolean isSetPassWordComplexity() {
        return (this.passWordComplexity!= null);
    }

    // Defaults to 8 when absent; no range check is made, so a value such as 0 or -1 passed to
    // setMinPassWordLength is returned unchanged.
    public int getMinPassWordLength() {
        if (minPassWordLength == null) {
            return  8;
        } else {
            return minPassWordLength;
        }
    }

    public void setMinPassWordLength(int value) {
        this.minPassWordLength = value;
    }

    public boolean isSetMinPassWordLength() {
        return (this.minPassWordLength!= null);
    }

    public void unsetMinPassWordLength() {
        this.minPassWordLength = null;
    }

    // The third flag whose absent value reads as true.
    public boolean isNoAccessInvoicedTillDate() {
        if (noAccessInvoicedTillDate == null) {
            return true;
        } else {
            return noAccessInvoicedTillDate;
        }
    }

    public void setNoAccessInvoicedTillDate(boolean value) {
        this.noAccessInvoicedTillDate = value;
    }

    public boolean isSetNoAccessInvoicedTillDate() {
        return (this.noAccessInvoicedTillDate!= null);
    }

    public void unsetNoAccessInvoicedTillDate() {
        this.noAccessInvoicedTillDate = null;
    }

    // Same NO_ACCESS default and null-to-clear rule as getDashBoard; the client and department
    // getters below work the same way.
    public DashboardType getSwitchBoardWearers() {
        if (switchBoardWearers == null) {
            return DashboardType.NO_ACCESS;
        } else {
            return switchBoardWearers;
        }
    }

    public void setSwitchBoardWearers(DashboardType value) {
        this.switchBoardWearers = value;
    }

    public boolean isSetSwitchBoardWearers() {
        return (this.switchBoardWearers!= null);
    }

    public DashboardType getSwitchBoardClients() {
        if (switchBoardClients == null) {
            return DashboardType.NO_ACCESS;
        } else {
            return switchBoardClients;
        }
    }

    public void setSwitchBoardClients(DashboardType value) {
        this.switchBoardClients = value;
    }

    public boolean isSetSwitchBoardClients() {
        return (this.switchBoardClients!= null);
    }

    public DashboardType getSwitchBoardDepartments() {
        if (switchBoardDepartments == null) {
            return DashboardType.NO_ACCESS;
        } else {
            return switchBoardDepartments;
        }
    }

    public void setSwitchBoardDepartments(DashboardType value) {
        this.switchBoardDepartments = value;
    }

    public boolean isSetSwitchBoardDepartments() {
        return (this.switchBoardDepartments!= null);
    }

    public boolean isSettlementAdjustments() {
        if (settlementAdjustments == null) {
            return false;
        } else {
            return settlementAdjustments;
        }
    }

    public void setSettlementAdjustments(boolean value) {
        this.settlementAdjustments = value;
    }

    public boolean isSetSettlementAdjustments() {
        return (this.settlementAdjustments!= null);
    }

    public void unsetSettlementAdjustments() {
        this.settlementAdjustments = null;
    }

    public boolean isDisablePrintTable() {
        if (disablePrintTable == null) {
            return false;
        } else {
            return disablePrintTable;
        }
    }

    public void setDisablePrintTable(boolean value) {
        this.disablePrintTable = value;
    }

    public boolean isSetDisablePrintTable() {
        return (this.disablePrintTable!= null);
    }

    public void unsetDisablePrintTable() {
        this.disablePrintTable = null;
    }

    public boolean isDisableExportTable() {
        if (disableExportTable == null) {
            return false;
        } else {
            return disableExportTable;
        }
    }

    public void setDisableExportTable(boolean value) {
        this.disableExportTable = value;
    }

    public boolean isSetDisableExportTable() {
        return (this.disableExportTable!= null);
    }

    public void unsetDisableExportTable() {
        this.disableExportTable = null;
    }

    public boolean isFullAccessSterilizationRuns() {
        if (fullAccessSterilizationRuns == null) {
            return false;
        } else {
            return fullAccessSterilizationRuns;
        }
    }

    public void setFullAccessSterilizationRuns(boolean value) {
        this.fullAccessSterilizationRuns = value;
    }

    public boolean isSetFullAccessSterilizationRuns() {
        return (this.fullAccessSterilizationRuns!= null);
    }

    public void unsetFullAccessSterilizationRuns() {
        this.fullAccessSterilizationRuns = null;
    }

    // No default: returns null when the attribute is absent.
    public String getUserName() {
        return userName;
    }

    public void setUserName(String value) {
        this.userName = value;
    }

    public boolean isSetUserName() {
        return (this.userName!= null);
    }

    // Returns the stored calendar itself, so changes the caller makes to it show up in this object
    // too.
    public XMLGregorianCalendar getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(XMLGregorianCalendar value) {
        this.timestamp = value;
    }

    public boolean isSetTimestamp() {
        return (this.timestamp!= null);
    }


    // One BusinessUnits child element of a user group, carrying only its code as an attribute; the
    // empty type name means its schema type is defined inline rather than named.
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class BusinessUnits {

        /**
         * Required in the schema but starts null; isSetBusinessUnitCode reports whether a code was
         * supplied.
         */
        @XmlAttribute(name = "BusinessUnitCode", required = true)
        protected String businessUnitCode;

        public String getBusinessUnitCode() {
            return businessUnitCode;
        }

        public void setBusinessUnitCode(String value) {
            this.businessUnitCode = value;
        }

        public boolean isSetBusinessUnitCode() {
            return (this.businessUnitCode!= null);
        }

    }

}
