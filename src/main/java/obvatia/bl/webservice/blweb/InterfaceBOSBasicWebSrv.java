/*
 * Shared request handling for web service handlers. getResponse runs one request in three steps:
 * it first tries to answer it again from the web service log (reIssue), then rejects a Remove that
 * the caller disallows, and otherwise calls the overridable processMethod and commits. Whatever
 * the outcome, its finally block fills the shared msgResponse through setMessageResponse and
 * writes a WebServiceLog record through isProcessedWebServiceLog, unless createWebServiceLog is
 * false. Static helpers convert between the XML DateTimeStamp and TimeType bindings and java.sql
 * dates and times, validating the fields on the way in. Module flags are read once after
 * construction and checked by initializeWebServiceForUsage.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.ConfigurationService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.billing.BillingService;
import obvatia.bl.contract.ContractService;
import obvatia.bl.customer.CustomerService;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.delivery.DeliveryService;
import obvatia.bl.delivery.StockCountingService;
import obvatia.bl.garment.GarmentService;
import obvatia.bl.garment.StockRoomService;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.ScanService;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSServerUtils;
import obvatia.util.ABSStringUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ObjectFactory;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.TimeType;

import java.math.BigInteger;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

//-----------------------------------------------------------------------------------
@Service
@Scope("prototype")
public class InterfaceBOSBasicWebSrv implements MethodObject
{

	/**
	 * ABSServiceResponse to be filled with all information and
	 * error text and code in case of error.
	 */
	protected ABSServiceResponse msgResponse;
	/**
	 * Captured once, when the instance is built, from whatever session is current on the
	 * constructing thread. removeWebSrvLog and initializeWebServiceForUsage read the business unit
	 * and plant from it.
	 */
	protected Session session = ServerSessionMgr.getCurrentSession();
	/**
	 * Services to be created
	 */
	protected ConfigurationService configurationService;

	protected ContractService contractService;

	protected CustomerService customerService;

	protected StockRoomService stockRoomService;

	protected DeliveryService deliveryService;

	protected HelperService helperService;

	protected GarmentService garmentService;

	/**
	 * Log store used in three places: reIssue reads an earlier answer from it,
	 * isProcessedWebServiceLog creates or updates records, and removeWebSrvLog removes records in
	 * bulk.
	 */
	protected IPDWebServiceLog pdWebServiceLog;

	protected IPDWorkstation pdWorkstation;

	protected StockCountingService stockCountingService;

	protected ScanService scanService;

	protected IPDPlant pdPlant;

	protected IPDLanguage pdLanguage;

	protected IPDBusinessUnit pdBusinessUnit;

	/**
	 * Source of the DEBUG_LEVEL and REMOVEWEBSERVICELOG settings and of the module flags read in
	 * initializeModules.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	protected Logger logger = Logger.getLogger(this.getClass());

	/**
	 * Appended to both the response code and the message when reIssue answers a repeated request.
	 */
	public static final String MSG_RECORD_PROCESSED = "Record already processed";
	
	/**
	 * The mode helpers match these case-insensitively, but getResponse compares
	 * TRANSACTIONTYPE_REMOVE case-sensitively.
	 */
	public static final String TRANSACTIONTYPE_NEW = "New";
	public static final String TRANSACTIONTYPE_UPDATE = "Update";
	public static final String TRANSACTIONTYPE_REMOVE = "Remove";
	public static final String TRANSACTIONTYPE_RETRIEVE = "Retrieve";
	public static final String TRANSACTIONTYPE_CREATEORUPDATE = "CreateOrUpdate";
	
	/**
	 * Values for the response code. setMessageResponse picks ERROR when an error code is set and
	 * OK otherwise; setWarningMessageResponse always sets WARNING.
	 */
	public static final String CODE_OK = "OK";
	public static final String CODE_WARNING = "WARNING";
	public static final String CODE_ERROR = "ERROR";
	
	/** DEBUG_LEVEL SETTING: log any action in WebServiceLog log */
	public static final int ALWAYS_LOG = 0;
	/** DEBUG_LEVEL SETTING: log only messages that generate an error in WebServiceLog log */
	public static final int ONLY_ERROR = 1;
	/** DEBUG_LEVEL SETTING: never log WebServiceLog log */
	public static final int NEVER_LOG = 2;

	protected static final String NEWLINE = "\r\n";

	public static final String SPACE = " ";

	/**
	 * Pattern without grouping, so 1234 is formatted as 1234 rather than 1,234.
	 */
	protected DecimalFormat integerFormat = new DecimalFormat("###0");

	/**
	 * Formats the original request time, as day-month-year then time, in the message reIssue
	 * builds.
	 */
	SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

	/**
	 * Holds the DEBUG_LEVEL value; it stays 0 (ALWAYS_LOG) until getDebugLevel runs. Here only
	 * NEVER_LOG changes behaviour, by silencing failures in isProcessedWebServiceLog.
	 */
	protected int levelLog;
	/**
	 * When false, setWebServiceLogAndMessageResponse returns at once. Then getResponse's finally
	 * block writes neither msgResponse nor the log.
	 */
	protected boolean createWebServiceLog;
	
	/**
	 * Module flags, false until initializeModules copies them from the settings manager.
	 * Subclasses pass one of them to initializeWebServiceForUsage.
	 */
	protected boolean hasWS_DELIVERYVARIATION_PACKINGNOTE = false;
	protected boolean hasWS_WEARERS = false;
	protected boolean hasWS_WEARERINVENTORY = false;
	protected boolean hasWS_GARMENTFLAGS = false;
	protected boolean hasWS_ABSSOLUTESTRUCTURES = false;
	protected boolean hasWS_PURCHASEORDER = false;
	protected boolean hasWS_CUSTOMER = false;
	protected boolean hasWS_DEPARTMENT = false;
	protected boolean hasWS_PRICELISTS = false;
	protected boolean hasWS_PLPC = false;
	protected boolean hasWS_CPL = false;
	protected boolean hasWS_CUSTOMERCONTRACTS = false;
	protected boolean hasWS_REPORT = false;
	protected boolean hasWS_NONBUSINESSDAY = false;
	protected boolean hasWS_FULLPAYMENTONDELIVERY = false;
	protected boolean hasWS_CUSTOMERSPECIALCHARGE = false;
	
	protected boolean shouldLoadInfoOnInit;

	protected BillingService billingService;
	
	// when true, a request already processed successfully within the last day is answered from the web service log
	protected boolean reissueOK = true;
	
//-----------------------------------------------------------------------------------
	public InterfaceBOSBasicWebSrv()
	{
		// The response object exists from construction, so getABSServerResponse and the setters
		// never work on null.
		ObjectFactory objFactory = new ObjectFactory();
		msgResponse = objFactory.createABSServiceResponse();
		createWebServiceLog = true;
		
		shouldLoadInfoOnInit = true;
	}

//-----------------------------------------------------------------------------------
	@PostConstruct
	private void initialize()
	{
		if(!shouldLoadInfoOnInit)
			return;
		
		// Each hasModule lookup runs once per instance, so later requests read the cached hasWS_
		// flags instead of querying the settings manager again.
		initializeModules();
	}
	
//-----------------------------------------------------------------------------------
	/**
		set DEBUG_LEVEL 
		@param plant
		@return int
	*/
	protected int getDebugLevel(Plant plant)
	{
		int debug_level = 0;
		try
		{
			// DEBUG_LEVEL is stored into levelLog as a side effect. If the read fails, levelLog
			// keeps its previous value and the error is only logged.
			levelLog = systemSettingsAndModulesMgr.getIntSettingValue(plant, "DEBUG_LEVEL");
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error_setting DEBUG_LEVEL");
			debug_level = 0;	//default
		}
		return debug_level;
	}
	
	/**
	 * Removes web service log records according to the REMOVEWEBSERVICELOG setting
	 * and writes the number of removed records to the process log.
	 * @param plantprocess
	 * @throws ServerArchipelException 
	 */
	public void removeWebSrvLog(PlantProcess plantprocess) throws ServerArchipelException
	{
		// cleanDays stays 0 when reading REMOVEWEBSERVICELOG fails, and that 0 is still passed to
		// removeFromDate.
		int cleanDays = 0;
		try
		{
			cleanDays = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "REMOVEWEBSERVICELOG");
		}
		catch(Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting PRINTBATCHPATH");
		}
		try
		{				
			// no is the count of removed records; it is written into the _Ok process log file
			// below.
			long no = pdWebServiceLog.removeFromDate(cleanDays);
		
			plantprocess.getAbsLogProcessJob();
			ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessCleanUpLogs_Res", session.getLocale());
			// The log file is named from the process's log file name and the text of its last run
			// timestamp. It is tagged with the job ID and the plant's log destination setting.
			ScheduledProcessLogFile logOk = new ScheduledProcessLogFile(plantprocess.getProcess().getLogFileName(), ABSStringUtils.getTimestampToString(plantprocess.getLastRun()), 
					"_Ok", 3, plantprocess.getAbsLogProcessJob().getID(), ScheduledProcessLogFile.getSettingLogDestination(
					plantprocess.getPlant()));
			logOk.addMessageLine(res.getString("msgNoOfRecords") + " " + no);
			// end() finishes the log file. Any failure in this block is only logged, so the caller
			// gets no exception from the removal itself.
			logOk.end();
		}
		catch(Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "Error when remove records from web service log");
		}
	}
//-----------------------------------------------------------------------------------
	/**
	 * @return ABSServiceResponse
	 */
	public ABSServiceResponse getABSServerResponse()
	{
		// Returns the live response object, so later setter calls change what a caller already
		// holds.
		return msgResponse;

	}

	
//-----------------------------------------------------------------------------------
	protected boolean isProcessedWebServiceLog(String messageID,
											   String transactionType,
											   String function,
											   String application,
											   String customer,
											   String webUser,
											   String returnCode,
											   String code,
											   String message,
											   String data,
											   WebServiceLog wsLog) throws ServerArchipelException
		{
			// Passes an empty additionalCode. When code is set, the stored message therefore still
			// ends in a single space.
			return isProcessedWebServiceLog(messageID, transactionType, 
					 function, application, customer, webUser, returnCode, code, message, data, wsLog, "");
		}
	
	
	/**
	 * @param messageID
	 * @param transactionType
	 * @param function
	 * @param application
	 * @param customer
	 * @param webUser
	 * @param returnCode
	 * @param code
	 * @param message
	 * @param data
	 * @param wsLog
	 * @param additionalCode
	 * @return boolean
	 * @throws ServerArchipelException 
	 * @see WebServiceLog
	 */
	@AbsTransactional(doCommit=true)
	public boolean isProcessedWebServiceLog(String messageID, 
											String transactionType,
											String function,
											String application,
											String customer,
											String webUser,
											String returnCode,
											String code,
											String message,
											String data,
											WebServiceLog wsLog,
											String additionalCode) throws ServerArchipelException
	{
		// Despite its name, this method builds and saves a log record and reports whether saving
		// worked. A null wsLog is replaced by a fresh entity.
		if (wsLog == null){
			wsLog = new WebServiceLog();
		}
		
		boolean ok = true;
		try
		{
			// The timestamp is the time of logging, not of the original request; reIssue later
			// compares it with today's date.
			wsLog.setRequestTimestamp(new Timestamp(System.currentTimeMillis()));//fill in the WebServiceLog entity
			wsLog.setCode(code);
			wsLog.setFunction(function);

			// fill-up a record in WebServiceLog database
			if (customer == null || customer.isEmpty())
				customer = " ";
			else
				customer = customer.length() <= 20 ? customer : customer.substring(0, 20);
			// customer, webUser and messageID each keep only their first 20 characters and become
			// a single space when null or empty. For example, a 23-character customer keeps
			// characters 1 to 20.
			wsLog.setCustomer(customer);

			if (webUser == null || webUser.isEmpty())
				webUser = " ";
			else
				webUser = webUser.length() <= 20 ? webUser : webUser.substring(0, 20);
			wsLog.setWebUser(webUser);

			wsLog.setReturnCode(returnCode);

			// A message is stored only when an error code exists, with additionalCode appended
			// after a space. For example, message Invalid with addition X gives Invalid X.
			if (code != null && !"".equals(code))
				wsLog.setMessage(message+(additionalCode != null ? " " + additionalCode : ""));
			else 
				wsLog.setMessage("");

			if (messageID == null || messageID.isEmpty())
				messageID = " ";
			else
				messageID = messageID.length() <= 20 ? messageID : messageID.substring(0, 20);

			wsLog.setMessageID(messageID);
			wsLog.setTransactionType(transactionType);
			// application goes through RightPad with width 20 and a space fill, unlike the other
			// header fields, which are only cut.
			wsLog.setApplication(ABSStringUtils.RightPad(application, 20, ' ', true));
			// Null or empty data is stored as a single space.
			if (data != null && !"".equals(data))
				wsLog.setData(new StringBuilder(data));
			else
				wsLog.setData(new StringBuilder(" "));
			
			// An entity with a positive ID is updated in place; otherwise a new record is
			// inserted.
			if (wsLog.getID() > 0)
				pdWebServiceLog.store(wsLog);
			else 
				pdWebServiceLog.create(wsLog);
		}
		catch(Exception e)
		{
			// Failures never propagate. They are reported unless DEBUG_LEVEL is NEVER_LOG, and the
			// method then returns false.
			if (levelLog != NEVER_LOG)
				ExceptionHandlerServer.handle(e);
			ok = false;
		}
		
		return ok;
	}

	/**
	 * Returns true when there is no error code or the code is one of the given warnings.
	 *
	 * @param code
	 * @param codeWarnings
	 * @return boolean
	 */
	protected boolean isValidRequest(String code, String codeWarnings)
	{
		// A null or empty code means there is no error. Otherwise codeWarnings is searched as
		// plain text, so code ABS002 in "ABS001,ABS002" gives true. codeWarnings must be non-null
		// whenever code is set.
		if ((code == null) || "".equals(code) || (codeWarnings.indexOf(code) >= 0))
			return true;
		else
			return false;
	}

	//-----------------------------------------------------------------------------------
	protected boolean isUpdateMode(ABSServiceHeader header, long id)
	{
		// Update always counts as update mode, while CreateOrUpdate counts only for an existing
		// record with id > 0. With id 0 the same CreateOrUpdate header makes isAddMode true
		// instead, so for one id the two never both hold. The header's transaction type must be
		// non-null.
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_UPDATE) ||

		(header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE) && id > 0);
	}

	//-----------------------------------------------------------------------------------
	protected boolean isAddModeOnly(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_NEW);
	}
	
	//-----------------------------------------------------------------------------------
	protected boolean isUpdateModeOnly(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_UPDATE);
	}
	
	//-----------------------------------------------------------------------------------
	protected boolean isCreateOrUpdateModeOnly(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE);
	}
	
	//-----------------------------------------------------------------------------------
	protected boolean isDeleteModeOnly(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_REMOVE);
	}
	
	//-----------------------------------------------------------------------------------
	protected boolean isRetrieveModeOnly(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_RETRIEVE);
	}


//-----------------------------------------------------------------------------------
	protected boolean isRetrieveMode(ABSServiceHeader header, long id)
	{
		// The id is not used here, so the result is the same as isRetrieveModeOnly.
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_RETRIEVE);
	}

	//-----------------------------------------------------------------------------------
	protected boolean isAddMode(ABSServiceHeader header, long id)
	{
		// For example, CreateOrUpdate with id 0 or -1 is treated as an add, while New is an add
		// for any id.
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_NEW) || (header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE) && id <= 0);
	}

	//-----------------------------------------------------------------------------------
	protected boolean isCreateOrUpdateMode(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_CREATEORUPDATE);
	}

	//-----------------------------------------------------------------------------------
	protected boolean isDeleteMode(ABSServiceHeader header)
	{
		return header.getTransactionType().equalsIgnoreCase(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_REMOVE);
	}

	//-----------------------------------------------------------------------------------
	protected void setMessageResponse(ABSServiceHeader header, String codeError)
	{
		// Passes an empty addition, so with a non-null code the message gains a trailing space.
		this.setMessageResponse(header, codeError, "");
	}
	
	//-----------------------------------------------------------------------------------
	protected void setMessageResponse(ABSServiceHeader header, String codeError, String codeAdittion)
	{
		msgResponse.setMessageID(header.getMessageID());
		// Any non-empty code makes the response ERROR; a null or empty code gives OK.
		msgResponse.setResponseCode(codeError != null && !"".equals(codeError) ? 
									InterfaceBOSBasicWebSrv.CODE_ERROR : InterfaceBOSBasicWebSrv.CODE_OK);
		msgResponse.setCode(codeError);
		// Any non-null code, even an empty one, is looked up in ErrorMessages, and the addition
		// follows after a space. Only a null code gives an empty message.
		msgResponse.setMessage(codeError != null ? (ErrorMessages.getInstance().getMessage(codeError)+ 
						      (codeAdittion != null ? " "+codeAdittion : "")): "");
	}

//-----------------------------------------------------------------------------------
	public void setWarningMessageResponse(String codeError)
	{
		// Unlike setMessageResponse, this leaves the message ID untouched. A null or empty code
		// gives an empty message but still the WARNING response code.
		msgResponse.setResponseCode(InterfaceBOSBasicWebSrv.CODE_WARNING);
		msgResponse.setCode(codeError);
		msgResponse.setMessage(codeError != null && !"".equals(codeError) ?
								ErrorMessages.getInstance().getMessage(codeError) : "");
	}

	//-----------------------------------------------------------------------------------
	
	public static java.sql.Date getDateFromDateTimeStamp(DateTimeStamp dateWS) throws ABSWebServiceException 
	{
		// Year, month and day are required. Missing hours, minutes, seconds or milliseconds
		// default to 0, and every field is validated before ABSDateUtils builds the date.
		int year, month, day, minutes, hour, seconds, miliseconds;
		year = dateWS.getYear().intValue();
		month= dateWS.getMonth().intValue();
		day= dateWS.getDay().intValue();
		minutes= dateWS.getMinutes() != null ? dateWS.getMinutes().intValue() : 0;
		hour= dateWS.getHours() != null ? dateWS.getHours().intValue() : 0;
		seconds= dateWS.getSeconds() != null ? dateWS.getSeconds().intValue() : 0;
		miliseconds= dateWS.getMilliseconds() != null ? dateWS.getMilliseconds().intValue() : 0;
		validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds);
		return ABSDateUtils.getDate(year, month, day, hour, minutes, seconds,miliseconds);
		
		
	} 
	
	/** 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minutes
	 * @param seconds
	 * @param miliseconds
	 * @throws ABSWebServiceException
	 */
	protected static void validateDateTimeStamp(int year, int month, int day, int hour, int minutes, int seconds, int miliseconds) throws ABSWebServiceException
	{
		// Delegates with no field name, so any exception it raises carries an empty field name.
		validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds, null);
	}
	
	/** 
	 * @param year
	 * @param month
	 * @param day
	 * @param hour
	 * @param minutes
	 * @param seconds
	 * @param miliseconds
	 * @param fieldName
	 * @throws ABSWebServiceException
	 */
	protected static void validateDateTimeStamp(int year, int month, int day, int hour, int minutes, int seconds, int miliseconds, String fieldName) throws ABSWebServiceException
	{
		fieldName = fieldName == null ? "" : fieldName;
		// Checks run in a fixed order and the first failure decides the text. For example, year
		// 1900 with month 13 reports Year invalid, because the year must be above 1900 and at most
		// 2099. The day limit comes from the first day of the month, built by passing month-1.
		// Every failure uses code ABS004.
		if( !(year <= 2099 && year > 1900 ))
			throw new ABSWebServiceException("ABS004", fieldName, "Year invalid");
		else
			if(!(month <= 12 && month > 0))
				throw new ABSWebServiceException("ABS004", fieldName, "Month invalid");
			else
				if(!(day <= ABSDateUtils.getNoOfDaysOfMonth(ABSDateUtils.getDateFromYearMonthDay(year, month-1, 1)) && day > 0))
					throw new ABSWebServiceException("ABS004", fieldName, "Day invalid");
				else
					if(!(hour < 24 && hour >= 0))
						throw new ABSWebServiceException("ABS004", fieldName, "Hour invalid");
					else
						if(!(minutes < 60 && minutes >= 0))
							throw new ABSWebServiceException("ABS004", fieldName, "Minutes  invalid");
						else
							if(!(seconds < 60 && seconds >= 0))
								throw new ABSWebServiceException("ABS004", fieldName, "Seconds invalid");
							else
								if(!(miliseconds < 999 && miliseconds >= 0))
									throw new ABSWebServiceException("ABS004", fieldName, "Miliseconds invalid");
	}
	
	/**
	 * Converts a datetimestamp object to data object
	 *
	 * @param dateType
	 * @return java.sql.Date:
	 * @throws ABSWebServiceException 
	 */
	public static java.sql.Date convertFromDateTimaStampToDate(DateTimeStamp dateType) throws ABSWebServiceException 
	{
		// Same field defaults and validation as getDateFromDateTimeStamp, and the same result.
		int year, month, day, minutes, hour, seconds, miliseconds;
		year = dateType.getYear().intValue();
		month= dateType.getMonth().intValue();
		day= dateType.getDay().intValue();
		minutes= dateType.getMinutes() != null ? dateType.getMinutes().intValue() : 0;
		hour= dateType.getHours() != null ? dateType.getHours().intValue() : 0;
		seconds= dateType.getSeconds() != null ? dateType.getSeconds().intValue() : 0;
		miliseconds= dateType.getMilliseconds() != null ? dateType.getMilliseconds().intValue() : 0;
		
		validateDateTimeStamp(year, month, day, hour, minutes, seconds, miliseconds);
		return ABSDateUtils.getDate(year, month, day, hour, minutes, seconds,miliseconds);
	
	} 

	//-----------------------------------------------------------------------------------
	/**
	 * Convert a TimeType to Time objet
	 * @return java.sql.Time
	 */
	protected Time convertFromTimeTypeToTime(TimeType timeType) throws ABSWebServiceException 
	{
		int hours, minutes;
		hours   = timeType.getHours().intValue();
		// Both parts are required. Hours are accepted from 0 to 24 and minutes from 0 to 59, so
		// 25:10 raises ABS004 with TimeType invalid.
		minutes = timeType.getMinutes().intValue();
		// validate
		if(!( hours <= 24 && hours >= 0
			&& minutes <= 59 && minutes >= 0))
			throw new ABSWebServiceException("ABS004", "", "TimeType invalid");
		
		// Seconds are always 0. This uses the deprecated hour/minute/second Time constructor.
		return new Time(hours, minutes, 0);
	}

//-----------------------------------------------------------------------------------
	protected String reIssue(ABSServiceHeader header)
		{
			try
			{
				// Returning null tells getResponse to process the request normally.
				if(!reissueOK) return null;
				String data = "";
				// The earlier request is looked up by message ID and application.
				WebServiceLog wsLog = pdWebServiceLog.getWebSrvLog(header.getMessageID(), header.getApplication());
				Date today = new Date(System.currentTimeMillis());
				// A stored answer is reused only when all four hold: it exists, it ended OK, it
				// came from the same function (ignoring case), and getDaysBetween puts it no more
				// than one day from today.
				if((wsLog == null)||(!wsLog.getReturnCode().equals(InterfaceBOSBasicWebSrv.CODE_OK))||
						(!wsLog.getFunction().equalsIgnoreCase(header.getFunction()))||
				  ((ABSDateUtils.getDaysBetween(today, new Date(wsLog.getRequestTimestamp().getTime())) > 1)))
					return null;
				// From here msgResponse is filled as a repeat answer. Its response code is OK -
				// Record already processed, and its message names the original function and
				// request time.
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode(wsLog.getReturnCode()+
												(" - " + InterfaceBOSBasicWebSrv.MSG_RECORD_PROCESSED));
	
				msgResponse.setCode(wsLog.getCode());
				msgResponse.setMessage(InterfaceBOSBasicWebSrv.MSG_RECORD_PROCESSED +" by "+wsLog.getFunction()+
								      " request, at date: "+ dateTimeFormat.format(wsLog.getRequestTimestamp()));
				// A log row without data yields an empty string. getResponse treats that as
				// non-null and returns it.
				if (wsLog.getData() != null)
					data = wsLog.getData().toString();
				
				return data;
			}
			catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex,"Error on verifying pdWebServiceLog");
				return null;	
			}
			
	}

//-----------------------------------------------------------------------------------
	/**
	 * @param header
	 * @param codeError
	 * @param codeAdittion
	 * @param returnCode
	 * @param response
	 * @return boolean
	 * @throws ServerArchipelException 
	 */
	public boolean setWebServiceLogAndMessageResponse(ABSServiceHeader header, 
													  String codeError, 
													  String codeAdittion, 
													  String returnCode,
													  String response) throws ServerArchipelException
	{
		// With logging off, msgResponse is not written either and false is returned.
		if(!createWebServiceLog)
			return false; 
		
		// When no addition is given, the current response message is reused as the addition. Text
		// set earlier, such as the ABS006 message, is therefore carried into the new message.
		setMessageResponse(header,
						   codeError,
						   (codeAdittion != null && !codeAdittion.isEmpty() ? codeAdittion : msgResponse.getMessage()));

		// The log gets the plain ErrorMessages text as its message and codeAdittion as its
		// additional code, while msgResponse keeps the combined text from setMessageResponse.
		// wsLog is null, so a new log entity is built.
		return runThroughProxy(this).isProcessedWebServiceLog(header.getMessageID(), 
												header.getTransactionType(), 
												header.getFunction(), 
												header.getApplication(),
												header.getCustomer(),
												header.getWebuser(),
												returnCode,
												codeError,
												codeError != null && !"".equals(codeError) ? ErrorMessages.getInstance().getMessage(codeError) : "",
												response,null,
												codeAdittion);
	}

//-----------------------------------------------------------------------------------
	protected boolean isNotEmpty(String obj)
	{
		// True only for a non-null, non-empty string, so whitespace alone counts as content.
		if ((obj == null) || (obj.isEmpty()))
			return false;
		else
			return true;
	}
	
	/**
	 * Turning this off makes reIssue return null at once, so every request is processed again.
	 */
	public void setReissue(boolean reissue){ reissueOK = reissue;}

//-----------------------------------------------------------------------------------
	
	/**
	 * @param header
	 * @param isNotAllowedRemoved
	 * @param objConvertToXML
	 * @return String
	 * @throws ServerArchipelException 
	 */
	@AbsTransactional(doCommit=true)
	public String getResponse(ABSServiceHeader header, boolean isNotAllowedRemoved, String objConvertToXML) throws ServerArchipelException
	{
		// returnCode starts empty and is set to OK as the first step inside try.
		String returnCode = ""; 
		String codeError = ""; 
		String codeAdittion = ""; 
		String reissue;
		String response = "";
		
		try {
			returnCode = InterfaceBOSBasicWebSrv.CODE_OK;
			
			// verifica si mensaje ya fue procesado por este modulo
			// si es reissue solicita respuesta a base de datos
			reissue = reIssue(header);
			// The finally block still runs after this return and after the ABS006 return. Those
			// paths are therefore logged too, and setMessageResponse rewrites msgResponse.
			// Assigning response in finally does not change the value already returned.
			if(reissue != null)  
				return reissue;
			
			// si solicita eliminar pero el servicio no habilitado para esa operacion
			if(header.getTransactionType().equals(InterfaceBOSBasicWebSrv.TRANSACTIONTYPE_REMOVE) && isNotAllowedRemoved) {
				// Remove is compared case-sensitively here, so a lower-case remove goes on to
				// processMethod. objConvertToXML is returned exactly as the caller built it before
				// this error was set.
				codeError = "ABS006";
				msgResponse.setMessageID(header.getMessageID());
				msgResponse.setResponseCode(InterfaceBOSBasicWebSrv.CODE_ERROR);
				msgResponse.setCode(codeError);
				msgResponse.setMessage(ErrorMessages.getInstance().getMessage(codeError));
				return objConvertToXML;
			}	
			
			// The commit happens only after processMethod returns normally.
			response =  processMethod(header);
			Transaction.commit();
			
		} catch (ABSWebServiceException webEx)
		{
			// For ABSWebServiceException the exception message is the error code, such as ABS004,
			// and its additional text becomes the addition.
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = InterfaceBOSBasicWebSrv.CODE_ERROR;
			
		} catch(Exception ex)
		{
			// Any other exception maps to the code Error with a fixed addition, and its cause is
			// only logged.
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = InterfaceBOSBasicWebSrv.CODE_ERROR;
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
		}
		finally
		{
			if (createWebServiceLog){
				 // A null or empty result from processMethod is replaced by objConvertToXML, so
				 // the log record has data to store.
				 if (response == null || "".equals(response))					 
					 try{
						 response = objConvertToXML;
					 } catch (Exception e)
						{ExceptionHandlerServer.handleWithLogOnly(e, "");}
			 }
			
			try
			{
				// Failures while logging are only logged, so they never replace the response
				// returned to the caller.
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			} catch (Exception e)
			{
				ExceptionHandlerServer.handleWithLogOnly(e, "");
			}
		}
		
		return response;
	}

	/**
	 * The default returns null; subclasses override it with the real work. getResponse then logs
	 * objConvertToXML in place of the null.
	 */
	public String processMethod(ABSServiceHeader header) throws Exception{return null;}
	//-----------------------------------------------------------------------------------
	/**
	 * @param date is the date to be used to construct the dateTimeStamp object
	 * 
	 * @return DateTimeStamp
	 */
	public static DateTimeStamp convertFromDateToDateTimaStamp(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory, Date date)
	{
		// Includes the time fields, all set to zero.
		return convertFromDateToDateTimaStamp(objFactory, date, true);
	}
	
	/**
	 * @param date is the date to be used to construct the dateTimeStamp object
	 * @param showTime defines if hour, minutes, seconds and milliseconds should be set
	 * @return DateTimeStamp
	 */
	public static DateTimeStamp convertFromDateToDateTimaStamp(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory, Date date, boolean showTime)
	{
		try
		{
			DateTimeStamp dateTimeStamp = objFactory.createDateTimeStamp();
			BigInteger year = BigInteger.valueOf(ABSDateUtils.getYearNumber(date));
			BigInteger month = BigInteger.valueOf(ABSDateUtils.getMonthNumber(date));
			BigInteger day = BigInteger.valueOf(ABSDateUtils.getDayOfMonth(date));
			// The time fields are zero rather than taken from date, so any time of day in date is
			// dropped.
			BigInteger hours = BigInteger.valueOf(0);
			BigInteger minutes = BigInteger.valueOf(0);
			BigInteger seconds = BigInteger.valueOf(0);
			BigInteger milisec = BigInteger.valueOf(0);
	
			dateTimeStamp.setYear(year);
			dateTimeStamp.setMonth(month);
			dateTimeStamp.setDay(day);
			
			// Without showTime the time fields stay unset in the result.
			if(showTime)
			{
				dateTimeStamp.setHours(hours);
				dateTimeStamp.setMinutes(minutes);
				dateTimeStamp.setSeconds(seconds);
				dateTimeStamp.setMilliseconds(milisec);
			}
				
			return dateTimeStamp;
		}
		catch (Exception e)
		{
			// Any failure is logged and gives null.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return null;
		}
	}
	//-----------------------------------------------------------------------------------
	/**
	 *  Returns the millisecond.
	 * @param date
	 * @return int
	 */
		private static int getMillisecond(java.util.Date date)
	{
		// A null date gives 0 rather than an exception.
		if(date == null) return 0;
		final Calendar cal; 
		cal = ABSCalendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MILLISECOND);
	}
	
	/**
	 *  Returns the second.
	 * @param date
	 * @return int
	 */
	
	private static int getSecond(java.util.Date date)
	{
		// A null date gives 0 rather than an exception.
		if(date == null) return 0;
		final Calendar cal; 
		cal = ABSCalendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.SECOND);
	}
	
	/**
	 * Transforma un sql timestamp a un dateTimeStamp del paquete abswebgenericstypes
	 *
	 * @param objFactory
	 * @param time
	 * @return DateTimeStamp
	 */
	public static DateTimeStamp convertFromSQLTimestampToDateTimeStampType(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactory,  Timestamp time)
	{
		try
		{
			// A null timestamp gives null. Unlike convertFromDateToDateTimaStamp, every time field
			// is copied from the value, down to milliseconds.
			if(time == null) return null;
			
			DateTimeStamp dateTimeStamp = objFactory.createDateTimeStamp();
			
			BigInteger year = BigInteger.valueOf(ABSDateUtils.getYearNumber(time));
			BigInteger month = BigInteger.valueOf(ABSDateUtils.getMonthNumber(time));
			BigInteger day = BigInteger.valueOf(ABSDateUtils.getDayOfMonth(time));
			BigInteger hours = BigInteger.valueOf(ABSServerUtils.getHourOfDay(time));
			BigInteger minutes = BigInteger.valueOf(ABSServerUtils.getMinute(time));
			BigInteger seconds = BigInteger.valueOf(getSecond(time));
			BigInteger milisec = BigInteger.valueOf(getMillisecond(time));
	
			dateTimeStamp.setYear(year);
			dateTimeStamp.setMonth(month);
			dateTimeStamp.setDay(day);
			dateTimeStamp.setHours(hours);
			dateTimeStamp.setMinutes(minutes);
			dateTimeStamp.setSeconds(seconds);
			dateTimeStamp.setMilliseconds(milisec);

			return dateTimeStamp;
		}
		catch (Exception e)
		{
			// Any failure is logged and gives null.
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			return null;
		}
	}
	//-----------------------------------------------------------------------------------
	/**
	 * Converts a java.sql.Time to a TimeType object
 	 *
	 * @param objFactoryTypes
	 * @param time
	 * @return TimeType
	 */
	public static TimeType convertTimeToTimeType(obvatia.webservice.generated.xmlbindings.abswebgenerictypes.ObjectFactory objFactoryTypes,
			Time time)
	{
		// Only hours and minutes are copied. A null time or any other failure returns null without
		// logging.
		TimeType timeType = null;
		try
		{
			timeType = objFactoryTypes.createTimeType();
			timeType.setHours(BigInteger.valueOf(time.getHours()));
		    timeType.setMinutes(BigInteger.valueOf(time.getMinutes()));
		    return timeType;
		}
		catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	 * Loads required information to improve performance of service use
	 */
	private void initializeModules()
	{
		/**
		 * Delivery Interface
		 */		
		hasWS_DELIVERYVARIATION_PACKINGNOTE = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_DELIVERYVARIATION_PACKINGNOTE);
		
		/**
		 * Wearers Interface
		 */
		hasWS_WEARERS = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_WEARERS);
		/**
		 * Wearers History
		 */
		hasWS_WEARERINVENTORY = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_WEARERINVENTORY);
		
		/**
		 * Garment Flags Interface
		 */
		hasWS_GARMENTFLAGS = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_GARMENTFLAGS);
	
		/**
		 * Absolute Structures Interface
		 */				
		hasWS_ABSSOLUTESTRUCTURES = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_ABSSOLUTESTRUCTURES);
		
		/**
		 * Purchase Order Interface
		 */
		hasWS_PURCHASEORDER = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_PURCHASEORDER);
		
		/**
		 * Customer Interface
		 */
		hasWS_CUSTOMER = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_CUSTOMER);
		
		/**
		 * Department Interface
		 */
		hasWS_DEPARTMENT = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_DEPARTMENT);
		
		/**
		 * Price Lists Interface
		 */		
		hasWS_PRICELISTS = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_PRICELISTS);
		
		/*
		 * PLPC (Quantity Based)
		 */
		hasWS_PLPC = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_PLPC);
		
		/*
		 * CPL (Specific Service Price)
		 */
		hasWS_CPL = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_CPL);
		
		/**
		 * Customer Contracts Interface
		 */
		hasWS_CUSTOMERCONTRACTS = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_CUSTOMERCONTRACTS);
		
		/**
		 * Report Interface
		 */
		hasWS_REPORT = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_REPORT);
		
		/**
		 * Non Business Day Interface (Holidays management)
		 */
		hasWS_NONBUSINESSDAY = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_NONBUSINESSDAY);

		/**
		 * Full payment on delivery Interface
		 */
		hasWS_FULLPAYMENTONDELIVERY = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_FULLPAYMENTONDELIVERY);
		
		/**
		 * Customer Embedded Charges Interface
		 */
		hasWS_CUSTOMERSPECIALCHARGE = systemSettingsAndModulesMgr.hasModule(ABSModules.WS_CUSTOMERSPECIALCHARGE);
	}
	
	/**
	 * Callers pass a hasWS_ flag together with its module. A false flag raises ABS008, naming the
	 * plant's code and ID and the module name, which reads the session's current business unit and
	 * plant.
	 */
	protected void initializeWebServiceForUsage(boolean module, ABSModules missingModule) throws ABSWebServiceException
	{
		// check if module is active
		if(!module)
			throw new ABSWebServiceException("ABS008", 
											ErrorMessages.getInstance().getMessage("ABS008"), 
											"code = " + session.getCurrentBusinessUnit().getPlant().getCode() + 
											", id = " + session.getCurrentBusinessUnit().getPlant().getID() + ". Module " + 
											missingModule.name() + " is not active");
	}
}
