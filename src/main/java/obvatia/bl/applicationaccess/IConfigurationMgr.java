/*
 * Declares the server operations behind the configuration screens, grouped by object: system
 * settings, workstations, COM port configurations, serial devices, unique ID ranges, form print
 * configurations and printers per workstation. It also offers queries for licences, peak users,
 * count information and application servers. Most object groups follow one pattern: add returns
 * the new long ID, update takes the whole object, delete takes the long ID, and get by ID returns
 * a PersistentObject. Many list methods return a raw ArrayList or List, so the element type is
 * fixed only by the implementation, and reading typed fields from an entry needs a cast.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dto.applicationaccess.WorkstationDetailsDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

/**
 * What the configuration screens ask ConfigurationMgr for: system settings, workstations and their
 * devices and printers, ID code ranges, application servers, peak users and count information.
 */
public interface IConfigurationMgr {

	ArrayList getAllSettingGroups() throws ServerArchipelException;

	/**
	 * Typed as PersistentObject, like the get-by-ID lookups here, so reading setting fields needs
	 * a cast; plantID picks the plant, since settings are held per plant, as copySystemSettings
	 * between plants shows.
	 */
	PersistentObject getSystemSetting(long plantID, String settingName) throws ServerArchipelException;

	void updateSystemSetting(PersistentObject po) throws ServerArchipelException;

	ArrayList<SystemSetting> getAllSystemSettings(long plantID, String groupName, String name, boolean shouldExcludeCurrentPlant) throws ServerArchipelException;

	PersistentObject getWorkstation(long id) throws ServerArchipelException;

	long addWorkstation(Workstation obj) throws ServerArchipelException;

	void updateWorkstation(Workstation obj) throws ServerArchipelException;

	void deleteWorkstation(long id) throws ServerArchipelException;

	List<Workstation> getAllWorkstations(SelectionCriteria sc) throws ServerArchipelException;

	String getCompanyShortName() throws ServerArchipelException;

	long getGarmentDispenserLicenses(String plantCode) throws ServerArchipelException;

	PersistentObject getComportConfiguration(long id) throws ServerArchipelException;

	long addComportConfiguration(ComportConfiguration obj) throws ServerArchipelException;

	void updateComportConfiguration(ComportConfiguration obj) throws ServerArchipelException;

	void deleteComportConfiguration(long id) throws ServerArchipelException;

	ArrayList getAllComportConfigurations(SelectionCriteria sc) throws ServerArchipelException;

	PersistentObject getSerialDevice(long id) throws ServerArchipelException;

	long addSerialDevice(SerialDevice obj) throws ServerArchipelException;

	void updateSerialDevice(SerialDevice obj) throws ServerArchipelException;

	void deleteSerialDevice(long id) throws ServerArchipelException;

	ArrayList getAllSerialDevices(SelectionCriteria sc) throws ServerArchipelException;

	String getCompanyCodeAndLanguage() throws ServerArchipelException;

	/**
	 * Looks up by code instead of ID, and is typed Workstation, unlike getWorkstation(long), so no
	 * cast is needed; the two-argument overload below adds a boolean the caller must choose.
	 */
	Workstation getWorkstation(String code) throws ServerArchipelException;

	Workstation getWorkstation(String code, boolean searchSettingsByComputerName) throws ServerArchipelException;

	ArrayList getSignalsComponentsPerCurrentWS() throws ServerArchipelException;

	ArrayList getSignalsComponentsPerWS(long workstationID) throws ServerArchipelException;

	PersistentObject getUniqueIdConfiguration(long id) throws ServerArchipelException;

	long addUniqueIdConfiguration(UniqueIdConfiguration obj) throws ServerArchipelException;

	void updateUniqueIdConfiguration(UniqueIdConfiguration obj) throws ServerArchipelException;

	void deleteUniqueIdConfiguration(long id) throws ServerArchipelException;

	ArrayList<UniqueIdConfiguration> getAllUniqueIdConfigurations(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Takes bu_id on top of the parameters of existsRangesOverlapForType, and returns a raw list
	 * instead of a boolean; both methods pass the range bounds as strings rather than numbers.
	 */
	ArrayList checkOverlapMinMaxRanges(long id, long bu_id, String minValue, String maxValue, int type) throws ServerArchipelException;

	boolean existsRangesOverlapForType(long id, String minValue, String maxValue, int type) throws ServerArchipelException;

	ArrayList<Integer> getAllDistinctIDLengths(long plant_id, int type) throws ServerArchipelException;

	ArrayList getAllApplicationServers() throws ServerArchipelException;

	/**
	 * Both count-info lookups take a workstation ID and an int type; updateCountInfo takes the
	 * whole CountInfo back.
	 */
	CountInfo getCountInfoForResidentials(long workStationID, int type) throws ServerArchipelException;

	CountInfo getCountInfo(long workStationID, int type) throws ServerArchipelException;

	void updateCountInfo(CountInfo countInfo) throws ServerArchipelException;

	/**
	 * ldateFrom is a long rather than a date type; getHistoryPeakUsers also takes its date as a
	 * long.
	 */
	ArrayList getPeakUsers(String serverName, int serverPort, long ldateFrom) throws ServerArchipelException;

	PersistentObject getCurrentPeakUsers(String serverName, int serverPort) throws ServerArchipelException;

	/**
	 * The name differs from getAllApplicationServers by one letter; they are separate methods, so
	 * a call must name the intended one exactly.
	 */
	ArrayList getAllApplicationServer() throws ServerArchipelException;

	ArrayList<ApplicationServer> getAllActiveApplicationServers() throws ServerArchipelException;

	/**
	 * Unlike the rest of the interface, this method, getDBUser, getClientGoogleApiKey and
	 * getJxBrowserLicenseKey declare no ServerArchipelException, so callers need no handler for
	 * it.
	 */
	String getDBSid();

	String getDBUser();

	Language getDefaultLanguageForMenu() throws ServerArchipelException;

	List getAllFormPrintConfigurations(long workstationID) throws ServerArchipelException;

	PersistentObject getFormPrintConfiguration(long formPrintConfigurationID) throws ServerArchipelException;

	long addFormPrintConfiguration(FormPrintConfiguration obj) throws ServerArchipelException;

	void updateFormPrintConfiguration(FormPrintConfiguration obj) throws ServerArchipelException;

	void deleteFormPrintConfiguration(long id) throws ServerArchipelException;

	PersistentObject getPrinterPerWorkstation(long id) throws ServerArchipelException;

	long addPrinterPerWorkstation(PrinterPerWorkstation obj) throws ServerArchipelException;

	void updatePrinterPerWorkstation(PrinterPerWorkstation obj) throws ServerArchipelException;

	void deletePrinterPerWorkstation(long id) throws ServerArchipelException;

	List getAllPrinterPerWorkstation(long workstationID) throws ServerArchipelException;

	String getNextBatchNrInscan(long businessUnitID) throws ServerArchipelException;

	/**
	 * copySystemSettings and insertSystemSettings take the same source plant, destination plant
	 * and path-settings flag; which one to call cannot be told from the signatures.
	 */
	void copySystemSettings(Plant sourcePlant, Plant destinationPlant, boolean excludePathSettings) throws ServerArchipelException;

	long getDayTotalPerCustomer(long customerID, int type) throws ServerArchipelException;

	ArrayList getActualPeakUsers() throws ServerArchipelException;

	ArrayList getHistoryPeakUsers(long date) throws ServerArchipelException;

	ArrayList<Integer> getDataForLicenseScreen() throws ServerArchipelException;

	ArrayList getAllWorkstationsForComboBox(SelectionCriteria sc) throws ServerArchipelException;

	FormPrintConfiguration getFormPrintConfigurationForWorkStation(long wsID, String dialogCode) throws ServerArchipelException;

	/**
	 * Returns nothing, so a caller learns the outcome of the test only from whether an exception
	 * is thrown.
	 */
	void testSftpConnection(String host, int port, String sftpUsername, String sftpPassword) throws ServerArchipelException;

	int getModeForAssignChipScan(long buID, int packageType) throws ServerArchipelException;

	int getNoOfWorkstationsWithPaterNoster(long plantID) throws ServerArchipelException;

	long addWorkstationPLCConfig(WorkstationPLCConfig obj) throws ServerArchipelException;

	void updateWorkstationPLCConfig(WorkstationPLCConfig obj) throws ServerArchipelException;

	String getClientGoogleApiKey();

	String getJxBrowserLicenseKey();

	/**
	 * Takes the whole Workstation instead of its ID, unlike the other per-workstation lookups
	 * here.
	 */
	List<WorkstationUHFReader> getAllWorkstationUHFReaders(Workstation w) throws ServerArchipelException;

	void insertSystemSettings(Plant sourcePlant, Plant destinationPlant, boolean excludePathSettings) throws ServerArchipelException;

	/** The workstations that the local print server prints for. */
	List<Workstation> getServicedWorkstations(long localPrinServerID) throws ServerArchipelException;

	/**
	 * Returns a DTO for the screen rather than the Workstation business object that
	 * getWorkstation(String) gives.
	 */
	WorkstationDetailsDTO getWorkstationForScreen(long id) throws ServerArchipelException;
}
