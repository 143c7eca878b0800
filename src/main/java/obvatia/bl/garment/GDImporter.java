/*
 * Imports garment-dispenser transaction files for each customer of a plant and turns every line
 * into wearer, wearer-inventory, unique-item stay, flag and scan updates, logging per-line errors
 * and warnings to a ScheduledProcessLogFile. A scheduled run calls validateSettings first, which
 * sets initialPath and the scanning flags, then execute, which loads the plant's customers for
 * this importer's type and passes them through executeForCustomers and importGDForCustomer to
 * importInfo. importGDInformation reads one file and hands each line to
 * processTransactionsForImportGDInformation through runThroughProxy(this); that method is marked
 * REQUIRES_NEW with doCommit. Run state such as the current plant, counters, paths, errorMsg and
 * message-broker responses lives in instance fields that these methods reset and read in a fixed
 * order.
 */
package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DeliveryPointLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.dispenser.GarmentDispenserResponse;
import obvatia.bl.garment.dispenser.GarmentDispenserTransaction;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.AutomaticFlag;
import obvatia.bl.scan.DeliveryScan;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanMgr;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.ScanService;
import obvatia.bl.scan.TemporaryAssignPoolProcess;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDITransaction;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dal.scan.IPDUniqueItemFixedInfo;
import obvatia.dal.scan.IPDUniqueItemNonPool;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCollectionsUtils;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.SelectionCriteria;
import obvatia.util.SessionCache;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public abstract class GDImporter implements MethodObject, IScheduledProcessProcessor, IGDImporter {

	/**
	 * Taken from ServerSessionMgr in init; later used for temporary language switching, the
	 * current business unit, the workstation code and the user ID written on GDI transaction
	 * records.
	 */
	protected Session session;

	//DAL
	protected IPDCustomer pdCustomer;
	/**
	 * Supplies both the customer list for a plant and type and the per-customer dispenser
	 * configurations that drive each import pass.
	 */
	protected IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDWearerFunction pdWearerFunction;
	protected IPDWearerEmployment pdWearerEmployment;
	protected IPDWearer pdWearer;
	protected IPDDepartment pdDepartment;
	protected IPDGarmentDispenser pdGarmentDispenser;
	protected IPDUniqueItem pdUniqueItem;
	protected IPDUniqueItemNonPool pdUniqueItemNonPool;
	protected IPDGDTransaction pdGDTransaction;
	protected IPDWearerInventory pdWearerInventory;
	protected IPDQualityGrade pdQualityGrade;
	protected IPDDistributionPoint pdDistributionPoint; 
	protected IPDWorkOrder pdWorkOrder;
	protected IPDGDITransaction pdGDITransaction;
	protected IPDUniqueItemFixedInfo pdUniqueItemFixedInfo;

	// Bls
	protected GarmentService garmentService;
	protected HelperService helperService;
	protected ScanService scanService;
	
	/**
	 * Set in init to the log folder plus UpdateGarmentDispenser; MyLogFile rebuilds the same path
	 * itself rather than reading this field.
	 */
	protected String logPath = null;
	/**
	 * Rebuilt by initPaths for every dispenser as initialPath + customer number + UPLOAD, always
	 * ending in a separator so a file name can be appended directly.
	 */
	protected String path = "";
	protected ABSResourceBundle res;
	/**
	 * Loaded once in init from the licence; passed to updateExportCreatedToSent after each
	 * dispenser import that ran outside broker mode.
	 */
	protected List<String> plantCodesWithKUAModule;
	/**
	 * importGDInformation declares a local reader with the same name, so that method never reads
	 * or writes this field.
	 */
	protected BufferedReader bufferedReader = null;
	protected String fileName = null;
	protected Charset asciiCharset = null;

	/**
	 * Set at the start of execute from the plant process; getCustomersForImportingGarmentDispenser
	 * and importGDForCustomer dereference it, so neither may run before execute has set it.
	 */
	protected Plant processPlant = null;
	/**
	 * Eight-digit year-month-day and four-digit hour-minute patterns; SimpleDateFormat keeps
	 * internal state, so each prototype-scoped instance holds its own copies.
	 */
	protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	protected List<Status> scanStatuses = null;
	/**
	 * Cleared when importGDInformation opens a file; writeImportError sets it for every error and
	 * leaves it unchanged for warnings, so it reports whether the current file produced at least
	 * one error.
	 */
	protected boolean hasProcessedErrors = false;
	/**
	 * Both counters are reset to zero per dispenser in importGDForCustomer and written to the
	 * CustomerGarmentDispenser after importInfo; they are narrowed to int when stored.
	 */
	protected long noOfImportedLines = 0;
	protected long noOfErrors = 0;
	/**
	 * Set by validateSettings from the KUAADVANCED module for the plant; it gates loading
	 * scanStatuses and the out-scan and in-scan steps of each line.
	 */
	protected boolean hasKuaAdvanced = false;
	
	/**
	 * Business units keyed by ID with their plant already loaded; filled lazily by
	 * loadBusinessUnit and kept for the lifetime of this instance, so items of the same unit share
	 * one object.
	 */
	private HashMap<Long, BusinessUnit> allBus = new HashMap<Long, BusinessUnit>();

	protected static final String SPACE = " ";
	protected static final String TAB = "\t";
	protected static final String CRLF = "\r\n";

	// folders used for import and export for garment dispenser
	public static final String IMPORT_DIR = "UPLOAD";
	/**
	 * Per-customer layout under initialPath: files arrive in <customer number>/UPLOAD and
	 * renameFile moves them to <customer number>/Processed; DOWNLOAD names the export side.
	 */
	public static final String EXPORT_DIR = "DOWNLOAD";
	public static final String PROCESSED_DIR = "Processed";

	protected static final int TABLE_TYPE_PRODUCT = 1;
	protected static final int TABLE_TYPE_SIZE = 2;
	/**
	 * Built in init from appServerCache; getStayByImportType picks one per file, while KR lines
	 * choose one per transaction number.
	 */
	protected Stay stayClean;
	protected Stay stayIssue;
	protected Stay staySoil;
	protected Stay stayOutOfGD;
	/**
	 * Fixed transaction type IDs built in init; getTransactionTypeByImportType picks the starting
	 * one per file and KR lines replace it per transaction number, the choice being passed from
	 * line to line as a return value.
	 */
	protected TransactionType transactionTypeClean;
	protected TransactionType transactionTypeIssue;
	protected TransactionType transactionTypeSoil;
	protected TransactionType transactionTypeOutOfGD;
	/**
	 * Set to a descriptive message before each step that may fail, so the catch blocks in execute,
	 * executeForCustomers and validateSettings log what was being attempted when the failure
	 * happened.
	 */
	protected String errorMsg;
	/**
	 * First read from EXPORTSECONDARYIDCODE in validateSettings, then overwritten per customer in
	 * executeForCustomers by whether that customer has a dispenser for the secondary ID; execute
	 * hands the last value to importSpecificInfo.
	 */
	private boolean isExportSecondary;
	/**
	 * Interface type used to select both customers and their dispensers, and recorded as the
	 * interface type of every GDI transaction record.
	 */
	protected int type;
	/**
	 * Cleared per customer in importGDForCustomer; if importInfo leaves it false,
	 * importGDForCustomer returns before storing any import statistics.
	 */
	protected boolean findFile;
	protected int noOfImportedLinesPerFile;


	/**
	 * Result of importGDInformation: imported lines, error lines and total data lines, in that
	 * order; reset to null per dispenser.
	 */
	protected List<Integer> pairImportedAndErrors;

	/**
	 * Points at the customer's UPLOAD directory after initPaths; renameFile receives the file to
	 * move as a parameter instead of reading this field.
	 */
	protected File file;
	/**
	 * PATHFORTRANSFERGDINFO plus a trailing separator, set in validateSettings; every customer
	 * directory path is built by appending to it.
	 */
	protected String initialPath;

	//messages for the message broker
	protected ArrayList<GarmentDispenserTransaction> transactionsFromMsgBroker;
	protected ArrayList<GarmentDispenserResponse> responsesForMsgBroker;
	/**
	 * When non-null, writeImportError copies the warning or error status and the rejected reason
	 * into it, so per-line outcomes reach the broker response.
	 */
	protected GarmentDispenserResponse currentResponsesForMsgBroker;
	/**
	 * Set by createGDITransactionRecords and updated later by updateStatusGDITransaction; both
	 * methods do nothing outside broker mode.
	 */
	protected GDITransaction currentGDITransaction;
	/**
	 * When true, initPaths returns null without touching the disk, importGDForCustomer carries on
	 * with a null path, updateExportCreatedToSent is skipped and GDI records are written.
	 */
	protected boolean calledFromMsgBroker = false;
	protected Status statusNew;
	protected Status statusAccepted;
	protected Status statusRejected;
	private ServerMgr serverMgr;
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	@PostConstruct
	void init() throws ServerArchipelException
	{
		// init runs after construction and reads serverMgr, appServerCache and the current
		// session, so all three must be available before it runs and before validateSettings or
		// execute.
		session = ServerSessionMgr.getCurrentSession();
		String languageCode = session.getCurrentLanguage().getCode();
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		// The bundle locale pairs the lowercased session language with the JVM's default country;
		// for example session language "EN" with default country "US" loads the bundle for en_US.
		languageCode = languageCode.toLowerCase();
		res = ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
		plantCodesWithKUAModule = serverMgr.getPlantCodesFromLicenceHavingModule("KUA");			
		logPath = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
		// Stay IDs are resolved through appServerCache from fixed group and code numbers in the
		// session locale, once per instance rather than once per line.
		stayClean = new Stay(appServerCache.getStayID(1, 22, session.getLocale()));
		stayIssue = new Stay(appServerCache.getStayID(1, 23, session.getLocale()));
		staySoil = new Stay(appServerCache.getStayID(1, 25, session.getLocale()));
		stayOutOfGD = new Stay(appServerCache.getStayID(1, 24, session.getLocale()));
		transactionTypeClean = new TransactionType(70L);
		transactionTypeIssue = new TransactionType(71L);
		transactionTypeSoil = new TransactionType(73L);
		transactionTypeOutOfGD = new TransactionType(72L);
		// Used both to decode import files and to encode MyLogFile output.
		asciiCharset = GarmentDispenserUtil.getAsciiCharset();			
		errorMsg = "";
		transactionsFromMsgBroker = new ArrayList<GarmentDispenserTransaction>();
		responsesForMsgBroker = new ArrayList<GarmentDispenserResponse>();
		currentResponsesForMsgBroker = null;
		// The three GD statuses mark GDI transaction records as new when created and accepted or
		// rejected when updateStatusGDITransaction runs.
		statusNew = new Status(appServerCache.getStatusID("GD", "10", session.getLocale()));
		statusAccepted = new Status(appServerCache.getStatusID("GD", "40", session.getLocale()));
		statusRejected = new Status(appServerCache.getStatusID("GD", "50", session.getLocale()));

	}

	protected List<Customer> getCustomersForImportingGarmentDispenser(int type) throws ServerArchipelException {
		// Requires processPlant to be set, which execute does first.
		return pdCustomerGarmentDispenser.getCustomersForImportingGarmentDispenser(type, processPlant.getID());
	}

	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {


		// ScanProcedures is initialized with the plant process before any customer is handled; the
		// finally block clears that link and the matching session variable whether the run
		// succeeded or not.
		ScanProcedures scanProcedures = Main.getBean(ScanProcedures.class);
		scanProcedures.initialize(plantProcess);

		try {
			processPlant = plantProcess.getPlant();

			List<Customer> customers = getCustomersForImportingGarmentDispenser(type);

			// A null or empty customer list skips the per-customer pass, but importSpecificInfo
			// still runs.
			if (customers != null && !customers.isEmpty()) {
				executeForCustomers(plantProcess, log, scanProcedures, customers);
			}
			// isExportSecondary here holds the value left by the last customer, or the setting
			// from validateSettings when no customer was processed.
			importSpecificInfo(log, isExportSecondary);
		} catch (Exception e) {
			// Failures are logged with level 3 and swallowed; execute returns normally, and the
			// finally block still writes the closing "*" line.
			ExceptionHandlerServer.handle(e);
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return;
		} finally {
			log.addMessageLinePlusNewLine("*");
			SessionCache.setSessionVariable(ScanMgr.class, "plantProcess", null);
			scanProcedures.setPlantProcess(null);
		}
	}

	protected void renameFile(ScheduledProcessLogFile log, String strCustomerNumber, String fileName, File file,
			String extension, long noOfErrors) throws ServerArchipelException {
		// Preset so that any failure below, including the renameTo result, is logged as an
		// inability to move this file into Processed.
		errorMsg = res.getString("msgUnableToMove") + " " + fileName + " " + res.getString("msgToDir") + " "
				+ PROCESSED_DIR;
		try {
			// renaming file
			boolean renamingFile = false;
			// For example fileName "trans.dat" for customer 1234 with no errors becomes
			// initialPath/1234/Processed/trans_<timestamp>.dat; with errors the suffix is ".ERR".
			// A name without a dot makes substring throw, and that exception is logged by the
			// catch below.
			File renamedFile = new File(initialPath + strCustomerNumber + File.separatorChar + PROCESSED_DIR
					+ File.separatorChar + fileName.substring(0, fileName.lastIndexOf('.')) + "_"
					+ ABSStringUtils.getTimestampToString(new Timestamp(System.currentTimeMillis()))+(getFileExtension(extension, noOfErrors)));
			// delete the renamed file if it already exists
			deleteRenamedFileIfExists(renamedFile);
			// File.renameTo reports failure by returning false rather than throwing, so the false
			// result is turned into an exception to share the single logging path.
			renamingFile = file.renameTo(renamedFile);
			if (!renamingFile) {
				throw new Exception("Error renaming file!");
			} else {
				log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " "+ renamedFile);			
			}
		} catch (Exception e) {
			// Move failures are only logged with level 3; the caller is not told, and the source
			// file stays in UPLOAD.
			log.addMessageLinePlusNewLine(errorMsg + " / " + e.getMessage(), 3);
		}

	}
	private String getFileExtension(String extension, long noOfErrors) {
		// Any error count wins over the original extension; otherwise ".dat" in any letter case is
		// kept as ".dat", and every other extension, for example ".csv", becomes ".txt".
		if(noOfErrors>0) {
			return ".ERR";
		} else if(".dat".equalsIgnoreCase(extension)) {
			return ".dat";
		} else {
			return ".txt";
		}
	}
	
	private void executeForCustomers(PlantProcess plantProcess, ScheduledProcessLogFile log,
			ScanProcedures scanProcedures, List<Customer> customers) throws ServerArchipelException {

		Customer c;
		// Each customer runs in its own try block, so an exception for one customer is logged with
		// errorMsg and the loop continues with the next; the finally block writes a blank line to
		// the ASCII log after each customer.
		for (Iterator<Customer> it = customers.iterator(); it.hasNext();) {
			try {
				c = it.next();
				// Recomputed per customer from its dispenser setup, overriding the plant setting
				// read in validateSettings.
				isExportSecondary = pdGarmentDispenser.hasGarmentDispenserForSecondaryID(c.getID());
				importGDForCustomer(log, c, isExportSecondary, plantProcess, scanProcedures);
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(errorMsg, 3);
				ExceptionHandlerServer.handle(e);
			} finally {
				log.addMessageLineOnlyInASCIIfile(CRLF);
			}
		}
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void importGDForCustomer(ScheduledProcessLogFile log, Customer customer, boolean isExportSecondary,
			PlantProcess plantprocess, ScanProcedures scanProcedures) throws Exception {
		// customer
		findFile = false;
		// Captured before the customer is reloaded inside the loop and used for both the directory
		// path and the log header.
		String strCustomerNumber = String.valueOf(customer.getNumber());
		
		// One pass per dispenser of this importer's type; every pass reloads the customer,
		// rebuilds the paths and resets the counters.
		List<CustomerGarmentDispenser> cgds  = pdCustomerGarmentDispenser.getAllDispensersForCustomer(customer.getID(), type);
		for (CustomerGarmentDispenser customerGarmentDispenser : cgds) {
			customer = garmentService.genericLoadInfo(customer.getID(), Customer.class);
			log.addMessageLinePlusNewLine("");
			log.addMessageLinePlusNewLine(">>>" + res.getString("Customer") + " " + strCustomerNumber + " " + customer.getName());
			// dirs. 
			String processPath = initPaths(log, strCustomerNumber);
			// Outside broker mode a missing UPLOAD directory ends the whole method, so any
			// remaining dispensers of this customer are not processed.
			if(!calledFromMsgBroker) {
				if (processPath==null) return;
			}

			// init for scanning
			processPlant.setLanguage(garmentService.genericLoadInfo(processPlant.getLanguage().getID(), Language.class));
			// The plant's language is made current only while the plant process is bound to the
			// session and ScanProcedures, then the previous language is restored.
			Language l = session.getCurrentLanguage();
			session.setCurrentLanguage(processPlant.getLanguage());
			SessionCache.setSessionVariable(ScanMgr.class, "plantProcess", plantprocess);
			scanProcedures.setPlantProcess(plantprocess);
			session.setCurrentLanguage(l);
			// Counters are reset per dispenser so the statistics stored below describe only this
			// dispenser's import.
			noOfImportedLines = noOfErrors = 0;
			noOfImportedLinesPerFile = 0;
			pairImportedAndErrors = null;
			importInfo(log, customer, processPath, isExportSecondary, customerGarmentDispenser, scanProcedures, plantprocess);
			// When importInfo found no file, the method returns without updating LastImport or the
			// counts, and later dispensers of this customer are skipped.
			if(!findFile) {
				return;
			}

			customerGarmentDispenser.setLastImport(new Date(System.currentTimeMillis()));
			customerGarmentDispenser.setNumberTransImported((int)noOfImportedLines);
			customerGarmentDispenser.setNumberErrors((int) noOfErrors);
			garmentService.genericStoreInfo(customerGarmentDispenser);

			// Interfaces 3 and 4 and broker-mode runs do not flip created exports to sent.
			if ((!(calledFromMsgBroker)) && (customerGarmentDispenser.getInterfaceI()!=3) && (customerGarmentDispenser.getInterfaceI()!=4)) {
				pdGDTransaction.updateExportCreatedToSent(customer.getID(), plantCodesWithKUAModule);
			}
		}
	}

	protected String initPaths(ScheduledProcessLogFile log, String strCustomerNumber) throws ServerArchipelException {
		
		// Broker mode never uses the file system, so a null path is returned before any directory
		// check.
		if(this.calledFromMsgBroker) {
			return null;
		}

		String processPath = null;
		// For example initialPath "/gd/" and customer "1234" give "/gd/1234/UPLOAD/"; a missing or
		// non-directory path is logged and null is returned.
		path = initialPath + strCustomerNumber + File.separatorChar + IMPORT_DIR + File.separatorChar;
		file = new File(path);
		if (!file.exists() || !file.isDirectory()) {
			log.addMessageLinePlusNewLine(res.getString("msgWrongDir") + " " + path + "." + res.getString("msgNoFilesReceived")); 
			return processPath;
		}

		// create dir into path if not exists
		processPath = initialPath + strCustomerNumber + File.separatorChar + PROCESSED_DIR;
		File processedDir = new File(processPath);
		boolean folderCreated = false;
		if (!(processedDir.exists() && processedDir.isDirectory())) {
			folderCreated = processedDir.mkdir();
			if(!folderCreated) {
				throw new ServerArchipelException("Failed to create dir!");
			}
		}
		return processPath;
	}


	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateGDTTransactionNotImportForCustomer(String fileNamePL) throws ServerArchipelException{
		// For example "PL_1234_20.txt" yields "1234". A name with fewer than two underscores makes
		// substring throw, and Integer.parseInt rejects values beyond int range before the result
		// is widened to long.
		String custNumber = fileNamePL.substring(fileNamePL.indexOf('_')+1); //skip the prefix up to the first '_'
		custNumber = custNumber.substring(0, custNumber.indexOf('_')); //customer number ends at the next '_'
		long customerNumber = Integer.parseInt(custNumber);
		pdGDTransaction.updateGDTTransactionNotInImportTransactionsFile(customerNumber);
	}

	// Read scanning needed data
	private String initScanningData() throws Exception {
		// Loads statuses matching the UI type condition into scanStatuses; the method returns an
		// empty string on success and throws otherwise, and validateSettings treats any non-empty
		// result as a failure.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("type", 1, "UI", 1);		
		scanStatuses = garmentService.genericGetAll(sc, Status.class);
		return "";
	}

	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		try {
			// errorMsg is set before each setting is read, so if the read throws, the catch block
			// logs which setting was not defined.
			errorMsg = res.getString(" proxyPL_Message6") + " PATHFORTRANSFERGDINFO "
					+ res.getString("msgnot_defined_");
			initialPath = systemSettingsAndModulesMgr.getStringSettingValue(plantProcess.getPlant(),
					"PATHFORTRANSFERGDINFO") + File.separatorChar;
			errorMsg = res.getString(" proxyPL_Message6") + " EXPORTSECONDARYIDCODE "
					+ res.getString("msgnot_defined_");
			isExportSecondary = systemSettingsAndModulesMgr.getBooleanSettingValue(plantProcess.getPlant(),
					"EXPORTSECONDARYIDCODE");
			// Whether scanning data and the out-scan and in-scan steps are used is decided once
			// here for the whole run.
			hasKuaAdvanced = systemSettingsAndModulesMgr.hasModuleForPlant(plantProcess.getPlant().getCode(), ABSModules.KUAADVANCED);
			if (hasKuaAdvanced) { // for scanning needs
				errorMsg = initScanningData();
				if (!errorMsg.isEmpty()) {
					throw new Exception(errorMsg);
				}
			}

			// Only an existing directory makes validation pass; anything else logs the folder
			// message with level 3 and returns false.
			File dir = new File(initialPath);
			if (dir.isDirectory()) {
				return true;
			} else {
				errorMsg = res.getString("msgFolder") + " " + initialPath + " " + res.getString("msgnot_defined_");
			}
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return false;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return false;
		}
	}

	/**
	 * Writes a separate log file, <fileName>.log, under the log folder's UpdateGarmentDispenser
	 * directory, truncating any earlier file of that name and encoding with asciiCharset; the
	 * caller must call close.
	 */
	protected class MyLogFile {
		OutputStreamWriter log;

		public MyLogFile(String fileName) throws Exception {
			String path = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
			File dir = new File(path);
			boolean folderCreated = false;
			// mkdir creates one level only, so the log folder itself must already exist or
			// construction throws.
			if (!(dir.isDirectory())) {
				folderCreated = dir.mkdir();	
				if(!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			path = dir.getPath();
			log = new OutputStreamWriter(new FileOutputStream(path + File.separatorChar + fileName + ".log", false),
					asciiCharset);
			log.write(res.getString("msgProcess_started_on") + " " +  Date.valueOf(LocalDate.now()));
			log.write(CRLF);
			log.flush();
		}

		/**
		 * Variant whose header is a "*" separator, the given first line and a start-date line,
		 * each ended with CRLF.
		 */
		public MyLogFile(String fileName, String firstLine) throws Exception {
			String path = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "UpdateGarmentDispenser";
			File dir = new File(path);
			boolean folderCreated = false;
			if (!(dir.isDirectory())) {
				folderCreated = dir.mkdir();
				if(!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			path = dir.getPath();
			log = new OutputStreamWriter(new FileOutputStream(path + File.separatorChar + fileName + ".log", false),
					asciiCharset);
			log.write("*");
			log.write(CRLF);
			log.write(firstLine);
			log.write(CRLF);
			log.write(res.getString("msgStartedAt") + " " +  Date.valueOf(LocalDate.now()));
			log.write(CRLF);
			log.flush();
		}

		/**
		 * Every entry is followed by CRLF and flushed at once, so the file is complete up to the
		 * last write even if close is never reached.
		 */
		public void write(String s) throws IOException {
			log.write(s);
			log.write(CRLF);
			log.flush();
		}

		public void close() throws IOException {
			log.close();
		}

		public OutputStreamWriter getLogFile() {
			return log;
		}
	}

	/**
	 * Clears the way for renameTo, which fails when the target exists on some platforms; any
	 * delete failure is rethrown as a generic exception without its cause.
	 */
	protected void deleteRenamedFileIfExists(File renamedFile) throws Exception {
		if(renamedFile.exists()) {
			try {
				Files.delete(renamedFile.toPath());
			} catch(Exception e) {
				throw new Exception("Error deleting file!");
			}
		}
	}

	protected void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
			String rejectedReason) throws ServerArchipelException {
		// Shorthand that always reports an error rather than a warning.
		this.writeImportError(log, nrLine, line, transaction, rejectedReason, false);
	}

	protected void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
			String rejectedReason, boolean isWarning) throws ServerArchipelException {
		// Errors set the flag; warnings leave whatever value it already had.
		hasProcessedErrors = !isWarning || hasProcessedErrors;
		// Entries use level 2 for warnings and 3 for errors, and labels are right-padded to 30
		// characters so the " : " separators line up in the ASCII log.
		log.addMessageLineOnlyInASCIIfile(CRLF);
		if (isWarning) {
			log.addMessageLinePlusNewLine(
					ABSStringUtils.rightPad(res.getString("Warning_in_line"), 30, ' ') + " : " + nrLine, 2);
		} else {
			log.addMessageLinePlusNewLine(
					ABSStringUtils.rightPad(res.getString("Error_in_line"), 30, ' ') + " : " + nrLine, 3);
		}
		log.addMessageLinePlusNewLine(
				ABSStringUtils.rightPad(res.getString("Original_line"), 30, ' ') + " : " + line);
		
		log.addMessageLinePlusNewLine(
				ABSStringUtils.rightPad(res.getString("Transaction"), 30, ' ') + " : " + transaction);
		
		if (isWarning) {
			log.addMessageLinePlusNewLine(
					ABSStringUtils.rightPad(res.getString("Warning_Mgs"), 30, ' ') + " : " + rejectedReason, 2);		
		} else {
			log.addMessageLinePlusNewLine(
					ABSStringUtils.rightPad(res.getString("Rejected_Reason"), 30, ' ') + " : " + rejectedReason, 3);		
		}
		
		// In broker mode the current response takes the status of the latest entry and its reason,
		// so a later warning can overwrite an earlier error status on the same response.
		if(currentResponsesForMsgBroker != null) {
			if(isWarning) {
				currentResponsesForMsgBroker.setStatus(GarmentDispenserResponse.STATUS_WARNING);
			} else {
				currentResponsesForMsgBroker.setStatus(GarmentDispenserResponse.STATUS_ERROR);
			}
			currentResponsesForMsgBroker.setRemark(rejectedReason);
		}
	}

	protected boolean wearerHasOutstandingWorkorders(long wearerEmplID, WearerInventory wi)
			throws ServerArchipelException {
		List<WorkOrderLine> workOrdersLines = null;
		try {
			// A failed lookup is logged and treated as no work order lines, which makes the method
			// return false.
			workOrdersLines = pdWorkOrder.getAmountsCollection(wearerEmplID);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		if ((workOrdersLines != null) && (!workOrdersLines.isEmpty())) {
			int amnt = 0;
			// Lines whose reason code has inventory trigger 5 are summed first; only if that total
			// is not positive are all other lines summed instead.
			amnt = getAmountFromWorkOrderLines(workOrdersLines, wi.getProduct(), wi.getSizeDefinition(),
					wi.getFinishingMethod(), true); // first look at free
													// amount
			boolean bool = (amnt > 0);
			if (!bool) {
				amnt = getAmountFromWorkOrderLines(workOrdersLines, wi.getProduct(), wi.getSizeDefinition(),
						wi.getFinishingMethod(), false); // then look at charged
															// amount
			}

			return (amnt > 0);

		} else {
			return false;
		}
	}

	protected int getAmountFromWorkOrderLines(List<WorkOrderLine> workOrdersLines, Product product,
			SizeDefinition size, FinishingMethod fin, boolean freeAmount) {
		if ((workOrdersLines != null) && (!workOrdersLines.isEmpty())) {
			if (product == null) {
				return 0;
			}
			WorkOrderLine line;
			int amount = 0;
			for (Iterator<WorkOrderLine> it = workOrdersLines.iterator(); it.hasNext();) {
				line = it.next();
				// freeAmount keeps only trigger-5 lines and its opposite keeps only the rest;
				// every other line is skipped before product matching.
				if ((freeAmount && (line.getReasonCode().getInventoryTrigger() != 5))
						|| ((!freeAmount) && (line.getReasonCode().getInventoryTrigger() == 5))) {
					continue;
				}
				if ((line.getProduct().getID() == product.getID())
						&& (line.getSizeDefinition().getID() == size.getID())
						&& (line.getFinishingMethod().getID() == fin.getID())) {
					// Adds the still-open quantity: ordered 5, filled 2 and cancelled 1 adds 2. A
					// line whose filled and cancelled exceed ordered adds a negative amount and
					// lowers the total.
					amount += line.getQuantityOrdered() - line.getQuantityFilled() - line.getQuantityCancelled();
				}
			}
			return amount;
		} else {
			return 0;
		}
	}
	

	/*
	 * Stores the scan and creates a delivery scan for pool items when no regular outscan is configured
	 */
	protected void processNoRegularOutscan(UniqueItem uniqueItem, CustomerGarmentDispenser customerGarmentDispenser,
			long custID, Scan scan) throws ServerArchipelException {
		// Acts only when out-scans are processed and the no-regular-outscan option is 1 for the
		// pool kind the dispenser uses; any other configuration leaves the item and scan
		// untouched.
		if (customerGarmentDispenser.isProcessOutscan()
				&& ((customerGarmentDispenser.isCustomerRelatedPool()
						&& customerGarmentDispenser.getNoRegularOutscanCustPool() == 1)
						|| (customerGarmentDispenser.isGeneralPool()
								&& customerGarmentDispenser.getNoRegularOutscanGenPool() == 1))) {
			WearerEmployment wearerEmployment = null;
			// The scan must already carry a wearer-employment link; its ID decides whether the
			// employment is loaded and recorded as the item's last wearer employment.
			long wearerEmploymentID = scan.getWearerEmploymentLink().getID();
			if (wearerEmploymentID > 0) {
				wearerEmployment = garmentService.genericLoadInfo(wearerEmploymentID,
						WearerEmployment.class);
				uniqueItem.setLastWearerEmpLink(new WearerEmploymentLink(wearerEmploymentID));
			}
			// The unique item is stored before the scan so the last wearer employment is saved
			// even if storing the scan fails.
			pdUniqueItem.storeInfo(uniqueItem);

			
			// The scan's distribution point follows the employment's and becomes null when there
			// is no employment or it has no point.
			scan.setDistributionPointLink((wearerEmployment == null || wearerEmployment.getDistributionPoint() == null) 
							? null 
							: new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
			garmentService.genericStore(scan);

			DeliveryScan deliveryScan = new DeliveryScan();
			deliveryScan.setBusinessUnit(session.getCurrentBusinessUnit());
			// The delivery scan is stamped with the current time, not the time of the imported
			// transaction.
			deliveryScan.setScanTimeStamp(new Timestamp(System.currentTimeMillis()));
			deliveryScan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
			deliveryScan.setCustomerLink(new CustomerLink(custID));
			deliveryScan.setWearerEmploymentLink(
					wearerEmploymentID > 0 ? new WearerEmploymentLink(wearerEmploymentID) : null);
			// Both helpers prefer the employment's distribution point and fall back to the item's
			// last distribution point, returning -1 when neither exists.
			deliveryScan.setDistributionPointLink(
					new DistributionPointLink(getDistributionPointIdForDeliveryScan(wearerEmployment, uniqueItem)));
			deliveryScan.setDeliveryPointLink(
					new DeliveryPointLink(getDeliveryPointIdForDeliveryScan(wearerEmployment, uniqueItem)));
			deliveryScan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
			deliveryScan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
			deliveryScan.setFinishingMethod(uniqueItem.getFinishingMethod());
			deliveryScan.setRouteControl(null);
			deliveryScan.setPackingNote(null);
			deliveryScan.setPreviousStay(uniqueItem.getPrevStay());
			deliveryScan.setFromStock(false);
			deliveryScan.setReasonCode(null);
			// Uses the first plant department found for the plant of the session's current
			// business unit.
			deliveryScan.setPlantDepartment(new PlantDepartment(helperService.getFirstID("PLANTDEPARTMENT",
					"PLANTDEPARTMENT_ID", "PLANT_ID", session.getCurrentBusinessUnit().getPlant().getID())));
			deliveryScan.setChargeWashing(true);
			deliveryScan.setScanStation(session.getWorkstationCode());

			garmentService.genericCreate(deliveryScan);
		}
	}


	protected List<Integer> importGDInformation(ScheduledProcessLogFile log, String path, Customer customer,
			int importType, boolean isExportSecondary, Plant plant, ScanProcedures scanProcedures, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {

		// The import type sets exactly one of these flags for the known types; the flags select
		// line layouts, length rules and the scan steps later on.
		boolean importClean = importType == GarmentDispenserImportTypes.IMPORT_CLEAN.getType();
		boolean importIssue = importType == GarmentDispenserImportTypes.IMPORT_ISSUE.getType();
		boolean importSoil = importType == GarmentDispenserImportTypes.IMPORT_SOIL.getType();
		boolean importKR = importType == GarmentDispenserImportTypes.IMPORT_KR.getType();

		// Types 0, 1 and 2 map to the clean, issue and soil transaction type and stay; any other
		// type starts with null for both.
		TransactionType transactionType = getTransactionTypeByImportType(importType);
		Stay stay = getStayByImportType(importType);
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();

		dtogarmentdisp.setCustomerGarmentDispenser(customerGarmentDispenser);

		ArrayList<Integer> pairSuccessError = null;
		BufferedReader bufferedReader = null;
		try { // open file

			FileInputStream fis = new FileInputStream(path);
			bufferedReader = new BufferedReader(new InputStreamReader(fis, asciiCharset));
			String importLine = null;
			hasProcessedErrors = false;

			// process every line
			try {

				// Each line is passed through runThroughProxy(this) to the per-line method marked
				// REQUIRES_NEW with doCommit; the returned transaction type feeds the next line,
				// so a KR line's choice carries forward.
				while ((importLine = bufferedReader.readLine()) != null) {
					transactionType = runThroughProxy(this).processTransactionsForImportGDInformation(log, customer, isExportSecondary, stay, transactionType, scanProcedures, importClean, importIssue, importSoil, importKR, dtogarmentdisp, importLine, plant);
				}
				// KR files must end with a "999" footer; the per-line method sets lastLineOK only
				// when the last line read was that footer.
				if (importKR) {
					log.addMessageLineOnlyInASCIIfile(CRLF);
					if (dtogarmentdisp.isLastLineOK()) {
						dtogarmentdisp.setErrorMsg(res.getString("msgLastLineOK"));
						log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
					} else {
						dtogarmentdisp.setErrorMsg(res.getString("msgLastLineNotOK"));
						log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
					}
				}

			} catch (Exception e) { // read exception
				String msg = e.getMessage();
				if (msg != null) {
					msg = msg.replace("\r\n", " ");
					msg = msg.replace("\r", " ");
					msg = msg.replace("\n", " ");
				}
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), msg);
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}

		} catch (FileNotFoundException e) { // open file exception
			dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1"));
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList<>();
		} catch (ServerArchipelException e) { // read exception
			dtogarmentdisp.setErrorMsg(res.getString("msgFailReadImportFile") + " " + path);
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return new ArrayList<>();
		} catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList<>();
		} finally {
			try {
				if (bufferedReader != null) {
					bufferedReader.close();
				}
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}

			// Two non-data lines are subtracted: the two headers for most files, or the single
			// header plus footer for KR. For example a KR file with header, three data lines and
			// footer gives crtLine 5 and a total of 3; with 2 imported the result is [2, 1, 3].
			int nrLinesHeader = 2;			
			
			if(importKR && !dtogarmentdisp.isLastLineOK()) {
				nrLinesHeader = 1;
			}
			
			pairSuccessError = new ArrayList<>();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add((dtogarmentdisp.getCrtLine() - nrLinesHeader - dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add((dtogarmentdisp.getCrtLine() - nrLinesHeader));
		}
		return pairSuccessError;
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public TransactionType processTransactionsForImportGDInformation(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, Stay stay, TransactionType transactionType, ScanProcedures scanProcedures, boolean importClean,
			boolean importIssue, boolean importSoil, boolean importKR,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, Plant plant) throws Exception {

		// The company short name is compared for every line; for LTS, BOH and VOS the non-KR
		// layouts are one position longer.
		boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(getCompanyShortName());
		boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(getCompanyShortName());
		boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(getCompanyShortName());
		int positionsToAdd = isLTS || isBOH || isVOS ? 1 : 0;
		// Read once per line; it decides below how the emblem name of an imported wearer is
		// filled.
		int defaultEmblemNameSS = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEFAULTEMBLEMNAME");
		// crtLine counts every physical line, headers and footer included, and is the line number
		// shown in error entries.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);

		if (dtogarmentdisp.getCrtLine() == 1) { // first header line
			return transactionType;
		}

		// KR files have a single header line, so their second line is already data.
		if (dtogarmentdisp.getCrtLine() == 2 && !importKR) { // second header line, not in KR
			return transactionType;
		}

		// Footer for KR
		if (importKR && "999".equals(importLine.trim())) {
			dtogarmentdisp.setLastLineOK(true);
			return transactionType;
		}

		dtogarmentdisp.setLastLineOK(false);

		// known transaction numbers
		dtogarmentdisp.getPosibleTrans().add("001");
		dtogarmentdisp.getPosibleTrans().add("002");
		dtogarmentdisp.getPosibleTrans().add("003");
		dtogarmentdisp.getPosibleTrans().add("004");
		dtogarmentdisp.getPosibleTrans().add("400");
		dtogarmentdisp.getPosibleTrans().add("401");
		dtogarmentdisp.getPosibleTrans().add("600");
		dtogarmentdisp.getPosibleTrans().add("601");

		// A line shorter than three characters makes substring throw here, outside the try block,
		// so the exception leaves this method and ends the read loop in importGDInformation.
		dtogarmentdisp.setTransNr(importLine.substring(0, 3));
		// Only KR files reject unknown transaction numbers; other import types accept whatever the
		// first three characters are.
		if (importKR && !dtogarmentdisp.getPosibleTrans().contains(importLine.substring(0, 3))) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return transactionType;
		}

		dtogarmentdisp.setTransaction(dtogarmentdisp.getTransNr());

		// The description shown in logs starts as the raw number; clean, issue and soil imports
		// label every line by file type regardless of its first three characters.
		if ("001".equals(dtogarmentdisp.getTransNr()) || importClean) {
			dtogarmentdisp.setTransaction(res.getString("Clean_in_garment"));
		} else if ("002".equals(dtogarmentdisp.getTransNr()) || importIssue) {
			dtogarmentdisp.setTransaction(res.getString("Desk_scan_issue_to"));
		} else if ("003".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("Out_of_garment"));
		} else if ("004".equals(dtogarmentdisp.getTransNr()) || importSoil) {
			dtogarmentdisp.setTransaction(res.getString("Soiled_in_garment"));
		} else if ("400".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("Import_wearers"));
		} else if ("401".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("delete_wearers"));
		} else if ("600".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("create_update_wearer_inventories"));
		} else if ("601".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res.getString("delete_wearer_inventories"));
		}

		boolean wrongLineLenght = false;

		// Lenght check
		wrongLineLenght = !(((!importClean && !importSoil) || (importLine.length() == (31 + positionsToAdd)))
				&& (!importIssue || (importLine.length() == (45 + positionsToAdd)))
				&& (!importKR || !"400".equals(dtogarmentdisp.getTransNr()) || (importLine.length() == 161))
				&& (!importKR || !"001".equals(dtogarmentdisp.getTransNr()) || (importLine.length() == 77))
				&& (!importKR || "001".equals(dtogarmentdisp.getTransNr()) || "400".equals(dtogarmentdisp.getTransNr())
						|| "600".equals(dtogarmentdisp.getTransNr()) || "401".equals(dtogarmentdisp.getTransNr()) || "601".equals(dtogarmentdisp.getTransNr()) || (importLine.length() == 101)));

		if (wrongLineLenght) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgLineLengthNotOk"));
			return transactionType;
		}
		
		
		// The dispenser configuration is reloaded from the database for each line when it has an
		// ID, so changes made mid-file are picked up.
		if(dtogarmentdisp.getCustomerGarmentDispenser() != null) {

			if(dtogarmentdisp.getCustomerGarmentDispenser().getID() > 0) {
				pdCustomerGarmentDispenser.loadInfo(dtogarmentdisp.getCustomerGarmentDispenser());	
			}
			
			// Lines this customer is not configured for are logged as warnings and skipped without
			// being counted as imported.
			if(isCustomerNotConfiguredForWearerTrans(dtogarmentdisp)) {
				
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgCustomerNotConfiguredForImportWearer"), true);
				return transactionType;
			}			
		}

		try {
			if ("400".equals(dtogarmentdisp.getTransNr()) || "401".equals(dtogarmentdisp.getTransNr()) || "600".equals(dtogarmentdisp.getTransNr())
					|| "601".equals(dtogarmentdisp.getTransNr())) {
				
				/*
				 * TRANSACTION 400 - Import Wearers
				 * 
				 */
				if ("400".equals(dtogarmentdisp.getTransNr())) {
					// Transaction 400 reads fixed columns: personal number 3-15, card 15-39, name
					// 39-79, first name 79-99, customer 99-111, department 111-123, distribution
					// point 123-135, active date 135-143, end date 143-151, dispenser code
					// 151-153, credit 153-155, function 155-161.
					dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));
					// A non-numeric customer number throws NumberFormatException, which the
					// ServerArchipelException catch below does not handle, so it ends the file
					// read.
					dtogarmentdisp.setCustomerNumber(Long.parseLong(importLine.substring(99, 111).trim()));
					String depNo = importLine.substring(111, 123).trim();
					Customer cu = pdCustomer.getCustomerInfoByNumber(dtogarmentdisp.getCustomerNumber());

					Department dep = pdDepartment.getDepartmentByNumberForGD(cu.getID(), depNo);
					long depID = -1;
					// An unknown department number is a warning; the customer's first department
					// is used instead, and a customer without departments skips the line with an
					// error.
					if (dep == null) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgDepartmentNotFoundForCustomerUsingFirstDep"), true);

						try {
							log.addMessageLinePlusNewLine(res.getString("msgGettingFirstDepartment")
									, 1);
							depID = pdDepartment.getFirstDepartmentOfCustomer(cu.getID(), true);
						} catch (ExhaustedResultSetException erse) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));

							return transactionType;
						}

						if (depID > 0) {
							dep = garmentService.genericLoadInfo(depID, Department.class);
						}
					}

					DistributionPoint distributionPoint;
					// Enhanced dispensers take an active distribution point by number within the
					// department; a missing, non-numeric or inactive number gives two warnings and
					// the department's first linked point. Other dispensers always use that first
					// linked point.
					if(dtogarmentdisp.getCustomerGarmentDispenser().isEnhanced()) {
						String distributionPointString = importLine.substring(123, 135).trim();
						long distributionPointNumber = ABSNumberUtils.toLong(distributionPointString, -1);
						long distributionPointID = -1;
	
						if(distributionPointNumber > 0) {
							try {
								distributionPointID = HelperService.getIDByCode("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID",
										"DEPARTMENT_ID", dep.getID(), "DISTRIBUTIONPOINTNUMBER",
										distributionPointNumber, "ACTIVE", "Y");
							} catch (ExhaustedResultSetException e) {
								distributionPointID = -1;
							}
						}
						if (distributionPointID > 0) {
							distributionPoint = new DistributionPoint(distributionPointID);
							distributionPoint.setDepartment(dep);
						} else {
							String msg = res.getString("msgDistributionPoint") + " " + distributionPointString + " " + res.getString("msdDoesNotExistOrInactive");
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), msg, true);
							
							distributionPoint = pdDistributionPoint
									.getAllLinkDistributionPointsForDepartment(dtogarmentdisp.getCustomerNumber(), dep.getNumber())
									.get(0);
							msg = res.getString("msgUsing") + " " + distributionPoint.getDistributionPointNumber() + " " + res.getString("instead_");
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), msg, true);
						}					
					} else {
						distributionPoint = pdDistributionPoint
								.getAllLinkDistributionPointsForDepartment(dtogarmentdisp.getCustomerNumber(), dep.getNumber())
								.get(0);
					}

					String dispenserCode = importLine.substring(151, 153).trim();

					GarmentDispenser gd = pdGarmentDispenser.getGarmentDispenserForCode(cu.getID(), dispenserCode);

					// An unknown dispenser code is an error and the line is skipped.
					if (gd == null) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgGarmentDispenserDoNotExist"));
						return transactionType;
					}

					String functionCode = importLine.substring(155, 161).trim();

					long idFunction = pdWearerFunction.getWearerFunctionIDForCode(cu.getID(), functionCode);
					// A missing function is only a warning; setWearerAndEmploymentForImportGD then
					// leaves the employment without a function.
					if (idFunction == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgFunctionDoesNotExists"), true);
					}

					long id = -1;
					// The wearer is matched by wearer number when the dispenser uses it, otherwise
					// by customer employee number; -1 means a new wearer will be created.
					if(dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()) {
						id = pdWearer.getWearerByNumber(cu.getID(), (Long) dtogarmentdisp.getPersonalNumber());
					} else {
						try {
							id = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", cu.getID(), 
									"CUSTOMEREMPLOYEENUMBER", dtogarmentdisp.getPersonalNumber());
						} catch (ExhaustedResultSetException e) {
							id = -1;
						}
					}
										
					Wearer wearer = new Wearer(id);
					if (id != -1)
						wearer = garmentService.genericLoad(id, Wearer.class);

					String name = importLine.substring(39, 79).trim();
					wearer.setFullName(name);
					// An empty name field falls back to the personal number and logs a warning.
					if ("".equals(wearer.getFullName())) {
						wearer.setFullName(String.valueOf(dtogarmentdisp.getPersonalNumber()));
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgNoWearerFullName"), true);
					}
					// The search name is the last whitespace-separated word in upper case, so
					// "first middle last" gives "LAST"; an empty name uses the personal number,
					// shortened when longer than 20 characters.
					String[] nameSplited = name.split("\\s");

					String searchName = nameSplited[nameSplited.length - 1];
					if ("".equals(searchName)) {
						searchName = String.valueOf(dtogarmentdisp.getPersonalNumber());
						if (searchName.length() > 20) {
							searchName = searchName.substring(0, 19);
						}
					}

					wearer.setSearchName(searchName.toUpperCase());
					wearer.setCustomer(cu);

					// Setting 1 uses the first word as emblem name, 0 leaves the emblem name
					// untouched, and any other value uses the whole name.
					if (defaultEmblemNameSS == 1) {
						wearer.setEmblemName(nameSplited[0]);
					} else if (defaultEmblemNameSS != 0) {
						wearer.setEmblemName(name);
					}

					wearer.setFirstName(importLine.substring(79, 99).trim());

					try {
						// A blank or unreadable active date defaults to today.
						Date dateActive = ABSServerUtils.getDate(importLine.substring(135, 143).trim(), "yyyyMMdd");
						if (dateActive == null) {
							wearer.setDateActive(new Date(System.currentTimeMillis()));
						} else {
							wearer.setDateActive(dateActive);
						}
					} catch (Exception e) {
						wearer.setDateActive(new Date(System.currentTimeMillis()));
					}

					try {						
						// A missing end date becomes the ABS maximum date; for an existing wearer
						// an end date today or earlier frees lockers and skips the line if open
						// work orders remain, before the wearer and lockers are updated.
						Date dateEnd = ABSServerUtils.getDate(importLine.substring(143, 151).trim(), "yyyyMMdd");
						wearer.setDateInactive(dateEnd != null ? dateEnd : ABSDateUtils.getABSMaxDate());
						
						if(dateEnd != null && id != -1) {
							wearer.setChangeDateInactive(true);
							wearer.setRemoveResValueFromUI(true);

							if (ABSDateUtils.compareSQLDates(wearer.getDateInactive(),
									Date.valueOf(LocalDate.now())) <= 0) {

								releaseLockers(wearer.getWearerEmployments());

								List<WorkOrder> openWorkOrderList = pdWorkOrder.getOpenWorkOrders(wearer.getID(), true);
								if (ABSCollectionsUtils.isNotEmpty(openWorkOrderList)) {
									writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
											dtogarmentdisp.getTransaction(), res.getString("msgQuitNotPossibleSkipRow"));
									return transactionType;
								}
							}

							garmentService.updateWearerAndLockerOnTrans(wearer, true, false, true, false);			
						}

					} catch (ServerArchipelException e) {
						wearer.setDateInactive(ABSDateUtils.getABSMaxDate());
					}

					// The employment is set up before the wearer is stored so that create or store
					// writes both together.
					setWearerAndEmploymentForImportGD(log, dtogarmentdisp, importLine, cu, distributionPoint, gd,
							idFunction, id, wearer);
					
					if (id == -1)
						garmentService.genericCreate(wearer);
					else
						garmentService.genericStore(wearer);
				}

				/*
				 * TRANSACTION 401 - delete wearers
				 * 
				 */
				else if ("401".equals(dtogarmentdisp.getTransNr())) {
					// Deletion is delegated; a false result means an error was already logged and
					// the line is skipped.
					dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));
					if (!deleteWearerForGD(dtogarmentdisp.getTransaction(), dtogarmentdisp.getPersonalNumber(), customer.getID(), 
							dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans(), log, dtogarmentdisp.getCrtLine(), 
									importLine, dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField())) {
						return transactionType;
					}
				}

				/*
				 * TRANSACTION 600 - create or update wearer inventories
				 * 
				 */
				else if ("600".equals(dtogarmentdisp.getTransNr())) {
					
					// Transaction 600 columns: personal number 3-15, product 15-27, size 27-39,
					// dispense credit 39-41, max inventory 41-43, personal-fixed flag 43-44.
					// Missing credit becomes 0 and missing flag becomes 1, each with a warning.
					dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));				
					String productCode = importLine.substring(15, 27).trim();
					String sizeCode = importLine.substring(27, 39).trim();
					int dispenseCredit = ABSNumberUtils.toInt(importLine.substring(39, 41).trim(), -999);

					if (dispenseCredit == -999) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgDispenseCreditNotEntered"), true);
						dispenseCredit = 0;
					}

					int personalFixed = ABSNumberUtils.toInt(importLine.substring(43, 44).trim(), -999);

					if (personalFixed == -999) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgPersonalFixedNotEntered"), true);
						personalFixed = 1;
					}
					int maxInventory = ABSNumberUtils.toInt(importLine.substring(41, 43).trim(), -999);

					if (maxInventory == -999) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgArticleOutfitNotEntered"), true);
					}

					long wearerEmploymentID = -1;
					ProductListPerCustomer plpc = null;
					WearerInventory wi = null;
					// find wearer
					Wearer wearer = pdWearer.getWearerByNumberGD(customer.getNumber(), dtogarmentdisp.getPersonalNumber(), dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());					
					if (wearer != null) {

						// The inventory is attached to the wearer's employment with the lowest
						// sequence number; -1 means the wearer has none.
						wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearer.getID());

						if (wearerEmploymentID > -1) {

							// The customer's product list entry for product and size supplies the
							// finishing method used to find an existing inventory.
							plpc = pdProductListPerCustomer.getProductListPerCustomerForGD(customer.getNumber(),
									productCode, sizeCode);

							if (plpc != null) {
								wi = pdWearerInventory.getWearerInventoryForGD(customer.getNumber(),
										dtogarmentdisp.getPersonalNumber(), productCode, sizeCode,
										plpc.getFinishingMethod().getID(), dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());

								// An existing inventory is updated in place; otherwise a new one
								// is created in its own committed transaction.
								if (wi != null) {
									pdWearerInventory.updateWearerInventoryForGD(wi.getID(), dispenseCredit,
											personalFixed == 1 ? "Y" : "N", maxInventory);
								} else {
									createAndSetWearerForProcessTransForImportGDInfo(sizeCode, dispenseCredit,
											personalFixed, wearerEmploymentID, plpc, wearer, maxInventory);
								}
							} else {
								writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
										dtogarmentdisp.getTransaction(), res.getString("productListPerCustomerNotFound") + " "
												+ productCode + " " + res.getString("andSize") + " " + sizeCode);
							}
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("wearerEmploymentNotFound"));
						}
					} else {
						// The wording names the field used for matching: wearer number, or admin
						// number when the customer employee number is used.
						String msgWearer = (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber() 
								? res.getString("wearerNumber") : res.getString("msgWearer") + " " + res.getString("withAdminNumber"));
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								msgWearer + " " + dtogarmentdisp.getPersonalNumber() + " " + res.getString("txtNotFound"));
					}
				}

				/*
				 * TRANSACTION 601 - delete wearer inventories
				 * 
				 */
				else if ("601".equals(dtogarmentdisp.getTransNr())) {
					
					// Transaction 601 uses the same columns and lookups as 600 but only sets the
					// inventory's inactive date to today instead of deleting it.
					dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(3, 15).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));				
					String productCode = importLine.substring(15, 27).trim();
					String sizeCode = importLine.substring(27, 39).trim();
					long wearerEmploymentID = -1;
					ProductListPerCustomer plpc = null;
					WearerInventory wi = null;
					// find wearer
					Wearer wearer = pdWearer.getWearerByNumberGD(customer.getNumber(), dtogarmentdisp.getPersonalNumber(), dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());
					if (wearer != null) {

						wearerEmploymentID = pdWearerEmployment.getFirstSequenceNumberWearerEmploymentForWearer(wearer.getID());

						if (wearerEmploymentID > -1) {

							plpc = pdProductListPerCustomer.getProductListPerCustomerForGD(customer.getNumber(),
									productCode, sizeCode);

							if (plpc != null) {
								wi = pdWearerInventory.getWearerInventoryForGD(customer.getNumber(),
										dtogarmentdisp.getPersonalNumber(), productCode, sizeCode,
										plpc.getFinishingMethod().getID(), dtogarmentdisp.getCustomerGarmentDispenser().getUseWearerIDField());

								if (wi != null) {
									ArrayList<Long> inventories = new ArrayList<Long>();
									inventories.add(wi.getID());
									pdWearerInventory.updateWearerInventoriesDateInactive(inventories,
											new Date(System.currentTimeMillis()));
								} else {
									writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
											dtogarmentdisp.getTransaction(), res.getString("wearerInventoryNotFound"));
								}
							} else {
								writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
										dtogarmentdisp.getTransaction(), res.getString("productListPerCustomerNotFound") + " "
												+ productCode + " " + res.getString("andSize") + " " + sizeCode);
							}
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
									res.getString("wearerEmploymentNotFound"));
						}
					} else {
						String msgWearer = (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()  
								? res.getString("wearerNumber") : res.getString("msgWearer") + " " + res.getString("withAdminNumber"));
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								msgWearer + " " + dtogarmentdisp.getPersonalNumber() + " " + res.getString("txtNotFound"));
					}
				}

				dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);				
				return transactionType;

			}

			// for KR, we also check
			if (importKR) {
				// KR 001 lines hold the customer number at 3-15, the item ID code at 39-63 and the
				// timestamp at 63-77.
				if ("001".equals(dtogarmentdisp.getTransNr())) {
					dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " " + importLine.substring(3, 15));
					dtogarmentdisp.setCustomerNumber(ABSNumberUtils.toLong(importLine.substring(3, 15).trim(), -1));

					if (dtogarmentdisp.getCustomerNumber() == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								dtogarmentdisp.getErrorMsg());
						return transactionType;
					}  
					dtogarmentdisp.setIdCode(importLine.substring(39, 63).trim());
					dtogarmentdisp.setDateTime(importLine.substring(63, 77));
				} else {
					dtogarmentdisp.setErrorMsg(res.getString("msgWrongCustomer") + " " + importLine.substring(3, 15));
					dtogarmentdisp.setCustomerNumber(ABSNumberUtils.toLong(importLine.substring(3, 15).trim(), -1));

					if (dtogarmentdisp.getCustomerNumber() == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								dtogarmentdisp.getErrorMsg());
						return transactionType;
					}

					// Other KR lines add the personal number at 27-39, the ID code at 63-87 and
					// the timestamp at 87-101.
					dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " " + importLine.substring(27, 39));
					
					String line = importLine.substring(27, 39).trim();
					dtogarmentdisp.setPersonalNumber(readPersonalNumber(line, dtogarmentdisp.getCustomerGarmentDispenser()));
						
					// empty personal number: log the error but continue reading the rest of the line
					if (isEmptyPersonalNumber(dtogarmentdisp.getPersonalNumber(), dtogarmentdisp.getCustomerGarmentDispenser())) {
						if(line != null && !line.isEmpty()) {
							dtogarmentdisp.setErrorMsg(res.getString("msgCustomerSetUseWearer") + " " 
							        + importLine.substring(27, 39));
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
									dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
							return transactionType;	
						}
						
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
								dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
					}

					dtogarmentdisp.setIdCode(importLine.substring(63, 87).trim());
					dtogarmentdisp.setDateTime(importLine.substring(87, 101));
				}
			} else {
				// Non-KR layouts start with the item ID code in the first 15 characters plus
				// positionsToAdd; clean and soil add a 2-character flag code and a 14-character
				// timestamp, issue lines add a personal number and timestamp at company-specific
				// offsets.
				dtogarmentdisp.setIdCode(importLine.substring(0, 15 + positionsToAdd).trim());
				if (importClean || importSoil) {
					dtogarmentdisp.setFlagCode(importLine.substring(15 + positionsToAdd, 17 + positionsToAdd));
					dtogarmentdisp.setDateTime(importLine.substring(17 + positionsToAdd, 31 + positionsToAdd));
				} else {
					if (!isLTS && !isBOH && !isVOS) {
						dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " " + importLine.substring(15, 30));
						dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(15, 30).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));					
						dtogarmentdisp.setDateTime(importLine.substring(30, 44));
					} else {
						dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer") + " " + importLine.substring(17, 31));
						dtogarmentdisp.setPersonalNumber(readPersonalNumber(importLine.substring(17, 31).trim(), dtogarmentdisp.getCustomerGarmentDispenser()));
						dtogarmentdisp.setDateTime(importLine.substring(31, 45));
					}
					if (isEmptyPersonalNumber(dtogarmentdisp.getPersonalNumber(), dtogarmentdisp.getCustomerGarmentDispenser())) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								dtogarmentdisp.getErrorMsg());
						return transactionType;
					}
				}
			}

			// get and check the unique item
			long uniqueItemID = -1;
			// The ID code is matched as primary or secondary ID depending on isExportSecondary; no
			// match is an error and the line is skipped.
			uniqueItemID = pdUniqueItem.getUniqueItemID(dtogarmentdisp.getIdCode(), false, false,
					!isExportSecondary, isExportSecondary);

			if (uniqueItemID <= 0) {
				dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " " + (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) 
						+ " " + dtogarmentdisp.getIdCode() + " " + res.getString("msgdoesnotexist"));
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						dtogarmentdisp.getErrorMsg());
				return transactionType;
			}

			// get the scan date
			dtogarmentdisp.setErrorMsg(res.getString("msgWrongDateTime") + " " + dtogarmentdisp.getDateTime());
			java.util.Date utilDate = null;
			try {
				if (importKR) {
					dtogarmentdisp.setTimeStamp(ABSStringUtils.getTimestampFromString2(dtogarmentdisp.getDateTime()));
				} else {
					dtogarmentdisp.setTimeStamp(ABSStringUtils.getTimestampFromString(dtogarmentdisp.getDateTime()));
				}

				utilDate = new java.util.Date(dtogarmentdisp.getTimeStamp().getTime());

			} catch (Exception exx) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						dtogarmentdisp.getErrorMsg());
				return transactionType;
			}

			// ---------------- GET UNIQUEITEM INFO
			dtogarmentdisp.setErrorMsg("");
			// get type of item

			int poolItem = pdUniqueItem.getPoolItem(uniqueItemID);
			// Only pool-item value 2 continues; values 0, 1 and 3 get the stock, pool or OR-pack
			// message and any other value a bare item message, each skipping the line.
			if (poolItem != 2) {
				dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " "+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) 
						+ " " + dtogarmentdisp.getIdCode() + " ");
				switch (poolItem) {
				case 0:
					dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsStockItem"));
					break;
				case 1:
					dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsPoolItem"));
					break;
				case 3:
					dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() + res.getString("msgIsORPackItem"));
					break;
				default:
					break;
				}
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						dtogarmentdisp.getErrorMsg());
				return transactionType;
			}

			UniqueItem uniqueItem = null;
			// The item must also have a non-pool record, which every later step casts to.
			boolean isNonPoolItem = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);
			if (isNonPoolItem == false) {

				dtogarmentdisp.setErrorMsg(res.getString("msgUniqueitem") + " "+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) 
						+ " " + dtogarmentdisp.getIdCode() + " " + res.getString("msgNonPoolItem"));
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						dtogarmentdisp.getErrorMsg());
				return transactionType;
			} else {
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
			}

			ArrayList<UniqueItemFlag> uiFlags = null;
			// A soil flag code is looked up first by its export code, then by its own code; if
			// both fail an error is logged but the line continues without a flag.
			if (importSoil && dtogarmentdisp.getFlagCode() != null
					&& !"".equals(dtogarmentdisp.getFlagCode().trim())) {
				long flagID = -1;
				try {
					// get the flag id by its export code, else by its code
					flagID = HelperService.getIDByCode("FLAG", "EXPORTGDCODE", "FLAG_ID",
							dtogarmentdisp.getFlagCode());
				} catch (ExhaustedResultSetException erse) {
					try {
						dtogarmentdisp.setErrorMsg(res.getString("msgFlag") + " "
								+ dtogarmentdisp.getFlagCode() + " " + res.getString("msgdoesnotexist"));
						flagID = HelperService.getIDByCode("FLAG", "CODE", "FLAG_ID", dtogarmentdisp.getFlagCode());
					} catch (ExhaustedResultSetException erse1) {

						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
								dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
					}
				}

				// A flag already on the item is not added again; a new one starts on the scan date
				// and is stored after the unique item.
				if (flagID != -1) {
					boolean existUIFlag = true;
					try {
						HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID,
								"FLAG_ID", flagID);
					} catch (ExhaustedResultSetException erse) {
						existUIFlag = false;
					}

					if (existUIFlag == false) {
						UniqueItemFlag uif = new UniqueItemFlag(flagID);
						uif.setStartDate(new Date(dtogarmentdisp.getTimeStamp().getTime()));
						uif.setDbFlag('I');
						uiFlags = new ArrayList<UniqueItemFlag>();
						uiFlags.add(uif);
						uniqueItem.setAllUniqueItemFlags(uiFlags);
					}
				}
			}

			pdUniqueItem.loadInfo(uniqueItem);
			pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);

			// KR lines must belong to the customer named on the line; a mismatch skips the line.
			if (importKR) {
				pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
				Customer cust = pdCustomer.getCustomerMinimalInfo(uniqueItem.getCustomer().getID());
				if (cust.getNumber() != dtogarmentdisp.getCustomerNumber()) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongCustomer2"));
					return transactionType;
				}
			}

			uniqueItem.setUniqueItemFixedInfo(garmentService.genericLoad(uniqueItem.getID(), UniqueItemFixedInfo.class));
			pdUniqueItem.loadSecondaryIDInfo(uniqueItem);

			// here - outscan if is the case
			boolean hasOutScan = false, hasInScan = false;

			/*
			 * If table CustomerGarmentDispenser.ProcessOutscan has entry Y
			 * and Transaction is 002
			 */
			if (hasKuaAdvanced 
					&& dtogarmentdisp.getCustomerGarmentDispenser() != null
					&& dtogarmentdisp.getCustomerGarmentDispenser().isProcessOutscan()
					&& (importIssue 
					|| (importKR && "002".equals(dtogarmentdisp.getTransNr())))) {

				// Call the Scanner, execute an “Out issue scan” with the data
				// from the current transaction
				try {
					// Prepares the out issue scan when advanced scanning and out-scan processing
					// apply to an issue line; a ScanException skips the line, while any other
					// failure is rethrown after saving its message.
					scanProcedures.getUniqueItemForOutScan(uniqueItem, log);					
					hasOutScan = true;
				} catch (ScanException ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgOutScanNotProcessed") + " " + ex.getMessage());
					return transactionType;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
			}
			// Replaces the item's business unit with a cached one whose plant is loaded, which the
			// out-scan and in-scan calls below read.
			loadBusinessUnit(uniqueItem);

			/*
			 * If table CustomerGarmentDispenser.ProcessInscan has entry Y and Transaction is 004,
			 * prepare the unique item for the in scan
			 */
			if (hasKuaAdvanced 
					&& dtogarmentdisp.getCustomerGarmentDispenser() != null
					&& dtogarmentdisp.getCustomerGarmentDispenser().isProcessInscan() 
					&& (importSoil 
					|| (importKR && "004".equals(dtogarmentdisp.getTransNr())))) {

				// Call the Scanner, execute an “In scan” with the data
				// from the current transaction
				try {

					// Prepares the in scan for soil lines under the same rules as the out scan.
					scanProcedures.getUniqueItemForInScan(uniqueItem, log);
					hasInScan = true;
				} catch (ScanException ex) {

					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgInScanNotProcessed") + " " + ex.getMessage());
					return transactionType;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
			}
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);

			// Failures while loading the employment, its wearer or the first-issue charge flag are
			// only logged and the line continues.
			if (uniqueItemNonPool.getWearerEmployment() != null) {
				try {
					pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
					uniqueItemNonPool.getWearerEmployment().setWearer(garmentService.genericLoadInfo(
							uniqueItemNonPool.getWearerEmployment().getWearer().getID(), Wearer.class));

					// set if the customer charge on first issue
					if (uniqueItem.getCustomer() != null) {
						uniqueItem.getCustomer().setChargeWashFirstIssue(
								pdCustomer.isCustomerChargeWashFirstIssue(uniqueItem.getCustomer().getID()));
					}
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(res.getString("msgLoadWearerEmployment"));
					ExceptionHandlerServer.handleWithLogOnly(e, dtogarmentdisp.getErrorMsg());
				}
			}

			Scan scan = new Scan();
			long newWearerEmployID = -1;

			// Issue lines and KR lines other than 001 check the wearer on the line; a failed
			// lookup ends the line unless the item belongs to a pool dummy wearer, in which case
			// newWearerID stays -1.
			if (importIssue || (importKR && !"001".equals(dtogarmentdisp.getTransNr()))) {
				long newWearerID = -1l;
				String msg = res.getString("msgWearer");
				try {
					if (dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()) {
						newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID",
								customer.getID(), "WEARERNUMBER", dtogarmentdisp.getPersonalNumber());
					}
					else {
						msg =  msg + " " + res.getString("withAdminNumber");
						newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID",
								customer.getID(), "CUSTOMEREMPLOYEENUMBER", dtogarmentdisp.getPersonalNumber());
					}
				} catch (Exception e) {
					newWearerID = -1;
					if (!uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
						return transactionType;
					}
				}
				// A pool dummy item is moved to the new wearer's dispenser employment, or the
				// dummy's own when no wearer was found, and that employment fills the scan; with
				// no such employment a warning is logged. A non-pool item on another wearer skips
				// the line with an error.
				if (newWearerID != uniqueItemNonPool.getWearerEmployment().getWearer().getID()) { // check for garment dispenser that
																				// you return to the same wearer
					if (uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) // if yes check for pool
																				// wearers
					{
						if (newWearerID == -1) {
							newWearerEmployID = pdWearerEmployment.getWearerEmploymentIDWithGD(
									uniqueItemNonPool.getWearerEmployment().getWearer().getID());
						} else {
							newWearerEmployID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
						}
						if (newWearerEmployID != -1) {
							uniqueItem.setLastWearerEmpLink(new WearerEmploymentLink(newWearerEmployID));
							scan.setWearerEmploymentLink(uniqueItemNonPool.getLastWearerEmpLink());

							WearerEmployment delScanWE = garmentService
									.genericLoadInfo(newWearerEmployID, WearerEmployment.class);
							if (delScanWE.getDistributionPoint() != null) {
								scan.setDistributionPointLink(
										new DistributionPointLink(delScanWE.getDistributionPoint().getID()));
							}
						} else {
							
							writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), msg 
									+ " " + dtogarmentdisp.getPersonalNumber() + " " + res.getString("msgIsNotUsingGD") + " " 
									+ res.getString("msgScanLinkedToPool") + " "
									+ uniqueItemNonPool.getWearerEmployment().getWearer().getWearerNumber() + " "
									+ uniqueItemNonPool.getWearerEmployment().getWearer().getFullName(), true);
						}
					} else {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgWearer") + " "
								+ uniqueItemNonPool.getWearerEmployment().getWearer().getWearerNumber() + " "
								+ res.getString("msgForCust") + " " + customer.getNumber() + " "
								+ res.getString("msgIsNotPool"));
						return transactionType;
					}
				}
			}

			if (hasOutScan) {
				try {
					if ((dtogarmentdisp.getCustomerGarmentDispenser() != null)
							&& (dtogarmentdisp.getCustomerGarmentDispenser().getNoRegularOutscan() <= 0)) {
						// Without a regular out-scan the GD out-scan is stamped 2000 ms after the
						// line's time, so a line at 10:00:00 gives an out-scan at 10:00:02;
						// otherwise pool dummy items get a delivery scan before returning to
						// stock.
						scanProcedures.processGDOutScan(uniqueItem, true, uniqueItem.getBusinessUnit(),
								new Timestamp(dtogarmentdisp.getTimeStamp().getTime() + 2000), newWearerEmployID);
					} else if (uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
						scanProcedures.createDeliveryScanBeforeReturnToStockUniqueItem(uniqueItemNonPool,
								newWearerEmployID);
					}
				} catch (UniqueConstrainedException uex) {
					dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + uniqueItem.getPrimaryID() + ", "
							+ res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
					ExceptionHandlerServer.handle(uex);
					throw uex;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
			}

			// handle the stay and transaction in the uniqueItem
			uniqueItem.setPrevStay(uniqueItem.getStay());
			if (!importKR) {
				uniqueItem.setStay(stay);
			} else {
				if ("001".equals(dtogarmentdisp.getTransNr())) {
					uniqueItem.setStay(stayClean);
					transactionType = transactionTypeClean;
				} else if ("002".equals(dtogarmentdisp.getTransNr())) {
					uniqueItem.setStay(stayIssue);
					transactionType = transactionTypeIssue;
				} else if ("003".equals(dtogarmentdisp.getTransNr())) {
					uniqueItem.setStay(stayOutOfGD);
					transactionType = transactionTypeOutOfGD;
				} else if ("004".equals(dtogarmentdisp.getTransNr())) {
					uniqueItem.setStay(staySoil);
					transactionType = transactionTypeSoil;
				}
			}
			// this should be the most approximate time of the stay change
			uniqueItem.setStayChangeDate(dtogarmentdisp.getTimeStamp());
			uniqueItem.setLastScanDate(dtogarmentdisp.getTimeStamp());

			try {
				pdUniqueItem.storeInfo(uniqueItem);
			} catch (Exception e) {
				dtogarmentdisp.setErrorMsg(e.getMessage());
				ExceptionHandlerServer.handle(e);
				throw e;
			}

			if (uiFlags != null) {
				try {
					garmentService.genericStoreAll(uniqueItemID, uiFlags, UniqueItemFlag.class);
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
				dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
			}

			// now create scan entry
			try {
				// errorMsg is cleared, then set to the duplicate-scan message only after the scan
				// data is filled, so a failure while filling logs the exception text and a failure
				// in create logs the duplicate message; neither failure stops the line.
				dtogarmentdisp.setErrorMsg(null);
				setScanDataForImportGDInfo(customer, transactionType, dtogarmentdisp, uniqueItemID, utilDate, uniqueItem, uniqueItemNonPool, scan);
				// error message in case the scan already exists
				dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", " + res.getString("msgTimestamp") + " " + scan.getScanTimestamp());

				garmentService.genericCreate(scan);
			} catch (Exception e) {

				dtogarmentdisp.setErrorMsg(dtogarmentdisp.getErrorMsg() == null ? e.getMessage() : dtogarmentdisp.getErrorMsg());
				ExceptionHandlerServer.handle(e);
			}

			/*
			 * process the in scan for the garment dispenser
			 */
			if (hasInScan) {
				try {
					// The in-scan runs after the scan row, using the customer's default business
					// unit and the line's timestamp.
					scanProcedures.processGDInScan(uniqueItem, customer.getDefaultBU(), dtogarmentdisp.getTimeStamp());
				} catch (UniqueConstrainedException uex) {
					dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " " + uniqueItem.getPrimaryID() + ", "
							+ res.getString("msgTimestamp") + " " + dtogarmentdisp.getTimeStamp());
					ExceptionHandlerServer.handle(uex);
					throw uex;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
			}		
		
			dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
		} catch (ServerArchipelException e) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					dtogarmentdisp.getErrorMsg());
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			ExceptionHandler.handle(e);
		}
		return transactionType;
	}

	private boolean isCustomerNotConfiguredForWearerTrans(DTOGarmentDispenserWearerTransaction dtogarmentdisp) {
		
			List<String> allowedWearerTransactionList = List.of("400", "401");
			List<String> allowedWearerInventoryTransactionList = List.of("600", "601");

			// True when wearer transactions are disabled and the number is 400, 401, 600 or 601,
			// or when the dispenser is not enhanced and the number is 600 or 601. For example an
			// enabled, non-enhanced dispenser rejects "600" but accepts "400".
			return (!dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans()
				   && (Stream.concat(allowedWearerTransactionList.stream(), allowedWearerInventoryTransactionList.stream())
			.collect(Collectors.toList())).contains(dtogarmentdisp.getTransNr()))
			|| (!dtogarmentdisp.getCustomerGarmentDispenser().isEnhanced() 
					&& allowedWearerInventoryTransactionList.contains(dtogarmentdisp.getTransNr()));
	}

	/**
	 * Returns a Long when the dispenser uses wearer numbers and the raw String otherwise, so
	 * "00123" becomes 123 or stays "00123"; blank input gives -1 or "", and non-numeric input with
	 * wearer numbers gives -1.
	 */
	private Object readPersonalNumber(String importLineSubstring, CustomerGarmentDispenser customerGarmentDispenser) {
		if (importLineSubstring == null || importLineSubstring.isEmpty()) {
			return customerGarmentDispenser.useWearerNumber() ? (long) -1 : "";
		} else {
			long n = -1;
			try {
				n = Long.parseLong(importLineSubstring);
			} catch (NumberFormatException ignore) {

			}

			return customerGarmentDispenser.useWearerNumber() ? n : importLineSubstring;
		}
	}

	private boolean isEmptyPersonalNumber(Object personalNumber, CustomerGarmentDispenser customerGarmentDispenser) {

		// The cast must match the type readPersonalNumber produced, so both calls need the same
		// dispenser configuration.
		return customerGarmentDispenser.useWearerNumber() ? ((long) personalNumber == -1) : ((String) personalNumber).isEmpty();
	}

	private void loadBusinessUnit(UniqueItem ui) throws ServerArchipelException
	{
		long buId = ui.getBusinessUnit().getID();
		Long key = Long.valueOf(buId);
		BusinessUnit value = allBus.get(key);
		// A cache miss loads the unit and then its plant; later items of the same unit get the
		// cached object without further loads.
		if (value == null) {
			value = garmentService.genericLoadInfo(buId, BusinessUnit.class);
			value.setPlant(garmentService.genericLoadInfo(value.getPlant().getID(), Plant.class));
			allBus.put(key, value);
		}
		ui.setBusinessUnit(value);
	}

	public void setScanDataForImportGDInfo(Customer customer, TransactionType transactionType,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, long uniqueItemID, java.util.Date utilDate,
			UniqueItem uniqueItem, UniqueItemNonPool uniqueItemNonPool, Scan scan) {
		// Scan station is left null and the business unit comes from the customer's default, not
		// the item.
		scan.setBusinessUnit(customer.getDefaultBU());
		scan.setScanStation(null);
		scan.setScanTimestamp(dtogarmentdisp.getTimeStamp());
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(customer.getID()));
		// Distribution point and employment links already set on the scan, such as those from pool
		// reassignment, are kept; the item's employment only fills links that are still null.
		if ((uniqueItemNonPool.getWearerEmployment() != null)
				&& (uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null)
				&& (scan.getDistributionPointLink() == null)) {
			scan.setDistributionPointLink(
					new DistributionPointLink(uniqueItemNonPool.getWearerEmployment().getDistributionPoint().getID()));
		}
		if ((uniqueItemNonPool.getWearerEmployment() != null) && (scan.getWearerEmploymentLink() == null)) {
			scan.setWearerEmploymentLink(new WearerEmploymentLink(uniqueItemNonPool.getWearerEmployment().getID()));
		}
		scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		scan.setStatus(uniqueItem.getStatus()); 
		scan.setStay(uniqueItem.getStay()); 
		scan.setPrevStay(uniqueItem.getPrevStay()); 
		scan.setIssueDate(null); 
		scan.setReasonCode(null); 
		scan.setCustomerOwned(uniqueItem.isCustomerOwned());
		// Year, week and day are taken from the line's timestamp through the ABS date rules.
		scan.setYear(ABSDateUtils.getYearNumberOfWeek(utilDate));
		scan.setWeek(ABSDateUtils.getWeekNumber(utilDate));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(utilDate));
		
		if(uniqueItem.getUniqueItemFixedInfo() != null) {
			scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
		}			
		
		scan.setTransactionType(transactionType); 
	}

	public void setWearerAndEmploymentForImportGD(ScheduledProcessLogFile log,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, Customer cu,
			DistributionPoint distributionPoint, GarmentDispenser gd, long idFunction, long id, Wearer wearer)
			throws ServerArchipelException {
		WearerEmployment wemp = null;
		// first add the default wearer if the wearer does not exist

		if (id == -1) {
			if(dtogarmentdisp.getCustomerGarmentDispenser().useWearerNumber()) {
				wearer.setWearerNumber((Long) dtogarmentdisp.getPersonalNumber());
				wearer.setCustomerEmployeeNumber(null);
			} else {
				wearer.setCustomerEmployeeNumber((String) dtogarmentdisp.getPersonalNumber());
				wearer.setWearerNumber(garmentService.getDefaultNewWearerNumber(cu.getID(), true));			
			}

			wearer.setSex('M');
			wearer.setDummyForPool(false);
			wearer.setRemark(null);
			wearer.setFlag(null);
			wearer.setFlagStartDate(null);
			wearer.setGarmentsBudgetChangeDate(null);				

			wemp = new WearerEmployment(-1);

			wearer.setWearerEmployments(new ArrayList<WearerEmployment>(1)); //only one wearer employment
			wearer.getWearerEmployments().add(wemp);
		}

		// An existing wearer without employments is left unchanged here; only the first employment
		// in the list is updated.
		if (wearer.getWearerEmployments() == null || wearer.getWearerEmployments().isEmpty())
			return;

		wemp = wearer.getWearerEmployments().get(0);
		// Card number comes from columns 15-39 and dispense credit from 153-155; a blank credit
		// logs a warning and a non-numeric one also becomes 0.
		wemp.setCardNumber(importLine.substring(15, 39).trim());
		String dispenseCredit = importLine.substring(153, 155).trim();
		if ("".equals(dispenseCredit)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgDispenseCreditNotEntered"), true);
		}
		wemp.setDispenseCredit(ABSNumberUtils.toInt(dispenseCredit, 0));
		wemp.setDistributionPoint(distributionPoint);
		if (idFunction != -1)
			wemp.setWearerFunction(new WearerFunction(idFunction));
		else
			wemp.setWearerFunction(null);
		wemp.setGarmentDispenser(gd);
		releaseLockers(wearer.getWearerEmployments());

		if (id == -1)
			wemp.setDbFlag('I');
		else
			wemp.setDbFlag('U');

		wemp.setSequenceNumber((short) 1);
		wemp.setWearer(wearer);
	}

	public void releaseLockers(List<WearerEmployment> employmentList) {
		if (employmentList == null || employmentList.isEmpty())
			return;
		// remove the lock from the previous employments if they exist
		WearerEmployment firstWe = null;
		// Picks the employment with sequence number 1, or the last one in the list when none has
		// it, because the loop only breaks on a match.
		for (Iterator<WearerEmployment> it = employmentList.iterator(); it.hasNext();) {
			firstWe = it.next();
			if (firstWe.getSequenceNumber() == 1)
				break;
		}

		if ((firstWe != null) && (firstWe.getLocker() != null)) {
			boolean noWeLinked = true;
			// The locker is freed and disconnected only when no other employment of this wearer
			// uses the same locker; a failed store is only logged. The chosen employment loses its
			// locker either way.
			for (Iterator<WearerEmployment> it = employmentList.iterator(); it.hasNext();) {
				WearerEmployment we = it.next();
				if (we.getSequenceNumber() != 1)
					// check for other wearer employments in case they are linked to the same locker
					if (we.getLocker() != null && we.getLocker().getID() == firstWe.getLocker().getID()) {
						noWeLinked = false;
						break;
					}
			}
			if (noWeLinked) {
				firstWe.getLocker().setLockerStatus((short) 1);
				firstWe.getLocker().setConnectedWearerEmp(null);
				try {
					garmentService.genericStore(firstWe.getLocker());
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}

			firstWe.setLocker(null);
		}
	}

	protected boolean deleteWearerForGD(String transaction, Object personalNumber, long customerID, boolean isImportWearerTrans,
				ScheduledProcessLogFile log, int crtLine, String importLine, int userWearerIDField) throws ServerArchipelException {
		// Checks run in order: deletion allowed, wearer found, dispenser employment found, no
		// inventory in circulation, no outstanding work orders; the first failing check logs an
		// error and returns false.
		if (!isImportWearerTrans) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearerNotAllowed"));
			return false;
		}

		long newWearerID = -1;
		try {
			// A field value of 0 matches on wearer number and any other value on customer employee
			// number.
			if(userWearerIDField == 0) {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customerID,
						"WEARERNUMBER", personalNumber);
			}
			else {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customerID,
						"CUSTOMEREMPLOYEENUMBER", personalNumber);
			}
		} catch (ExhaustedResultSetException erse) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer"));
			return false;
		}

		long weID = -1;
		weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
		if (weID <= 0) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer1"));
			return false;
		}

		if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer2"));
			return false;
		}

		// check for open workorders
		boolean found = false;
		List<WearerInventory> inventories = pdWearerInventory.getInfoWearerInventory(weID);
		if ((inventories != null) && (!inventories.isEmpty())) {
			Iterator<WearerInventory> it = inventories.iterator();
			WearerInventory wi;
			// Stops at the first inventory that has outstanding work orders.
			while (it.hasNext() && (!found)) {
				wi = it.next();
				found = wearerHasOutstandingWorkorders(weID, wi);
			}
			if (found) {
				writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer3"));
				return false;
			}
		}

		Wearer wearer = new Wearer(newWearerID);
		pdWearer.load(wearer);

		try {
			// A failed delete is logged and the current transaction is rolled back before
			// returning false.
			garmentService.deleteWearerEmploymentAndWearer(weID, true);
		} catch (ServerArchipelException ex) {
			writeImportError(log, crtLine, importLine, transaction, ex.getMessage());
			Transaction.rollback();
			return false;
		}

		/*
		 * test the number of WearerEmployments for wearer; warn if different from 0
		 */
		if (pdWearerEmployment.getNumberOfEmployments(newWearerID) != 0) {
			writeImportError(log, crtLine, importLine, transaction, res.getString("msgDeleteWearer4"), true);
		}

		wearer.setChangeDateInactive(true);
		pdWearer.checkGarmentBudgetTransaction(wearer, -1);
		return true;
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createAndSetWearerForProcessTransForImportGDInfo(String sizeCode, int dispenseCredit, int personalFixed,
			long wearerEmploymentID, ProductListPerCustomer plpc, Wearer wearer, int maxInventory)
			throws ServerArchipelException {
		if (maxInventory == -999) {
			maxInventory = 0;
		} 

		WearerInventory wi = new WearerInventory();
		wi.setWearerEmployment(new WearerEmployment(wearerEmploymentID));
		wi.setProduct(plpc.getProduct());
		// A product list entry with size "*" takes the size from the file's size code instead of
		// the list.
		if ("*".equals(plpc.getSizeDefinition().getCode())) { // the size in the product list can be *
			wi.setSizeDefinition(
					new SizeDefinition(helperService.getIdByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", sizeCode)));
		} else {
			wi.setSizeDefinition(plpc.getSizeDefinition());
		}
		wi.setFinishingMethod(plpc.getFinishingMethod());
		wi.setDateActive(Date.valueOf(LocalDate.now()));
		wi.setDateInActive(wearer.getDateInactive());
		wi.setMaxInventory(maxInventory);

		int ssCHANGESWEEKRELATEDTOMAX = systemSettingsAndModulesMgr.getIntSettingValue("CHANGESWEEKRELATEDTOMAX");
		// Setting 1 gives half the maximum with integer division, so 5 gives 2; any other value up
		// to 2 gives the full maximum, and values above 2 leave changes per week unset.
		if (ssCHANGESWEEKRELATEDTOMAX <= 2) {
			wi.setChangesPerWeek(ssCHANGESWEEKRELATEDTOMAX == 1 ? maxInventory / 2 : maxInventory);
		}

		wi.setCircInventory(0);
		wi.setMaxFreeOfCharge(0);
		wi.setFreeOfChargeQty(0);
		wi.setDispenseCredit(dispenseCredit);
		wi.setPersonalizedGarment(personalFixed == 1);

		pdWearerInventory.create(wi);
	}

	public ArrayList<GarmentDispenserTransaction> getTransactionsFromMsgBroker() {
		return transactionsFromMsgBroker;
	}

	public void setTransactionsFromMsgBroker(List<GarmentDispenserTransaction> trans) {
		// The list is cast, so any list that is not an ArrayList throws ClassCastException.
		this.transactionsFromMsgBroker = (ArrayList) trans;
	}

	public void setCalledFromMsgBroker(boolean calledFromMsgBroker) {
		this.calledFromMsgBroker = calledFromMsgBroker;
	}

	public ArrayList<GarmentDispenserResponse> getResponsesForMsgBroker() {
		return responsesForMsgBroker;
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void createGDITransactionRecords(Customer customer, CustomerGarmentDispenser customerGarmentDispenser, 
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		
		// Records are written only in broker mode.
		if(!calledFromMsgBroker) {
			return;
		}				
		
		GDITransaction iTrans = new GDITransaction();
		
		iTrans.setCustomer(customer);
		iTrans.setInterfaceType(type);
		iTrans.setTransactionNumber(trans.getTransactionNumber());
		if(trans.getGdTransactionType() != null){
			iTrans.setGdTransactionType(trans.getGdTransactionType());
		}
		// Without a dispenser configuration the sequence number defaults to 1.
		iTrans.setSequenceNumber(customerGarmentDispenser != null ? customerGarmentDispenser.getSequenceNumber() : 1);
		iTrans.setGdMessageContent(trans.toJson());		
		iTrans.setStatus(statusNew);
		iTrans.setCreationTimestamp(new Timestamp(System.currentTimeMillis()));
		iTrans.setSystemUserID(session.getSysUserProfile().getID());
		iTrans.setTimestamp(new Timestamp(System.currentTimeMillis()));			
		
		// The new ID is set even when it is not positive, but the record is reloaded only for a
		// positive ID; updateStatusGDITransaction later works on this object.
		long id = pdGDITransaction.create(iTrans);
		
		currentGDITransaction = iTrans;		
		currentGDITransaction.setID(id);
		if(id > 0) {
			pdGDITransaction.load(currentGDITransaction);
		}
	}

	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void updateStatusGDITransaction(Integer status) throws ServerArchipelException {
			
		if(!calledFromMsgBroker) {
			return;
		}
		
		if(currentGDITransaction != null) {
			// STATUS_OK marks the record accepted and any other status rejected; the response-sent
			// time is the moment of the update.
			if(status == GarmentDispenserResponse.STATUS_OK) {
				currentGDITransaction.setStatus(statusAccepted);				
			} else {
				currentGDITransaction.setStatus(statusRejected);				
			}
			currentGDITransaction.setResponseSent(new Timestamp(System.currentTimeMillis()));
			pdGDITransaction.store(currentGDITransaction);
		}
	}

	protected void writeCustomerImportError(ScheduledProcessLogFile log, Customer customer)
			throws ServerArchipelException {

		// Writes a customer header so that errors written after it can be traced to a customer.
		log.addMessageLineOnlyInASCIIfile("");
		log.addMessageLinePlusNewLine(">>>" + res.getString("Customer") + " " + customer.getNumber() + " "
				+ customer.getName());
		log.addMessageLineOnlyInASCIIfile("");

	}

	protected void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
			String rejectedReason, Customer customer) throws ServerArchipelException {

		// Both overloads print the customer header before the usual error or warning block.
		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, false);

	}

	protected void writeImportError(ScheduledProcessLogFile log, int nrLine, String line, String transaction,
			String rejectedReason, boolean isWarning, Customer customer) throws ServerArchipelException {

		writeCustomerImportError(log, customer);
		writeImportError(log, nrLine, line, transaction, rejectedReason, isWarning);

	}

	protected WearerEmployment getWearerEmploymentForWearerTempAssign(long wearerID) throws ServerArchipelException {
		return pdWearerEmployment.getWearerEmploymentForWearerTempAssignment(wearerID);
	}

	protected void processTempAssignPool(String code, long uniqueItemID, WearerEmployment we)
			throws ServerArchipelException {
		// Code "110" creates a temporary pool assignment for the employment's distribution point
		// and "120" updates it for a soil scan; other codes do nothing.
		if ("110".equals(code))
			Main.getBean(TemporaryAssignPoolProcess.class).createTempAssignmentForIssueToWearer(
					we.getDistributionPoint().getID(), we.getID(), uniqueItemID);

		if ("120".equals(code))
			Main.getBean(TemporaryAssignPoolProcess.class).updateTempAssignmentForSoilScan(uniqueItemID);
	}

	protected boolean shouldTempAssignToWearer(CustomerGarmentDispenser customerGarmentDispenser, UniqueItem uniqueItem) {
		if (customerGarmentDispenser == null) {
			return false;
		}
		// Temporary assignment applies to pool items under a pool configuration, or to non-pool
		// items of a pool dummy wearer; every other case returns false.
		if (uniqueItem instanceof UniqueItemPool && (customerGarmentDispenser.isGeneralPool()
				|| customerGarmentDispenser.isCustomerRelatedPool())) {
			return customerGarmentDispenser.isTempAssignmentToWearer();
		} else if (uniqueItem instanceof UniqueItemNonPool
				&& ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().isDummyForPool()) {
			return customerGarmentDispenser.isTempAssignmentToWearer();
		}

		return false;
	}	

	protected TransactionType getTransactionTypeByImportType(int importType) {
		TransactionType transactionType = null;
		// Types 0, 1 and 2 map to clean, issue and soil; any other type returns null.
		switch (importType) {
		case 0:
			transactionType = transactionTypeClean;
			break;
		case 1:
			transactionType = transactionTypeIssue;
			break;
		case 2:
			transactionType = transactionTypeSoil;
			break;
		default:
			break;
		}
		return transactionType;
	}

	protected Stay getStayByImportType(int importType) {
		Stay stay = null;
		switch (importType) {
		case 0:
			stay = stayClean;
			break;
		case 1:
			stay = stayIssue;
			break;
		case 2:
			stay = staySoil;
			break;
		default:
			break;
		}
		return stay;
	}

	
	private long getFlagID(ScheduledProcessLogFile log, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine,
			String flagCode) throws ServerArchipelException {
		try {
			// The automatic flag of type 1 for event 23 takes precedence over the flag code from
			// the file; only when it is missing is the code looked up, and a missing code logs an
			// error and returns -1.
			return HelperService.getIDByCode("AUTOMATICFLAG", "FLAG_ID", "FLAGTYPE", Integer.valueOf(1), "EVENT", AutomaticFlag.getEvent(23));
		} catch (ExhaustedResultSetException erse) {
			try {
				return HelperService.getIDByCode("FLAG", "CODE", "FLAG_ID", flagCode);
			} catch (ExhaustedResultSetException erse1) {
				errorMsg = res.getString("msgFlag") + " " + flagCode + " " + res.getString("msgdoesnotexist");
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
				return -1;
			}
		}
	}


	private UniqueItemFlag createUniqueItemFlag(java.util.Date date, long flagID) {
		UniqueItemFlag uif = new UniqueItemFlag(flagID);
		uif.setStartDate(new Date(date.getTime()));
		uif.setDbFlag('I');
		return uif;
	}

	protected void processUniqueItemFlags(ScheduledProcessLogFile log,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, java.util.Date date,
			UniqueItem uniqueItem, String flagCode) throws ServerArchipelException {
		
		// A null or blank code means no flag handling at all.
		if(flagCode == null || flagCode.isBlank()) {
			return;
		}
		
		long flagID = getFlagID(log, dtogarmentdisp, importLine, flagCode);
		if(flagID < 0 ) {
			return;
		}
		
		// The flag is attached only when the item does not already carry it; the store below then
		// writes whatever flags the item holds.
		try {
			HelperService.getIDByCode("UNIQUEITEMFLAG", "UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItem.getID(),
					"FLAG_ID", flagID); 
		} catch (ExhaustedResultSetException erse) {
			uniqueItem.setAllUniqueItemFlags(createUniqueItemFlags(date, flagID));
		}
		
		storeUniqueItemFlags(dtogarmentdisp, uniqueItem);
		
	}

	private List<UniqueItemFlag> createUniqueItemFlags(java.util.Date date, long flagID) {
		List<UniqueItemFlag> uiFlags = new ArrayList<>();
		uiFlags.add(createUniqueItemFlag(date, flagID));
		return uiFlags;
	}

	private void storeUniqueItemFlags(DTOGarmentDispenserWearerTransaction dtogarmentdisp, UniqueItem uniqueItem)
			throws ServerArchipelException {
		// Nothing is stored when the item has no flags; a store failure records its message and is
		// rethrown.
		if(uniqueItem.getAllUniqueItemFlags() == null  || uniqueItem.getAllUniqueItemFlags().isEmpty()) {
			return;
		}
		try {
			garmentService.genericStoreAll(uniqueItem.getID(), uniqueItem.getAllUniqueItemFlags(),
					UniqueItemFlag.class);
		} catch (ServerArchipelException e) {
			dtogarmentdisp.setErrorMsg(e.getMessage());
			ExceptionHandlerServer.handle(e);
			throw e;
		}
	}
	

	protected long getWearerID(long customerID, long wearerNumber) throws ServerArchipelException {
		long wearerID;
		try {
			// Returns -1 instead of throwing when no wearer of the customer has that number.
			wearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customerID, "WEARERNUMBER",
					wearerNumber);
		} catch (ExhaustedResultSetException ex) {
			wearerID = -1;
		}
		return wearerID;
	}

	protected void processOutscanForKuaAdvancedModule(CustomerGarmentDispenser customerGarmentDispenser,
			UniqueItem uniqueItem) throws ServerArchipelException {
		// Runs only with the KUAADVANCED module, out-scan processing, a regular out-scan setting
		// of exactly 0 and a non-pool item; the out-scan uses the current time rather than a line
		// timestamp.
		if ((systemSettingsAndModulesMgr.hasModule(ABSModules.KUAADVANCED))
				&& (customerGarmentDispenser.isProcessOutscan())
				&& (customerGarmentDispenser.getNoRegularOutscan() == 0)
				&& (uniqueItem instanceof UniqueItemNonPool)) {
			UniqueItemFixedInfo uniqueItemFixedInfo = new UniqueItemFixedInfo(uniqueItem.getID());
			pdUniqueItemFixedInfo.load(uniqueItemFixedInfo);
			uniqueItem.setUniqueItemFixedInfo(uniqueItemFixedInfo);
			scanService.getScanProcedures().processOutScan(uniqueItem, null, true, true, uniqueItem.getBusinessUnit(),
					new Timestamp(System.currentTimeMillis()), -1L, true, 0L, null, false, null, -1L, -1);
		}
	}

	private long getDistributionPointIdForDeliveryScan(WearerEmployment wearerEmployment, UniqueItem uniqueItem) {
		
		// The employment's distribution point wins, then the item's last distribution point, else
		// -1.
		if(wearerEmployment != null && wearerEmployment.getDistributionPoint() != null) {
			return wearerEmployment.getDistributionPoint().getID();
		}
		
		if(uniqueItem.getLastDistributionPoint() != null) {
			return uniqueItem.getLastDistributionPoint().getID();
		}
		
		return -1;
	}
	
	private long getDeliveryPointIdForDeliveryScan(WearerEmployment wearerEmployment, UniqueItem uniqueItem) {
		
		// Same order as for the distribution point, but each source must also have a delivery
		// point; otherwise -1.
		if(wearerEmployment != null && wearerEmployment.getDistributionPoint() != null
			&& wearerEmployment.getDistributionPoint().getDeliveryPoint() != null) {
			return wearerEmployment.getDistributionPoint().getDeliveryPoint().getID();
		}
		
		if(uniqueItem.getLastDistributionPoint() != null
			&& uniqueItem.getLastDistributionPoint().getDeliveryPoint() != null) {
			return uniqueItem.getLastDistributionPoint().getDeliveryPoint().getID();
		}
		
		return -1;
	}		
}
