package obvatia.server;

import obvatia.bl.ABSModules;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.Session;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The system settings of each plant and the modules that the licence grants.
 */
public interface ISystemSettingsAndModulesMgr {

	Map<String, Map<String, String>> retrieveModuleLists();

	Map<String, SystemSettingMin> getSystemSettingsList(Plant plant) throws ServerArchipelException;

	Map<Plant, Map<String, SystemSettingMin>> getSystemSettingsListFromDB() throws ServerArchipelException;

	Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	boolean isSettingUsedAsDefault(long plantID, String settingName) throws ServerArchipelException;

	int isExpiredModule(String plantCode, ABSModules module) throws ServerArchipelException;

	Map<String, SystemSettingMin> getSystemSettingListForPlantWithoutSession(Plant plant) throws ServerArchipelException;

	void buildSystemSettingsList() throws ServerArchipelException;

	void updateSystemSettingsList(SystemSetting ss);

	boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException;

	void buildDebugSystemSettingsList() throws ServerArchipelException;

	List<String> exportSystemSettings(String fileName) throws ServerArchipelException;

	boolean isImportedSSForDebug();

	boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	char getCharSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	String getStringSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	Float getFloatSettingValue(Plant plant, String settingName) throws ServerArchipelException;

	boolean isSettlementActive(Session session) throws ServerArchipelException;

	boolean isTaxDefinitionUS(Session session);

	boolean getBooleanSettingValue(String settingName) throws ServerArchipelException;

	int getIntSettingValue(String settingName) throws ServerArchipelException;

	String getStringSettingValue(String settingName) throws ServerArchipelException;

	Float getFloatSettingValue(String settingName) throws ServerArchipelException;

	char getCharSettingValue(String settingName) throws ServerArchipelException;

	String getModuleValue(ABSModules module);

	String getModuleValueForPlant(String plantCode, ABSModules module);

	boolean hasOneOfModules(ABSModules... modules);

	boolean hasModuleForPlant(String plantCode, ABSModules module);

	boolean hasModule(ABSModules module);

	long getSSNextVal(Plant plant, String settingName, Locale locale) throws ServerArchipelException;

	void setSystemSettingsHT(Map<Plant, Map<String, SystemSettingMin>> systemSettingsHT);

	boolean checkForInternalProcessingBU(String currentPlant);

	SystemSettingMin getSystemSetting(String settingName) throws ServerArchipelException;
}
