package obvatia.dal.x;

import obvatia.bl.applicationaccess.webX.SystemUserWebGridSettings;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for per-user grid settings. The bulk methods act only on users whose
 * SYSTEMUSER.ACTIVE is 'Y', and the insert methods never overwrite a row that already exists.
 */
public interface IPDSystemUserWebGridSettings extends IPersistenceDelegate<SystemUserWebGridSettings>{	

	/** Rastrea la entrada en SystemUserWebGridSettings para una entrada y un usuario dados. */
	SystemUserWebGridSettings findGridSettingsBySystemUserAndPage(long sysUserID, String component) throws ServerArchipelException;

	/** Actualiza el valor para COMPONENT en todos los usuarios activos. */
	void updateGridSettingsForAllUsers(String component, String value) throws ServerArchipelException;

	/** Inserta un valor predeterminado para un COMPONENT específico para todos los usuarios que no están guardados en SystemUserWebGridSettings. */
	void insertGridSettingsFromDefault(String component) throws ServerArchipelException;

	/** Inserta un valor predeterminado para un COMPONENT específico para el usuario dado, si no está guardado en SystemUserWebGridSettings. */
	void insertGridSettingsFromDefaultForSysUser(long sysUserID, String component) throws ServerArchipelException;

}
