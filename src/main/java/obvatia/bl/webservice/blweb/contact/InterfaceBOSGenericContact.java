/*
 * Checks the identifiers that contact web service requests carry and turns them into domain
 * objects, or raises an ABSWebServiceException with a business error code. After injection,
 * initialize reads module flags and plant settings from the current session's business unit, and
 * validatePhoneNumber later relies on those cached values. Most validate methods look up a
 * database ID by code through HelperService, treat a missing row or a non-positive ID as their own
 * error code, and otherwise build the object. Some objects are built with only their ID and some
 * are loaded through a data provider. The lookup methods share one catch block: a business
 * exception passes through unchanged, and any other failure becomes ABS999, which is logged unless
 * levelLog equals NEVER_LOG. Fields such as session, levelLog, pdCustomer and pdDepartment are
 * inherited from InterfaceBOSGenericWebSrv.
 */
package obvatia.bl.webservice.blweb.contact;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.Contact;
import obvatia.bl.applicationaccess.ContactCategory;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.ContactPersonFunction;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DepartmentLink;
import obvatia.bl.customer.PhoneFaxDefinition;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.webservice.blweb.InterfaceBOSGenericWebSrv;
import obvatia.dal.applicationaccess.IPDContact;
import obvatia.dal.applicationaccess.IPDContactCategory;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.customer.IPDContactPersonFunction;
import obvatia.dal.customer.IPDPhoneFaxDefinition;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each retrieval from the container a new instance, so each instance's
 * settings are read in initialize from the session it sees at creation.
 */
@Service
@Scope("prototype")
public class InterfaceBOSGenericContact extends InterfaceBOSGenericWebSrv {
    /**
     * Set from the PHONEFAXVALIDATION module, and validatePhoneNumber checks numbers only when
     * this is true and usePhoneFaxMask is 1 or 2.
     */
    private boolean hasPhoneFaxValidation;
    /**
     * Plant setting: when true, numbers for the plant's own country are checked with the national
     * mask turned off.
     */
    boolean useNationalPrefix; 
    /**
     * Plant setting where only the values 1 and 2 turn on phone checking; it stays 0 when the
     * setting cannot be read.
     */
    int usePhoneFaxMask;

    // data provider interfaces
    protected IPDSysUserProfile pdSysUserProfile;
    /**
     * Loads the full Contact record in validateContact.
     */
    protected IPDContact pdContact;
    protected IPDContactCategory pdContactCategory;
    protected IPDContactPersonFunction pdContactPersonFunction;
    /**
     * Supplies the default phone and fax definitions for a country in validatePhoneNumber.
     */
    protected IPDPhoneFaxDefinition pdPhoneFaxDefinition;
    /**
     * Source of the module flags and plant settings, which are read only in initialize.
     */
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
    /**
     * Set in initialize from the WS_CONTACT module, and protected so subclasses can read it.
     */
    protected boolean hasWS_CONTACT = false; 

    
    /**
     * Runs once after dependency injection. Each setting is read in its own try, so a failure in
     * one leaves its default and the other still loads; the failure is only logged.
     */
    @PostConstruct
    private void initialize()
    {
    	hasWS_CONTACT = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_CONTACT);
    	hasPhoneFaxValidation = systemSettingsAndModulesMgr.hasModule(ABSModules.PHONEFAXVALIDATION);
        
        usePhoneFaxMask = 0;
        try {
        	// Reads the setting for the plant of the session's current business unit, so a missing
        	// business unit or setting ends in the catch and the value stays 0.
        	usePhoneFaxMask = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "USEPHONEFAXMASK");        	
        } catch (Exception e){
        	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());        	
        }
        
        useNationalPrefix = false;
        try {
        	useNationalPrefix = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "USENATIONALPREFIX");
        } catch (Exception e){
        	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());        	
        }
    	
    }
       
    /**
     * Turns a user name into a loaded profile and checks it in a fixed order: unknown name gives
     * CTC004, inactive user CTC005, business unit not in the user's group CTC006, contact manager
     * inactive for the group CTC009. For example, an inactive user is rejected with CTC005 before
     * any group check runs.
     */
    protected SysUserProfile validateSystemUserName(String systemUserName, String buCode) 
        throws ABSWebServiceException {
        
        SysUserProfile systemUser = null;
        
        try {
            long id = -1;
            try {
                // An ExhaustedResultSetException here means no matching row, so it is mapped to -1
                // and ends as CTC004 rather than the generic ABS999.
                id = HelperService.getIDByCode("SYSTEMUSER", "USERNAME", "SYSTEMUSER_ID", systemUserName);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
            
            if(id <= 0) {
                throw new ABSWebServiceException("CTC004");
            } else {
                systemUser = new SysUserProfile(id);
                // The profile must be loaded because the active flag and the user group are read
                // next.
                pdSysUserProfile.load(systemUser);
            
                if (!systemUser.isActive()) {
                    throw new ABSWebServiceException("CTC005");
                }
                
                // A null buCode skips the business unit check, so only callers that pass a code
                // get CTC006.
                if(buCode != null && !pdBusinessUnitPerUserGroup.existsBusinessUnitDefinedForUserGroup(systemUser.getUserGroup().getID(), buCode)) {
                    throw new ABSWebServiceException("CTC006");
                }
                
                if(!systemUser.getUserGroup().isContactManagerActive()) {
                    throw new ABSWebServiceException("CTC009");
                }
            }
            
        
        } catch (Exception ex) {
            // With levelLog equal to 2, an unexpected exception is not logged but is still
            // replaced by ABS999. At other levels it is logged and replaced by ABS999. Business
            // errors (ABSWebServiceException) are always rethrown as they are.
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                	throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return systemUser;
    }
    
    /**
     * The returned link holds only its ID and the given customer number; no other fields are
     * loaded.
     */
    protected CustomerLink validateCustomerLink(long customerNumber)
        throws ABSWebServiceException {
        CustomerLink customerLink = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("CUSTOMER_LINK", "CUSTOMERNUMBER", "CUSTOMER_LINK_ID", Long.valueOf(customerNumber));
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
                        
            if(id <= 0 ) {
                throw new ABSWebServiceException("CUS001");
            } else {
                customerLink = new CustomerLink(id);
                customerLink.setCustomerNumber(customerNumber);                

            }
            
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return customerLink;        
    }

    /**
     * Department numbers are scoped to a customer link, so a number that belongs to another
     * customer gives CUS003, just like an unknown number.
     */
    protected DepartmentLink validateDepartmentLink(long departmentNumber, long customerLinkID)
        throws ABSWebServiceException {
        DepartmentLink departmentLink = null;
        
        try {
            departmentLink = pdDepartment.existsDepartmentForCustomer(departmentNumber, customerLinkID);
            
            if(departmentLink == null ) {
                throw new ABSWebServiceException("CUS003");
            } 
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return departmentLink;        
    }

    /**
     * Checks in two steps: an unknown code gives BUN001, and a known unit that is not tied to
     * customerID gives CUS0010. The returned unit carries only its ID.
     */
    protected BusinessUnit validateBusinessUnit(String buCode, long customerID)
        throws ABSWebServiceException {
        BusinessUnit businessUnit = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("BUSINESSUNIT", "CODE", "BUSINESSUNIT_ID", buCode);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
        	
            if(id <= 0 ) {
                throw new ABSWebServiceException("BUN001");
            } else {
            	if(!pdBusinessUnit.isBusinessUnitForCustomer(id,customerID))
                    throw new ABSWebServiceException("CUS0010");
                businessUnit = new BusinessUnit(id);
            }
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return businessUnit;        
    }
        
    /**
     * An unknown category code gives CTC008, and a known one returns a ContactCategory that holds
     * only its ID.
     */
    protected ContactCategory validateContactCategory(String contactCategoryCode)
        throws ABSWebServiceException {
        ContactCategory contactCategory = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("CONTACTCATEGORY", "CODE", "CONTACTCATEGORY_ID", contactCategoryCode);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
            
            if(id <= 0) {
                throw new ABSWebServiceException("CTC008");
            } else {
                contactCategory = new ContactCategory(id);
            }
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return contactCategory;        
    }

    /**
     * Both the number and the name are passed on with the flag, and the provider's result alone
     * decides the outcome; a null result gives CTC002.
     */
    protected ContactPerson validateContactPerson(long contactPersonNumber, String contactPersonName, boolean isContactPersonNumberSet, long customerNumber)
        throws ABSWebServiceException {
        ContactPerson contactPerson = null;
        
        try {
            
            contactPerson = pdContactPerson.getContactPersonForCPNumberOrCPNameAndCustomerNumber(contactPersonNumber, contactPersonName, isContactPersonNumberSet, customerNumber);
            
            if(contactPerson == null) {
                throw new ABSWebServiceException("CTC002");
            }
            
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return contactPerson;        
    }
    
    /**
     * The call number is resolved to a Contact ID and then loaded in full through pdContact; an
     * unknown number gives CTC011.
     */
    protected Contact validateContact(long callNumber)
        throws ABSWebServiceException {
        Contact contact = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("CONTACT", "CALLNUMBER", "CONTACT_ID", Long.valueOf(callNumber));
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
                  
            if(id <= 0 ) {
                throw new ABSWebServiceException("CTC011");
            } else {
                contact = new Contact(id);
                pdContact.load(contact);                
            }
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return contact;        
    }

    
    
    /**
     * Only confirms that the language code exists (CUS019 if not) and returns nothing, so callers
     * keep the code string itself.
     */
    protected void validateLanguageCode(String languageCode)
        throws ABSWebServiceException {
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("LANGUAGES", "CODE", "LANGUAGE_ID", languageCode);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
                        
            if(id <= 0 ) {
                throw new ABSWebServiceException("CUS019");
            } 
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
    }
    
    /**
     * Resolves the customer number, loads its info and rejects it with CUS002 unless the current
     * moment falls within its active window.
     */
    protected Customer validateCustomer(long customerNumber)
        throws ABSWebServiceException {
        Customer customer = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(customerNumber));
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
            
            if(id <= 0 ) {
                throw new ABSWebServiceException("CUS001");
            } else {
                customer = new Customer(id);
                pdCustomer.loadInfo(customer);
                
                Date currentDate = new Date(System.currentTimeMillis());
                // A customer whose inactive date lies before now, or whose active date lies after
                // now, is rejected. A date equal to now passes because compareTo returns 0. A null
                // date throws here, and the catch turns that into ABS999.
                if(customer.getDateInactive().compareTo(currentDate) < 0 || customer.getDateActive().compareTo(currentDate) > 0) {
                    throw new ABSWebServiceException("CUS002");
                }
            }
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }
        
        return customer;        
    }

    /**
     * An unknown function code gives CTC003, and a known one returns an object that holds only its
     * ID.
     */
    protected ContactPersonFunction validateContactPersonFunction(String functionCode)
        throws ABSWebServiceException {
        ContactPersonFunction contactPersonFunction = null;
        
        try {
            long id = -1;
            try {
                id = HelperService.getIDByCode("CONTACTPERSONFUNCTION", "CODE", "CONTACTPERSONFUNCTION_ID", functionCode);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }
            
            if(id <= 0) {
                throw new ABSWebServiceException("CTC003");
            } else {
                contactPersonFunction = new ContactPersonFunction(id);
            }
        } catch (Exception ex) {
            if(levelLog == NEVER_LOG || ex instanceof ABSWebServiceException) {                
                if(ex instanceof ABSWebServiceException) {
                    throw (ABSWebServiceException)ex;
                }
                throw new ABSWebServiceException("ABS999");
            } else {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
                throw new ABSWebServiceException("ABS999");
            }
        }

        return contactPersonFunction;
    }
    
    /**
     * Not wrapped in the shared catch, so whatever isValidEmail throws passes straight out. An
     * invalid address gives ABS005, and a valid one is returned unchanged.
     */
    protected String validateEmailAddress(String email) throws ABSWebServiceException {
        
        if(!ABSStringUtils.isValidEmail(email)) {
            throw new ABSWebServiceException("ABS005");            
        }
        
        return email;       
    }
    
    /**
     * Without the module, or with a mask setting other than 1 or 2, the number is returned
     * unchecked. This method also lacks the shared catch, so session or provider exceptions pass
     * straight out.
     */
    protected String validatePhoneNumber(String number, long countryID) 
        throws ABSWebServiceException, ServerArchipelException {
    	
        String phoneFaxMask = ""; 
        
        if ((hasPhoneFaxValidation) && ((usePhoneFaxMask == 1) || (usePhoneFaxMask == 2))) {
            boolean useNationalMask = false;
            
            // The national mask applies only to numbers for the plant's own country. For example,
            // if the plant country ID is 5 and countryID is 5, the mask is used unless
            // useNationalPrefix is true; if countryID is 7, it is never used.
            if(countryID == session.getCurrentBusinessUnit().getPlant().getCountry().getID()) {
                useNationalMask = true;
                
                if (useNationalPrefix){
                	useNationalMask = false;
                }
            }
            List<PhoneFaxDefinition> pfdList = pdPhoneFaxDefinition.getDefaultPhoneFaxDefinition(countryID);
            
            // Only a return value of 2 from checkIfValidPhoneFax rejects the number with ABS005,
            // and any other result lets it through.
            if(phoneFaxMask.equals(number) || PhoneFaxDefinition.checkIfValidPhoneFax(pfdList, useNationalMask, number, false) == 2) {
                throw new ABSWebServiceException("ABS005");            
            }
        }
        
        return number;
    }
}
