/*
 * Runs an initial export of garment-dispenser data for one customer and records the outcome in
 * progress messages, log files and an export text file. run() first loads the customer and sets
 * two flags, one for dispensers exchanged by CSV file and one for dispensers using a message
 * broker. validateSettings then builds the output directory from the PATHFORTRANSFERGDINFO
 * setting, opens the export file when the CSV flag and createExportFile are set, and sizes the
 * progress bar. execute runs exportFixedInfo, exportWearers and exportGarments through
 * runThroughProxy, each only when the DTO asks for it and a flag is set, then closes the file and
 * logs. The progress listener and the DTO must be set before run, because these steps read them
 * without null checks.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.ServerMgr;
import obvatia.bl.applicationaccess.IScheduledProcessLogFile;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.garment.IPDWearerInventory;
import obvatia.dal.garment.IPDWorkOrder;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.dto.garment.DTOGarmentDispenserInitialUpload;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public abstract class GDUploader implements MethodObject , IScheduledProcessProcessor, IGDUploader {

	/**
	 * Captured when the instance is created; init and setInitialPath read the current language and
	 * business unit from it.
	 */
	protected Session session = ServerSessionMgr.getCurrentSession();

    protected IPDCustomer pdCustomer;
	protected IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
    protected int systemSettingLogDestination = 1;
	protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");

	protected boolean hasKuaAdvanced = false;
	protected boolean hasProcessedErrors = false;
	protected long noOfImportedLines = 0;
	protected long noOfErrors = 0;
	protected Plant processPlant = null;
	protected IPDWearerFunction pdWearerFunction;
	protected IPDWearer pdWearer;
	protected IPDWearerEmployment pdWearerEmployment;
	protected IPDDepartment pdDepartment;
	protected IPDGarmentDispenser pdGarmentDispenser;
	protected IPDUniqueItem pdUniqueItem;
	protected IPDGDTransaction pdGDTransaction;
	protected IPDWearerInventory pdWearerInventory;
	protected IPDQualityGrade pdQualityGrade;
	protected IPDRaggedItem pdRaggedItem;
	protected IPDDistributionPoint pdDistributionPoint;
	protected IPDWorkOrder pdWorkOrder;

	 // services
	protected HelperService helperService;
    protected GarmentService garmentService;
    protected ScanService scanService;

	protected String logPath = null;
	/**
	 * Built in stages: setInitialPath stores the setting value, setDirPath appends the customer
	 * folder, createDir normalizes it, and setExportFilePath joins the file name. Example: setting
	 * "/data/gd" and customer number 123 give "/data/gd/123/DOWNLOAD" and
	 * "/data/gd/123/DOWNLOAD/I_UPLOAD.TXT" where the separator is '/'.
	 */
	protected String path = "";
	protected ABSResourceBundle res;
	protected List<String> plantCodesWithKUAModule;

	/**
	 * Opened by createBufferedWriter and flushed and closed in close; it stays null when no export
	 * file is opened.
	 */
	protected BufferedWriter file = null;
	protected String fileName = null;
	/**
	 * Used for the export writer, for reading the file back in close, and for every MyLogFile.
	 */
	protected Charset asciiCharset = null;

	/**
	 * Must be set through setProxyPl before validateSettings or execute run, since both call it
	 * without checking for null.
	 */
	protected ProxyCallbackProgressListener proxyPL = null;

	// common
	protected Customer customer;
	/**
	 * Read first by initForCSVMessageBroker for the customer, type selection, sequence number and
	 * code range, and later by execute for the three export switches.
	 */
	protected DTOGarmentDispenserInitialUpload dtoGarmentDispenserInitialUpload = null;

	// line consts:
	protected static final String SPACE = " ";
	protected static final String TAB = "\t";
	protected static final String CRLF = "\r\n";
	protected static final String IMPORT_DIR = "UPLOAD";
	protected static final String EXPORT_DIR = "DOWNLOAD";
	/**
	 * Default export file name; init assigns it to name, and validateSettings passes it again to
	 * initExportFile.
	 */
	private static final String UPLOAD_TXT = "I_UPLOAD.TXT";

	/**
	 * Only the values 5 and 6 make initForCSVMessageBroker filter dispensers by communication
	 * type; any other value turns on CSV exchange only.
	 */
	protected int type;
	protected CustomerGarmentDispenser cgd;
	private String name;
	/**
	 * init sets this to true. When false, validateSettings opens no export file and execute's
	 * finally block skips close.
	 */
	private boolean createExportFile;
	/**
	 * Both flags are set by initForCSVMessageBroker. Each export step in execute runs only when at
	 * least one of them is true.
	 */
	protected boolean hasGarmentDispenserWithMessageBroker= false;
	protected boolean hasGarmentDispenserForCSVExchange= false;
	/**
	 * After initForCSVMessageBroker this holds only the message-broker dispensers (communication
	 * type 1) whose codes fall inside the requested range.
	 */
	protected List<GarmentDispenser> dispensers = new ArrayList<>();
	
	private ServerMgr serverMgr;
    protected AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    /**
     * Runs after Spring injection, so serverMgr is available here. The bundle locale combines the
     * session language, lowercased, with the JVM default country; for example "NL" and "BE" give
     * Locale("nl","BE"). Because it resets name and createExportFile, setters for those only take
     * effect when called after construction.
     */
    @PostConstruct
	void init() {
		String languageCode = session.getCurrentLanguage().getCode();
		Locale defaultLocale = Locale.getDefault();
		String country = defaultLocale.getCountry();
		languageCode = languageCode.toLowerCase();
		this.res =  ABSResourceBundle.getBundle("ServerMessages_Res", new Locale(languageCode, country));
		plantCodesWithKUAModule = serverMgr.getPlantCodesFromLicenceHavingModule("KUA");
		logPath = ABSFolders.getInstance().getLogFolder() +
				File.separatorChar + "UpdateGarmentDispenser";
		asciiCharset = GarmentDispenserUtil.getAsciiCharset();
		
		name = UPLOAD_TXT;
		createExportFile = true;
	}

	/**
	 * Marks matching transactions as exported. It selects the customer's transactions in the code
	 * range, with the listed statuses, a creation-date condition against today and initialUpload
	 * 0, then gives each one the status looked up for "GD"/"30" and stores it.
	 */
	public void exportFlagAsSend(ProxyCallbackProgressListener proxyPL,
			long customerID, String minGDCode, String maxGDCode) throws ServerArchipelException {
		try {
			SelectionCriteria sc = null;
			sc = new SelectionCriteria();
			sc.addCondition("customer", 1, customerID, 9);

			sc.addCondition("garmentDispenserCode", 4, minGDCode, 9);
			sc.addCondition("garmentDispenserCode", 5, maxGDCode, 9);
			Date today = new java.sql.Date(System.currentTimeMillis());
			sc.addCondition("creationDate", 5, today, 9);

			List<String> possibleStatuses = new ArrayList<String>();
			possibleStatuses.add("10");
			possibleStatuses.add("11");
			possibleStatuses.add("20");

			sc.addCondition("possibleStatuses", 1,possibleStatuses, 9);
			sc.addCondition("initialUpload", 1,0, 9);

			List<GDTransaction> gdTransaction = pdGDTransaction.getCollection(sc);
			Iterator<GDTransaction> it = gdTransaction.iterator();
			// Looked up once and the same Status object is assigned to every transaction.
			Status statusExported = new Status(appServerCache.getStatusID("GD", "30", session.getLocale()));
			while (it.hasNext()) {
				GDTransaction gdtransaction = it.next();
				gdtransaction.setStatus(statusExported);
				// Each store has its own try, so one failing transaction is reported and the loop
				// continues with the rest.
				try {
					helperService.genericStore(gdtransaction);
				} catch (Exception e) {
					ExceptionHandlerServer.handle(e);
				}
			}
			proxyPL.setMessage(res.getString("msgUpdateAsSent"));
		} catch (ProcessCancelledException pce) {
			throw pce;
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
			proxyPL.setMessage(res.getString("proxyPL_Message87") +
					" " + e.getMessage());
			proxyPL.endProcess(session);
		}
	}

	/**
	 * Empty hooks here. execute calls writeFileHeader before the first export step and
	 * writeFileFooter after the last one.
	 */
	void writeFileHeader()  throws ServerArchipelException {
	}

    void writeFileFooter(IScheduledProcessLogFile processingLog)  throws ServerArchipelException {
    }
    
	/**
	 * Order matters: initForCSVMessageBroker must load the customer and set the CSV flag before
	 * validateSettings uses both for the folder and the file. execute runs only if validation
	 * succeeded. The log argument is null, so execute writes to a fresh MyLogFile for each step.
	 */
	public void run() throws ServerArchipelException {
		initForCSVMessageBroker();
		  // setSettings from the caller class and set paths for the created data
		  if (validateSettings(null, null)) {
			  execute(null, null);
		  }
	}
	
	/**
	 * Every skipped step still advances the bar by one. With the final increment, the bar moves
	 * the same number of times whether or not an export runs. log is replaced at each step, and
	 * getLog prefers processingLog whenever one is given.
	 */
	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog)
			 throws ServerArchipelException  {

		MyLogFile log = null;

		  try {

			  writeFileHeader();

			  if (dtoGarmentDispenserInitialUpload.isExportFixedInfo() &&
				( hasGarmentDispenserForCSVExchange || hasGarmentDispenserWithMessageBroker)) {
				  log = new MyLogFile("InitialUpload_ExportFixedInfo_Customer" +
					customer.getNumber() + "_" + ABSStringUtils.getTimestampToString(
						new Timestamp(System.currentTimeMillis())));
				  runThroughProxy(this).exportFixedInfo(customer, getLog(processingLog, log), plantProcess);
			  } else {
				  proxyPL.incrementBar(); // step over proxy call for exportFixedInfo
			  }

			  if (dtoGarmentDispenserInitialUpload.isExportWearers() && 
			  ( hasGarmentDispenserForCSVExchange || hasGarmentDispenserWithMessageBroker)) { 
				  log = new MyLogFile("InitialUpload_ExportWearers_Customer" +
					customer.getNumber() + "_" + ABSStringUtils.getTimestampToString(
						new Timestamp(System.currentTimeMillis())));
				  runThroughProxy(this).exportWearers(customer, getLog(processingLog, log), plantProcess);
			  } else {
				  proxyPL.incrementBar(); // step over proxy call for exportWearers
			  }

			  if (dtoGarmentDispenserInitialUpload.isExportGarments() &&
			   ( hasGarmentDispenserForCSVExchange || hasGarmentDispenserWithMessageBroker)) {
				  log = new MyLogFile("InitialUpload_ExportGarments_Customer" +
					customer.getNumber() + res.getString("KEY3") +
					ABSStringUtils.getTimestampToString(new Timestamp(System.currentTimeMillis())));
				  runThroughProxy(this).exportGarments(customer, getLog(processingLog, log), plantProcess);
			  } else {
				  proxyPL.incrementBar(); // step over proxy call for exportGarments
			  }

			  // Reached with no dispenser of either kind, for example when every dispenser code
			  // lies outside the min/max range.
			  if (!hasGarmentDispenserForCSVExchange && !hasGarmentDispenserWithMessageBroker) {
				  proxyPL.setMessage(customer.getNumber() +
					" " + res.getString("msgExport_nothing_found"));
			  }

			writeFileFooter(getLog(processingLog, log));

			  proxyPL.incrementBar(); // step over blank progress bar

		  } catch (ProcessCancelledException pce) {
				throw pce;
		  } catch (Exception e) {
			  // Errors other than cancellation end the process on the listener and are written to
			  // the processing log when there is one.
			  proxyPL.setMessage(res.getString("proxyPL_Message87") +
					  " " + e.getMessage());
			  proxyPL.endProcess(session);
			  if (processingLog != null) {
				  processingLog.addMessageLinePlusNewLine(res.getString("proxyPL_Message87") + " " + e.getMessage());
			  }
			  getLog(processingLog, log).addMessageLinePlusNewLine(res.getString("proxyPL_Message87") + " " + e.getMessage());
		  } finally {
			  // Closing errors are handled here so that both logs below still get ended. Each log
			  // is ended in its own try, so a failure on one does not skip the other.
			  try {
				  // The export file is closed, checked and possibly deleted only if it could have
				  // been opened, using the same two conditions as validateSettings.
				  if (createExportFile && hasGDForCSVExchange()) {
					  close(customer, getLog(processingLog, log));
				  }
				  if (hasGarmentDispenserWithMessageBroker) {
					  closeWithoutFile(customer, getLog(processingLog, log));
				  }
			  } catch (Exception e) {
					ExceptionHandlerServer.handle(e);
			  }
			  if (processingLog != null) {
				  try {
					processingLog.end();
				  } catch (ServerArchipelException ex) {
					ExceptionHandlerServer.handle(ex);
				  }
			  }
			  if (log != null) {
				  try {
					  log.end();
				  } catch (ServerArchipelException ex) {
					  ExceptionHandlerServer.handle(ex);
				  }
			  }
		  }
	  }
	  
	
	/**
	 * Loads the customer, and for types 5 and 6 loads the customer's dispenser configuration and
	 * that type's dispensers. It keeps communication type 0 in range for CSV and type 1 in range
	 * for the broker. Codes are compared as strings: with min "A100" and max "A200", "A150" is
	 * inside, but "A99" is outside because '9' sorts after '2'.
	 */
	private void initForCSVMessageBroker() throws ServerArchipelException {
		customer = pdCustomer.getCustomerMinimalInfo(dtoGarmentDispenserInitialUpload.getCustomerID());
		if (this.type == 5
				|| this.type == 6) {
			
			CustomerGarmentDispenser cgd = pdCustomerGarmentDispenser.load(customer.getID(), this.type, dtoGarmentDispenserInitialUpload.getSequenceNumber());
			dispensers = pdGarmentDispenser.getGarmentDispenserForCustomer(customer.getID(), this.type, cgd.getSequenceNumber());
			List<GarmentDispenser> csvDispensers = 
					dispensers.stream().filter( 
							dispenser -> getMinMaxGDCodeForType(dispenser, 0)).collect(Collectors.toList());
			hasGarmentDispenserForCSVExchange = !csvDispensers.isEmpty() ;
			// For type 6 with one dispenser chosen, the CSV flag asks whether that code is among
			// the filtered CSV dispensers, so the check can only narrow the flag.
			if (this.type == 6
					&& dtoGarmentDispenserInitialUpload.getSpecificGD() != null && hasGarmentDispenserForCSVExchange) {
				hasGarmentDispenserForCSVExchange = csvDispensers.stream().anyMatch(
						dispenser -> dispenser.getCode().equals(dtoGarmentDispenserInitialUpload.getSpecificGD().getCode()));
			}
		
			
			// dispensers is reassigned here, so from now on it holds only the broker dispensers.
			dispensers = 
					dispensers.stream().filter( 
							dispenser -> getMinMaxGDCodeForType(dispenser, 1))
					.collect(Collectors.toList());
			hasGarmentDispenserWithMessageBroker = !dispensers.isEmpty() ;
			// Narrows the broker flag to the single chosen dispenser, as is done for the CSV flag
			// above.
			if (this.type == 6
					&& dtoGarmentDispenserInitialUpload.getSpecificGD() != null && hasGarmentDispenserWithMessageBroker) {
				hasGarmentDispenserWithMessageBroker = dispensers.stream().anyMatch(
						dispenser -> dispenser.getCode().equals(dtoGarmentDispenserInitialUpload.getSpecificGD().getCode()));
			}
		} else {
			// Other types skip the dispenser lookup entirely: the CSV file is always prepared and
			// no broker step is reported.
			hasGarmentDispenserForCSVExchange = true;
			hasGarmentDispenserWithMessageBroker = false;
		}
	}
	
	// true if the dispenser has the given communication type and its code lies within the requested range
	private boolean getMinMaxGDCodeForType(GarmentDispenser dispenser, int communicationType) {
		return dispenser.getCommunicationType() == communicationType &&
				dispenser.getCode().compareTo(dtoGarmentDispenserInitialUpload.getMinGDCode()) >= 0  &&
				dispenser.getCode().compareTo(dtoGarmentDispenserInitialUpload.getMaxGDCode()) <= 0;
	}
	
	/**
	 * Prefers the scheduler's log. It returns null when both are null, which happens under run()
	 * if no export step created a MyLogFile.
	 */
	private IScheduledProcessLogFile getLog(ScheduledProcessLogFile processingLog, MyLogFile log) {
		return processingLog != null ? processingLog : log;
	}

	/**
	 * Reports broker success to the listener and the log without touching any file.
	 */
	void closeWithoutFile(Customer customer, IScheduledProcessLogFile processingLog) throws Exception {
		proxyPL.setMessage(res.getString("msgExport_Fixed_Info") +
				" " + customer.getNumber() + " " +
				res.getString("msgExport_success"));

		processingLog.addMessageLinePlusNewLine(res.getString("msgExport_Fixed_Info") + " " +
				customer.getNumber() + " " + res.getString("msgExport_success"));
	}
	
	  /**
	   * Flushes and closes the writer, logging but not throwing on failure, then reopens the file
	   * to test whether it has at least one line. An empty file is deleted. Otherwise the listener
	   * and the log report the file's full path.
	   */
	  void close(Customer customer, IScheduledProcessLogFile processingLog) throws Exception {
		  if (file != null) {
			  try {
				  file.flush();
				  file.close();
			  } catch (Exception e) {
				  ExceptionHandlerServer.handleWithLogOnly(e, "");
			  }
		  }


		  FileInputStream fis = new FileInputStream(fileName);
			InputStreamReader inputStreamReader = new InputStreamReader(fis,
					this.asciiCharset);

			String line; // read first line to see whether the file is empty
			// The try-with-resources closes the buffered reader, the stream reader and the file
			// stream once the first line has been read.
			try (FileInputStream stream = fis; InputStreamReader reader = inputStreamReader;
					BufferedReader bf = new BufferedReader(inputStreamReader);) {
				line = bf.readLine();
			}
			// A zero-byte file gives null from readLine and is removed, so no empty upload
			// remains. A failed delete throws to execute's finally block, where it is handled.
			if (line == null) {
				File renamedFile = new File(fileName);
				boolean removedFile = false;
				removedFile = Files.deleteIfExists(renamedFile.toPath());
				if (!removedFile) {
					throw new Exception("Error deleting file!");
				}
			} else {
				  proxyPL.setMessage(res.getString("msgExport_Fixed_Info") +
						  " " + customer.getNumber() + " " +
						  res.getString("msgsuccesfully_created_in") + " " + fileName);

				  processingLog.addMessageLinePlusNewLine(res.getString("msgExport_Fixed_Info") + " " +
						  customer.getNumber() + " " + res.getString("msgsuccesfully_created_in") +
						  " " + fileName);
			}
	  }


	  /**
	   * The parameters are not used. It returns false if the path setting cannot be read or the
	   * export file cannot be opened. createDir throws instead of returning false when the folder
	   * cannot be created.
	   */
	  @Override
	  public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {

		  // set initial path and check whether the PATHFORTRANSFERGDINFO system setting can be read:
		  if (!setInitialPath()) {
			  return false;
		  }

		  // Requires customer to be loaded already, since the customer number becomes part of the
		  // path.
		  setDirPath();	// just add the final path


		  createDir();


		  if (createExportFile) {
			  if (hasGDForCSVExchange()) {
				  if (!initExportFile(UPLOAD_TXT)) {
					  return false;
				  }
			  }
		  }

		  // Three units, one for each export step in execute, whether the step runs or is skipped.
		  proxyPL.setNoOfUnitsBar(3); // exportFixedInfo  exportWearers  exportGarments

		  return true; // all paths checked successfully; return true
	  }
	  

	/**
	 * validateSettings and execute's finally block read the CSV flag through this method rather
	 * than the field directly.
	 */
	protected boolean hasGDForCSVExchange() {
		return hasGarmentDispenserForCSVExchange;
	}
	
	
	/**
	 * mkdirs also creates any missing parent folders, and an existing folder is left as it is.
	 * path is then replaced with File's normalized form.
	 */
	private void createDir() throws ServerArchipelException {
		  File dir = new File(path);
		  boolean folderCreated = false;
		  if (!dir.isDirectory()) {
			  folderCreated = dir.mkdirs();
			  if (!folderCreated) {
				  throw new ServerArchipelException("Failed to create file!");
			  }
		  }
		  path = dir.getPath();
	}


	/**
	 * The steps must run in this order: the name is set, the full path is built from the current
	 * path, and only then is the writer opened. The result is whether the writer opened.
	 */
	protected boolean initExportFile(String filename)
		throws ServerArchipelException {

		setExportFileName(filename);
		setExportFilePath();

		return createBufferedWriter();

	}

	/**
	 * The setting is read for the plant of the session's current business unit. Any failure is
	 * reported on the listener and turns into false, not an exception.
	 */
	private boolean setInitialPath() throws ServerArchipelException {
		  try {
			  path = systemSettingsAndModulesMgr.getStringSettingValue(session.getCurrentBusinessUnit().getPlant(),
					  "PATHFORTRANSFERGDINFO");
		  } catch (Exception e) {
			  proxyPL.setMessage(res.getString("proxyPL_Message6") + " "
			  + "PATHFORTRANSFERGDINFO" + " "
			  + res.getString("msgnot_defined_"));
			  ExceptionHandlerServer.handle(e);
			  return false;
		  }
		  return true;
	}

	/**
	 * Appends to the existing value, so calling it twice would nest a second customer folder.
	 * validateSettings calls it once, after setInitialPath.
	 */
	protected void setDirPath() {
		  path = path + File.separatorChar + customer.getNumber() + File.separatorChar + EXPORT_DIR;
	}
	
	  /**
	   * Uses whatever name holds at the time, so setExportFileName must be called before this.
	   */
	  protected void setExportFilePath() {
		  fileName = path + File.separatorChar + name;
	  }

	  /**
	   * A failure to open the file is reported with the file name and the error message, then
	   * returned as false.
	   */
	  private boolean createBufferedWriter() throws ServerArchipelException{
		  try {
			  file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
		  } catch (Exception ex) {
			  proxyPL.setMessage(res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
			  ExceptionHandlerServer.handle(ex);
			  return false;
		  }
		return true;
	  }
	  
	  /**
	   * Since init sets the flag to true, this must be called after construction and before
	   * validateSettings to prevent the export file.
	   */
	  protected void setCreateExportFile(boolean createExportFile) {
		this.createExportFile = createExportFile;
	}

	/**
	 * Writes to "<name>.log" in the UpdateGarmentDispenser subfolder of the log folder,
	 * overwriting any earlier file with that name. mkdir creates only the last folder level, so
	 * the log folder itself must already exist.
	 */
	protected class MyLogFile implements IScheduledProcessLogFile {
		OutputStreamWriter log;

		public MyLogFile (String fileName) throws Exception {
			String logFolderPath =  ABSFolders.getInstance().getLogFolder() +
					File.separatorChar + "UpdateGarmentDispenser";
			File logDir = new File(logFolderPath);
			boolean folderCreated = false;
			if (!logDir.isDirectory()) {
				folderCreated = logDir.mkdir();
				if (!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			logFolderPath = logDir.getPath();
			log = new OutputStreamWriter(new FileOutputStream(logFolderPath + File.separatorChar +
					fileName + ".log",false), asciiCharset);
			log.write(res.getString("msgProcess_started_on")+ " "+ java.sql.Date.valueOf(LocalDate.now()));
			log.write(CRLF);
			log.flush();
		}

		/**
		 * Same target file as the first constructor, but the header is a "*" line, then the given
		 * first line, then the start message.
		 */
		public MyLogFile (String fileName, String firstLine) throws Exception {
			String logFolderPath =  ABSFolders.getInstance().getLogFolder() +
					File.separatorChar + "UpdateGarmentDispenser";
			File logDir = new File(logFolderPath);
			boolean folderCreated = false;
			if (!logDir.isDirectory()) {
				folderCreated = logDir.mkdir();
				if (!folderCreated) {
					throw new Exception("Error creating folder!");
				}
			}
			logFolderPath = logDir.getPath();
			log = new OutputStreamWriter(new FileOutputStream(logFolderPath +
					File.separatorChar + fileName + ".log", false), asciiCharset);
			log.write("*");
			log.write(CRLF);
			log.write(firstLine);
			log.write(CRLF);
			log.write(res.getString("msgStartedAt") + " " + java.sql.Date.valueOf(LocalDate.now()));
			log.write(CRLF);
			log.flush();
		}



		/**
		 * Each message gets a CRLF and is flushed at once, so the file can be read while the run
		 * is in progress. IOException is wrapped in ServerArchipelException.
		 */
		public void write(String s) throws ServerArchipelException {
			try{
				log.write(s);
				log.write(CRLF);
				log.flush();
			} catch (IOException e) {
				throw new ServerArchipelException(e.getMessage());
			}
		}

		public OutputStreamWriter getLogFile() {
			return log;
		}

		@Override
		public void addMessageLinePlusNewLine(String msg) throws ServerArchipelException {
			write(msg);
		}


		@Override
		public void end() throws ServerArchipelException {
			try {
				log.close();
			} catch (IOException e) {
				throw new ServerArchipelException(e.getMessage());
			}
		}

	  }

	/**
	 * Takes effect only when setExportFilePath runs afterwards, as initExportFile does.
	 */
	public void setExportFileName(String name) {
		this.name = name;
	}

	public void setProxyPl(ProxyCallbackProgressListener proxyPL) {
		this.proxyPL = proxyPL;
	}

	public DTOGarmentDispenserInitialUpload getDtoGarmentDispenserInitialUpload() {
		return dtoGarmentDispenserInitialUpload;
	}

	  public void setDtoGarmentDispenserInitialUpload(DTOGarmentDispenserInitialUpload dtoGarmentDispenserInitialUpload) {
		this.dtoGarmentDispenserInitialUpload = dtoGarmentDispenserInitialUpload;
	}


}
