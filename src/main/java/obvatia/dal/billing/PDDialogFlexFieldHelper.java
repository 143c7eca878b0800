/*
 * Keeps the flex-field values of an object attached to a dialog, working only when the FLEXFIELDS
 * module is enabled. storeFlexFields replaces the stored set for the object and dialog wholesale,
 * and loadFlexFields reads it back by dialog code.
 */
package obvatia.dal.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.DialogFlexFields;
import obvatia.bl.applicationaccess.Dialogs;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.dal.applicationaccess.IPDDialogFlexFields;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSSystemUtils;

import java.util.Iterator;

import org.springframework.stereotype.Repository;

@Repository
public class PDDialogFlexFieldHelper<T extends PersistentObject & IFlexFieldsAwarePO> implements IPDDialogFlexFieldHelper<T> {

	private IPDDialogFlexFields pdDialogFlexFields;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@Override
	public void storeFlexFields(T obj, String dlgCode) throws ServerArchipelException {

		if (systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXFIELDS)) {
			// The dialog code is turned into its ID so it can be stamped on every flex field.
			long dialogID = HelperService.getIDByCode("DIALOGS", "CODE", "DIALOG_ID", dlgCode);
			// Existing rows are removed first, so storing works as a full replacement and an empty
			// list leaves none behind.
			pdDialogFlexFields.removeAllDialogFlexFields(obj.getID(), dialogID);
                        if (!ABSSystemUtils.isEmpty(obj.getAllDialogFlexFields())) {
			  for (Iterator<DialogFlexFields> it = obj.getAllDialogFlexFields().iterator(); it.hasNext();)   {
			      DialogFlexFields dff = it.next();
				  dff.setDialog(new Dialogs(dialogID));
				  dff.setEntityID(obj.getID());
				  // Each field is marked 'I' because, after the removal, every entry must be
				  // inserted anew.
				  dff.setDbFlag('I');
			  }
			  pdDialogFlexFields.storeAll(obj.getID(), obj.getAllDialogFlexFields());
            	} 
		}
	}

	@Override
	public void loadFlexFields(T obj, String dlgCode) throws ServerArchipelException {
		if (systemSettingsAndModulesMgr.hasModule(ABSModules.FLEXFIELDS)) {
			obj.setAllDialogFlexFields(pdDialogFlexFields.loadAll(obj.getID(), dlgCode));
		}
	}
}
