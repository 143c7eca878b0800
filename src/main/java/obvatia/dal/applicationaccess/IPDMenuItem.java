package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.MenuItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.DTOCode;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence of MenuItem, with the rights of a user group on a dialog.
 */
public interface IPDMenuItem extends IPersistenceDelegate<MenuItem> {

	/**
	 * The rights of the user group on the dialog: code "Y" when read only, description "Y" when
	 * visible; null when the dialog is not in the group's menu.
	 */
	DTOCode getAccessRightsForDialog(long userGroupID, long dialogID) throws ServerArchipelException;
}
