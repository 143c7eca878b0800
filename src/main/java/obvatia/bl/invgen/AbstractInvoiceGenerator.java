package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.Customer;
import obvatia.bl.invgen.cust.InvoiceSettingAndModulesReader;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.dto.invgen.InvoiceParametersForPeriodicalInvoiceDTO;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

/**
 * The top of an invoice generation run over objects of type T (customers, route controls, delivery
 * notes): it holds what the run shares with the generators of each object, the settings and modules
 * read once for the run, the entities that the line generators fill and read, the run's logs and
 * counters, and the invoices made. doGenerate(objects, parameters) runs it: the general data (which
 * may choose the objects itself), the sequences, the fixed data, then each object in turn, and the
 * closing summary.
 */
public abstract class AbstractInvoiceGenerator<T extends PersistentObject> implements MethodObject {

	/**
	 * File names of the run's side logs; each goes with a log field and a counter below.
	 */
	protected static final String MISSING_PRICE_FILE_NAME = "MissingPrices";
	protected static final String NOT_PROCESSED_FILE_NAME = "NotProcessedNotes";
	protected static final String NOT_INVOICED_ACTIVITTIES_FILE_NAME = "NotInvoicedActivities";
	protected static final String NOT_CLOSED_BATCHES_FILE_NAME = "NotClosedBatches";
	protected static final String NOT_INVOICED_CUSTOMERS_FILE_NAME = "NotInvoicedCustomers";

	/** The run's log; for an invoice job, the job's log file. */
	protected InvoiceLogger invoiceLog;
	/**
	 * The side logs stay null until a subclass opens them. addToLog and addMissingPrice skip a
	 * null log, but the counters still count.
	 */
	protected InvoiceLogger logMissingPrices;
	protected InvoiceLogger logNotProcessedNotes;
	protected InvoiceLogger logNotInvoicedActivities;
	protected InvoiceLogger logNotClosedBatches;
	protected InvoiceLogger logNotInvoicedCustomers;

	protected InvoiceEntities invoiceEntities;

	private InvoiceSettingAndModulesReader invoiceSettingAndModulesReader;

	protected IPDCustomer pdCustomer;
	protected IPDCustomerActivities pdCustomerActivities;

	/**
	 * Taken from the thread that creates the generator, when the field is initialized. The
	 * resource bundle's locale comes from this session's language.
	 */
	protected Session session = ServerSessionMgr.getCurrentSession();
	protected ABSResourceBundle res;

	protected InvoiceParametersForGlobalUseDTO invoiceParametersForGlobalUseDTO;
	/** The objects that the general data chose to invoice; when null, those that the run was given. */
	protected List<T> inputPersistentObjects;
	/** The objects that the run was given (none: null or empty). */
	protected List<? extends T> givenPersistentObjects;
	/**
	 * Filled by addInvoiceGenerated. doGenerate returns it, also when the run stops early.
	 */
	protected ArrayList<InvoiceHeader> invoicesGenerated = new ArrayList<InvoiceHeader>();

	protected int noOfInvoicesGenerated;
	protected int noOfMissingPrices;
	protected int noOfNotProcessedNotes;
	protected int noOfNotInvoicedActivities;
	protected int noOfNotClosedBatches;
	protected int noOfNotInvoicedCustomers;
	/** The net amount of all invoices made, and of the last one. */
	protected double generatedAmount;
	protected double lastGeneratedAmount;

	/**
	 * Each run takes its own settings snapshot and its own entities (both are prototypes).
	 */
	@PostConstruct
	protected void initializeInvoiceGenerator() {
		// setLogFileForInvoice reads the debug level from this reader, so it needs this method to
		// have run first.
		invoiceSettingAndModulesReader = Main.getBean(InvoiceSettingAndModulesReader.class);
		invoiceEntities = Main.getBean(InvoiceEntities.class);
		pdCustomer = Main.getBean(IPDCustomer.class);
		pdCustomerActivities = Main.getBean(IPDCustomerActivities.class);
		// Needs a current session with a language.
		res = ABSResourceBundle.getBundle("InvoiceGenerator_Res", ABSStringUtils.getLocale(session.getCurrentLanguage().getCode()));
	}

	/** Reads what the run needs before the objects; false stops the run. */
	public abstract boolean initializeGeneralData(InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException;

	/** Takes the numbers that the run hands out. */
	protected abstract void lockSequences() throws ServerArchipelException;

	/** Reads the data that all objects of the run share and opens the run's logs. */
	protected abstract void initializeFixedData(List<T> objects, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException;

	/** Whether the object can be invoiced. */
	protected abstract boolean validateParameters(T obj) throws ServerArchipelException;

	/** Reads the data of the object before its invoices are made. */
	protected abstract void initializeFixedDataPersistentObjectDependent(T obj) throws ServerArchipelException;

	/** Makes the invoices of the object; returns the invoices that the run made so far. */
	public abstract ArrayList doGenerate(T obj) throws ServerArchipelException;

	/** Marks the object as invoiced. */
	public abstract void doUpdateStatusOfPersistentObject(T obj) throws ServerArchipelException;

	/** Writes the run's summary. */
	protected abstract void endOperations(List<T> objects) throws ServerArchipelException;

	/** Reads a collection that all objects of the run share. */
	protected abstract List<?> collect(T obj, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException;

	/**
	 * Runs the generation over the objects (or over those that the general data chooses) and returns
	 * the invoices made. An object whose generation fails is logged and left; the others go on. The
	 * run's log is closed at the end.
	 */
	public ArrayList<InvoiceHeader> doGenerate(List<? extends T> objects, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		// Kept in fields before anything else, because getCustomersToInvoice and the subclass
		// steps read them.
		invoiceParametersForGlobalUseDTO = param;
		givenPersistentObjects = objects;
		// A log that is already set, such as one from invoiceLoggerForInvoiceJob, is kept. A log
		// is opened from the parameters only when none is set.
		if (invoiceLog == null) {
			setLogFileForInvoice(param);
		}
		try {
			// The general data may set inputPersistentObjects, so the list is chosen only after
			// it. A false answer ends the run with no invoices and no summary, but the log is
			// still closed.
			if (!initializeGeneralData(param)) {
				return invoicesGenerated;
			}
			// Copied into a new list, which also turns List<? extends T> into List<T>. objects
			// must not be null unless the general data chose the objects.
			List<T> list = inputPersistentObjects != null ? inputPersistentObjects : new ArrayList<T>(objects);
			lockSequences();
			initializeFixedData(list, param);
			for (T obj : list) {
				// The try is per object: one object's ServerArchipelException is logged and the
				// loop goes on. Any other exception leaves the loop and ends the run.
				try {
					// An object that fails validation is skipped with no invoice, no status update
					// and no log line here.
					if (!validateParameters(obj)) {
						continue;
					}
					initializeFixedDataPersistentObjectDependent(obj);
					doGenerate(obj);
					// Reached only when generation did not throw, so an object whose generation
					// failed keeps its status.
					doUpdateStatusOfPersistentObject(obj);
				} catch (ServerArchipelException e) {
					writeErrorLOG(res.getString(" proxyPL_ErrorMessage2") + " " + obj.getClass().getSimpleName() + " " + obj.getID() + ": " + e.getMessage());
					ExceptionHandlerServer.handleWithLogOnly(e, getClass().getSimpleName());
				}
			}
			// Gets the whole list, including skipped and failed objects.
			endOperations(list);
		} finally {
			// Closes the log on every exit: the early return, a finished run, and any exception
			// out of the sequences, the fixed data or the summary.
			invoiceLog.closeLoger();
		}
		return invoicesGenerated;
	}

	/**
	 * Opens the run's log under the name and with the progress listener of the parameters.
	 */
	public void setLogFileForInvoice(InvoiceParametersForGlobalUseDTO param) {
		// The log file takes the parameters' processing file name, or else the simple name of the
		// concrete generator class.
		invoiceLog = initializeInvoiceLogger(param.getCallbackobject(), param.getProcessingFileName() != null ? param.getProcessingFileName() : getClass().getSimpleName(),
				param.getDialogcode(), getInvoiceSettingAndModulesReader().getDEBUG_LEVEL(), -1);
	}

	public InvoiceLogger getLogFileForInvoice() {
		return invoiceLog;
	}

	protected InvoiceLogger initializeInvoiceLogger(CallbackObject callbackObject, String logFileName, String dialogCode, int debugLevel, long absLogProcessJobID) {
		InvoiceLogger logger = Main.getBean(InvoiceLogger.class);
		logger.initialize(callbackObject, logFileName, dialogCode, debugLevel, absLogProcessJobID);
		return logger;
	}

	/** A log that writes to the invoice job's log file. */
	protected InvoiceLogger invoiceLoggerForInvoiceJob(ScheduledProcessLogFile logFile) {
		// Unlike initializeInvoiceLogger, initialize is not called here. The logger writes to the
		// job's log file and takes the debug level from the settings.
		InvoiceLogger logger = Main.getBean(InvoiceLogger.class);
		logger.DEBUG_LEVEL = getInvoiceSettingAndModulesReader().getDEBUG_LEVEL();
		logger.setLogProcessing(logFile);
		return logger;
	}

	public InvoiceSettingAndModulesReader getInvoiceSettingAndModulesReader() {
		return invoiceSettingAndModulesReader;
	}

	public InvoiceEntities getInvoiceEntities() {
		return invoiceEntities;
	}

	/**
	 * Both read through invoiceLog, so the log must be opened first, by doGenerate or
	 * setLogFileForInvoice.
	 */
	public ProxyCallbackProgressListener getProxyPL() {
		return invoiceLog.getProxyPL();
	}

	public ScheduledProcessLogFile getLogProcessing() {
		return invoiceLog.getLogProcessing();
	}

	/**
	 * Writes the settings and modules that steer the run to its log (and to the progress listener
	 * when asked).
	 */
	protected void logSystemSettingsAndModules(boolean writeToProxyPL) {
		InvoiceSettingAndModulesReader settings = getInvoiceSettingAndModulesReader();
		invoiceLog.writeMessage("DEBUG_LEVEL=" + settings.getDEBUG_LEVEL() + ", INVOICEPERACTIVITY=" + settings.isInvoicePerActivity() + ", DELIVERYDAYSUS="
				+ settings.isDeliveryDaysUS() + ", CHECKINVOICEDBU=" + settings.isCheckInvoicedBU() + ", ZEROLINES=" + settings.isZeroLines() + ", DELETEZEROLINES="
				+ settings.isDeleteZeroLines() + ", PWBBASIS=" + settings.isModulePWBBasis() + ", BDE=" + settings.isModuleBDE() + ", BM2EXCESS="
				+ settings.isModuleBM2Excess() + ", UNDERUSE=" + settings.isModuleUnderUse(), writeToProxyPL);
	}

	public void writeMessage(String message) {
		invoiceLog.writeMessage(message);
	}

	public void writeMessageLOG(String message) {
		// Priority 1 is for messages and 2 for warnings; errors go through setErrorMessage
		// instead.
		invoiceLog.writeProcessLOG(1, message);
	}

	public void writeWarningLOG(String message) {
		invoiceLog.writeProcessLOG(2, message);
	}

	public void writeErrorLOG(String message) {
		invoiceLog.setErrorMessage(message);
	}

	/** Writes the error when the condition holds (a module that the message belongs to). */
	public void writeErrorLOG(boolean condition, String message) {
		if (condition) {
			writeErrorLOG(message);
		}
	}

	/** Adds the line to the log (one of the run's logs; a log that is not opened takes none). */
	protected void addToLog(InvoiceLogger log, String message, int priority) {
		if (log != null) {
			log.addToLog(log.getLogProcessing(), message, priority);
		}
	}

	/**
	 * Writes the message to the run's log when its level is within the debug level of the log.
	 */
	public void writeDebugMessage(int level, String message) {
		// Does nothing before the log is opened, while writeMessage and the other writers need it.
		if (invoiceLog != null) {
			invoiceLog.showDebugMessage(level, message);
		}
	}

	protected void setNoOfUnitsBar(int size) {
		invoiceLog.setNoOfUnitsBar(size);
	}

	protected void incrementProgressBar() {
		invoiceLog.incrementProgressBar();
	}

	/**
	 * Counts the invoice among those made, with its net amount (the sum of its lines).
	 */
	public void addInvoiceGenerated(InvoiceHeader invoiceHeader) {
		invoicesGenerated.add(invoiceHeader);
		noOfInvoicesGenerated++;
		// Lines of 10.00 and 5.50 give 15.50. That becomes lastGeneratedAmount and is added to
		// generatedAmount. An invoice without lines counts with 0.
		double amount = 0;
		if (invoiceHeader.getInvoiceLines() != null) {
			for (InvoiceLine line : invoiceHeader.getInvoiceLines()) {
				amount += line.getAmount();
			}
		}
		lastGeneratedAmount = amount;
		generatedAmount += amount;
	}

	/** Counts a line without a price, and writes it to the log of missing prices. */
	public void addMissingPrice(InvoiceHeader invoiceHeader, InvoiceLine invoiceLine) {
		// Counted even when the missing prices log is not opened, so the count can exceed the
		// logged lines.
		noOfMissingPrices++;
		if (logMissingPrices != null) {
			logMissingPrices.writeLogMissingPrices(invoiceHeader, invoiceLine);
		}
	}

	protected void incrementNoOfNotInvoicedCustomers() {
		noOfNotInvoicedCustomers++;
	}

	protected void incrementNoOfNotInvoicedActivities() {
		noOfNotInvoicedActivities++;
	}

	/**
	 * The customers that the periodical run invoices: those that the run was given (the invoice job's
	 * customers that are due), else those of the cluster, or those with an activity invoiced by the
	 * invoice business unit at the invoice frequency (all, or within the range of customer numbers),
	 * not yet invoiced up to the cut-off date (the to date of additional invoices).
	 */
	protected ArrayList<Customer> getCustomersToInvoice(InvoiceParametersForPeriodicalInvoiceDTO param) throws ServerArchipelException {
		// A cut-off date wins over the to date; the to date is used only when no cut-off date is
		// set.
		java.sql.Date date = param.getCutOffDate() != null ? param.getCutOffDate() : param.getToDate();
		List<?> ids;
		// The given objects win over the cluster and the query. An empty list counts as none.
		if (givenPersistentObjects != null && !givenPersistentObjects.isEmpty()) {
			// Only the IDs are kept. Each customer is loaded again below, so the given objects'
			// own state is not used.
			ids = givenPersistentObjects.stream().map(PersistentObject::getID).collect(Collectors.toList());
		} else if (param.getCluster() != null) {
			ids = pdCustomer.getCustomerInACluster(null, null, param.getCluster().getID(), date, param.getInvoiceBU().getID());
		} else {
			// For all customers, -1 is passed for both bounds. Otherwise the minimum and maximum
			// customer numbers of the parameters are passed.
			ids = pdCustomer.getCustomersToInvoice(param.getInvoiceBU().getID(), param.getInvoiceFrequency().getID(), param.isAllCustomers() ? -1 : param.getMinCustomerNo(),
					param.isAllCustomers() ? -1 : param.getMaxCustomerNo(), date);
		}
		ArrayList<Customer> customers = new ArrayList<Customer>();
		// The list is untyped, so each ID is read as a Number. An element of another type raises
		// ClassCastException.
		for (Object id : ids) {
			Customer customer = new Customer(((Number) id).longValue());
			// One load per customer, in the order of the IDs.
			pdCustomer.load(customer);
			customers.add(customer);
		}
		return customers;
	}
}
