/*
 * Creates, updates, retrieves or removes a user group from a web-service request, with the mode
 * taken from flags in the service header. After construction, plant system settings and module
 * flags for the session's current business unit are loaded into fields. The validate methods
 * compare each requested field with those fields to pick the value to store, and record a warning
 * when the request asks for something the plant does not allow. processUserGroup dispatches to the
 * per-mode method, commits or rolls back, and always passes the accumulated error code, detail and
 * return code to setWebServiceLogAndMessageResponse.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.BusinessUnitPerUserGroup;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.process.ProcessUserGroup;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.usergrouprequest.UserGroupRequest;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each bean lookup its own instance, so the loaded settings and the result
 * fields below are not shared between lookups.
 */
@Service
@Scope("prototype")
public class InterfaceBOSUserGroup  extends InterfaceBOSGenericUserMaintenance
{
	/**
	 * Used as the default for lease buy-back on a new group; when false, a request to enable it is
	 * refused with a warning.
	 */
	protected boolean bill5LeaseSystemSetting;
	protected boolean hasModuleDashboard;
	protected boolean hasModuleMasterAccountManagement;
	/**
	 * Value 1 forces multiple login on, 0 forces it off (each with a warning when the request
	 * disagrees); any other value lets the request value through.
	 */
	protected int multipleLoginAllowedSystemSetting;
	/**
	 * When true, requests may set the password-change flag freely; when false, a differing request
	 * is warned about and an add keeps the setting value.
	 */
	protected boolean isDefaultChangePasswordInMenuSystemSetting;
	protected int changePasswordInMenuSystemSetting;

	protected boolean isDefaultUsePasswordComplexitySystemSetting;
	protected int usePasswordComplexitySystemSetting;
	protected boolean isDefaultMinPasswordLengthSystemSetting;
	protected int minPasswordLengthSystemSetting;
	
	/**
	 * Set by processAddMode or processModifyMode before validateFields, which uses it to choose
	 * between plant defaults and the group's stored values.
	 */
	protected boolean isUpdate = false;
	
	/**
	 * Result fields start as OK with no error; setWarningResponse and the catch blocks in
	 * processUserGroup change them, and nothing in this class resets them.
	 */
	protected String returnCode = "OK";
	protected String errorCode = null;
	protected String errorMessageDetailed = null;

	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs after injection and needs a session whose current business unit has a plant. Each
	 * setting read is guarded, but readModules is not, so a failure there propagates out of
	 * initialization.
	 */
	@PostConstruct
	private void initialize() {
        readSystemSettings(session.getCurrentBusinessUnit().getPlant());
		readModules(session.getCurrentBusinessUnit().getPlant().getCode());
	}

	/**
	 * Each setting is read in its own try block, so a missing setting logs a message and falls
	 * back to false or 0 without stopping the reads after it.
	 */
	private void readSystemSettings(Plant plant) {

		// BILL5LEASE
		try {
			bill5LeaseSystemSetting = systemSettingsAndModulesMgr.getBooleanSettingValue(plant, "BILL5LEASE");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting BILL5LEASE for plant " +
					((plant == null) ? "null" : plant.getCode()));
			bill5LeaseSystemSetting = false;
		}

		// MULTIPLELOGINALLOWED
		try {
			multipleLoginAllowedSystemSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, "MULTIPLELOGINALLOWED");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting MULTIPLELOGINALLOWED for plant " +
					((plant == null) ? "null" : plant.getCode()));
			multipleLoginAllowedSystemSetting = 0;
		}
		
		// CHANGEPASSWORDINMENU
		try {
			isDefaultChangePasswordInMenuSystemSetting = systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant, "CHANGEPASSWORDINMENU");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting CHANGEPASSWORDINMENU for plant " +
					((plant == null) ? "null" : plant.getCode()));
			isDefaultChangePasswordInMenuSystemSetting = false;
		}
		
		// CHANGEPASSWORDINMENU is read twice: once for whether it is used as a default, once for
		// its integer value.
		try {
			changePasswordInMenuSystemSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, "CHANGEPASSWORDINMENU");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting CHANGEPASSWORDINMENU for plant " +
					((plant == null) ? "null" : plant.getCode()));
			changePasswordInMenuSystemSetting = 0;
		}
		
		// USEPASSWORDCOMPLEXITY
		try {
			isDefaultUsePasswordComplexitySystemSetting = systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant, "USEPASSWORDCOMPLEXITY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting USEPASSWORDCOMPLEXITY for plant " +
					((plant == null) ? "null" : plant.getCode()));
			isDefaultUsePasswordComplexitySystemSetting = false;
		}
		
		try {
			usePasswordComplexitySystemSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, 
			    "USEPASSWORDCOMPLEXITY");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting USEPASSWORDCOMPLEXITY for plant " +
					((plant == null) ? "null" : plant.getCode()));
			usePasswordComplexitySystemSetting = 0;
		}
		
		// MINPASSWORDLENGTH
		try {
			isDefaultMinPasswordLengthSystemSetting = systemSettingsAndModulesMgr.isSettingUsedAsDefault(plant, "MINPASSWORDLENGTH");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting MINPASSWORDLENGTH for plant " +
					((plant == null) ? "null" : plant.getCode()));
			isDefaultMinPasswordLengthSystemSetting = false;
		}
		
		try {
			minPasswordLengthSystemSetting = systemSettingsAndModulesMgr.getIntSettingValue(plant, 
			    "MINPASSWORDLENGTH");
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "Cannot find systemsetting MINPASSWORDLENGTH for plant " +
					((plant == null) ? "null" : plant.getCode()));
			minPasswordLengthSystemSetting = 0;
		}
		
	
	}
	
	private void readModules(String plantCode) {
		hasModuleDashboard = systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.DASHBOARD);
		hasModuleMasterAccountManagement = systemSettingsAndModulesMgr.hasModuleForPlant(plantCode, ABSModules.MASTERACCOUNTMANAGEMENT);

	}

	/**
	 * Returns retrieved groups as XML, or an empty or null-based XML response for the other modes;
	 * errors are not thrown but recorded in the result fields.
	 */
	@AbsTransactional(doCommit = true)
	public String processUserGroup(Session session, Object objType, ABSServiceHeader header) throws ServerArchipelException,
	ABSWebServiceException {
		logger.debug(objType);
		String response = "";
		try {

				// Create-or-update counts as add mode; processAddMode then switches to modify when
				// the group already exists.
				boolean isAddMode = isAddModeOnly(header) || isCreateOrUpdateModeOnly(header);
				boolean isModifyMode = isUpdateModeOnly(header);
				boolean isRetrieveMode = isRetrieveModeOnly(header);
				boolean isRemoveMode = isDeleteModeOnly(header);


				// A request of another type fails this cast and ends in the generic catch with
				// return code ERROR.
				UserGroupRequest userGroupType = (UserGroupRequest) objType;
				if (isAddMode) {
					processAddMode(userGroupType, isCreateOrUpdateModeOnly(header));
				} else if (isModifyMode) {
					processModifyMode(userGroupType);
				} else if (isRetrieveMode) {
					// The single retrieved group is wrapped in a one-element list for the
					// converter.
					UserGroup userGroup = processRetriveMode(userGroupType);
					ArrayList<UserGroup> ugList = new ArrayList<UserGroup>();
					ugList.add(userGroup);
					response = ProcessUserGroup.convertToXML(ugList);
				} else if (isRemoveMode) {
					processRemoveMode(userGroupType);
				}

				// Reached only after the chosen branch finishes. If no mode flag is set, nothing
				// is changed, the commit still runs and the response stays empty.
				Transaction.commit();



		}catch (ABSWebServiceException wex) {
			Transaction.rollback();
			this.errorCode = wex.getMessage();
			this.errorMessageDetailed = wex.getAditionalErrorMessage();
			this.returnCode = "ERROR";
		} catch(Exception ex) {
			Transaction.rollback();
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error! " + ex.getMessage());
			this.errorCode = "Error";
			this.errorMessageDetailed = "Error in processing: " + ex.getMessage();
			this.returnCode = "ERROR";
		} finally {
			// With web-service logging enabled and no response built, XML made from null is used
			// so the log has a body; a failure here is only logged.
			if ((this.createWebServiceLog) && (response == null || "".equals(response))) {
				try {
					response = ProcessUserGroup.convertToXML(null);
				} catch (Exception localException1) {
					ExceptionHandlerServer.handleWithLogOnly(localException1, "");
				}

			}

			// Runs on every path, so warnings set by the validators during a successful call are
			// reported with return code WARNING.
			try {
				setWebServiceLogAndMessageResponse(header, this.errorCode, this.errorMessageDetailed, this.returnCode, response);
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}

		return response;
	}


	/**
	 * A group ID above -1 means the name already exists. Example: create-or-update for an existing
	 * name goes to processModifyMode, while a plain add for it throws ABS001 and is rolled back by
	 * processUserGroup.
	 */
	public void processAddMode(UserGroupRequest userGroupRequest, boolean isCreateOrUpdate) throws Exception {
		long userGroupID = getUserGroupID(userGroupRequest.getGroupName());

		if (isCreateOrUpdate && (userGroupID > -1L)) {
			processModifyMode(userGroupRequest);
			return;
		}

		this.isUpdate = false;

		// group already exists
		if(userGroupID>-1){
			throw new ABSWebServiceException("ABS001");
		}

		//create new User Group
		UserGroup newUserGroup = new UserGroup();
		newUserGroup.setGroupName(userGroupRequest.getGroupName());
		// An empty description is replaced by the name of the current system user.
		if (isEmpty(userGroupRequest.getDescription())) {
			newUserGroup.setDescription(this.pdSysUserProfile.getUserNameByID(ServerSessionMgr.getCurrentSysUserID()));
		} else {
			newUserGroup.setDescription(userGroupRequest.getDescription());
		}

		// With isUpdate false, fields missing from the request take plant defaults instead of
		// stored values.
		validateFields(userGroupRequest, newUserGroup, this.isUpdate);

		this.pdUserGroup.create(newUserGroup);

		// newUserGroup.getID() is read only after create, and the business-unit links are stored
		// under that ID.
		checkBusinessUnits(userGroupRequest, newUserGroup.getID());

	}

	/**
	 * validateUserGroup looks the group up by name. An empty description keeps the stored one, and
	 * with isUpdate true, missing fields keep their stored values.
	 */
	public void processModifyMode(UserGroupRequest userGroupRequest) throws ABSWebServiceException, ServerArchipelException {

		UserGroup userGroup = validateUserGroup(userGroupRequest.getGroupName());
		this.isUpdate = true;

		// modify user group
		userGroup.setGroupName(userGroupRequest.getGroupName());

		if (!isEmpty(userGroupRequest.getDescription())) {
			userGroup.setDescription(userGroupRequest.getDescription());
		}

		validateFields(userGroupRequest, userGroup, this.isUpdate);

		pdUserGroup.store(userGroup);

		checkBusinessUnits(userGroupRequest, userGroup.getID());
	}

	/**
	 * A group that still has users is set inactive instead of deleted.
	 */
	public void processRemoveMode(UserGroupRequest userGroupType) throws ABSWebServiceException, ServerArchipelException {
		UserGroup userGroup = validateUserGroup(userGroupType.getGroupName());

		if (this.pdSysUserProfile.getNumberOfUsersForUserGroup(userGroup.getID()) > 0) {
			this.pdUserGroup.updateUserGroupToInactive(userGroup.getID());
		} else {
			this.pdUserGroup.remove(userGroup.getID());
		}
	}

	public UserGroup processRetriveMode(UserGroupRequest userGroupType) throws ABSWebServiceException {
		return validateUserGroup(userGroupType.getGroupName());
	}

	/**
	 * Example: with BILL5LEASE false and the request asking true, a warning is set and an add
	 * stores false while an update keeps the stored value. An omitted flag gives the setting on
	 * add and the stored value on update.
	 */
	protected boolean validateEnableLeaseBuyBack(UserGroupRequest userGroupRequest, boolean isUGEnableLeaseBuyBack, boolean isUpdate) {
		Boolean isWSEnableLeaseBuyBack = null;
		if(userGroupRequest.isSetEnableLeaseBuyBack()){
			isWSEnableLeaseBuyBack = userGroupRequest.isEnableLeaseBuyBack();
		}else{
			isWSEnableLeaseBuyBack = null;
		}

		if (isEmpty(isWSEnableLeaseBuyBack)) {
			if(!isUpdate){
				return this.bill5LeaseSystemSetting;
			}else{
				return isUGEnableLeaseBuyBack;
			}
		} else {
			if (!this.bill5LeaseSystemSetting && isWSEnableLeaseBuyBack) {
				setWarningResponse("EnableLeaseBuyBack");
				if(!isUpdate){
					return false;
				}else{
					return isUGEnableLeaseBuyBack;
				}
			}
			return isWSEnableLeaseBuyBack;
		}
	}


	/**
	 * Maps a dashboard label to 0, 1 or 2. Example: without the dashboard module, "Inquiry Only"
	 * on an add warns and gives 0; "No Access" gives 0 even without the module. An unknown label
	 * falls through to 0.
	 */
	protected byte validateDashboard(String wsDashBoard, byte ugDashBoard, boolean isUpdate) {
		if (isEmpty(wsDashBoard)) {
			if(!isUpdate){
				return 0;
			}else{
				return ugDashBoard;
			}
		} else {
			if (!this.hasModuleDashboard && ("Inquiry Only".equals(wsDashBoard) || "Inquiry and Modify".equals(wsDashBoard))) {
				setWarningResponse("DashBoard");
				if(!isUpdate){
					return 0;
				}else{
					return ugDashBoard;
				}
			}
			else if ("No Access".equals(wsDashBoard)) {
				return (byte)0;
			} else if ("Inquiry Only".equals(wsDashBoard)) {
				return (byte)1;
			} else if ("Inquiry and Modify".equals(wsDashBoard)) {
				return (byte)2;
			}
		}
		return (byte)0;
	}


	/**
	 * An omitted flag defaults to whether the plant has the master account management module on
	 * add, or keeps the stored value on update.
	 */
	protected boolean validateAuthRights(Boolean isWSAuthRights, boolean isUGAuthRights, boolean isUpdate) {

		if (isEmpty(isWSAuthRights)) {
			if(!isUpdate){
				return this.hasModuleMasterAccountManagement;
			}else{
				return isUGAuthRights;
			}
		} else {
			if (!this.hasModuleMasterAccountManagement && isWSAuthRights) {
				setWarningResponse("AuthRights");
				if(!isUpdate){
					return false;
				}else{
					return isUGAuthRights;
				}
			}
			return isWSAuthRights;
		}
	}

	/**
	 * isUpdate matters only when the request omits the flag. Example: setting 1 and request false
	 * warns and returns true, while setting 2 returns the request value unchanged.
	 */
	protected boolean validateMultipleLoginAllowed(UserGroupRequest userGroupRequest, boolean isUGMultipleLoginAllowed, boolean isUpdate) {
		Boolean isWSMultipleLoginAllowed = null;
		if(userGroupRequest.isSetMultipleLoginAllowedCheck()){
			isWSMultipleLoginAllowed = userGroupRequest.isMultipleLoginAllowedCheck();
		}else{
			isWSMultipleLoginAllowed = null;
		}

		if (isEmpty(isWSMultipleLoginAllowed)) {
			if(!isUpdate){
				return false;
			}else{
				return isUGMultipleLoginAllowed;
			}
		} else {
			if (this.multipleLoginAllowedSystemSetting == 1 && !isWSMultipleLoginAllowed) {
				setWarningResponse("MultipleLoginAllowedCheck");
				return true;
			} else if (isWSMultipleLoginAllowed && this.multipleLoginAllowedSystemSetting == 0) {
				setWarningResponse("MultipleLoginAllowedCheck");
				return false;
			} else {
				return isWSMultipleLoginAllowed;
			}
		}
	}

	/**
	 * ssValue is false for setting 0, true for 1, and otherwise follows the request (false when
	 * omitted). Example: setting 1 not used as default, request false: an add warns and stores
	 * true, an update warns but stores false.
	 */
	protected boolean validatePasswordChangeAllowed(UserGroupRequest userGroupRequest, boolean isUGPasswordChangeAllowed, boolean isUpdate) {
		Boolean isWSPasswordChangeAllowed = null;
		if(userGroupRequest.isSetPassWordChangeAllowedFromMenu()){
			isWSPasswordChangeAllowed = userGroupRequest.isPassWordChangeAllowedFromMenu();
		}else{
			isWSPasswordChangeAllowed = null;
		}
		boolean ssValue;
		if (changePasswordInMenuSystemSetting == 0) {
			ssValue = false;
		} else if(changePasswordInMenuSystemSetting == 1) {
			ssValue = true;
		} else {
			ssValue = Boolean.TRUE.equals(isWSPasswordChangeAllowed);
		}
		if (isEmpty(isWSPasswordChangeAllowed)) {
			if(!isUpdate){
				return ssValue;
			}else{
				return isUGPasswordChangeAllowed;
			}
		} else {
			if (!isDefaultChangePasswordInMenuSystemSetting) {
				if (!(isWSPasswordChangeAllowed == ssValue)) {
					setWarningResponse("PasswordChangeAllowedFromMenu");
				}
				if(!isUpdate){
					return ssValue;
				}else{
					return isWSPasswordChangeAllowed;
				}
			} else {
				return isWSPasswordChangeAllowed;
			}
		}	
	}

	

	/**
	 * Each business-unit code is validated, and a null result is linked with ID -1. Every entry is
	 * flagged 'I' and the list is stored for the group in one storeAll call.
	 */
	public void checkBusinessUnits(UserGroupRequest userGroupType, long userGroupID)
			throws ABSWebServiceException, ServerArchipelException {
		try {
			List<UserGroupRequest.BusinessUnits> businessUnits = userGroupType.getBusinessUnits();
			Iterator it = businessUnits.iterator();
			ArrayList<BusinessUnitPerUserGroup> result = new ArrayList<BusinessUnitPerUserGroup>();

			while (it.hasNext()) {
				UserGroupRequest.BusinessUnits businessUnitType = (UserGroupRequest.BusinessUnits) it.next();

				BusinessUnit businessUnit = validateBusinessUnit(businessUnitType.getBusinessUnitCode());
				BusinessUnitPerUserGroup bupug = new BusinessUnitPerUserGroup(businessUnit != null ? businessUnit.getID() : -1L);
				bupug.setDbFlag('I');
				result.add(bupug);
			}
			this.pdBusinessUnitPerUserGroup.storeAll(userGroupID, result);
		} catch (UniqueConstrainedException uce) {
			ExceptionHandlerServer.addToLog("Fail to create record in businessunitperusergroup table. Record already exists.");
		}
		catch (ABSWebServiceException awse) {
			// Rethrown so processUserGroup records its code and rolls back; other exceptions go to
			// ExceptionHandlerServer.handle.
			throw awse;
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Example: setting 2, not used as default, request "No rules" maps to 0: an add warns and
	 * stores 2, an update warns and stores 0. An omitted value gives the setting on add or the
	 * stored value on update.
	 */
	protected byte validatePasswordComplexity(UserGroupRequest userGroupRequest, byte ugPasswordComplexity, boolean isUpdate) {
		String wsPasswordComplexity = null;
		if(userGroupRequest.isSetPassWordComplexity()){
			wsPasswordComplexity = userGroupRequest.getPassWordComplexity();
		}
		byte wsRealValue = validateValueForPasswordComplexity(wsPasswordComplexity);
		
		if (isEmpty(wsPasswordComplexity)) {
			if(!isUpdate){
				return (byte)this.usePasswordComplexitySystemSetting;
			}else{
				return ugPasswordComplexity;
			}
		} else {
			if (!isDefaultUsePasswordComplexitySystemSetting) {
				if (!(wsRealValue == usePasswordComplexitySystemSetting)) {
					setWarningResponse("PasswordComplexity");
				}
				if(!isUpdate){
					return (byte)usePasswordComplexitySystemSetting;
				}else{
					return wsRealValue;
				}
			} else {
				return wsRealValue;
			}
		}	
	}

	/**
	 * Same pattern as lease buy-back, gated by the inherited contact manager module flag.
	 */
	protected boolean validateContactManagerActive(UserGroupRequest userGroupRequest, boolean isUGContactManagerActive, boolean isUpdate) {
		Boolean isWSContactManagerActive = null;
		if(userGroupRequest.isSetContactManagerActive()){
			isWSContactManagerActive = userGroupRequest.isContactManagerActive();
		}else{
			isWSContactManagerActive = null;
		}

		if (isEmpty(isWSContactManagerActive)) {
			if(!isUpdate){
				return this.hasModuleContactManager;
			}else{
				return isUGContactManagerActive;
			}
		} else {
			if (!this.hasModuleContactManager && isWSContactManagerActive) {
				setWarningResponse("ContactManagerActive");
				if(!isUpdate){
					return false;
				}else{
					return isUGContactManagerActive;
				}
			}
			return isWSContactManagerActive;
		}
	}


	/**
	 * Appends to any earlier detail, so two warnings read " Please check DashBoard field. Please
	 * check AuthRights field." It also replaces an earlier error code with SYSW001.
	 */
	public void setWarningResponse(String field) {
		this.errorCode = "SYSW001";
		this.returnCode = "WARNING";
		this.errorMessageDetailed = ((this.errorMessageDetailed != null) ? this.errorMessageDetailed : "") + " Please check " + field + " field.";
	}
	
	/**
	 * -1 means the length was not sent, so a request that sends -1 is treated the same as one that
	 * omits it.
	 */
	protected int validateMinPasswordLength(UserGroupRequest userGroupRequest, int ugMinPasswordLength, boolean isUpdate) {
		int wsMinPassWordLength = -1;
		if(userGroupRequest.isSetMinPassWordLength()){
			wsMinPassWordLength = userGroupRequest.getMinPassWordLength();
		}
		
		
		if (wsMinPassWordLength == -1) {
			if(!isUpdate){
				return this.minPasswordLengthSystemSetting;
			}else{
				return ugMinPasswordLength;
			}
		} else {
			if (!isDefaultMinPasswordLengthSystemSetting) {
				if (!(wsMinPassWordLength == minPasswordLengthSystemSetting)) {
					setWarningResponse("MinPasswordLength");
				}
				if(!isUpdate){
					return minPasswordLengthSystemSetting;
				}else{
					return wsMinPassWordLength;
				}
			} else {
				return wsMinPassWordLength;
			}
		}	
	}
	
	/**
	 * Null or an unknown label gives 1, the same as "Minimum Length".
	 */
	protected byte validateValueForPasswordComplexity(String passwordComplexity) {
		byte realValue = 1;
		if ("No rules".equals(passwordComplexity)) {
			realValue = 0;
		} else if ("Minimum Length".equals(passwordComplexity)) {
			realValue = 1;
		} else if ("Microsoft Password Complexity rules".equals(passwordComplexity)) {
			realValue = 2;
		}
		return realValue;
	}
	
	/**
	 * Active and single-task change only when present in the request. Remark, customer payment
	 * term, password required and invoiced-till-date are always overwritten from the request, and
	 * the other fields go through their validators.
	 */
	public void validateFields(UserGroupRequest userGroupRequest, UserGroup userGroup, boolean isUpdate){
		
		if (userGroupRequest.isSetActive()) {
			userGroup.setActive(userGroupRequest.isActive());
		}

		userGroup.setRemark(userGroupRequest.getRemark());

		if (userGroupRequest.isSetSingleTask()) {
			userGroup.setSingleTask(userGroupRequest.isSingleTask());
		}

		userGroup.setContactManagerActive(validateContactManagerActive(userGroupRequest, userGroup.isContactManagerActive(), isUpdate));

		userGroup.setEnableLeaseBuyBack(validateEnableLeaseBuyBack(userGroupRequest, userGroup.isEnableLeaseBuyBack(), isUpdate));

		userGroup.setAllowChngCustPaymentTerm(userGroupRequest.isAllowChangeCustomerPaymentTerm());

		String wsDashBoard = null;
		if(userGroupRequest.isSetDashBoard()){
			wsDashBoard = userGroupRequest.getDashBoard().value();
		}
		userGroup.setDashboard(validateDashboard(wsDashBoard, userGroup.getDashboard(), isUpdate));

		Boolean isWSAuthRightsContract = null;
		if(userGroupRequest.isSetAuthRightsContract()){
			isWSAuthRightsContract = userGroupRequest.isAuthRightsContract();
		}
		userGroup.setAuthRightsContract(validateAuthRights(isWSAuthRightsContract, userGroup.isAuthRightsContract(), isUpdate));

		Boolean isWSAuthRightsPriceList = null;
		if(userGroupRequest.isSetAuthRightsPriceList()){
			isWSAuthRightsPriceList = userGroupRequest.isAuthRightsPriceList();
		}
		userGroup.setAuthRightsPricelist(validateAuthRights(isWSAuthRightsPriceList, userGroup.isAuthRightsPricelist(), isUpdate));

		userGroup.setPasswordRequired(userGroupRequest.getPassWordRequired() > 0);

		userGroup.setMultipleLoginAllowed(validateMultipleLoginAllowed(userGroupRequest, userGroup.isMultipleLoginAllowed(), isUpdate));

		userGroup.setPasswordChangeAllowed(validatePasswordChangeAllowed(userGroupRequest, userGroup.isPasswordChangeAllowed(), isUpdate));

		userGroup.setPasswordComplexity(validatePasswordComplexity(userGroupRequest, userGroup.getPasswordComplexity(), isUpdate));

		userGroup.setMinPasswordLength((byte)validateMinPasswordLength(userGroupRequest, userGroup.getMinPasswordLength(), isUpdate));

		userGroup.setInvoicedTillDate(userGroupRequest.isNoAccessInvoicedTillDate());
		
		String wsSwitchBoardWearers = null;
		if(userGroupRequest.isSetSwitchBoardWearers()){
			wsSwitchBoardWearers = userGroupRequest.getSwitchBoardWearers().value();
		}
		// Wearer and client switchboards reuse the dashboard mapping and module gate, so their
		// warnings also name the DashBoard field.
		userGroup.setDashboardWearer(validateDashboard(wsSwitchBoardWearers, userGroup.getDashboardWearer(), isUpdate));
		
		String wsSwitchBoardClients = null;
		if(userGroupRequest.isSetSwitchBoardClients()){
			wsSwitchBoardClients = userGroupRequest.getSwitchBoardClients().value();
		}
		userGroup.setDashboardClient(validateDashboard(wsSwitchBoardClients, userGroup.getDashboardClient(), isUpdate));
		
	}
	
}
