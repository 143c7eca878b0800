/*
 * Exposes configuration data as a Spring service reached through IConfigurationMgr: system
 * settings, workstations, serial ports and devices, unique-id ranges, form and printer
 * assignments, PLC and UHF reader setups, peak-user statistics and server facts. Nearly every
 * method is a thin pass-through. It either builds a key object, lets a persistence delegate fill
 * it with load and returns that same instance, or forwards its arguments to a delegate and returns
 * the result. Create, store and remove calls carry doCommit=true, while reads have only the
 * class-level transactional marking. A few methods combine steps, such as storing a setting and
 * then refreshing the in-memory settings list, or loading a workstation's readers and then their
 * configurations.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.GenericManager;
import obvatia.bl.PersistentObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.cache.CacheManager;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDApplicationServer;
import obvatia.dal.applicationaccess.IPDComportConfiguration;
import obvatia.dal.applicationaccess.IPDFormPrintConfiguration;
import obvatia.dal.applicationaccess.IPDPeakUsers;
import obvatia.dal.applicationaccess.IPDPrinterPerWorkstation;
import obvatia.dal.applicationaccess.IPDSerialDevice;
import obvatia.dal.applicationaccess.IPDSettingGroup;
import obvatia.dal.applicationaccess.IPDSystemSetting;
import obvatia.dal.applicationaccess.IPDUniqueIdConfiguration;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.applicationaccess.IPDWorkstationPLCConfig;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.scan.IPDScan;
import obvatia.dal.uhf.IPDUhfReaderConfiguration;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.dto.applicationaccess.WorkstationDetailsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.ftp.AbsSftpException;
import obvatia.ftp.SftpUtils;
import obvatia.server.DatabaseSettingsCache;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Spring wraps this bean in a class-based proxy (TARGET_CLASS), so calls from other beans go
 * through the proxy. A call from one method of this class to another, such as getWorkstation(code)
 * calling getWorkstation(code, false), does not.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class ConfigurationMgr extends GenericManager implements IConfigurationMgr {
	/**
	 * Persistence delegates, one per configuration entity or query area. The manager holds no
	 * other state, so its results are whatever these delegates and the three helpers below return.
	 */
	private IPDSystemSetting pdSystemSetting;
	private IPDSettingGroup pdSettingGroup;
	private IPDWorkstation pdWorkstation;
	private IPDComportConfiguration pdComportConfiguration;
	private IPDSerialDevice pdSerialDevice;
	private IPDUniqueIdConfiguration pdUniqueIdConfiguration;
	private IPDPeakUsers pdPeakUsers;
	private IPDLanguage pdLanguage;
	private IPDApplicationServer pdApplicationServer;
	private IPDFormPrintConfiguration pdFormPrintConfiguration;
	private IPDPrinterPerWorkstation pdPrinterPerWorkstation;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDScan pdScan;
	private IPDWorkstationPLCConfig pdWorkstationPLCConfig;
	private IPDWorkstationUHFReader pdWorkstationUHFReader;
	private IPDUhfReaderConfiguration pdUHFReaderConfiguration;

	/**
	 * Server-level helpers. serverMgr supplies license counts, application servers, database
	 * identity and client keys, and databaseSettingsCache supplies the company code and language.
	 * systemSettingsAndModulesMgr keeps the in-memory settings list in step with updates.
	 */
	private ServerMgr serverMgr;
	private DatabaseSettingsCache databaseSettingsCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

/**
 * Gets all SettingGroups
 */
public ArrayList getAllSettingGroups() throws ServerArchipelException {
	// The delegate's list is returned unchanged and its element type is not narrowed here, so
	// callers cast the entries themselves.
	return pdSettingGroup.getSettingCollection();
}
/**
 * A setting is keyed by plant plus name. The key object is built with both, load fills the
 * remaining fields into that same instance, and the instance is returned, so the caller sees
 * whatever load left in it.
 */
public PersistentObject getSystemSetting(long plantID, String settingName) throws ServerArchipelException {
	SystemSetting ss = new SystemSetting();
	ss.setPlant(new Plant(plantID));
	ss.setName(settingName);
	pdSystemSetting.load(ss);
	return ss;
}

@AbsTransactional(doCommit=true)
public void updateSystemSetting(PersistentObject po) throws ServerArchipelException {
	// The row is stored first and the in-memory list is updated only afterwards, so if store
	// throws, the list keeps its old value. po must be a SystemSetting, or the cast throws
	// ClassCastException before anything is written.
	pdSystemSetting.store((SystemSetting)po);
	systemSettingsAndModulesMgr.updateSystemSettingsList((SystemSetting)po);
}

/**
 * plantID, groupName, name and shouldExcludeCurrentPlant are passed straight through, and any
 * filtering on them happens in the delegate.
 */
public ArrayList<SystemSetting> getAllSystemSettings(long plantID, String groupName, String name, boolean shouldExcludeCurrentPlant) throws ServerArchipelException {
	return pdSystemSetting.getSystemSettingCollection(plantID, groupName, name, shouldExcludeCurrentPlant);
}


/**
 * Same build-then-load pattern as getSystemSetting: a Workstation carrying only the id is filled
 * in place by load and returned.
 */
public PersistentObject getWorkstation(long id) throws ServerArchipelException {
	Workstation ws = new Workstation(id);
	pdWorkstation.load(ws);
	return ws;
}
/**
 * create returns the new row's id, which goes back to the caller unchanged; every add method below
 * works the same way.
 */
@AbsTransactional(doCommit=true)
public long addWorkstation(Workstation obj) throws ServerArchipelException {
	return pdWorkstation.create(obj);
}
@AbsTransactional(doCommit=true)
public void updateWorkstation(Workstation obj) throws ServerArchipelException {
	pdWorkstation.store(obj);
}
@AbsTransactional(doCommit=true)
public void deleteWorkstation(long id) throws ServerArchipelException {
	pdWorkstation.remove(id);
}
public List<Workstation> getAllWorkstations(SelectionCriteria sc) throws ServerArchipelException {
	// Object caching is switched on for the current transaction before the collection is read, so
	// it covers the load that follows. getAllComportConfigurations does not make this call.
	Transaction.startCaching(CacheManager.OBJECTS);
	return pdWorkstation.getCollection(sc);
}

public String getCompanyShortName() throws ServerArchipelException {
	return databaseSettingsCache.getCompanyShortName();
}

public long getGarmentDispenserLicenses(String plantCode) throws ServerArchipelException {
	return serverMgr.getGarmentDispenserLicenses(plantCode);
}
public PersistentObject getComportConfiguration(long id) throws ServerArchipelException {
	ComportConfiguration cc = new ComportConfiguration(id);
	pdComportConfiguration.load(cc);
	return cc;
}
@AbsTransactional(doCommit=true)
public long addComportConfiguration(ComportConfiguration obj) throws ServerArchipelException {
	return pdComportConfiguration.create(obj);
}
@AbsTransactional(doCommit=true)
public void updateComportConfiguration(ComportConfiguration obj) throws ServerArchipelException {
	pdComportConfiguration.store(obj);
}
@AbsTransactional(doCommit=true)
public void deleteComportConfiguration(long id) throws ServerArchipelException {
	pdComportConfiguration.remove(id);
}
public ArrayList getAllComportConfigurations(SelectionCriteria sc) throws ServerArchipelException {
	return pdComportConfiguration.getCollection(sc);
}
public PersistentObject getSerialDevice(long id) throws ServerArchipelException {
	SerialDevice sd = new SerialDevice(id);
	pdSerialDevice.load(sd);
	return sd;
}
@AbsTransactional(doCommit=true)
public long addSerialDevice(SerialDevice obj) throws ServerArchipelException {
	return pdSerialDevice.create(obj);
}
@AbsTransactional(doCommit=true)
public void updateSerialDevice(SerialDevice obj) throws ServerArchipelException {
	pdSerialDevice.store(obj);
}
@AbsTransactional(doCommit=true)
public void deleteSerialDevice(long id) throws ServerArchipelException {
	pdSerialDevice.remove(id);
}
public ArrayList getAllSerialDevices(SelectionCriteria sc) throws ServerArchipelException {
	Transaction.startCaching(CacheManager.OBJECTS);
	return pdSerialDevice.getCollection(sc);
}
/**
       *
       * return the company code + language parameter
       */
public String getCompanyCodeAndLanguage() throws ServerArchipelException {
	return databaseSettingsCache.getCompanyCodeAndLanguage();
}


/**
 * Shorthand for the two-argument lookup with searchSettingsByComputerName set to false.
 */
public Workstation getWorkstation(String code) throws ServerArchipelException {
	return getWorkstation(code,false);
}
 

/**
 * The delegate's result is cast to Workstation, so the delegate must return that type or null.
 */
public Workstation getWorkstation(String code, boolean searchSettingsByComputerName) throws ServerArchipelException{
	return (Workstation)pdWorkstation.getWorkstation(code,searchSettingsByComputerName);
}

public ArrayList getSignalsComponentsPerCurrentWS() throws ServerArchipelException{
	// Returns null rather than throwing when there is no session; otherwise the session's
	// workstation id selects the signal components.
	return (getSession()!=null)?getSignalsComponentsPerWS(getSession().getWorkstationID()):null;
}

public ArrayList getSignalsComponentsPerWS(long workstationID) throws ServerArchipelException{
	return pdWorkstation.getSignalsComponentsPerWS(workstationID);
}

public PersistentObject getUniqueIdConfiguration(long id) throws ServerArchipelException {
	UniqueIdConfiguration cc = new UniqueIdConfiguration(id);
	pdUniqueIdConfiguration.load(cc);
	return cc;
}
@AbsTransactional(doCommit=true)
public long addUniqueIdConfiguration(UniqueIdConfiguration obj) throws ServerArchipelException {
	return pdUniqueIdConfiguration.create(obj);
}
@AbsTransactional(doCommit=true)
public void updateUniqueIdConfiguration(UniqueIdConfiguration obj) throws ServerArchipelException {
	pdUniqueIdConfiguration.store(obj);
}
@AbsTransactional(doCommit=true)
public void deleteUniqueIdConfiguration(long id) throws ServerArchipelException {
	pdUniqueIdConfiguration.remove(id);
}
public ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException {
	Transaction.startCaching(CacheManager.OBJECTS);
	return pdUniqueIdConfiguration.getCollection(sc);
}

/**
 * Both range checks pass minValue and maxValue on as strings, and the delegate does the comparing.
 * This one also takes a business unit id and returns a list, while existsRangesOverlapForType
 * takes no business unit and answers with a boolean.
 */
public ArrayList checkOverlapMinMaxRanges(long id, long bu_id, String minValue, String maxValue, int type) throws ServerArchipelException
{
	return pdUniqueIdConfiguration.checkOverlapMinMaxRanges(id, bu_id, minValue, maxValue, type);
}

public boolean existsRangesOverlapForType(long id, String minValue, String maxValue, int type) throws ServerArchipelException
{
	return pdUniqueIdConfiguration.existsRangesOverlapForType(id, minValue, maxValue, type);
}

public ArrayList<Integer> getAllDistinctIDLengths(long plant_id, int type) throws ServerArchipelException
{
  return pdUniqueIdConfiguration.getAllDistinctIDLengths(plant_id, type);
}

public ArrayList getAllApplicationServers() throws ServerArchipelException
{
  return serverMgr.getAllApplicationServers();
}

/**
 * Returns the workstation's counters as stored, without the day total that getCountInfo adds.
 */
public CountInfo getCountInfoForResidentials(long workStationID, int type) throws ServerArchipelException{
	return pdWorkstation.getCountInfo(workStationID);
}

public CountInfo getCountInfo(long workStationID, int type) throws ServerArchipelException{
	// The stored counters are loaded first, then the day total is replaced by a scan total for the
	// given type. The value 0 is passed where getDayTotalPerCustomer passes a customer id.
	CountInfo countInfo = pdWorkstation.getCountInfo(workStationID);
	countInfo.setDayTotal(pdScan.getDayTotal(type, 0L));
	return countInfo;
}	

@AbsTransactional(doCommit=true)
public void updateCountInfo(CountInfo countInfo) throws ServerArchipelException{
	// Writes the counters back, including any day total that getCountInfo placed in the object.
	pdWorkstation.updateCountInfo(countInfo);
}

public ArrayList getPeakUsers(String serverName, int serverPort, long ldateFrom) throws ServerArchipelException{
	// The date arrives as a long and is turned into a date by ABSDateUtils.fromLongToDate before
	// the query; getHistoryPeakUsers uses the same conversion.
	return pdPeakUsers.getPeakUsers(serverName, serverPort, ABSDateUtils.fromLongToDate(ldateFrom));
}

public PersistentObject getCurrentPeakUsers(String serverName, int serverPort) throws ServerArchipelException{
	return pdPeakUsers.getCurrentPeakUsers(serverName, serverPort);
}

/**
 * getAllApplicationServers above asks serverMgr, whereas this method reads through the application
 * server delegate with null criteria.
 */
public ArrayList getAllApplicationServer() throws ServerArchipelException{
	return(pdApplicationServer.getCollection(null));
}

public ArrayList<ApplicationServer> getAllActiveApplicationServers() throws ServerArchipelException{
	// Builds a selection with one condition, field ACTIVE against value Y; SelectionCriteria
	// interprets the operator codes set below.
	SelectionCriteria sc = new SelectionCriteria();
	SelectionCriteria.ConditionObject co = new SelectionCriteria.ConditionObject();
	co.field = "ACTIVE";
	co.relOperator = 1;
	co.value = "Y";
	co.boolOperator = 9;
	sc.addCondition(co);

	return(pdApplicationServer.getCollection(sc));
}

public String getDBSid(){
	 return serverMgr.getDBSid();
}

public String getDBUser(){
	 return serverMgr.getDBUser();
}

/**
 * getCompanyCodeAndLanguage must return at least three characters, or substring throws
 * StringIndexOutOfBoundsException. For example, a value of ABCNL passes NL on to the delegate.
 */
public Language getDefaultLanguageForMenu() throws ServerArchipelException{
	// the language follows the company code prefix
	String code = getCompanyCodeAndLanguage().substring(3);
	return pdLanguage.getDefaultLanguageForMenu(code);
}

/**
 * Form print configurations are listed per workstation id rather than through SelectionCriteria;
 * single entries use the build-then-load pattern.
 */
public List getAllFormPrintConfigurations(long workstationID) throws ServerArchipelException {
	return pdFormPrintConfiguration.loadAll(workstationID);
}
public PersistentObject getFormPrintConfiguration(long formPrintConfigurationID) throws ServerArchipelException {
	FormPrintConfiguration fpc = new FormPrintConfiguration(formPrintConfigurationID);
	pdFormPrintConfiguration.load(fpc);
	return fpc;
}
@AbsTransactional(doCommit=true)
public long addFormPrintConfiguration(FormPrintConfiguration obj) throws ServerArchipelException {
	return pdFormPrintConfiguration.create(obj);
}
@AbsTransactional(doCommit=true)
public void updateFormPrintConfiguration(FormPrintConfiguration obj) throws ServerArchipelException {
	pdFormPrintConfiguration.store(obj);
}
@AbsTransactional(doCommit=true)
public void deleteFormPrintConfiguration(long id) throws ServerArchipelException {
	pdFormPrintConfiguration.remove(id);
}
public PersistentObject getPrinterPerWorkstation(long id) throws ServerArchipelException {
	PrinterPerWorkstation pw = new PrinterPerWorkstation(id);
	pdPrinterPerWorkstation.load(pw);
	return pw;
}
@AbsTransactional(doCommit=true)
public long addPrinterPerWorkstation(PrinterPerWorkstation obj) throws ServerArchipelException {
	return pdPrinterPerWorkstation.create(obj);
}
@AbsTransactional(doCommit=true)
public void updatePrinterPerWorkstation(PrinterPerWorkstation obj) throws ServerArchipelException {
	pdPrinterPerWorkstation.store(obj);
}
@AbsTransactional(doCommit=true)
public void deletePrinterPerWorkstation(long id) throws ServerArchipelException {
	pdPrinterPerWorkstation.remove(id);
}
public List getAllPrinterPerWorkstation(long workstationID) throws ServerArchipelException {
	return pdPrinterPerWorkstation.loadAll(workstationID);
}
/**
 * Carries doCommit=true like the create, store and remove methods even though it only returns a
 * value, so it is marked as a write rather than a plain read.
 */
@AbsTransactional(doCommit=true)
public String getNextBatchNrInscan(long businessUnitID) throws ServerArchipelException {
	return pdBusinessUnit.getNextBatchNrInscan(businessUnitID);
}
@AbsTransactional(doCommit=true)
public void copySystemSettings(Plant sourcePlant, Plant destinationPlant, boolean excludePathSettings) throws ServerArchipelException {
	// Only the plant ids are used, so both plants must be non-null or getID throws
	// NullPointerException. excludePathSettings is passed on unchanged, as in
	// insertSystemSettings.
	pdSystemSetting.copySystemSettings(sourcePlant.getID(), destinationPlant.getID(), excludePathSettings);
}

public long getDayTotalPerCustomer(long customerID, int type) throws ServerArchipelException{
	return pdScan.getDayTotal(type, customerID);
}

public ArrayList getActualPeakUsers() throws ServerArchipelException{
	return pdPeakUsers.getActualPeakUsers();
}

public ArrayList getHistoryPeakUsers(long date) throws ServerArchipelException{
	return pdPeakUsers.getHistoryPeakUsers(ABSDateUtils.fromLongToDate(date));
}

public ArrayList<Integer> getDataForLicenseScreen() throws ServerArchipelException{
	return pdPeakUsers.getDataForLicenseScreen();
}

public ArrayList getAllWorkstationsForComboBox(SelectionCriteria sc) throws ServerArchipelException
{
	return pdWorkstation.getAllWorkstationsForComboBox(sc);
}

public FormPrintConfiguration getFormPrintConfigurationForWorkStation(long wsID, String dialogCode) throws ServerArchipelException
{
	return pdFormPrintConfiguration.getFormPrintConfigurationForWorkStation(wsID,dialogCode);
}

public void testSftpConnection(String host, int port, String sftpUsername, String sftpPassword) throws ServerArchipelException{
	// Success is signalled by returning normally. An AbsSftpException is rethrown as a
	// ServerArchipelException carrying only its message, so the original exception and its stack
	// trace are not attached.
	try {
		SftpUtils.testConnection(host, port, sftpUsername, sftpPassword);
	} catch (AbsSftpException ex) {
		throw new ServerArchipelException(ex.getMessage());
	}
}

public int getModeForAssignChipScan(long buID, int packageType) throws ServerArchipelException {
	return pdUniqueIdConfiguration.getModeForAssignChipScan(buID, packageType);
}

public int getNoOfWorkstationsWithPaterNoster(long plantID) throws ServerArchipelException {
	return pdWorkstation.getNoOfWorkstationsWithPaterNoster(plantID);
}

@AbsTransactional(doCommit=true)
public long addWorkstationPLCConfig(WorkstationPLCConfig obj) throws ServerArchipelException {
	return pdWorkstationPLCConfig.create(obj);
}

@AbsTransactional(doCommit=true)
public void updateWorkstationPLCConfig(WorkstationPLCConfig obj) throws ServerArchipelException {
	pdWorkstationPLCConfig.store(obj);
}

/**
 * Propagation SUPPORTS replaces the class-level setting for this method only; the key itself comes
 * from serverMgr.
 */
@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
public String getClientGoogleApiKey() {
	return serverMgr.getClientGoogleApiKey();
}

public String getJxBrowserLicenseKey() {
		return serverMgr.getJxBrowserLicenseKey();
}
public List<WorkstationUHFReader> getAllWorkstationUHFReaders(Workstation w) throws ServerArchipelException {
	// Readers are first listed by workstation id. Each one is then loaded again, and its reader
	// configuration is loaded into the object the reader holds. The reader must be loaded before
	// its configuration, because getUhfReaderConfiguration is read from the loaded reader. With no
	// readers the loop does nothing and an empty list comes back.
	List<WorkstationUHFReader> readers = pdWorkstationUHFReader.loadAll(w.getID());
	for (WorkstationUHFReader r : readers) {
		pdWorkstationUHFReader.load(r);
		pdUHFReaderConfiguration.load(r.getUhfReaderConfiguration());
	}
	return readers;
}

@AbsTransactional(doCommit=true)
public void insertSystemSettings(Plant sourcePlant, Plant destinationPlant, boolean excludePathSettings) throws ServerArchipelException {
	pdSystemSetting.insertSystemSettings(sourcePlant.getID(), destinationPlant.getID(), excludePathSettings);
}
@Override
public List<Workstation> getServicedWorkstations(long localPrinServerID) throws ServerArchipelException {
	return pdWorkstation.getServicedWorkstations(localPrinServerID);
}

@Override
public WorkstationDetailsDTO getWorkstationForScreen(long id) throws ServerArchipelException {
	return configurationService.getWorkstationForScreen(id);
}
}
