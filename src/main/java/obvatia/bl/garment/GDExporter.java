/*
 * Provides the shared flow for scheduled garment-dispenser exports, used through subclasses of
 * this abstract class. init prepares defaults, the exported status, the ASCII charset and an empty
 * message-broker list. validateSettings reads the plant's export path and secondary-ID flag and
 * checks that the directory exists, so it must run before execute uses path. execute fetches the
 * customers whose association type lies between typeMin and typeMax and exports each one in a new
 * committed transaction through exportCustomer. It then calls actionAfterExportCustomers.
 * Counters, the writer and the message-broker list are instance state shared by these calls within
 * one run.
 */
package obvatia.bl.garment;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.dispenser.GarmentDispenserTransaction;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDProductListPerCustomer;
import obvatia.dal.garment.IPDCustomerGarmentDispenser;
import obvatia.dal.garment.IPDGDTransaction;
import obvatia.dal.garment.IPDGarmentDispenser;
import obvatia.dal.garment.IPDImage;
import obvatia.dal.garment.IPDQualityGrade;
import obvatia.dal.garment.IPDWearer;
import obvatia.dal.garment.IPDWearerEmployment;
import obvatia.dal.garment.IPDWearerFunction;
import obvatia.dal.product.IPDProductSize;
import obvatia.dal.scan.IPDRaggedItem;
import obvatia.dal.scan.IPDUniqueItem;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;

import java.io.BufferedWriter;
import java.io.File;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public abstract class GDExporter implements MethodObject, IScheduledProcessProcessor, IGDExporter {

	/**
	 * typeMin and typeMax bound the association types passed to getCustomersToExport, and
	 * getCollectionForExport filters by typeMin alone.
	 */
	protected int typeMin;
	protected int typeMax;

	protected IPDCustomerGarmentDispenser pdCustomerGarmentDispenser;
	protected IPDProductListPerCustomer pdProductListPerCustomer;
	protected IPDWearerFunction pdWearerFunction;
	protected IPDWearerEmployment pdWearerEmployment;
	protected IPDWearer pdWearer;
	protected IPDGarmentDispenser pdGarmentDispenser;
	protected IPDUniqueItem pdUniqueItem;
	protected IPDGDTransaction pdGDTransaction;
	protected IPDQualityGrade pdQualityGrade;
	protected IPDRaggedItem pdRaggedItem;
	protected GarmentService garmentService;
	protected IPDProductSize pdProductSize;
	protected IPDImage pdImage;
	private AppServerCache appServerCache;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
	
	
	/**
	 * path stays empty until validateSettings reads it from the plant setting.
	 */
	protected String path = "";
	/**
	 * errorMsg is set before each setting lookup, so the catch block logs a text that names the
	 * setting that failed.
	 */
	protected String errorMsg = null;
	protected ABSResourceBundle res;
	protected List<String> plantCodesWithKUAModule;
	
	protected BufferedWriter file = null;
	protected SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
	protected SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	/**
	 * now is fixed once in init, so a long-lived instance keeps comparing against the day it was
	 * initialised.
	 */
	protected Date now;
	protected boolean hasProcessedErrors = false;
	protected long nrTransAll = 0;
	protected long nrTransExportedAll = 0;
	protected long nrErrorsAll = 0;
	protected Status statusExported;
	protected boolean exportSecondary = false;
	
	/**
	 * transactionsForMsgBroker starts empty in init, and the getter hands out this same list
	 * rather than a copy.
	 */
	protected ArrayList<GarmentDispenserTransaction> transactionsForMsgBroker;
	protected boolean calledFromMsgBroker = false;

	protected static final String SPACE = " ";
	protected static final String TAB = "\t";	
	protected static final String CRLF = "\r\n";
	protected static final String EXPORT_DIR = "DOWNLOAD"; 
	protected static final int TABLE_TYPE_PRODUCT = 1;
	protected static final int TABLE_TYPE_SIZE = 2;
	protected Charset asciiCharset;
	
	
	
	@PostConstruct
	public void init() throws ServerArchipelException {
		// A java.sql.Date is stored in the java.util.Date field so that
		// ABSDateUtils.compareSQLDates can compare it with customer active dates.
		now = new java.sql.Date(System.currentTimeMillis());
		res = ABSResourceBundle.getBundle("ServerMessages_Res");
		
		// typeMin = 0 and typeMax = 0 will be overwritten in each sub-class
		typeMin = 0;
		typeMax = typeMin;
		
		asciiCharset = GarmentDispenserUtil.getAsciiCharset();
		
		// The exported status is resolved by group "GD" and code "20" in the current session's
		// locale, so init needs a current server session.
		statusExported = 
			new Status(
				appServerCache.getStatusID(
					"GD",
					"20",
					ServerSessionMgr.getCurrentSession().getLocale()));

		transactionsForMsgBroker = new ArrayList<GarmentDispenserTransaction>();
	}

	
	
	/**
	 * @see obvatia.bl.scan.IScheduledProcessProcessor#validateSettings(obvatia.bl.applicationaccess.PlantProcess, obvatia.bl.applicationaccess.ScheduledProcessLogFile)
	 */
	@Override
	public boolean validateSettings(PlantProcess plantProcess,
			ScheduledProcessLogFile log) throws ServerArchipelException {
		try {
			errorMsg = res.getString(" proxyPL_Message6") + " "
					+ "PATHFORTRANSFERGDINFO" + " "
					+ res.getString("msgnot_defined_");
			// If this lookup throws, exportSecondary keeps its previous value and the message
			// already names PATHFORTRANSFERGDINFO.
			path = systemSettingsAndModulesMgr.getStringSettingValue(plantProcess
					.getPlant(), "PATHFORTRANSFERGDINFO");

			errorMsg = res.getString(" proxyPL_Message6") + " "
					+ "EXPORTSECONDARYIDCODE" + " "
					+ res.getString("msgnot_defined_");
			exportSecondary = systemSettingsAndModulesMgr.getBooleanSettingValue(
					plantProcess.getPlant(), "EXPORTSECONDARYIDCODE");
		} catch (Exception e) {
			// Any failure in either lookup is logged at level 3 and reported as invalid, and the
			// directory check is skipped.
			log.addMessageLinePlusNewLine(errorMsg,
					3);
			ExceptionHandlerServer.handle(e);
			return false;
		}

		// The path must name an existing directory: an empty path, a missing folder or a plain
		// file all return false.
		File dir = new File(path);
		if (!dir.isDirectory()) {
			errorMsg = res.getString("msgFolder") + " " + path + " "
					+ res.getString("msgnot_defined_");
			log.addMessageLinePlusNewLine(errorMsg,
					3);
			return false;
		}

		
		return true;
	}

	
	
	/**
	 * execute export
	 */
	@Override
	public void execute(PlantProcess plantprocess, ScheduledProcessLogFile log)
			throws ServerArchipelException {
		try {
			
			List<Customer> customers = pdCustomerGarmentDispenser.getCustomersToExport(
											plantprocess.getPlant().getID(), 
											typeMin, 
											typeMax);
			
			// When no customer matches, the method returns after logging, so
			// actionAfterExportCustomers is not called for that run.
			if (customers==null || customers.isEmpty()) {
				log.addMessageLinePlusNewLine(res.getString("There_are_no1")
						+ getMsgForInterfaceType(typeMin)); 
				return;
			}

			executeForCustomers(plantprocess, log, customers);

			actionAfterExportCustomers(plantprocess, log);

		} catch (Exception e) {
			// Exceptions are logged and handed to ExceptionHandlerServer but not rethrown, so the
			// caller sees a normal return.
			log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87")
					+ " " + e.getMessage());
			ExceptionHandlerServer.handle(e);
		}
	}



	/**
	 * Exports all given customers in a new transaction; customers not yet active are skipped.
	 *
	 * @param plantprocess
	 * @param log
	 * @param customers
	 * @throws Exception
	 */
	@AbsTransactional(propagation=AbsPropagation.REQUIRES_NEW, doCommit=true)
	public void executeForCustomers(PlantProcess plantprocess, ScheduledProcessLogFile log,
			List<Customer> customers) throws Exception {
		Iterator<Customer> it = customers.iterator();
		while (it.hasNext()) {
			Customer customer = it.next();
			log.addMessageLinePlusNewLine(res.getString("Customer")+ " " + customer.getNumber() + " " 
					+ getMsgForInterfaceType(customer.getAssociationType()));
			
			// If exported products or garmentnumbers, the export date should be > or equal with active since
			if (ABSDateUtils.compareSQLDates(customer.getDateActive(), now) > 0) {
				log.addMessageLinePlusNewLine("\t"
						+ res.getString("msgNoExportInterfaceDate")
						+ " " + customer.getDateActive());
				continue;
			}

			exportCustomer(customer, plantprocess, log);
		}
	}

	

	/**
	 * @param customerID
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<GDTransaction> getCollectionForExport(long customerID) throws ServerArchipelException {
		return pdGDTransaction.getCollectionToExport(customerID, typeMin );
	}

	
	/**
	 * @param plantID
	 * @param customerID
	 * @param interfaceI
	 * @param dayPattern
	 * @return
	 * @throws ServerArchipelException
	 */
	public List<GDTransaction> getCollectionForExport(long plantID, long customerID, int interfaceI, int dayPattern) throws ServerArchipelException {
		// Interfaces 5 and 6 use the plant- and day-pattern-specific query. Every other value
		// falls back to the customer-only query and ignores plantID and dayPattern.
		if (interfaceI==5
	 		||	interfaceI==6) {
			return pdGDTransaction.getABSStandardOrWKNCCollectionToExport(plantID, customerID, dayPattern, interfaceI);
		}
		else {
			return getCollectionForExport(customerID);
		}
	}

	
	/**
	 * @return
	 */
	public List<GarmentDispenserTransaction> getTransactionsForMsgBroker() {
		return transactionsForMsgBroker;
	}

	/**
	 * @param calledFromMsgBroker
	 */
	public void setCalledFromMsgBroker(boolean calledFromMsgBroker) {
		this.calledFromMsgBroker = calledFromMsgBroker;
	}

}
