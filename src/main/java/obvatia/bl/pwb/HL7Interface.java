package obvatia.bl.pwb;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Department;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.HL7Exception;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.sql.Timestamp;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * This class imports and processes (parses, validates and imports into the database) HL7 messages.
 * 
 */

@Service
@Scope("prototype")
public class HL7Interface implements MethodObject {

	protected static ABSResourceBundle res;
	private final static String CRLF = "\r\n";
	private static final String SPACE = " ";
	
	private Session session = ServerSessionMgr.getCurrentSession();
	
    private Plant plant;
    private static NumberFormat nf0;
    private IPDPlant pdPlant;
    
    static final String importFileNameExtension = ".hl7";
	static final String folderImportedOk = "Done";
	static final String folderImportedError = "Error";
	
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    
	public void initialize(Plant plantToUse) throws ServerArchipelException {
		this.plant = plantToUse;
		// res is static and is replaced on every initialize, so static logging helpers use the
		// last loaded language.
		res = ABSResourceBundle.getBundle("HL7Interface_Res", ABSStringUtils.getLocale(session.getCurrentLanguage(). getCode()));
			
		this.pdPlant.loadInfo(plant);
        
        nf0 = NumberFormat.getInstance();
        nf0.setMinimumFractionDigits(0);
        nf0.setMaximumFractionDigits(0);
        nf0.setParseIntegerOnly(true);
        nf0.setGroupingUsed(false);    // no grouping separators
        
	}

	public void doImport() throws ServerArchipelException {
		FileWriter lw = null;		// for logging
		
		try {
		    	File logF;
		    	logF = createLogFile("ImportHL7");
				// Appends when a log with the same minute-based name already exists.
				lw = new FileEncodingWriter(logF, logF.exists());
				
				String dirPath;
				
				try {
					// get the directory with HL7 files that we should process
					dirPath = systemSettingsAndModulesMgr.getStringSettingValue(this.plant, "IMPDIRHL7"); //$NON-NLS-1$
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " IMPDIRHL7");
					dirPath = null;
				}
				
				// An empty or unreadable setting ends the run with only a log message.
				if (dirPath == null || "".equals(dirPath.trim())){
					showMessage(lw, res.getString("msgNoImpDirectory"));
					closeLog(lw);
					return;
				}
				
				try {
					ABSFileUtils.checkFolderExists(dirPath);		// this is the folder where we have to import our files
				} catch (FileNotFoundException fnfe){
					showMessage(lw, res.getString("msgImpDirectoryInvalid"));
					closeLog(lw);
					return;
				}
				
				String dirPathOk = dirPath + File.separator + folderImportedOk;
				HelperTools.makeFolder(dirPathOk);
				try {
					ABSFileUtils.checkFolderExists(dirPathOk);		// this is the folder where we move the files that have been imported
				} catch (FileNotFoundException fnfe){
					showMessage(lw, res.getString("msgErrCreatingSubdirDone"));
					closeLog(lw);
					return;
				}
				
				String dirPathError = dirPath + File.separator + folderImportedError;
				HelperTools.makeFolder(dirPathError);
				try {
					ABSFileUtils.checkFolderExists(dirPathError);		// this is the folder where we move the files that had errors in them
				} catch (FileNotFoundException fnfe){
					showMessage(lw, res.getString("msgErrCreatingSubdirError"));
					closeLog(lw);
					return;
				}
				
				File folderWithExports = new File(dirPath);
				
				// create a filter with the expected files and get the names of the files
				File[] filesToProcess = folderWithExports.listFiles(pathname -> {
						String fileName = pathname.getName().toLowerCase();
						return pathname.isFile() && fileName.endsWith(importFileNameExtension.toLowerCase());
				});

				// log general message
				showMessage(lw, " ");
				showMessage(lw, res.getString("logImportNameStarted"));
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String dateTime = sdf.format(ABSCalendar.getInstance().getTime());
				
				showMessage(lw, res.getString("logImportDateTime") + " " + dateTime);
			
					
				// log input directory
				showMessage(lw, res.getString("logImpDirectory") + " " + dirPath);
				showMessage(lw, ""); //$NON-NLS-1$
				
				
				if (filesToProcess == null || filesToProcess.length <= 0){
					showMessage(lw, res.getString("msgNoFilesToImport"));
					closeLog(lw);
					return;
				}
				
				/**
				 * Now we start to import the files one by one
				 */
				String fileName;

				HL7Message hl7Message;
				
				int totFilesOk = 0;
				int totFilesError = 0;
				HL7Procedures hl7Procedures = Main.getBean(HL7Procedures.class);
				File dirOk = null;
				File fileOk = null;
				File dirErr = null;
				File fileErr = null;
				
				dirOk = new File(dirPathOk);
				dirErr = new File(dirPathError);
				File dest = null;
				
				String logBuffer;
				for (int k = 0; k < filesToProcess.length; k++) {
					
					fileName = filesToProcess[k].getName();
					boolean moved = false;
					
					showMessage(lw, res.getString("msgProcessingFile") + " " + fileName);
					
					try {
						hl7Message = getHL7MessageFromSource(filesToProcess[k]);
						if (hl7Message == null){
							throw new HL7Exception(res.getString("msgInvalidHL7Message"));
						}
						ClientResident c = hl7Message.getClient();
						String eventType = hl7Message.getEventType();
						// getClient must run before this call, because it throws for invalid
						// messages and the file is then moved to Error.
						hl7Procedures.processHL7Message(eventType, 
													c.getCustomer().getName(), 
													c.getClientNumber(), 
													c.getDepartmentRoom().getDepartment().getLegacyDepartmentCode(), 
													c.getDepartmentRoom().getRoomNumber(), 
													c.getDeceseadDate(), 
													c.getRemark(), 
													c.getName(), 
													c.getFirstName(), 
													c.getSearchName(), 
													c.getGender(), 
													c.getPhoneNumber(), 
													c.getDateActive(), 
													c.getDateInactive(),
													c.getPresortNumber(),
													c.getBirthDate(),
													c.getAdminNumber());
					
						// If the move fails, the file stays in the import folder.
						dest = new File(dirOk, filesToProcess[k].getName());
						moved = filesToProcess[k].renameTo(dest);
										
						totFilesOk += 1;
					} catch (HL7Exception hex) {
						showMessage(lw, hex.getMessage());
						
						dest = new File(dirErr, filesToProcess[k].getName());
						moved = filesToProcess[k].renameTo(dest);

						totFilesError += 1;
					}
					

					showMessage(lw,  " ");

					// Runs only after a successful move. Once a rename has
					// succeeded, the original path no longer exists and this has no effect.
					if (moved) {
						filesToProcess[k].delete();
					}
				}
				
	// now write the totals to the log
				logBuffer = res.getString("msgImportedLinesOk") + " " + totFilesOk;
				showMessage(lw, logBuffer);
				logBuffer = res.getString("msgImportedLinesError") + " " + totFilesError;
				showMessage(lw, logBuffer);
				
		} catch (ServerArchipelException | IOException ex) {
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
				if (lw != null) lw.close();
			} catch (Exception ex){
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
			
		}
		
	}

	
	public HL7Message getHL7MessageFromSource(File importFile) throws HL7Exception, ServerArchipelException {
		HL7Message hl7Message = null;
		
		BufferedReader bufferedReader = null;
		String segment = "";
		try {
			// The file is read as UTF-8. Each line is one segment, and blank lines are skipped.
			bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(importFile.getAbsolutePath()), StandardCharsets.UTF_8));
			int crtLine = 0;
			String errMsg = "";
			while((segment = bufferedReader.readLine()) != null){
				if ("".equalsIgnoreCase(segment.trim())) {
					// skip the empty lines
					continue;
				}
				crtLine++;
				errMsg = "";
				
				// at the first segment not empty, create the HL7 Message object
				if (hl7Message == null){
					hl7Message = new HL7Message(res);
				}
				
				try {
	  				// set the segment data into the hl7 message object; this method will also do all the validations for the segment
					// if it return with no exception then the segment is valid
					hl7Message.setAndParseSegment(segment);
					
				} catch (HL7Exception he){
					// type 1: unknown segment type, skipped
					if (he.getExceptionType() == 1) {
						continue;
					}
					
					throw he;
				}
				
			}	// end reading the file with HL7 data
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		} finally {
			try {
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException ioe){
				ExceptionHandlerServer.handleWithLogOnly(ioe, "");
			}
			
		}
		return hl7Message;
	}
	
	
	
	/**
	 * Append a line to the current log file.
	 * @param message
	 * @throws IOException 
	 */
	protected static void addToLog(final FileWriter writer, final String message) throws IOException {
		writer.write(message + CRLF);
	}
	

	/**
	 * Create the log file for this process.
	 * @param fileName
	 * @return
	 */
	protected File createLogFile(final String fileName) {
		Calendar cal = ABSCalendar.getInstance();
		// The name has minute resolution, so runs within the same minute share one log file.
		// Example: "ImportHL7_20080721_14h45.txt".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd'_'HH'h'mm");
		
		
		String logMask =  sdf.format(cal.getTime());
		String fileName2 = fileName + "_" + logMask + ".txt";

		String folder = ABSFolders.getInstance().getLogFolder();
		folder = folder + File.separatorChar + "processes";
		
		HelperTools.makeFolder(folder);
		
		return new File(folder , fileName2);
	}
	
	
	/**
	 * Close the filewriter.
	 */
	private void closeLog(FileWriter writer) {
	
        try {
            if (writer != null) {
            	writer.close();
            }
        } catch (Exception ex) {
        	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("importProcessName"));
        }
	}
	
	/**
	 * Write the message to the log.
	 * @param message
	 */
	protected static void showMessage(FileWriter writer, final String message){
		
			if (writer != null) {
				try {
					addToLog(writer, message);
					
				} catch (IOException ex) {
					
                	ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
				}
			}
			
	
	}
	
	public class HL7Message {
		private String fieldSeparator = "|";
		private String subfieldSeparator = "^";
		
		private ABSResourceBundle res;
		
		public static final String SEGMENT_PREFIX_MSH = "MSH";
		public static final String SEGMENT_PREFIX_EVN = "EVN";
		public static final String SEGMENT_PREFIX_PID = "PID";
		public static final String SEGMENT_PREFIX_ZPI = "ZPI";
		public static final String SEGMENT_PREFIX_PV1 = "PV1";
		public static final String SEGMENT_PREFIX_ZPV = "ZPV";
		public static final String SEGMENT_PREFIX_ZLI = "ZLI";
		
		public static final String EVENT_TYPE_A01 = "A01";    // A01 Admit
		public static final String EVENT_TYPE_A02 = "A02";    // A02 Transfer
		public static final String EVENT_TYPE_A03 = "A03";    // A03. DISCHARGE FROM CARE
		public static final String EVENT_TYPE_A04 = "A04";    // A04. REGISTER THE PATIENT
		public static final String EVENT_TYPE_A08 = "A08";    // A08. UPDATE PATIENT INFORMATION AND DISCHARGE
		public static final String EVENT_TYPE_A21 = "A21";    // A21. PATIENT GOES ON A LEAVE OF ABSENCE
		public static final String EVENT_TYPE_A22 = "A22";    // A22. RETURN FROM LEAVE OF ABSENCE
		public static final String EVENT_TYPE_A23 = "A23";    // A23. DELETE 
		
		private String segmentMSH = null;
		private String segmentEVN = null;
		private String segmentPID = null;
		private String segmentZPI = null;
		private String segmentPV1 = null;
		
		private String eventIDMsh;
		private String eventIDEvn;
		private String customerName; 
		private long clientNumber;
		private String clientName;
		private String clientSearchName;
		private String clientFirstName;
		private byte clientGender;
		private String clientPhoneNumber;
		private java.sql.Date clientDeceasedDate;
		private java.sql.Date clientDateActive;
		private String departmentNumberStr;
		private long departmentNumber;
		private String roomNumber;
		private java.sql.Date endDate;          // discharge date
		private String remark;
		
		
		// MSH fields; example: MSH|^~\&|||||20080721144555||ADT^A01|1|P|2.3||||||ASCII||DE<cr>
		private char[] 		MSH_encodingChars;
		private String 		MSH_eventType;		// col. 9
		
		// EVN fields
		private String 		EVN_eventType;		// col. 2
		
		// PID fields
		private String 		PID_patientInternalID;	// col. 4
		private String 		PID_patientAlternateID;	// col. 5
		private String 		PID_patientName;		// col-6
		private Timestamp		PID_patientDateOfBirth;	// col-8
		private String 		PID_patientSex;		// col-9
		private String 		PID_patientPhoneHome;	// col-14

		// PV1 fields
		private String 		PV1_patientAssignedLocation;	// col-4; example: 2^220^66
		private String 		PV1_dischargeDisposition;		// col-37; the discharge disposition
		private String 		PV1_admitDateTimeStr;			// col-45; the date and time the patient is admitted into the care unit
		private Timestamp		PV1_dischargeDateTime;		// col-46; the date and time the patient left the care unit

		// ZPI fields
		private String 		ZPI_dateOfDeceaseStr;		// col-12; the date the patient died
		
		// ZPV fields
		private String 		ZPV_currentUnit;					// col-8 (Actual unit) example: Krankenhaus^00^01^various departments^1^00
		private String 		ZPV_currentUnit_descriptionInstitution;  	// in ZPV col-8 the 4th field (separated by caret)  description of institution (here various departments)
		

		/**
		 * Default constructor for the HL7 message.
		 */
		public HL7Message(final ABSResourceBundle res){
			this(res, "|");
		}

		/**
		 * Constructor for the HL7 message with a custom field separator.
		 */
		public HL7Message(final ABSResourceBundle res, final String fieldSeparator){
			this(res, fieldSeparator, "^");
		}
		
		/**
		 * Constructor for the HL7 message with a custom field separator and custom subfield separator.
		 */
		public HL7Message(final ABSResourceBundle res, final String fieldSeparator, final String subfieldSeparator){
			this.res = res;
			if (this.res == null) {
				this.res = ABSResourceBundle.getBundle("HL7Interface_Res");		
			}
			this.fieldSeparator = fieldSeparator;
			this.subfieldSeparator = subfieldSeparator;
			segmentMSH = null;
			segmentEVN = null;
			segmentPID = null;
			segmentZPI = null;
			segmentPV1 = null;
		}
		
		/**
		 * Decode the string by replacing the "\F\", "\S\", "\T\", "\R\" and "\E\"
		 * 
		 * @param input
		 * @return
		 */
		private String decodeHL7String(final String input){
			
			if (input == null || "".equalsIgnoreCase(input.trim())){
				return input;
			}
			
			String escapeChar = "\\";
			String result = input;
			
			int pos = result.indexOf(escapeChar);
			int len = result.length();
			String code;
			String closing;
			
			// Each pass rescans from pos + 1 on the rewritten string. Because of that, a backslash
			// produced by \E\ is not decoded again. Only one of the five codes can match at any
			// position. A backslash with fewer than two characters after it is left as it is.
			while (pos >= 0){
				len = result.length();
				
				// check if we have enough space for at least the code and the closing
				if (pos + 2 < len){
					code = result.substring(pos + 1, pos + 2);
					closing = result.substring(pos + 2, pos + 3);
					
					// F and the closing char is ASCII 92 (that is f backslash \f\)
					if (escapeChar.equalsIgnoreCase(closing) && "F".equalsIgnoreCase(code)){
						result = result.substring(0, pos) + "|" + result.substring(pos + 3, len); 
					}
	
					// S and the closing char is ASCII 92
					if (escapeChar.equalsIgnoreCase(closing) && "S".equalsIgnoreCase(code)){
						result = result.substring(0, pos) + "^" + result.substring(pos + 3, len); 
					}
	
					// T and the closing char is ASCII 92
					if (escapeChar.equalsIgnoreCase(closing) && "T".equalsIgnoreCase(code)){
						result = result.substring(0, pos) + "&" + result.substring(pos + 3, len); 
					}
	
					// R and the closing char is ASCII 92
					if (escapeChar.equalsIgnoreCase(closing) && "R".equalsIgnoreCase(code)){
						result = result.substring(0, pos) + "~" + result.substring(pos + 3, len); 
					}
	
					// E and the closing char is ASCII 92
					if (escapeChar.equalsIgnoreCase(closing) && "E".equalsIgnoreCase(code)){
						result = result.substring(0, pos) + escapeChar  + result.substring(pos + 3, len); 
					}

				}
				
				// try to find the start of the next escape char
				pos = result.indexOf(escapeChar, pos + 1);
			}
			
			return result;
		}
		
		
		/**
		 * Retrieve the event type (example A01, A02, etc). The event type is on the MSH.
		 * 
		 * @return
		 */
		public String getEventType(){
			return decodeHL7String(getEventIDMsh());
		}
		
		
		/**
		 * Get the event type from the EVN Message.
		 * 
		 * @return
		 */
		private String getEventIDEvn(){
			eventIDEvn = EVN_eventType;
			return eventIDEvn;
		}
		

		/**
		 * Get the event Id, for example A01. In the HL7 message it follows "ADT" in the MSH message type field.
		 * 
		 * @return
		 */
		private String getEventIDMsh(){
			if (eventIDMsh != null && !"".equalsIgnoreCase(eventIDMsh.trim())){
				return eventIDMsh;
			}
			parseEventIDMsh();			//do parsing but do not check the EVN field for data
			return eventIDMsh;
		}
		
		

		/**
		 * Parse the event Id, for example A01, from the MSH message type field (the 3 characters after "ADT^").
		 */
		private void parseEventIDMsh(){
			eventIDMsh = ""; //$NON-NLS-1$
			
			if (MSH_eventType == null || "".equalsIgnoreCase(MSH_eventType.trim())){
				return;
			}
			
			String adtPrefix = "ADT" + subfieldSeparator;
			int idx = MSH_eventType.indexOf(adtPrefix);
			if (idx >= 0){
				// Takes at most the 3 characters after "ADT" plus the subfield separator. Example:
				// "ADT^A01" gives "A01". A shorter tail gives the remaining characters, and a
				// field without "ADT^" gives "".
				if (idx + adtPrefix.length() + 3 <= MSH_eventType.length()) {
					eventIDMsh = MSH_eventType.substring(idx + adtPrefix.length(), idx + adtPrefix.length() + 3);
				} else {
					eventIDMsh = MSH_eventType.substring(idx + adtPrefix.length(), MSH_eventType.length());
				}
			}
		}
		
		
		/**
		 * Get the customer name that this message is for. This is contained in the ZPV segment, column 8, the 4th "sub-field".
		 * For example: Krankenhaus^00^01^various departments^1^00
		 * The 4th "sub-field" of col. 8 (separated by carets) is the customer name; in this example it is "various departments".
		 * 
		 * 
		 * @return
		 */
		private String getCustomerName(){

			if (customerName != null && !"".equalsIgnoreCase(customerName.trim())){
				return customerName;
			}
			
			parseCustomerName();
			// Truncated to 40 characters before escape decoding, so the decoded name can be
			// shorter than 40.
			if (customerName != null && customerName.trim().length() > 40) {
				customerName = customerName.trim().substring(0, 40);
			}
			
			return decodeHL7String(customerName);
		}
		
		
		/**
		 * Get the clientNumber.  In the HL7 message it is the the field 3 (numbered from 1), first "sub-field" 
		 * (separated by the caret "^").
		 * 
		 * @return
		 */
		private long getClientNumber(){
			// clientNumber is cached once it is positive. Zero means either not parsed yet or not
			// numeric, so it is parsed again each time.
			if (clientNumber > 0){
				return clientNumber;
			}
			
			clientNumber = 0;
			
			if (PID_patientInternalID != null){
				int idx =  PID_patientInternalID.indexOf(subfieldSeparator);
				// A caret is required after the number. A PID col 4 without a caret, or one
				// starting with a caret, gives 0, and getClient then rejects the file as not
				// numeric.
				if (idx > 0){
					String s = PID_patientInternalID.substring(0, idx);
					try {
						clientNumber = Long.parseLong(s);
					} catch (NumberFormatException ex){
						clientNumber = 0;
					}
				}
			}
			
			return clientNumber;
		}


		/**
		 * Get the clientName (birth name and first name) from the patient name in the PID segment.
		 * 
		 * @return
		 */
		private String getClientName(){

			if (clientName != null && !"".equalsIgnoreCase(clientName.trim())){
				return clientName;
			}
			
			parseClientNames();
			return decodeHL7String(clientName);
		}

		
		/**
		 * Get the clientSearchName from the HL7 message. This is the 1st subfield of the patient name in the PID segment
		 * 
		 * @return
		 */
		private String getClientSearchName() {
			if (clientSearchName !=  null && !"".equalsIgnoreCase(clientSearchName.trim())){
				return clientSearchName;
			}
			
			parseClientNames();
			return decodeHL7String(clientSearchName);
		}

		
		/**
		 * Get the clientFirstName from the HL7 message. This is the 2nd subfield of the patient name in the PID segment
		 * 
		 * @return
		 */
		private String getClientFirstName() {
			if (clientFirstName !=  null && !"".equalsIgnoreCase(clientFirstName.trim())){
				return clientFirstName;
			}
			
			parseClientNames();
			return decodeHL7String(clientFirstName);
		}


		/**
		 * Get the customerName from the HL7 message. This is from the ZPV segment the 8th field and the 4th subfield. 
		 */
		private void parseCustomerName() {
			customerName = null;
			
			if (ZPV_currentUnit == null){
				return;
			}
			
			ZPV_currentUnit_descriptionInstitution = null;
			int idx = ZPV_currentUnit.indexOf(subfieldSeparator);
			int idx1;
			int idx2;
			int idx3;
			if (idx >= 0){
				idx1 = ZPV_currentUnit.indexOf(subfieldSeparator, idx + 1);
				if (idx1 >= 0){
					idx2 = ZPV_currentUnit.indexOf(subfieldSeparator, idx1 + 1);
					if (idx2 >= 0){
						idx3 = ZPV_currentUnit.indexOf(subfieldSeparator, idx2 + 1);
						if (idx3 >=0 ){
							ZPV_currentUnit_descriptionInstitution = ZPV_currentUnit.substring(idx2 + 1, idx3);
						} else {
							ZPV_currentUnit_descriptionInstitution = ZPV_currentUnit.substring(idx2 + 1, ZPV_currentUnit.length());
						}
					}
				}
			}
			
			customerName = ZPV_currentUnit_descriptionInstitution;
		}

		
		/**
		 * Get the clientName from the HL7 message. This is from the PID segment
		 */
		private void parseClientNames() {
			clientName = null;
			clientSearchName = null;
			clientFirstName = null;
			
			if (PID_patientName != null){
				int idx;
				String birthName = "";
				String firstName = "";
				idx = PID_patientName.indexOf(subfieldSeparator);

				if (idx >= 0){
					birthName = PID_patientName.substring(0, idx);
					int idx1 = PID_patientName.indexOf(subfieldSeparator, idx + 1);
					if (idx1 >= 0){
						firstName = PID_patientName.substring(idx + 1, idx1);
					} else {
						firstName = PID_patientName.substring(idx + 1, PID_patientName.length());
					}
				} else {
					birthName = PID_patientName.trim();
					firstName = "";
				}
				
				// The birth name and first name are joined with one space and trimmed. Example:
				// "Doe^John^X" gives "Doe John", search name "Doe" and first name "John".
				clientName = birthName + " " + firstName;
				clientName = clientName.trim();
				clientSearchName = birthName;
				clientFirstName = firstName;
			}
		}
		
		
		private byte getClientGender(){
			clientGender = 0;

			if (PID_patientSex == null || ("".equalsIgnoreCase(PID_patientSex.trim()))){
				// check if the PID_patientSex is present
				return clientGender;
			}
			// The comparison is case sensitive and untrimmed. Only "M" (1) and "F" (2) are mapped;
			// every other value gives 0.
			if ("M".equals(PID_patientSex)){
				clientGender = 1;
			}
			if ("F".equals(PID_patientSex)){
				clientGender = 2;
			}
			
			return clientGender;
		}
		
		
		private String getClientPhoneNumber(){
			clientPhoneNumber = null;

			if (PID_patientPhoneHome != null){
				clientPhoneNumber = PID_patientPhoneHome.trim();
			}
			
			return decodeHL7String(clientPhoneNumber);
		}

		
		
		private java.sql.Date getClientDeceasedDate() throws ParseException{
			clientDeceasedDate = null;
			
			if (ZPI_dateOfDeceaseStr != null){
				Timestamp t = parseTimestamp(ZPI_dateOfDeceaseStr);
				if (t != null) {
					clientDeceasedDate = new java.sql.Date(t.getTime());
				}
				
			}
			return clientDeceasedDate; 
		}
		
		
		private java.sql.Date getClientDateActive() throws ParseException{
			clientDeceasedDate = null;
			
			if (PV1_admitDateTimeStr != null){
				Timestamp t = parseTimestamp(PV1_admitDateTimeStr);
				if (t != null) {
					clientDateActive = new java.sql.Date(t.getTime());
				}
				
			}
			return clientDateActive; 
		}

		
		
		private java.sql.Date getClientBirthDate() {
			if (PID_patientDateOfBirth == null){
				return null;
			} 
			
			java.sql.Date result;
			Calendar cal = ABSCalendar.getInstance();
			cal.setTime(PID_patientDateOfBirth);
			result = new java.sql.Date(cal.getTimeInMillis());
			
			return result;
		}

		
		private String getDepartmentNumberStr(){
			parseDepartmentNumberAndRoom();
			return decodeHL7String(departmentNumberStr);
		}
		
		
		private long getDepartmentNumber(){
			if (departmentNumber > 0){
				return departmentNumber;
			}
			
			parseDepartmentNumberAndRoom();
			return departmentNumber;
		}
		
		
		private String getRoomNumber(){

			if (roomNumber != null && !"".equalsIgnoreCase(roomNumber.trim())){
				return roomNumber;
			}
			
			parseDepartmentNumberAndRoom();
			return decodeHL7String(roomNumber);
		}
		
		
		
		private void parseDepartmentNumberAndRoom(){
			departmentNumber = 0;
			departmentNumberStr = null;
			roomNumber = null;
			
			if (PV1_patientAssignedLocation == null || "".equalsIgnoreCase(PV1_patientAssignedLocation.trim())){
				return;
			}
			
			int idx = PV1_patientAssignedLocation.indexOf(subfieldSeparator);
			String s1 = ""; 
			String s2 = "";

			if (idx >= 0){
				s1 = PV1_patientAssignedLocation.substring(0, idx);
				// This is always true, because idx is below the length. Everything after the first
				// caret, including further carets, becomes the room. Example: "2^220^66" gives
				// department "2" and room "220^66".
				if (idx + 1 <= PV1_patientAssignedLocation.length()){
					s2 = PV1_patientAssignedLocation.substring(idx + 1, PV1_patientAssignedLocation.length());
				} else {
					s2 = "";
				}
			} else {
				s1 = PV1_patientAssignedLocation;
				s2 = "";
			}
			
			departmentNumberStr = s1;
			
			try {
				departmentNumber = Long.parseLong(s1);
			}	catch (NumberFormatException e) {
				departmentNumber = 0;
			}
		
			roomNumber = s2;
			
		}
		
		
		private java.sql.Date getEndDate(){
			endDate = null;
			if (PV1_dischargeDateTime != null){
				endDate = new java.sql.Date(PV1_dischargeDateTime.getTime());
			}
			
			return endDate;
		}
		
		private String getClientRemark(){
			remark = PV1_dischargeDisposition;
			return decodeHL7String(remark);
		}

		
		public void setAndParseSegment(final String segment) throws HL7Exception {
			
			if (segment == null || "".equalsIgnoreCase(segment.trim())){
				throw new HL7Exception(res.getString("msgEmptySegment"));
			}
			
			if(segment.startsWith(SEGMENT_PREFIX_MSH)){
				setSegmentMSH(segment);
			} else if(segment.startsWith(SEGMENT_PREFIX_EVN)){
				setSegmentEVN(segment);
			} else if(segment.startsWith(SEGMENT_PREFIX_PID)){
				setSegmentPID(segment);
			} else if(segment.startsWith(SEGMENT_PREFIX_ZPI)){
				setSegmentZPI(segment);
			} else if(segment.startsWith(SEGMENT_PREFIX_PV1)){
				setSegmentPV1(segment);
			} else if(segment.startsWith(SEGMENT_PREFIX_ZPV)){
				setSegmentZPV(segment);
			} else {
				// exception type 1 marks a segment that can be skipped
				throw new HL7Exception(res.getString("msgInvalidSegmentType") + " " + segment, 1);
			}
		}
		
		

		private void setSegmentMSH(final String segment) {
			segmentMSH = segment;
			// The separator is returned as a token (returnDelims true), so empty fields can be
			// counted. A separator directly after another separator adds one column, which keeps
			// the column numbers right when fields are empty. Example: "MSH|^~\&|||||2008..."
			// gives the encoding characters col 2 and the date col 7.
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				// In MSH the segment name is col 1 and the encoding characters are col 2. The
				// field separator itself is not counted as a field here, which differs from HL7
				// numbering; the event type is read from col 9.
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 2:
						if (token != null && !"".equalsIgnoreCase(token.trim())){
							MSH_encodingChars = new char[token.length()];
							token.getChars(0, token.length(), MSH_encodingChars, 0);
						} else {
							MSH_encodingChars = null;
						}						
						break;
					case 9:
						MSH_eventType = token;
						break;
				}
			}
		}

		
		private void setSegmentEVN(final String segment) throws HL7Exception{
			segmentEVN = segment;

			if (segmentMSH == null) {
				throw new HL7Exception(res.getString("msgEVNnoMSH"));
			} 
			
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 2:
						EVN_eventType = token;
						break;
				}
			}
		}
		
		
		private void setSegmentPID(final String segment) throws HL7Exception{
			segmentPID = segment;

			// Segments must arrive in the order MSH, EVN, PID, then ZPI and PV1, and ZPV only
			// after PV1. A segment out of order throws and aborts the file.
			if (segmentMSH == null || segmentEVN == null) {
				throw new HL7Exception(res.getString("msgPIDnoMSHandEVN"));
			} 
		
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 4:
						PID_patientInternalID = token;
						break;
					case 5:
						PID_patientAlternateID = token;
						break;
					case 6:
						PID_patientName = token;
						break;
					case 8:
						try {
							PID_patientDateOfBirth = parseTimestamp(token);
						} catch (ParseException pe){
							PID_patientDateOfBirth = null;
						}
						break;
					case 9:
						PID_patientSex = token;
						break;
					case 14:
						PID_patientPhoneHome = token;
						break;
				}
			}
			
		}
		
		
		private void setSegmentZPI(final String segment) throws HL7Exception{
			segmentZPI = segment;

			if (segmentMSH == null || segmentEVN == null || segmentPID == null) {
				throw new HL7Exception(res.getString("msgZPInoMSHorEVNorPID"));
			} 
			
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 12:
						ZPI_dateOfDeceaseStr = token;
						break;
				}
			}
		}
		
		
		private void setSegmentPV1(final String segment) throws HL7Exception{
			segmentPV1 = segment;

			if (segmentMSH == null || segmentEVN == null || segmentPID == null) {
				throw new HL7Exception(res.getString("msgPV1noMSHorEVNorPID"));
			} 
			
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 4:
						PV1_patientAssignedLocation = token;
						break;
					case 37:
						PV1_dischargeDisposition = token;
						break;
					case 45:
						PV1_admitDateTimeStr = token;
						break;
					case 46:
						try {
							PV1_dischargeDateTime = parseTimestamp(token);
						} catch (ParseException pe){
							PV1_dischargeDateTime = null;
						}
						break;
				}
			}
		}
		
		
		/**
		 * Unlike the other setters, the raw ZPV segment is not stored.
		 */
		private void setSegmentZPV(final String segment) throws HL7Exception{
			if (segmentMSH == null || segmentEVN == null || segmentPID == null || segmentPV1 == null) {
				throw new HL7Exception("Trying to parse ZPV segment before MSH/EVN/PID/PV1 segments!");
			} 
			
			StringTokenizer st = new StringTokenizer(segment,"" + fieldSeparator, true);
			int col =  0;
			String token = "";
			boolean prevWasSeparator = false;

			while (st.hasMoreTokens()) {
				token = st.nextToken();
				if(token.equalsIgnoreCase("" + fieldSeparator)){
					if(prevWasSeparator) {
						col++;
					}
					prevWasSeparator = true;
					continue;
				}
				prevWasSeparator = false;
				
				col++;
				switch (col) {
					case 8:
						ZPV_currentUnit = token;
						break;
				}
			}
		}
		
		
		/**
		 * Get the fields and some validations on them.
		 * 
		 * @return
		 * @throws HL7Exception
		 */
		public ClientResident getClient() throws HL7Exception{
			String errMsg = "";
			ClientResident c = new ClientResident();
			Customer cust;
			Department dep;
			DepartmentRoom dRoom;
			
			if (segmentMSH == null || segmentEVN == null || segmentPID == null) {
				errMsg = res.getString("msgUnableToProcess");
				throw new HL7Exception(errMsg);

			} 
			
			cust = new Customer();

			String custName = getCustomerName();
			cust.setName(custName);
			
			long clNumber = getClientNumber();
			// This tests the field set inside getClientNumber, which holds the same value as
			// clNumber.
			if(clientNumber == 0) {
				errMsg = res.getString("msgClientNotNumeric") + " " + res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}
			
			String clName = getClientName();
			String clFirstName = getClientFirstName();
			String clSearchName = getClientSearchName();
			
			String event = getEventType();
			
			if(event == null || "".equalsIgnoreCase(event.trim())) {
				errMsg = res.getString("msgNoEventType");
				throw new HL7Exception(errMsg);
			}
			
			// A name is required only for A01 and A04. clName is checked untrimmed, but
			// parseClientNames already trims it.
			if((event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A01) || event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A04)) && 
					(clName==null || clName.equalsIgnoreCase("")|| clSearchName==null || "".equalsIgnoreCase(clSearchName.trim()))) {
				errMsg = res.getString("msgClientName") + " " + res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}
			
			byte clGender = getClientGender();
			
			String clPhoneNumber = getClientPhoneNumber();
			
			// Names and phone are truncated after decoding, to 40, 24, 20 and 15 characters.
			if(clName != null && clName.length() > 40) {
				clName = clName.substring(0, 40);
			}
			if(clFirstName != null && clFirstName.length() > 24) {
				clFirstName = clFirstName.substring(0, 24);
			}
			if(clSearchName != null && clSearchName.length() > 20) {
				clSearchName = clSearchName.substring(0, 20);
			}
			if(clPhoneNumber != null && clPhoneNumber.length() > 15) {
				clPhoneNumber = clPhoneNumber.substring(0, 15);
			}

			java.sql.Date clDeceasedDate = null;
			
			// A03 requires a ZPI segment. A ZPI without a parsable date in col 12 still passes,
			// with a null deceased date.
			if(event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A03)) {
				if (segmentZPI == null || "".equalsIgnoreCase(segmentZPI.trim())){
					errMsg = res.getString("msgA03noZPI") + " " + res.getString("msgFileNotImported");
					throw new HL7Exception(errMsg);
				} else {
					try {
						clDeceasedDate = getClientDeceasedDate();
					} catch (ParseException pe){
						errMsg = res.getString("msgDeceaseDate") + " " + res.getString("msgFileNotImported");
						throw new HL7Exception(errMsg);
					}
				}
			}
			
			String legacyDepartmentCode = getDepartmentNumberStr();
			// Every event except A03 needs a department code, the text before the first caret of
			// PV1 col 4.
			if(event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A03) == false && (legacyDepartmentCode == null || "".equals(legacyDepartmentCode.trim()))) {
				errMsg = res.getString("msgLegacyDepartmentCodeNotFilled") + " " + res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}

			String clRoomNumber = getRoomNumber();
			dep = new Department();
			dep.setLegacyDepartmentCode(legacyDepartmentCode);
			
			dRoom = new DepartmentRoom();
			dRoom.setRoomNumber(clRoomNumber);
			dRoom.setDepartment(dep);

			String clRemark = getClientRemark();
			
			java.sql.Date clEndDate = getEndDate();
			// A03 and A21 require a parsable discharge date in PV1 col 46. An unparsable value was
			// already turned into null while the segment was read.
			if(clEndDate == null && (event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A03) || event.equalsIgnoreCase(HL7Message.EVENT_TYPE_A21))) {
				errMsg = res.getString("msgNoDischargeDate") + " " + res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}
			
			java.sql.Date clDateActive = null;
			try {
				clDateActive = getClientDateActive();
			} catch (ParseException pe){
				errMsg = res.getString("msgDateActive") + " " + res.getString("msgFileNotImported");
				throw new HL7Exception(errMsg);
			}
			
			c.setDateActive(clDateActive);
			c.setBirthDate(getClientBirthDate());
			c.setAdminNumber(PID_patientAlternateID);
			c.setCustomer(cust);
			c.setClientNumber(clNumber);

			c.setName(clName);
			c.setFirstName(clFirstName);
			c.setSearchName(clSearchName);
			c.setGender(clGender);
			c.setPhoneNumber(clPhoneNumber);
			// The maximum date is the default and is replaced only when a discharge date is
			// present.
			c.setDateInactive(ABSDateUtils.getABSMaxDate());
			c.setPresortNumber(0);
			if(clDeceasedDate != null) {
				c.setDeceseadDate(clDeceasedDate);
			}
			
			c.setDepartmentRoom(dRoom);
			c.setRemark(clRemark);

			if(clEndDate != null) {
				c.setDateInactive(clEndDate);
			}
			
			return c;
		}
	}
	
	
	/**
	 * Parses the specified string and returns a timestamp, or null
	 * for an empty string or an unsupported length
	 * 
	 * @param s
	 * @return
	 * @throws ParseException 
	 */
	private Timestamp parseTimestamp(final String s) throws ParseException {
	    SimpleDateFormat timestampFormat = null;

	    if (s == null || "".equalsIgnoreCase(s.trim())) {
	    	return null;
	    }

	    String tStr = s;

	    int idx = s.indexOf("^");
	    if (idx >= 0) {
	    	tStr = s.substring(0, idx);
	    }
	    
	    // The length is taken from the part before the first caret, but the whole input string is
	    // parsed, so any caret suffix is ignored by SimpleDateFormat.parse. Only lengths 19, 14,
	    // 12 and 8 are accepted; any other length returns null, not a ParseException. Example:
	    // "20080721144555" has 14 characters and is parsed as yyyyMMddHHmmss.
	    switch (tStr.length()) {
	        case 19:
	            // timestamp with fractional seconds
	            timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss.SSSS");
	            break;

	        case 14:
	            // timestamp
	            timestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	            break;

	        case 12:
	            // timestamp
	            timestampFormat = new SimpleDateFormat("yyyyMMddHHmm");
	            break;

	        case 8:
	            // date
	            timestampFormat = new SimpleDateFormat("yyyyMMdd");
	            break;
	            
	        default: 
	        	timestampFormat = null;
	        	break;
	    }
	    
	    Date d = null;
	    
	    Timestamp t = null;
	    
	    if (timestampFormat != null) {
		    d = timestampFormat.parse(s);
		    
			Calendar c = ABSCalendar.getInstance();
			c.setTime(d);
			
		    t = new Timestamp(c.getTimeInMillis());
	    }
	    
	    return t;
	}
}
