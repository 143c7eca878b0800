package obvatia.bl.applicationaccess;

import obvatia.dto.DTOCode;
import obvatia.dto.plant.DTOBusinessUnit;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * What a client reads before it has a session: the choices and the message of its login screen.
 */
public interface ISessionlessApplicationAccessMgr {

	/**
	 * These are called before any session exists, so they take no user or plant.
	 */
	List<DTOBusinessUnit> getAllBusinessUnitsForLogin() throws ServerArchipelException;

	List<DTOCode> getAllWorkstationsForLogin() throws ServerArchipelException;

	String getMessageAtLogin() throws ServerArchipelException;
}
