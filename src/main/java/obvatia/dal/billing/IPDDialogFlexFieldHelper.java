package obvatia.dal.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.IFlexFieldsAwarePO;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * Stores and loads the flex fields that a dialog shows for a business object
 * (PDDialogFlexFieldHelper).
 */
public interface IPDDialogFlexFieldHelper<T extends PersistentObject & IFlexFieldsAwarePO> extends IPersistenceDelegateBasic {

	/**
	 * dlgCode names the dialog whose flex fields are stored or loaded; T must be both a persistent
	 * object and flex-fields aware.
	 */
	void storeFlexFields(T obj, String dlgCode) throws ServerArchipelException;

	void loadFlexFields(T obj, String dlgCode) throws ServerArchipelException;
}
