/*
 * Declares access to the system settings held per plant and to the licensed module lists: lookups
 * by Plant or by plant ID, builders and an updater of the held list, an export to a named file,
 * and checks that take a Session.
 */
package obvatia.server;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Map;

/**
 * The system settings of each plant and the modules that the licence grants.
 */
public interface ISystemSettingsAndModulesMgr {

	Map<String, Map<String, String>> retrieveModuleLists();

	Map<String, SystemSettingMin> getSystemSettingsList(Plant plant) throws ServerArchipelException;

	/**
	 * The value comes back as Object, so each caller casts it to the type that the named setting
	 * holds.
	 */
	Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	boolean isSettingUsedAsDefault(long plantID, String settingName) throws ServerArchipelException;

	boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException;

	int isExpiredModule(String plantCode, ABSModules module) throws ServerArchipelException;

	void buildSystemSettingsList() throws ServerArchipelException;

	void updateSystemSettingsList(SystemSetting ss);

	void buildDebugSystemSettingsList() throws ServerArchipelException;

	List<String> exportSystemSettings(String fileName) throws ServerArchipelException;

	boolean isSettlementActive(Session session) throws ServerArchipelException;

	boolean isTaxDefinitionUS(Session session);
}
