/*
 * Checks a method call, given as target, AspectJ signature and arguments, for whether the current
 * user may commit while dialogs are in read-only mode, and records each refusal.
 * checkUserAccessRightsOnCurrentDialog is the entry point. It reads session state from
 * ServerSessionMgr and lets the call pass in the exempt cases. Otherwise it calls logViolation,
 * then throws AccessRightsViolationException with text from buildMessageForUser unless the
 * AllowCommitsInReadOnlyMode property is Y. The helpers share the session's list of dialogs opened
 * read-only and the fixed lists of exempt method names and switchboard dialog codes.
 */
package obvatia.dal;

import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.AccessRightsViolation;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.DTODialogInfo;
import obvatia.bl.applicationaccess.DialogEnum;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.UserGroup;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.applicationaccess.IPDDialogs;
import obvatia.exceptions.AccessRightsViolationException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSInjectable;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.aspectj.lang.Signature;
import org.springframework.stereotype.Component;

@Component
public class CommitValidator implements IABSInjectable {

	private static final Logger logger = Logger.getLogger(CommitValidator.class);

	/**
	 * Supplies the texts that buildMessageForUser joins into the message shown to the user.
	 */
	private ABSResourceBundle res =ABSResourceBundle.getBundle("ServerMessages_Res");
	
    private static final String ALLOW_COMMITS_IN_READ_ONLY_MODE = "AllowCommitsInReadOnlyMode";
    
    // methods that are an exception to the editing restriction in READ ONLY MODE
    private static final String[] METHODS_ALLOWED_TO_COMMIT_IN_READ_ONLY_MODE = new String[]{"storeGridAndRelatedData", "updateLastUsedGridView",
	    	"registerFormName", "logAccessRightsViolation", "createReportParams", "storeClientInfoWorkstation",
	    	 "updateWorkstationMenuSettings", "writeGeneralLogMessage", "innerUpdatePrintDate", "getWebUsersAndUpdateConvertedPassword",
	    	 "exportToCSV", "sendInvoice", "sendAllInvoices", "innerFillTable", 
	    	 "fillTable", "createGridView", "storeGridView", "deleteGridView", "createViewFilter", "storeViewFilter", "deleteViewFilter",
      	"createPrinterQueueRecord", "actionsAfterPrintLabelDirectly", "updateRouteListPrintedToYes", "updateRouteSettlementPrintedToYes", "updateEmailStatusForPackingNote", "sendDeliveryNotesByMail",
      	"updateEmailCNTUsageReportForRouteAndRouteControl", "innerUpdateEmailStatusToSent", "saveSettingsPreferencesForUser", "saveSystemUserWebGridSettings"
    };
	/**
	 * Four dialog codes that count as switchboards. getSwitchboardsOpenedInReadOnlyMode reports
	 * them separately from other read-only dialogs.
	 */
	private static final String[] SWITCHBOARD_DIALOG_CODES = { DialogEnum.DASHBOARD.getCode(), DialogEnum.EXTENDED_WEARER_SEARCH.getCode(), DialogEnum.CLIENT_SWITCHBOARD.getCode(),  DialogEnum.DEPARTMENT_SWITCHBOARD.getCode()};

    private ServerMgr serverMgr;

    private ApplicationAccessMgr applicationAccessMgr;

	private AppServerCache appServerCache;
	
	private IPDDialogs pdDialogs;
	
	public void checkUserAccessRightsOnCurrentDialog(Object target, Signature signature, Object[] args) throws ServerArchipelException 
	{
		// No session, or a session without a profile, means there is no user to check, so the call
		// passes.
		if( ServerSessionMgr.isCurrentSessionEmpty() ) return;

		SysUserProfile sysUserProfile = ServerSessionMgr.getCurrentSession().getSysUserProfile();
		if(sysUserProfile == null ) return ;

		UserGroup userGroup = sysUserProfile.getUserGroup();
		List<String> openedDialogsInReadOnlyMode = ServerSessionMgr.getOpenedDialogsInReadOnlyMode();
		
		// the check applies only when read-only verification is on or at least one dialog is opened in read-only mode; methods in "METHODS_ALLOWED_TO_COMMIT_IN_READ_ONLY_MODE" are always allowed
		if (userGroup==null ||
				(!ServerConfig.isVerifyReadOnly() && (openedDialogsInReadOnlyMode==null || openedDialogsInReadOnlyMode.isEmpty())) ||
				sysUserProfile.isServerSession() ) return ;
		
		// When verification is on but no dialog is open read-only and there is no current dialog,
		// the call still fails the test below unless its method name is exempt.
		DTODialogInfo dialogInfo = ServerSessionMgr.getCurrentDialog();
		// commits are allowed from a current dialog that is not read-only, or for an allowed method
		if ((dialogInfo!=null && !ABSStringUtils.isEmpty(dialogInfo.getDialogCode()) && !dialogInfo.isReadOnly()) || isMethodAllowedToCommitInReadOnlyMode(signature)) return ;
		
		String openedDialogsInReadOnlyModeDescriptions = pdDialogs.getOpenedDialogsInReadOnlyModeDescriptions();
		String switchboardsOpenedInReadOnlyMode = getSwitchboardsOpenedInReadOnlyMode();
		// The violation is logged before the property is consulted, so it is recorded even when
		// the property lets the commit go through.
		logViolation(target, signature, args, sysUserProfile, dialogInfo, openedDialogsInReadOnlyModeDescriptions,	switchboardsOpenedInReadOnlyMode);
		if(!shouldAllowCommitsInReadOnlyMode())  
			throw new AccessRightsViolationException(
				buildMessageForUser(dialogInfo, openedDialogsInReadOnlyModeDescriptions, switchboardsOpenedInReadOnlyMode));
	}

	/**
	 * With a current dialog code, only the current-dialog text is appended. Without one, the
	 * read-only dialog list and then the switchboard list are appended, each only when non-empty,
	 * with the switchboards on a new line.
	 */
	private String buildMessageForUser(DTODialogInfo dialogInfo, String openedDialogsInReadOnlyModeDescriptions, String switchboardsOpenedInReadOnlyMode) {
		String message = res.getString("msgErrorNotAllowedToModify1");
		
		if(dialogInfo != null && !ABSStringUtils.isEmpty(dialogInfo.getDialogCode()) )
			message += res.getString("msgCurrentDialogInReadOnlyMode");
		else {
			if(!ABSStringUtils.isEmpty(openedDialogsInReadOnlyModeDescriptions))
				message += MessageFormat.format(res.getString("msgDialogsOpenedInReadOnlyMode"), openedDialogsInReadOnlyModeDescriptions);
			if(!ABSStringUtils.isEmpty(switchboardsOpenedInReadOnlyMode))
				message +="\n" + MessageFormat.format(res.getString("msgSwitchboardOpenedInReadOnlyMode"), switchboardsOpenedInReadOnlyMode);
		}
		return message;
	}

	private void logViolation(Object target, Signature signature, Object[] args, SysUserProfile sysUserProfile,	DTODialogInfo dialogInfo, String openedDialogsInReadOnlyModeDescriptions, String switchboardsOpenedInReadOnlyMode) throws ServerArchipelException {
		UserGroup userGroup = sysUserProfile.getUserGroup();
		String dialogCode = dialogInfo != null && dialogInfo.getDialogCode() != null ? dialogInfo.getDialogCode() : null;
		
		// userGroup cannot be null here, because checkUserAccessRightsOnCurrentDialog returns
		// early for a null group before calling this.
		logger.info("System user " + sysUserProfile.getName() + ", user group " + userGroup.getGroupName() + ", with current dialog " + dialogCode + ", that has read-only dialogs " 
		+ openedDialogsInReadOnlyModeDescriptions + (switchboardsOpenedInReadOnlyMode!=null && !switchboardsOpenedInReadOnlyMode.isEmpty() ? " and the following read-only switchboards " + switchboardsOpenedInReadOnlyMode : "") 
		+  " currently opened,  attempted to call method on class " + target + " with signature "	+ signature + " and the following actual arguments: " + Arrays.toString(args) + " and dialog info " + dialogInfo);
	
		// -1 stands in for the dialog when no current dialog code exists, so no cache lookup is
		// made.
		long dialogID  = dialogCode==null ? -1L : appServerCache.getDialogIDByCode(dialogCode); 
		AccessRightsViolation accessRightsViolation = new AccessRightsViolation();
		accessRightsViolation.setDialog(new Dialogs(dialogID));
		// The plant id is read only when the session has a business unit with a plant. Otherwise
		// -1 is stored.
		boolean isCurrentPlant = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit() != null && ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant() != null;
		accessRightsViolation.setPlant(new Plant(isCurrentPlant ? ServerSessionMgr.getCurrentSession().getCurrentPlantID() : -1L));
		// Target, signature, argument and open-dialog texts each pass through getFirstNDigits with
		// their own limit of 100, 1000, 4000 or 1000.
		accessRightsViolation.setTarget(ABSStringUtils.getFirstNDigits(target.toString(), 100));
		accessRightsViolation.setSignature(ABSStringUtils.getFirstNDigits(signature.toString(), 1000));
		accessRightsViolation.setArguments(ABSStringUtils.getFirstNDigits(Arrays.toString(args), 4000));
		accessRightsViolation.setDialogInfo(dialogInfo != null? dialogInfo.toString() : null);
		accessRightsViolation.setDialogsOpenInReadOnly(ABSStringUtils.getFirstNDigits(String.valueOf(ServerSessionMgr.getOpenedDialogsInReadOnlyMode()), 1000));
		accessRightsViolation.setUserGroup(userGroup);
		applicationAccessMgr.logAccessRightsViolation(accessRightsViolation);
	}

	private boolean isMethodAllowedToCommitInReadOnlyMode(Signature signature) {
		// A missing signature or method name is treated as exempt, so such calls are never
		// refused.
		if(signature==null || signature.getName()==null) return true;
		String methodName = signature.getName();
		
		for(String allowedMethodToCommitInReadOnlyMode: METHODS_ALLOWED_TO_COMMIT_IN_READ_ONLY_MODE)
		{
			// Matching is by substring, not equality. For example, a method named fillTableAsync
			// passes because it contains fillTable.
			if(methodName.contains(allowedMethodToCommitInReadOnlyMode) ) return true;
		}
		return false;
	}
    
	private boolean shouldAllowCommitsInReadOnlyMode() {
		try{
		    // The properties are re-read on each call with a default of N, so only an exact Y
		    // allows the commit.
		    return "Y".equals(serverMgr.getRefreshedPropertiesFile().getProperty(ALLOW_COMMITS_IN_READ_ONLY_MODE, "N"));
		} catch(IOException ioe){
		    // A read failure is only logged and is treated as N, so the violation exception is
		    // thrown.
		    ExceptionHandlerServer.handleWithLogOnly(ioe, "Failed to retrieve property " + ALLOW_COMMITS_IN_READ_ONLY_MODE + " from application.properties!");
		    return false;
		}
	}
	private String getSwitchboardsOpenedInReadOnlyMode() {
		List<String> openedDialogsInReadOnlyMode = ServerSessionMgr.getOpenedDialogsInReadOnlyMode();
		// A null list yields an empty string, which buildMessageForUser and the log text both
		// skip.
		if (openedDialogsInReadOnlyMode == null) return "";
		// Keeps only the read-only dialog codes that are switchboards, joined with ", ". For
		// example, the dashboard code plus one other dialog gives just the dashboard code.
		return openedDialogsInReadOnlyMode.stream()
				.filter(this::isDialogCodeForSwitchboard).collect(Collectors.joining(", "));
	}

	/**
	 * Uses exact, case-sensitive comparison against the four switchboard codes, and a null code
	 * never matches.
	 */
	private boolean isDialogCodeForSwitchboard(String dialogCode) {
		for(String switchboardDialogCode: SWITCHBOARD_DIALOG_CODES)
			if(switchboardDialogCode.equals(dialogCode) ) return true;
			
		return false;
	}
}
