/*
 * Decides whether a commit may go ahead when the current session's user has dialogs open in
 * read-only mode, and is called by the transaction aspect just before it commits. It reads the
 * session, current dialog and read-only dialog list from ServerSessionMgr. It skips the check for
 * allow-listed method names. Otherwise it writes the attempt to the log and stores it as an
 * AccessRightsViolation record. It then throws unless the AllowCommitsInReadOnlyMode property is
 * set to "Y".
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
	 * Source of the error texts used to build the exception message.
	 */
	private ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
	private static final String ALLOW_COMMITS_IN_READ_ONLY_MODE = "AllowCommitsInReadOnlyMode";
	/**
	 * Matched with contains on the called method name, not equality, so "fillTable" also lets
	 * through any method whose name includes it, such as "innerFillTable".
	 */
	private static final String[] METHODS_ALLOWED_TO_COMMIT_IN_READ_ONLY_MODE = { "storeGridAndRelatedData", "updateLastUsedGridView", "registerFormName",
			"logAccessRightsViolation", "createReportParams", "storeClientInfoWorkstation", "updateWorkstationMenuSettings", "writeGeneralLogMessage",
			"innerUpdatePrintDate", "getWebUsersAndUpdateConvertedPassword", "exportToCSV", "sendAllInvoices", "innerFillTable", "fillTable" };
	/**
	 * Read-only dialogs whose code is one of these are listed separately in both the log line and
	 * the error message.
	 */
	private static final String[] SWITCHBOARD_DIALOG_CODES = { DialogEnum.DASHBOARD.getCode(), DialogEnum.EXTENDED_WEARER_SEARCH.getCode(),
			DialogEnum.CLIENT_SWITCHBOARD.getCode(), DialogEnum.DEPARTMENT_SWITCHBOARD.getCode() };

	private ServerMgr serverMgr;
	private ApplicationAccessMgr applicationAccessMgr;
	private AppServerCache appServerCache;
	private IPDDialogs pdDialogs;

	/**
	 * Verifies if a client dialog is opened in read-only mode on the terminal having the system user associated with the current session. If so, the violation is logged and,
	 * unless commits are allowed in read-only mode, an exception with the 'msgErrorNotAllowedToModify' message is thrown, extended with the
	 * 'msgSwitchboardOpenedInReadOnlyMode' message if a switchboard is opened in read only mode.
	 * 
	 * <br>
	 * Note that this method is called before each commit. If the current session is empty, no check is done.
	 */
	public void checkUserAccessRightsOnCurrentDialog(Object target, Signature signature, Object[] args) throws ServerArchipelException {
		// With no session there is no user to check, so the commit is not blocked.
		if (ServerSessionMgr.isCurrentSessionEmpty()) {
			return;
		}
		SysUserProfile sysUserProfile = ServerSessionMgr.getCurrentSession().getSysUserProfile();
		if (sysUserProfile == null) {
			return;
		}
		UserGroup userGroup = sysUserProfile.getUserGroup();
		List<String> openedDialogsInReadOnlyMode = ServerSessionMgr.getOpenedDialogsInReadOnlyMode();
		// The check applies only to a user with a group, when read-only verification is switched
		// on globally or at least one dialog is open read-only; server sessions are never checked.
		if (userGroup != null //
				&& (ServerConfig.isVerifyReadOnly() || (openedDialogsInReadOnlyMode != null && !openedDialogsInReadOnlyMode.isEmpty())) //
				&& !sysUserProfile.isServerSession()) {
			DTODialogInfo dialogInfo = ServerSessionMgr.getCurrentDialog();
			// A missing dialog, or one without a code, is treated like a read-only dialog, so
			// commits from an unknown dialog are also checked.
			if (dialogInfo == null || ABSStringUtils.isEmpty(dialogInfo.getDialogCode()) || dialogInfo.isReadOnly()) {
				if (!isMethodAllowedToCommitInReadOnlyMode(signature)) {
					// Computed once so the same description is used in both the log entry and the
					// exception message.
					String openedDialogsInReadOnlyModeDescription = pdDialogs.getOpenedDialogsInReadOnlyModeDescriptions();

					// BEGIN - LOG MESSAGE

					String openedSwitchboardsInReadOnlyMode = getSwitchboardsOpenedInReadOnlyMode();
					// Logging happens before the property is read, so the attempt is recorded even
					// when the commit is later allowed through.
					logViolation(target, signature, args, sysUserProfile, dialogInfo, openedDialogsInReadOnlyModeDescription, openedSwitchboardsInReadOnlyMode);

					// END - LOG MESSAGE

					if (!shouldAllowCommitsInReadOnlyMode()) {
						// The description of the read-only dialogs is passed as the argument of
						// the message pattern.
						String message = MessageFormat.format(res.getString("msgErrorNotAllowedToModify"), openedDialogsInReadOnlyModeDescription);

						// Appended only when at least one read-only dialog is a switchboard;
						// getSwitchboardsOpenedInReadOnlyMode returns an empty string otherwise.
						if (openedSwitchboardsInReadOnlyMode != null && !openedSwitchboardsInReadOnlyMode.isEmpty()) {
							message += "\n" + MessageFormat.format(res.getString("msgSwitchboardOpenedInReadOnlyMode"), openedSwitchboardsInReadOnlyMode);
						}
						throw new AccessRightsViolationException(message);
					}
				}
			}
		}
	}

	private void logViolation(Object target, Signature signature, Object[] args, SysUserProfile sysUserProfile, DTODialogInfo dialogInfo,
			String openedDialogsInReadOnlyModeDescription, String openedSwitchboardsInReadOnlyMode) throws ServerArchipelException {
		UserGroup userGroup = sysUserProfile.getUserGroup();
		// The code may be null here, because the caller also reaches this method when the dialog
		// is missing or has no code.
		String dialogCode = dialogInfo != null && dialogInfo.getDialogCode() != null ? dialogInfo.getDialogCode() : null;
		logger.info("System user " + sysUserProfile.getName() + ", user group " + userGroup.getGroupName() + ", with current dialog " + dialogCode
				+ ", that has read-only dialogs " + openedDialogsInReadOnlyModeDescription
				+ (openedSwitchboardsInReadOnlyMode == null || openedSwitchboardsInReadOnlyMode.isEmpty() ? ""
						: " and the following read-only switchboards " + openedSwitchboardsInReadOnlyMode)
				+ " currently opened,  attempted to call method on class " + target + " with signature " + signature + " and the following actual arguments: "
				+ Arrays.toString(args) + " and dialog info " + dialogInfo);
		// -1 stands for no dialog when there is no code; otherwise the id is looked up in the
		// server cache.
		long dialogID = dialogCode == null ? -1 : appServerCache.getDialogIDByCode(dialogCode);
		AccessRightsViolation accessRightsViolation = new AccessRightsViolation();
		accessRightsViolation.setDialog(new Dialogs(dialogID));
		// The plant id is used only when the current business unit exists and has a plant;
		// otherwise -1 is stored.
		boolean isCurrentPlant = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit() != null
				&& ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant() != null;
		accessRightsViolation.setPlant(new Plant(isCurrentPlant ? ServerSessionMgr.getCurrentSession().getCurrentPlantID() : -1));
		// Each text field passes through getFirstNDigits with its own limit: 100 for the target,
		// 1000 for the signature, 4000 for the arguments.
		accessRightsViolation.setTarget(ABSStringUtils.getFirstNDigits(target.toString(), 100));
		accessRightsViolation.setSignature(ABSStringUtils.getFirstNDigits(signature.toString(), 1000));
		accessRightsViolation.setArguments(ABSStringUtils.getFirstNDigits(Arrays.toString(args), 4000));
		accessRightsViolation.setDialogInfo(dialogInfo != null ? dialogInfo.toString() : null);
		// String.valueOf turns a null list into the text "null" rather than failing.
		accessRightsViolation.setDialogsOpenInReadOnly(ABSStringUtils.getFirstNDigits(String.valueOf(ServerSessionMgr.getOpenedDialogsInReadOnlyMode()), 1000));
		accessRightsViolation.setUserGroup(userGroup);
		applicationAccessMgr.logAccessRightsViolation(accessRightsViolation);
	}

	private boolean isMethodAllowedToCommitInReadOnlyMode(Signature signature) {
		// A missing signature or name counts as allowed, so such calls are never blocked.
		if (signature == null || signature.getName() == null) {
			return true;
		}
		for (String allowedMethodToCommitInReadOnlyMode : METHODS_ALLOWED_TO_COMMIT_IN_READ_ONLY_MODE) {
			if (signature.getName().contains(allowedMethodToCommitInReadOnlyMode)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the AllowCommitsInReadOnlyMode property from the refreshed properties file; false if it cannot be read.
	 */
	private boolean shouldAllowCommitsInReadOnlyMode() {
		try {
			// The properties are re-read on every call. A missing key defaults to "N", and only
			// the exact value "Y" returns true, so "y" or "yes" still block commits.
			return "Y".equals(serverMgr.getRefreshedPropertiesFile().getProperty(ALLOW_COMMITS_IN_READ_ONLY_MODE, "N"));
		} catch (IOException ioe) {
			ExceptionHandlerServer.handleWithLogOnly(ioe, "Failed to retrieve property " + ALLOW_COMMITS_IN_READ_ONLY_MODE + " from application.properties!");
			// A read failure is logged and treated as not allowed, so the commit stays blocked.
			return false;
		}
	}

	private String getSwitchboardsOpenedInReadOnlyMode() {
		List<String> openedDialogsInReadOnlyMode = ServerSessionMgr.getOpenedDialogsInReadOnlyMode();
		if (openedDialogsInReadOnlyMode == null) {
			return "";
		}
		// For example, read-only codes [X, the dashboard code] give just the dashboard code. With
		// no switchboards the join yields "".
		return openedDialogsInReadOnlyMode.stream() //
				.filter(this::isDialogCodeForSwitchboard) //
				.collect(Collectors.joining(", "));
	}

	private boolean isDialogCodeForSwitchboard(String dialogCode) {
		for (String switchboardDialogCode : SWITCHBOARD_DIALOG_CODES) {
			// Calling equals on the constant means a null dialog code simply does not match.
			if (switchboardDialogCode.equals(dialogCode)) {
				return true;
			}
		}
		return false;
	}
}
