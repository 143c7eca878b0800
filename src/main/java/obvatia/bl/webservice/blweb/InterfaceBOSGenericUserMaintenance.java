/*
 * Validation and lookup helpers for maintaining system users: most methods turn a name, code or
 * employee number into a row ID with HelperService.getIDByCode, treat ExhaustedResultSetException
 * as ID -1, throw a service error code when the row is missing or unfit, and otherwise load the
 * entity through a data access object. Every method shares one catch pattern:
 * ABSWebServiceException passes through unchanged, and any other exception becomes ABS999, logged
 * unless levelLog is NEVER_LOG. When the bean is created, the module flags and the default
 * password expiration setting are read once for the current session's plant. They are kept in
 * protected fields for subclasses.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.EmployeeFunction;
import obvatia.bl.plant.Plant;
import obvatia.dal.applicationaccess.IPDSysUserProfile;
import obvatia.dal.applicationaccess.IPDUserGroup;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.sql.Date;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Scope("prototype")
@Service
public class InterfaceBOSGenericUserMaintenance extends	InterfaceBOSGenericWebSrv {

	/**
	 * Loads UserGroup rows by ID, both in validateUserGroup and in validateUserGroupForSystemUser.
	 */
	protected IPDUserGroup pdUserGroup;
	/**
	 * Each module flag is set by readModules from the current plant during initialize and is false
	 * until then.
	 */
	protected boolean hasModuleContactManager;
	protected boolean hasModuleCreditCardInterface;
	protected boolean hasModuleCentralStock;
	protected boolean hasModuleWashroom;
	protected boolean hasModuleContainerShippingScan;

	/**
	 * These starting values remain in place when readSystemSettings fails.
	 */
	protected int ssDefPasswordExpiration = -1;
	protected boolean isSSDefPasswordExpirationUsedAsDef = false;
	
	protected IPDSysUserProfile pdSysUserProfile;
	protected IPDLanguage pdLanguage;
	
	
	/**
	 * Used only while the bean is being initialized, to read module flags and plant settings.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Module flags and the password expiration setting are taken from the plant of the current
	 * session's business unit when the bean is created. Because the bean is prototype-scoped, each
	 * instance reflects the session it was built in.
	 */
	@PostConstruct
	private void initialize() {
		// Read modules' information
		readModules(session.getCurrentBusinessUnit().getPlant().getCode());

		// Read system settings
		readSystemSettings(session.getCurrentBusinessUnit().getPlant());

	}

	/**
	 * Makes one hasModuleForPlant query for each of the five modules, all with the same plant
	 * code.
	 */
	private void readModules(String plantCode) {
		hasModuleContactManager = systemSettingsAndModulesMgr
				.hasModuleForPlant(plantCode, ABSModules.CONTACTMANAGER);
		hasModuleCreditCardInterface = systemSettingsAndModulesMgr
				.hasModuleForPlant(plantCode, ABSModules.CREDITCARDINTERFACE);
		hasModuleCentralStock = systemSettingsAndModulesMgr
				.hasModuleForPlant(plantCode, ABSModules.CENTRALSTOCK);
		hasModuleWashroom = systemSettingsAndModulesMgr.hasModuleForPlant(
				plantCode, ABSModules.WASHROOM);
		hasModuleContainerShippingScan = systemSettingsAndModulesMgr
				.hasModuleForPlant(plantCode,
						ABSModules.CONTAINERSHIPPINGSCAN);
	}
	
	
	/**
	 * A failure while reading settings is only logged, so the fields keep their defaults of -1 and
	 * false.
	 */
	private void readSystemSettings(Plant plant) {
		
		try {
			// The returned Object is cast to Integer and unboxed, so a null or non-Integer value
			// throws here; the next call is then skipped and both fields keep their defaults.
			ssDefPasswordExpiration = (Integer) systemSettingsAndModulesMgr.getSettingValue(plant,
							"DEFPASSWORDEXPIRATION");
			
			isSSDefPasswordExpirationUsedAsDef=systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant,
					"DEFPASSWORDEXPIRATION");
			

		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,
					"Error reading system settings for plant "
							+ plant.getCode());

		}
	}
	
	/**
	 * Throws ABS002 when the group name is unknown. Unexpected errors become ABS999.
	 */
	protected UserGroup validateUserGroup(String userGroupName) throws ABSWebServiceException {
	    UserGroup userGroup = null;
	    try {
	    	long id;
	    	  try{
	      		// The four-argument form takes the table, the lookup column, the ID column and the
	      		// value to match.
	      		id=HelperService.getIDByCode("USERGROUP","GROUPNAME","USERGROUP_ID", userGroupName);
	      	  }catch(ExhaustedResultSetException erse){
	      		id=-1;
	      	  }
	      	  // A non-positive ID is treated as not found, which covers the -1 set when the result
	      	  // set is exhausted.
	      	  if (id <=0){
	      		  throw new ABSWebServiceException("ABS002"); 
	      	  }
	      	
	    	userGroup = new UserGroup(id);
	    	pdUserGroup.load(userGroup);	      				     
	    } catch (Exception ex) {
	      // When levelLog is NEVER_LOG, a non-service exception passes both checks and reaches the
	      // final throw, so it still becomes ABS999 but is never logged.
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return userGroup;
	  }
	
	/**
	 * Returns -1 when no group has that name, instead of throwing.
	 */
	protected long getUserGroupID(String userGroupName) throws ABSWebServiceException {
	    // Stays -1 when the lookup finds no row.
	    long id = -1;
	    try {
	    	  try{
	      				id=HelperService.getIDByCode("USERGROUP","GROUPNAME","USERGROUP_ID", userGroupName);
	      			}catch(ExhaustedResultSetException erse){
	      				id=-1;
	      			} 
	     } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
		return id;

	}
	
	/**
	 * Unlike the other lookups, an unknown user is not an error. The result then has an ID of -1
	 * and nothing is loaded, so callers must check getID() themselves.
	 */
	protected SysUserProfile validateSystemUser(String userName) throws ABSWebServiceException {
	    SysUserProfile systemUser = null;
	    try {
	    	long id;
	    	  try{
	      				id=HelperService.getIDByCode("SYSTEMUSER","USERNAME","SYSTEMUSER_ID", userName);
	      			}catch(ExhaustedResultSetException erse){
	      				id=-1;
	      			} 
	      	
	    	// Built even when id is -1, so the caller always receives a non-null profile.
	    	systemUser = new SysUserProfile(id);
	    	
	    	// Only a real row is loaded; with ID -1 the profile stays empty.
	    	if(systemUser.getID() >0){
	    		pdSysUserProfile.load(systemUser);
	    	      	// The employee's plant is loaded as well, so callers can read its details
	    	      	// without another lookup.
	    	      	if(systemUser.getEmployee() != null ){
	    	      		pdPlant.loadInfo(systemUser.getEmployee().getPlant());
	    	      	}
	    	}
	    	 
	    } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return systemUser;
	  }

	/**
	 * The group must exist (SYS003) and be active (SYS004) for it to be assigned to a system user.
	 */
	protected UserGroup validateUserGroupForSystemUser(String userGroupName) throws ABSWebServiceException {
	    UserGroup userGroup = null;
	    try {
	    	long id;
	    	  try{
	      				id=HelperService.getIDByCode("USERGROUP","GROUPNAME","USERGROUP_ID", userGroupName);
	      			}catch(ExhaustedResultSetException erse){
	      				id=-1;
	      			} 
	      	  // SYS003 is reported here, where validateUserGroup would report ABS002 for the same
	      	  // missing group.
	      	  if (id <=0){
	      
	      		  throw new ABSWebServiceException("SYS003"); 
	      	  }
	      	
	    	userGroup = new UserGroup(id);
	    	// The group has to be loaded before the isActive check, because the active flag comes
	    	// from the loaded row.
	    	pdUserGroup.load(userGroup);
	    	
	    	if(!userGroup.isActive()){
	    		throw new ABSWebServiceException("SYS004"); 
	    	}
	    	 
	    } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return userGroup;
	  }

	
	/**
	 * The language must exist (CUS019) and be flagged for use by system users (SYS005).
	 */
	protected Language validateLanguageForSystemUser(String languageCode) throws ABSWebServiceException {
		Language language = null;
		try {
			long id;
            try {
                id = HelperService.getIDByCode("LANGUAGES",
                        "CODE", "LANGUAGE_ID", languageCode);
            } catch (ExhaustedResultSetException erse) {
                id = -1;
            }

            // The same non-positive test covers both an exhausted lookup and any ID of zero or
            // less.
            if(id <=0){
                throw new ABSWebServiceException("CUS019") ;
            }
            language = new Language(id);
            // The flag checked next is read from the loaded language, so loading must come first.
            pdLanguage.load(language);
            if(!language.isUseForSystemUser()){
                throw new ABSWebServiceException("SYS005") ;
            }
	      		     
	    } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return language;
	  }
	
	/**
	 * The plant must exist, and the user group must have a business unit defined in it. The
	 * returned Plant holds only its ID; its details are not loaded.
	 */
	protected Plant validatePlantForSystemUser(long userGroupID, String plantCode) throws ABSWebServiceException {
	    Plant plant = null;
	    try {
	      long pID;
	      try{
	  		pID=HelperService.getIDByCode("PLANT","CODE","PLANT_ID", plantCode);
	  	  }catch(ExhaustedResultSetException erse){
	  		pID=-1;
	  	  }
	  	  if (pID <=0){
	  		  throw new ABSWebServiceException("SYS006"); 
	  	  }
	  	  // Only the ID is set on the Plant; no details are loaded.
	  	  plant = new Plant(pID);
	  	  
	  	 // Needs a group ID obtained earlier, for example from validateUserGroupForSystemUser or
	  	 // getUserGroupID, because a business unit must link that group to this plant.
	  	 if(!pdBusinessUnitPerUserGroup.existsBusinessUnitDefinedForUserGroupAndPlant(userGroupID, plant.getID())){
	  		  throw new ABSWebServiceException("SYS007");  
	  	  }
	    
	    } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return plant;
	  }

	/**
	 * Employee numbers are looked up within a plant. EMP002 is raised when the inactive date is
	 * before the current time.
	 */
	protected Employee validateEmployeeForSystemUser(long employeeNo, long plantID) throws ABSWebServiceException {
	    Employee employee = null;
	    // Employee numbers are only unique within a plant, so the key is the pair of employee
	    // number and plant ID.
	    String[] fieldNames={"EMPLOYEENUMBER","PLANT_ID"};  
        Object[] values={employeeNo,plantID};
	    
	    try {
	      long pID;
	      try{
	  		// The five-argument form takes the table, the ID column, the count of key columns, and
	  		// the parallel name and value arrays; the count of 2 must match their length.
	  		pID=HelperService.getIDByCode("EMPLOYEE","EMPLOYEE_ID",2,fieldNames,values);
	  	  }catch(ExhaustedResultSetException erse){
	  		pID=-1;
	  	  }
	  	  if (pID <=0){
	  		  throw new ABSWebServiceException("EMP001"); 
	  	  }
	  	  employee = new Employee(pID);
	  	  // Loading here fills in the inactive date that the next check reads.
	  	  pdEmployee.loadInfo(employee);
	  	  
	  	 // An employee without an inactive date is treated as active.
	  	 if(employee.getDateInactive() != null && employee.getDateInactive().compareTo(new Date(System.currentTimeMillis())) < 0){
	  		  // An inactive date of yesterday compares below now and lands here, while a date
	  		  // still in the future passes.
	  		  throw new ABSWebServiceException("EMP002"); 
	  	  }
	    
	    } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return employee;
	  }
	  
	  /**
	   * Only null counts as empty; an empty string or an empty collection returns false.
	   */
	  protected boolean isEmpty(Object obj){
		  if (obj != null)
			  return false;
		  else return true;
	  }
	  
	  /**
	   * Overridden so an unknown plant code reports PAS001.
	   */
	  @Override
	  protected Plant validatePlant(String plantCode) throws ABSWebServiceException {
		 // Starts at -1 so that an exhausted lookup and a non-positive result take the same path.
		 long id=-1;
	    Plant plant = null;
	    try {
	    	  try{
	    			id=HelperService.getIDByCode("PLANT","CODE","PLANT_ID", plantCode);
	    	  }catch(ExhaustedResultSetException erse){
	    		id=-1;
	    	  }
	    	  // PAS001 is thrown here; validatePlantForSystemUser reports the same missing plant
	    	  // as SYS006.
	    	  if (id <=0){
	    		  throw new ABSWebServiceException("PAS001"); 
	    	  }
	      	
	    	plant = new Plant(id);
	    	// Unlike validatePlantForSystemUser, this loads the plant's details before returning
	    	// it.
	    	pdPlant.loadInfo(plant);
	    	
	     } catch (Exception ex) {
	      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
	        ExceptionHandlerServer.handleWithLogOnly(ex,"");
	        throw new ABSWebServiceException("ABS999");
	       }else if (ex instanceof ABSWebServiceException) {
	    	      throw (ABSWebServiceException) ex;
	     	 }
	      throw new ABSWebServiceException("ABS999");
	     }
	     return plant;
	  }
	  
	  /**
	   * Returns -1 when no employee matches, instead of throwing.
	   */
	  protected long getEmployeeID(long employeeNo, long plantID) throws ABSWebServiceException {
		    // Stays -1 when no employee has this number in this plant.
		    long id = -1;
		    String[] fieldNames={"EMPLOYEENUMBER","PLANT_ID"};  
	        Object[] values={employeeNo,plantID};
		    
		    try {
		    	  try{
		      		// Uses the same two-column key as validateEmployeeForSystemUser, so both
		      		// methods resolve the same employee.
		      		id=HelperService.getIDByCode("EMPLOYEE","EMPLOYEE_ID",2,fieldNames,values);
		      	  }catch(ExhaustedResultSetException erse){
		      		id=-1;
		      	  }
		      
		     } catch (Exception ex) {
		      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
		        ExceptionHandlerServer.handleWithLogOnly(ex,"");
		        throw new ABSWebServiceException("ABS999");
		       }else if (ex instanceof ABSWebServiceException) {
		    	      throw (ABSWebServiceException) ex;
		     	 }
		      throw new ABSWebServiceException("ABS999");
		     }
			return id;

		}
	  
	 /**
	  * Throws SYS008 when the function code is unknown.
	  */
	 protected EmployeeFunction validateEmployeeFunction(String employeeFunctionCode) throws ABSWebServiceException {
		    EmployeeFunction employeeFunction = null;
		    try {
		    	long id;
		    	  try{
		      		id=HelperService.getIDByCode("EMPLOYEEFUNCTION","CODE","EMPLOYEEFUNCTION_ID", employeeFunctionCode);
		      	  }catch(ExhaustedResultSetException erse){
		      		id=-1;
		      	  }
		      	  if (id <=0){
		      		  // A non-positive ID, including the -1 from an exhausted lookup, means the
		      		  // function code is unknown.
		      		  throw new ABSWebServiceException("SYS008"); 
		      	  }
		      	
		    	employeeFunction = new EmployeeFunction(id);
		    	// The function details are loaded before returning, so callers can read them
		    	// without another query.
		    	pdEmployeeFunction.loadInfo(employeeFunction);
		    	
		     } catch (Exception ex) {
		      if (levelLog != NEVER_LOG && !(ex instanceof ABSWebServiceException)) {
		        ExceptionHandlerServer.handleWithLogOnly(ex,"");
		        throw new ABSWebServiceException("ABS999");
		       }else if (ex instanceof ABSWebServiceException) {
		    	      throw (ABSWebServiceException) ex;
		     	 }
		      throw new ABSWebServiceException("ABS999");
		     }
		     return employeeFunction;
		  }
}
