/*
 * Keeps an in-memory map from each plant to its system settings by name, loaded from the database,
 * and answers typed lookups against it. Writers build new maps and assign them to the volatile
 * field in one step, so readers that don't lock see either the old map or the new one, never a
 * half-built one. buildSystemSettingsList must run before any lookup: until then getSystemSetting
 * logs a message and returns null. The debug build can then replace every plant's settings with
 * those read from a CSV file. Module checks are passed on to serverMgr, and getSSNextVal
 * increments a counter setting stored in the database.
 */
package obvatia.server;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.ServerConfig;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.SystemSetting;
import obvatia.bl.applicationaccess.SystemSettingDebugProcessing;
import obvatia.bl.applicationaccess.SystemSettingMin;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServer;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.NoDataFoundException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.spring.IABSServerConfigurationManager;
import obvatia.util.ABSResourceBundle;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

/**
 * Spring service that acts both as the settings and module manager and as a server configuration
 * manager.
 */
@Service
public class SystemSettingsAndModulesMgr implements ISystemSettingsAndModulesMgr, IABSServerConfigurationManager {

    private static final Logger log = Logger.getLogger(SystemSettingsAndModulesMgr.class);

    /**
     * Outer key is the Plant and inner key is the setting name. Lookups match only if Plant
     * equality holds for the key the caller passes, such as a Plant built from an ID alone. The
     * reference is volatile because it is replaced as a whole and read without a lock.
     */
    private volatile Map<Plant, Map<String, SystemSettingMin>> systemSettingsHT; //list with plant -> system setting -> value
    /**
     * Monitor held while the map is copied and swapped, and by isSettingUsedAsDefault(Plant,
     * String). getSettingValue does not take it and relies on the volatile swap.
     */
    private final Object flagSynchronizedSystemSettingsHT = new Object();

    private DatabaseSettingsCache databaseSettingsCache;

    private IPDSystemSetting pdSystemSetting;

    private final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    /**
     * Separator used to join localized message parts with plant codes and setting names.
     */
    private static final String SPACE=" ";
    /**
     * Marks "no value" here: the missing-string result, an unset business unit, and no debug file
     * found.
     */
    private static final String EMPTY_STRING="";

    private ServerSessionMgr serverSessionMgr;

    private AppServer appServer;

    private ServerMgr serverMgr;

    private ApplicationAccessMgr applicationAccessMgr;

    @SuppressWarnings("rawtypes")
    @Override
    public Map<String, Map<String, String>> retrieveModuleLists() {
        // Delegates entirely to serverMgr; nothing here caches the result.
        return serverMgr.cacheModuleLists();
    }

    //Get all the system settings from HashMap for a plant
    @Override
    public Map<String, SystemSettingMin> getSystemSettingsList(Plant plant)
                        throws ServerArchipelException {
        // Returns the inner map object held by the cache itself, not a copy. A plant with no entry
        // throws instead of returning null, unlike getSystemSetting.
        if (systemSettingsHT.containsKey(plant)) {
            return  systemSettingsHT.get(plant);
        } else {
            throw new ServerArchipelException("System setting list for plant " + plant.getCode() + " not loaded !"
                                                , "");
        }
    }

    public Map<Plant, Map<String, SystemSettingMin>> getSystemSettingsListFromDB()
            throws ServerArchipelException {
        try {
            // Opens a nested session on the server session for the database reads; the finally
            // block closes it even when loading throws.
            ServerSessionMgr.startNestedSession(serverSessionMgr.getServerSession());
            List<Plant> plantList;
            // When a manual version is configured, the plants come from the latest licence info,
            // each mapped to a Plant built from its ID alone. Otherwise they are the distinct
            // plants known to applicationAccessMgr.
            if (ServerConfig.getManualAbsVersion()!= null) {
                plantList = serverMgr.getLatestLicInfo()
                        .getPlants()
                        .stream()
                        .map(temp -> new Plant(temp.getID()))
                        .collect(Collectors.toList());
            } else {
                plantList = applicationAccessMgr.getDistinctPlantList();
            }
            return applicationAccessMgr.getSystemSettingsListFromDB(plantList);
        } finally {
            ServerSessionMgr.endNestedSession();
        }
    }

//Get a setting value for a plant from HashMap
@Override
public Object getSettingValue(Plant plant, String settingName) throws ServerArchipelException {
    appServer.checkAppServerStopped();
    //if to handle null value
    SystemSettingMin ssMin = getSystemSetting(plant, settingName);
    // A null result covers an unloaded map, a bad plant, an unknown name or a lookup error. A
    // stored setting whose value is null also ends up as null, so callers can't tell these cases
    // apart.
    if (ssMin != null) {
        return ssMin.getValue();
    }
     return null;
}

    @Override
    public boolean isSettingUsedAsDefault(long plantID, String settingName) throws ServerArchipelException {
        appServer.checkAppServerStopped();
        // The lookup key is a new Plant carrying only the ID, so it finds an entry only if Plant
        // equality holds on that ID.
        Plant plant = new Plant(plantID);
        SystemSettingMin ss = getSystemSetting(plant, settingName);
        if (ss != null) {
            return ss.isUsedAsDefault();
        }
        return false;
    }

    //Check the availability of a module for a plant
    @Override
    public int isExpiredModule(String plantCode, ABSModules module) throws ServerArchipelException {
        // Non-negative codes pass through unchanged and any negative code becomes -1. For example,
        // 1 stays 1, while -3 becomes -1.
        int result = serverMgr.checkForModuleAvailability(plantCode, module);
        if ( result >= 0) {
            return result;
        }
        return -1;
    }

    //Get all the system settings for a plant within a server session
    public Map<String, SystemSettingMin> getSystemSettingListForPlantWithoutSession(Plant plant)
                        throws ServerArchipelException {
        // Runs the mgr variant inside a server session through a callback and returns its map
        // unchanged.
        return serverSessionMgr.callInServerSession(mgr -> mgr.getSystemSettingListForPlantWithoutSession(plant));
    }

    /**
     * Checks run in order, and the first one that fails logs a message and returns null: plant
     * present with a positive ID, map loaded, plant key present, inner map not null, name present.
     * For example, new Plant(0) stops at the first check. Any exception is also logged and turned
     * into null, so this method never throws to callers.
     */
    private SystemSettingMin getSystemSetting(Plant plant, String settingName) throws ServerArchipelException {
        try {
            if (plant == null || plant.getID() <=0 ) {
                ExceptionHandlerServer.addToLog(res.getString("msgErrorNoAvailablePlant"));
                return null;
            }

            // True until buildSystemSettingsList or the setter has assigned a map.
            if (systemSettingsHT == null) {
                ExceptionHandlerServer.addToLog(res.getString("msgSystem_settings_list"));
                return null;
            }

            if (!systemSettingsHT.containsKey(plant)) {
                ExceptionHandlerServer.addToLog(res.getString("msgSystemSeting1") + SPACE + plant.getCode());
                return null;
            }

            Map<String, SystemSettingMin> systemSettingsPerPlantHT = systemSettingsHT.get(plant);

            // The key can exist with a null inner map if one was passed through
            // setSystemSettingsHT.
            if ( systemSettingsPerPlantHT == null) {
                String pattern = res.getString("msgErrorNoSystemSettingsAvailableForPlant");
                // The plant code is passed as argument 0 to the localized pattern.
                MessageFormat messageFormat = new MessageFormat(EMPTY_STRING);
                messageFormat.applyPattern(pattern);
                ExceptionHandlerServer.addToLog(messageFormat.format(new String[]{plant.getCode()}));
                return null;
            }

            if (!systemSettingsPerPlantHT.containsKey(settingName)) {
                ExceptionHandlerServer.addToLog(res.getString("msgSystem_setting") + SPACE + settingName + SPACE
                        + res.getString("msgfor_plant") + SPACE +  plant.getCode() + SPACE
                        + res.getString("msgdoesnotexist"));
                return null;
            } else {
                return systemSettingsPerPlantHT.get(settingName);
            }
        } catch (Exception e) {
            // The plant may be null here, so the message falls back to an empty code.
            ExceptionHandlerServer.handle(e, res.getString("msgError_getting_system1") + SPACE + settingName + SPACE
                    + res.getString("msgfor_plant") + SPACE + (plant != null ? plant.getCode() : EMPTY_STRING));
            return null;
        }
    }

    @Override
    //HashMap reading from DB
    public void buildSystemSettingsList() throws ServerArchipelException {
        log.info("buildSystemSettingsList started");
        // Replaces the whole map in one assignment without taking the lock, so any settings
        // changed earlier through updateSystemSettingsList are discarded.
        systemSettingsHT = getSystemSettingsListFromDB();
           log.info("buildSystemSettingsList completed");
    }

    //Update a single setting in the HashMap
    @Override
    public void updateSystemSettingsList(SystemSetting ss) {
        appServer.checkAppServerStopped();
        // Builds copies of the outer map and the plant's inner map under the same lock used by
        // isSettingUsedAsDefault(Plant, String) and swaps the outer map in whole, so readers
        // never see it half-updated. A plant with no entry yet gets a fresh inner map holding
        // just this setting.
        synchronized (flagSynchronizedSystemSettingsHT) {
            Map<Plant, Map<String, SystemSettingMin>> tempSysSettingHT = new HashMap<>(systemSettingsHT);
            Map<String, SystemSettingMin> systemSettingsHTPerPlant = new HashMap<>();
            if (tempSysSettingHT.containsKey(ss.getPlant())) {
                systemSettingsHTPerPlant = new HashMap<>(tempSysSettingHT.get(ss.getPlant()));
                tempSysSettingHT.remove(ss.getPlant());
            }
            if (systemSettingsHTPerPlant.containsKey(ss.getName())) {
                systemSettingsHTPerPlant.remove(ss.getName());
            }
            // Stores a SystemSettingMin built from ss and the current error log, replacing any
            // earlier entry with the same name.
            systemSettingsHTPerPlant.put(ss.getName(), new SystemSettingMin(ExceptionHandlerServer.getErrorLog(), ss));
            tempSysSettingHT.put(ss.getPlant(), systemSettingsHTPerPlant);
            systemSettingsHT = tempSysSettingHT;
        }
    }

    //Check if setting is used as default
    @Override
    public boolean isSettingUsedAsDefault(Plant plant, String settingName) throws ServerArchipelException {
        synchronized (flagSynchronizedSystemSettingsHT) { //to be sure that only one thread is accessing the hashmap systemSettings
            try {
                SystemSettingMin ssMin = getSystemSetting(plant, settingName);
                // A missing setting counts as not used as default.
                return (ssMin != null) && ssMin.isUsedAsDefault();
            } catch (Exception e) {
                ExceptionHandlerServer.handle(e, res.getString("msgError_getting_system") + SPACE
                        + settingName + SPACE + res.getString("msgfor_plant") + ((plant!=null)?plant.getCode():EMPTY_STRING));
                return false;
            }
        }
    }

    //Read debug configuration import system setting from CSV file
    @Override
    public void buildDebugSystemSettingsList() throws ServerArchipelException {
        log.info("buildDebugSystemSettingsList started");
        // Runs only when server config enables importing system settings for debugging; otherwise
        // only the two log lines are written.
        if (isImportedSSForDebug()) {
            try {
                File directoryForScans = new File(serverMgr.getPathForDebugSystemSettings());
                File[] listOfScanFiles = directoryForScans.listFiles();

                String fileToImportFrom = EMPTY_STRING;

                // The result is the bare file name, not a path joined with the debug directory.
                fileToImportFrom = determineFileToImportFrom(listOfScanFiles, fileToImportFrom);

                // An empty name means no matching file was found, and the current settings stay as
                // they are.
                if (!EMPTY_STRING.equals(fileToImportFrom)) {
                    Map<String, SystemSettingMin> debugSystemSettingHT = Main.getBean(SystemSettingDebugProcessing.class)
                            .importSystemSettingsPerPlantForDebug(fileToImportFrom);
                    // If the main map hasn't been built, the imported debug settings are dropped.
                    if (systemSettingsHT != null) { //replace the settings of every plant with the debug settings
                        synchronized (flagSynchronizedSystemSettingsHT) {
                            HashMap<Plant, Map<String, SystemSettingMin>> tempSysSettingHT = new HashMap<>();
                            // Each plant already in the map gets its own copy of the same debug
                            // settings, and its previous settings are dropped completely. Plants
                            // missing from the map get no entry.
                            for (Map.Entry<Plant, Map<String, SystemSettingMin>> entryHT : systemSettingsHT.entrySet()) {
                                HashMap<String, SystemSettingMin> tempHT = new HashMap<>();
                                for (Map.Entry<String, SystemSettingMin> entry : debugSystemSettingHT.entrySet()) {
                                    tempHT.put(entry.getKey(), entry.getValue());
                                }
                                tempSysSettingHT.put(entryHT.getKey(), tempHT);
                            }
                            systemSettingsHT = tempSysSettingHT;
                        }
                    }
                }
            } catch (IOException e) {
                ExceptionHandlerServer.handle(e);
            }
        }
        log.info("buildDebugSystemSettingsList completed");
    }

    /**
     * Returns the name of the first regular file whose name starts with DebugSystemSettings and
     * ends with .csv, in the order listFiles gives, which the platform leaves unspecified. The
     * match is case-sensitive: DebugSystemSettings_A.csv matches, but debugsystemsettings.csv does
     * not. A null array, such as one for a missing directory, or an empty array returns the
     * default unchanged.
     */
    private String determineFileToImportFrom(File[] listOfScanFiles, String fileToImportFrom) {
        if (listOfScanFiles != null && listOfScanFiles.length!=0) {
            for ( File scanFile : listOfScanFiles ) {
                if (scanFile.isFile()) {
                    String scanFileName = scanFile.getName();
                    if (scanFileName.startsWith("DebugSystemSettings") && scanFileName.endsWith(".csv")) {
                        fileToImportFrom = scanFileName;
                        break;
                    }
                }
            }
        }
        return fileToImportFrom;
    }

    @Override
    public List<String> exportSystemSettings(String fileName) throws ServerArchipelException {
        // Passes the current map reference as it is at call time into the server-session export.
        return serverSessionMgr.callInServerSession(mgr -> mgr.exportSystemSettings(systemSettingsHT, fileName));
    }

    public boolean isImportedSSForDebug(){
        return ServerConfig.isImportSystemSettingsForDebug();
    }


    /**
     * A missing setting gives false. A value of another type, such as the String "true", fails the
     * cast and is caught, logged and returned as false. The catch also swallows any exception
     * thrown by getSettingValue.
     */
    public boolean getBooleanSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        try {
            //if to handle null value
            Boolean obj =  (Boolean) getSettingValue(plant, settingName);
            if (obj == null) {
                return false;
            } else {
                return obj;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName + " is not boolean");
            return false;
        }
    }

    /**
     * Missing or non-Character values give a single space.
     */
    public char getCharSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        try {
            //if to handle null value
            Character obj = (Character) getSettingValue(plant, settingName);
            if (obj == null) {
                return ' ';
            } else {
                return obj;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName + " is not char");
            return ' ';
        }
    }

    /**
     * Only Integer values are returned. A Long or String value fails the cast and gives 0, as does
     * a missing setting.
     */
    public int getIntSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        try {
            //if to handle null value
            Integer obj = (Integer) getSettingValue(plant, settingName);
            if (obj == null) {
                return 0;
            } else {
                return obj;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName + " is not integer");
            return 0;
        }
    }

    /**
     * Any stored type is accepted through String.valueOf, so Integer 5 becomes "5". There is no
     * try here, so exceptions from getSettingValue reach the caller.
     */
    public String getStringSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        //if to handle null value
        Object obj = getSettingValue(plant, settingName);
        if (obj == null) {
            return EMPTY_STRING;
        } else {
            return String.valueOf(obj);
        }
    }

    /**
     * Only Float values are returned. A Double fails the cast, and it and a missing setting give
     * 0f, so the boxed result is never null.
     */
    public Float getFloatSettingValue(Plant plant, String settingName) throws ServerArchipelException {
        try {
            //if to handle null value
            Float obj = (Float) getSettingValue(plant, settingName);
            if (obj != null) {
                return obj;
            }
        } catch (Exception ex) {
            ExceptionHandlerServer.handle(ex, settingName + " is not float");
        }
        return 0f;
    }

    @Override
    public boolean isSettlementActive(Session session) throws ServerArchipelException {
        // Sessions in conversion mode always report settlement as inactive.
        if (session.isConversion()) {
            return false;
        }

        try {
            // If the session has no business unit, the resulting NullPointerException is caught
            // below and the result is false.
            return getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(), "SETTLEMENTACTIVE");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "System setting SETTLEMENTACTIVE not found! ");
            return false;
        }
    }

    @Override
    public boolean isTaxDefinitionUS(Session session) {
        if (session.isConversion()) {
            return false;
        }

        // Guards against a missing business unit or plant before the lookup.
        if (session.getCurrentBusinessUnit() == null || session.getCurrentBusinessUnit().getPlant() == null) {
            return false;
        }

        try {
            // Exact, case-sensitive match. A missing setting gives "" and therefore false.
            return ("US").equals(getStringSettingValue(session.getCurrentBusinessUnit().getPlant(), "TAXDEFINITION"));
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "System setting TAXDEFINITION not found! ");
            return false;
        }
    }

    public boolean getBooleanSettingValue(String settingName) throws ServerArchipelException {
        // Needs a current session with a business unit; the chain of calls is evaluated before the
        // delegate's try block runs. The same holds for the other single-argument getters below.
        return getBooleanSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    public int getIntSettingValue(String settingName) throws ServerArchipelException {
        return getIntSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    public String getStringSettingValue(String settingName) throws ServerArchipelException {
        return getStringSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    public Float getFloatSettingValue(String settingName) throws ServerArchipelException {
        return getFloatSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    public char getCharSettingValue(String settingName) throws ServerArchipelException {
        return getCharSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }

    /**
     * Without a business unit the result is "". Errors are logged only and also give "".
     */
    public String getModuleValue(ABSModules module) {
        try {
            BusinessUnit businessUnit = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();
            if (businessUnit == null) {
                return EMPTY_STRING;
            }
            return serverMgr.getModuleValue(businessUnit.getPlant().getCode(), module);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, EMPTY_STRING);
            return EMPTY_STRING;
        }
    }

    public String getModuleValueForPlant(String plantCode, ABSModules module) {
        try {
            return serverMgr.getModuleValue(plantCode, module);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, EMPTY_STRING);
            return EMPTY_STRING;
        }
    }

    public boolean hasOneOfModules( ABSModules... modules) {
        try {
            String plantCode = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant().getCode();

            // Code 0 means at least one module is available. Code 1 means expired and is logged.
            // Any other code means not available.
            switch (serverMgr.checkOneOfTheModulesAvailability(plantCode, modules)) {
                case 0:
                    return true;
                case 1:
                    ExceptionHandlerServer.addToLogOnly("Modules " + Arrays.toString(modules) + " for plant " + plantCode + " is expired!");
                    break;
                default:
                    break;
            }
            return false;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, EMPTY_STRING);
            return false;
        }
    }

    public boolean hasModuleForPlant(String plantCode, ABSModules module) {
        try {
                // Same code meanings as in hasOneOfModules: 0 is available, 1 is expired and
                // logged, anything else is false.
                switch (serverMgr.checkForModuleAvailability(plantCode, module)) {
                    case 0:
                        return true;
                    case 1:
                        ExceptionHandlerServer.addToLogOnly("Module " + module + " for plant " + plantCode + " is expired!");
                        break;
                    default:
                        break;
                }
            return false;
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, EMPTY_STRING);
            return false;
        }
    }

    public boolean hasModule(ABSModules module) {
        try {
            // No business unit means no module. The plant code is then checked through
            // hasModuleForPlant.
            BusinessUnit businessUnit = ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit();
            if (businessUnit == null) {
                return false;
            }
            Plant plant = businessUnit.getPlant();
            return hasModuleForPlant(plant.getCode(), module);
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, EMPTY_STRING);
            return false;
        }
    }

    /**
     * Increments a counter setting stored in the database. It locks on appServer, so increments
     * that use this lock in one JVM run one at a time. For example, a stored "41" with maximum 50
     * is saved as "42" and 42 is returned. With maximum 41, 42 exceeds the limit and the exception
     * is thrown.
     */
    public long getSSNextVal(Plant plant, String settingName, Locale locale) throws ServerArchipelException {
        synchronized (appServer) {
            try {
                long val;
                SystemSetting ss = new SystemSetting();
                ss.setPlant(plant);
                ss.setName(settingName);
                pdSystemSetting.loadInfo(ss);
                // A non-numeric stored value makes parseLong throw. The generic catch handles it
                // and the method returns -1.
                val = Long.parseLong(ss.getValue());
                val++;
                if (val > ss.getMaxValue()) {
                    ABSResourceBundle resServerMessages = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
                    // Thrown inside the try block, so unless it is a NoDataFoundException it
                    // reaches the generic catch, which hands it to the handler and returns -1 if
                    // the handler returns normally.
                    throw new ServerArchipelException(settingName + ": " + resServerMessages.getString("msgMaxValueReached"), settingName + ": " + resServerMessages.getString("msgMaxValueReached"));
                }
                // Saved back as its decimal string.
                ss.setValue(EMPTY_STRING+val);
                pdSystemSetting.store(ss);
                // Commits while still holding the lock, so the next caller loads the value that
                // was just stored.
                Transaction.commit();
                return val;
            } catch (NoDataFoundException ndfe) {
                ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res", locale);
                // Rethrown with a localized "not found" message instead of being turned into -1.
                throw new NoDataFoundException(settingName + SPACE + res.getString("msgNotFound"), settingName + SPACE + res.getString("msgNotFound"));
            } catch (Exception ex) {
                ExceptionHandlerServer.handle(ex, "SSNextVAL " + settingName);
                return -1;
            }
        }
    }

// Getter and setters

    public void setSystemSettingsHT(Map<Plant, Map<String, SystemSettingMin>> systemSettingsHT) {
        // Replaces the map reference directly without taking the lock.
        this.systemSettingsHT = systemSettingsHT;
    }

    public boolean checkForInternalProcessingBU(String currentPlant) {
         // Short-circuits: the module check runs only when the database cache flag is true.
         return databaseSettingsCache.isDatabaseSettingsOverAllUniqueGarmentID() && hasModuleForPlant(currentPlant,ABSModules.INTERNALCALC);
    }

    public SystemSettingMin getSystemSetting(String settingName) throws ServerArchipelException {
        // Looks up the setting for the plant of the current session's business unit; the session
        // must have a business unit.
        return getSystemSetting(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(), settingName);
    }
}
