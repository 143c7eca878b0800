package obvatia.dal.erp;

import obvatia.bl.PersistentObject;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * The delegate of an ERP transfer table (ERP_I_...): the rows that the ERP system hands over, each
 * turned into the object of this system that it stands for.
 */
public interface IPDErp_I_General<T extends PersistentObject> extends IPersistenceDelegate<T> {

	/** The object that the transfer row stands for, not yet stored; null when the row refers to nothing known. */
	PersistentObject getAbsObjectForErpObject(long erpObjectId) throws ServerArchipelException;

	/** A short text naming the object in the import's log. */
	<U extends PersistentObject> String getInfo(U obj);

	/** Imports the customer's waiting transfer rows; returns how many were imported. */
	int importErpObjects(long customerNumber) throws ServerArchipelException;
}
