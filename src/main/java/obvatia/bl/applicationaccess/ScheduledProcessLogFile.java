/*
 * Writes the progress log of a scheduled plant process to a text file, to database log rows
 * through LogProcessJob, or to both, depending on the LOGDESTINATION setting (0 database, 1 file,
 * 2 both). Construction works out the folder and file name and, when a positive job ID is given,
 * registers a job part whose ID every database write then requires. The file is not opened at
 * construction: the first addMessageLine, addMessageLineWithNoTimestamp or addLine call runs
 * start(), and for styles 1 and 2 a header row follows. The fixed-column row writers format text
 * and send it to the database and to the open file. end() writes the finish message, closes the
 * file and stamps the job's end time, while the inner writer prefixes each write(String) with the
 * current date and time.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.plant.Plant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSFolders;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.sql.Timestamp;
import java.text.NumberFormat;

import org.apache.log4j.Logger;

public class ScheduledProcessLogFile implements IScheduledProcessLogFile {

  /**
   * Start and finish texts, row labels and line headers come from this bundle; it must be declared
   * before startMsg, whose initializer reads it.
   */
  ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

  //define here log style constants
  public static final int NO_STYLE = 0;
  /**
   * Layout chosen through logStyle: STYLE_1 and STYLE_2 use the rows of addLine1 and addLine2,
   * STYLE_SQ those of addLineSQ, and STYLE_4 those of addLine4; NO_STYLE writes no header.
   */
  public static final int STYLE_1 = 1;
  public static final int STYLE_2 = 2;
  public static final int STYLE_SQ = 3;
  public static final int STYLE_4 = 4;
  /**
   * Values of the LOGDESTINATION setting kept in systemSettingEnableLogging; any other value, such
   * as the -1 stored on a failed lookup, matches none of the database or file checks below, so
   * nothing is written.
   */
  public static final int ONLY_DATABASE_LOGGING = 0;
  public static final int ONLY_ASCII_FILE_LOGGING = 1;
  public static final int BOTH_DATABASE_ASCII_FILE_LOGGING = 2;

  /**
   * A processType equal to OK_LOG selects the msgProcessed line header; any other non-null type,
   * FAILED_LOG included, selects msgFailed. The type is joined with its own "_" prefix, so names
   * get a double underscore, e.g. "Export_0930__Ok".
   */
  public static final String OK_LOG = "_Ok";
  public static final String FAILED_LOG = "_Failed";

  /**
   * Picks which label row addHeader writes and which row layout addLine uses.
   */
  private int logStyle;
  /**
   * Null until start() opens the file, then a MyOutputStreamWriter that stays assigned after
   * close, so canStartLoggingToFile() never lets the file reopen and end() checks isClosed()
   * instead.
   */
  private OutputStreamWriter fileOutput = null;
  private String path = "";
  private String fileName = "";
  /**
   * Returned by getLogFileName(); with a sub-process name it differs from fileName, which keeps
   * the main process name.
   */
  private String fileNameNoExtension = "";
  /**
   * Built once with the object, so the file's first line shows construction time, with the write
   * time put in front by MyOutputStreamWriter.
   */
  private final String startMsg = res.getString("msgProcess_started_on") + " "
          + ABSStringUtils.getCurrentDateTimeToString() + " ";
  /**
   * First column of addLine rows; stays null when no processType is given.
   */
  private String lineHeader = null;

  /**
   * Used as line break in the file and as the whole text of blank-line database rows.
   */
  private static final String NEWLINE = "\r\n";
  private static final String SPACE = " ";

  //number format related constants
  private static final int INTEGER_DIGITS = 5;
  private static final int DECIMAL_DIGITS = 3;

  /**
   * Named after the runtime class; the addMessageLine variants copy each message here at info
   * level.
   */
  protected Logger logger = Logger.getLogger(this.getClass());

  /**
   * Database job of this log; a value <= 0 means no job part is created and end() sets no end
   * timestamp.
   */
  private long absLogProcessJobID;
  /**
   * Set when the job part is created; database writes are skipped while it is <= 0, including the
   * -1 stored when creation fails.
   */
  private long absLogProcessJobPartID;
  /**
   * One of the destination constants or -1; left unset it holds 0, which reads as
   * ONLY_DATABASE_LOGGING.
   */
  private int systemSettingEnableLogging;
  /**
   * Set in start() for the database destinations, so the start condition in the writers fires only
   * once for database output.
   */
  private boolean startedWritingProcessLogIntoDB = false;
  private Timestamp processStartTimestamp;  // The timestamp the processing of the plant process was started.
  /**
   * When true, start() never opens the file, so with file-only logging nothing reaches the file;
   * only the constructor taking the two boolean flags sets it.
   */
  private boolean restrictedLoggingToFile;
  /**
   * While false, setRouteControlID ignores its argument and routeControlID keeps 0, which every
   * database line then carries.
   */
  private boolean isLoggingRouteControlId;
  private long routeControlID;
 
  /**
   * A null folder sends the file to the default processes folder.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, long absLogProcessJobID, int settingLogDestination) throws ServerArchipelException {
    this( processName,  timestamp,  absLogProcessJobID,  settingLogDestination, null);
  }
  
  /**
   * No process type or style: the name gets no type suffix, lineHeader stays null and no header is
   * written.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, long absLogProcessJobID, int settingLogDestination, String folder) throws ServerArchipelException {

     createLogFileAndWriteInDB(processName,timestamp,null,NO_STYLE,absLogProcessJobID,settingLogDestination, folder);

  }

  /**
   * Name and last-run time come from the plant process, the style is STYLE_SQ, the job ID is -1
   * when the process has none, and the destination is read for the plant with file-only as
   * fallback.
   */
  public ScheduledProcessLogFile(PlantProcess plantProcess, String processType) throws ServerArchipelException {
    this(plantProcess.getProcess().getLogFileName(), ABSStringUtils.getTimestampToString(plantProcess.getLastRun()),
    		processType, ScheduledProcessLogFile.STYLE_SQ, plantProcess.getAbsLogProcessJob() != null ? plantProcess.getAbsLogProcessJob().getID(): -1, getSettingLogDestination(plantProcess.getPlant()));
  }
  
  /**
   * The int literal -1 binds to the overload taking settingLogDestination, so the destination is
   * -1, which none of the output checks accept.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle) throws ServerArchipelException {
    this( processName,  timestamp,  processType,  logStyle,-1) ;
  }
  
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, int settingLogDestination) throws ServerArchipelException {
    this( processName,  timestamp,  processType,  logStyle,-1L,settingLogDestination, null) ;
  }
  
  /**
   * Destination is -1 here as well, so nothing is written, yet a positive job ID still gets a job
   * part and an end timestamp.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID) throws ServerArchipelException {
    this( processName,  timestamp,  processType,  logStyle,absLogProcessJobID,-1,null) ;
  }
  
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID, int settingLogDestination) throws ServerArchipelException {
    this( processName,  timestamp,  processType,  logStyle,absLogProcessJobID,settingLogDestination, null) ;
  }
  
  /**
   * The flags are assigned after the delegated constructor has run; only start() and
   * setRouteControlID read them, both later.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID, int settingLogDestination, boolean restrictedLoggingToFile, boolean isLoggingRouteControlId) throws ServerArchipelException {
    this( processName,  timestamp,  processType,  logStyle,absLogProcessJobID,settingLogDestination, null) ;
    this.restrictedLoggingToFile = restrictedLoggingToFile;
    this.isLoggingRouteControlId = isLoggingRouteControlId;
  }
  
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID,int settingLogDestination, String folder) throws ServerArchipelException {
	  createLogFileAndWriteInDB( processName,  timestamp,  processType,  logStyle,absLogProcessJobID,settingLogDestination, folder);
  }
  
  /**
   * With a sub-process name, the job part and getLogFileName() use that name while the file stays
   * named after processName; processType is left out of every name.
   */
  public ScheduledProcessLogFile(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID,int settingLogDestination, String folder, String subProcessName) throws ServerArchipelException {
	  createLogFileAndWriteInDB( processName,  timestamp,  processType,  logStyle,absLogProcessJobID,settingLogDestination, folder, subProcessName);
  }
  

  /**
   * Creates the database job itself when the context asks for one, stores the resulting job ID and
   * destination back into the context, then builds the log from the context.
   */
  public ScheduledProcessLogFile(ContextScheduleProcessLog context) throws ServerArchipelException {
	  absLogProcessJobID = -1L;
	  if (context.useCreateAbsJob()) {
			  
		    try{
		      // A failed lookup leaves -1, which skips job creation here and blocks all output
		      // later.
		      systemSettingEnableLogging = Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(context.getPlant(), "LOGDESTINATION");
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting LOGDESTINATION");
					systemSettingEnableLogging = -1;
		    }
			try {
				// A job is created only for destinations that include the database.
				if (systemSettingEnableLogging == ScheduledProcessLogFile.ONLY_DATABASE_LOGGING || systemSettingEnableLogging == ScheduledProcessLogFile.BOTH_DATABASE_ASCII_FILE_LOGGING) {
					LogProcessJob  logProcessJob = Main.getBean(LogProcessJob.class);
					ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(context.getCalledFromDialog());
					contextAbsLogprocess.setPlantID(context.getPlant().getID());
					contextAbsLogprocess.setMobileDeviceCode(context.getMobileDeviceCode());
					// -999 is sent as workstation ID when the session has no workstation.
					contextAbsLogprocess.setWorkstationID(context.getSession().getWorkstation()!=null?context.getSession().getWorkstation().getID():-999);
					
					AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
					// A null job or an exception leaves the ID at -1, so no job part follows.
					if (absLogProcessJob != null) {
						absLogProcessJobID = absLogProcessJob.getID();
					}
				}

			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "Error when create absLogProcessJob "  + ex.getMessage());
			}
			context.setABSLogProcessJobID(absLogProcessJobID);
	  } else {
	    context.setABSLogProcessJobID(-1L);
	  }
	 // Without useCreateAbsJob the field still holds its default 0, so the context receives
	 // ONLY_DATABASE_LOGGING.
	 context.setSettingLogDestination(systemSettingEnableLogging);
	 createLogFileAndWriteInDB(context);
  }
  
  /**
   * Reads back the job ID and destination just stored in the context; no sub-process name is
   * passed.
   */
  private void createLogFileAndWriteInDB(ContextScheduleProcessLog context) throws ServerArchipelException {
	createLogFileAndWriteInDB(context.getProcessName(), context.getTimestamp(), context.getProcessType(), context.getLogStyle(), context.getABSLogProcessJobID(), context.getSettingLogDestination(), context.getFolder());
	  
  }
  
  private void createLogFileAndWriteInDB(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID,int settingLogDestination, String folder) throws ServerArchipelException{
	  createLogFileAndWriteInDB(processName, timestamp, processType, logStyle, absLogProcessJobID, settingLogDestination, folder, null);
  }
  
  /**
   * Sets path, names, style, line header and destination, then registers a job part when the job
   * ID is positive. The exception for a folder that cannot be made, and any other failure in the
   * first block, goes to ExceptionHandlerServer.handle instead of leaving directly, and fields set
   * before the failure keep their values.
   */
  private void createLogFileAndWriteInDB(String processName, String timestamp, String processType, int logStyle, long absLogProcessJobID,int settingLogDestination, String folder, String subProcessName) throws ServerArchipelException {
	  
	  
    String processNameForJobPart=null;

    try {

      if (folder == null){
	      // File.mkdir creates only the last directory, so if the log folder itself is missing the
	      // creation fails and the exception is raised.
	      path = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
	      File dir = new File(path);
	
	      if (!dir.isDirectory()) {
	        boolean created = dir.mkdir();
	        if (!created) {
	          throw new ServerArchipelException("File cannot be created: " + dir.getName());
	        }
	      }
	      path = dir.getPath();
      } else {
	      // A given folder is created without checking the result, and path keeps the string
	      // exactly as passed.
	      File dir = new File(folder);
	      
	      if (!dir.isDirectory()) {
	        dir.mkdir();        
	      }
	      path = folder;
      	
      }

      if (subProcessName != null){
          // Example: sub-process "Part", process "Export", timestamp "0930" give
          // fileNameNoExtension "Part_0930" and fileName "Export_0930.log"; a null or blank
          // timestamp drops the "_0930" part.
          this.fileNameNoExtension = subProcessName + (timestamp != null && !"".equals(timestamp.trim()) ? "_" + timestamp : "");
          this.fileName = processName + (timestamp != null && !"".equals(timestamp.trim()) ? "_" + timestamp : "") + ".log";
          processNameForJobPart=subProcessName ;
      } else {
          // Example: "Export", "0930", "_Failed" give "Export_0930__Failed", the file
          // "Export_0930__Failed.log" and the job part name "Export__Failed".
          this.fileNameNoExtension = processName + (timestamp != null && !"".equals(timestamp.trim()) ? "_" + timestamp : "") + (processType != null && !"".equals(processType.trim()) ? "_" + processType : "");
          this.fileName = fileNameNoExtension + ".log";
          processNameForJobPart=processName +(processType != null && !"".equals(processType.trim()) ? "_" + processType : "") ;
      }

      this.logStyle = logStyle;
      if (processType != null){
	      if (processType.equals(OK_LOG))
	        lineHeader = res.getString("msgProcessed");
	      else
	        lineHeader = res.getString("msgFailed");
      }
      this.systemSettingEnableLogging=settingLogDestination;
    } catch (Exception e) {
      ExceptionHandlerServer.handle(e, " ");
    }

    // Assigned outside the try, so the job ID is kept even when folder setup failed.
    this.absLogProcessJobID=absLogProcessJobID;

    if (this.absLogProcessJobID > 0) {
      AbsLogProcessJobPart  absLogProcessJobPart = new AbsLogProcessJobPart();
      
  		// The part is linked to the job fetched by ID before it is stored through LogProcessJob.
  		LogProcessJob  logProcessJob = Main.getBean(LogProcessJob.class);
  		AbsLogProcessJob absLogProcessJob  = logProcessJob.getAbsLogProcessJob(this.absLogProcessJobID);
  		absLogProcessJobPart.setAbsLogProcessJob(absLogProcessJob);
  		absLogProcessJobPart.setProcessName(processNameForJobPart );
  			
      try {
        if (absLogProcessJobPart != null) {
          absLogProcessJobPart = logProcessJob.createAbsLogProcessJobPart(absLogProcessJobPart);
          absLogProcessJobPartID = absLogProcessJobPart.getID();
          // The start timestamp comes from the parent job, not from the new part.
          processStartTimestamp = absLogProcessJob.getStartTimestamp();
        }
      } catch (Exception ex) {
        ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
        // -1 turns off every later database write of this object.
        absLogProcessJobPartID = -1L;
      }
    }
  
	  
  }
  
  public String getLogFileName() {
    return fileNameNoExtension;
  }
  
  /**
   * Falls back to ONLY_ASCII_FILE_LOGGING on a failed lookup, unlike the context constructor,
   * which falls back to -1.
   */
  public static int getSettingLogDestination(Plant plant) {
    int settingLogDestination = ScheduledProcessLogFile.ONLY_ASCII_FILE_LOGGING;
    try {
      settingLogDestination = Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(plant, "LOGDESTINATION");
    } catch (Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e, "Error getting system setting LOGDESTINATION");
      settingLogDestination = ScheduledProcessLogFile.ONLY_ASCII_FILE_LOGGING;
    }
    return settingLogDestination;
  }
  
  public void writeAbsProcessLogLineToDB(String msg) {
	  writeAbsProcessLogLineToDB(msg,-1);
  }
  /**
   * A row is stored only when a job part exists and the destination includes the database;
   * LogProcessJob failures are only logged, so the caller goes on. The one-argument overload
   * passes priority -1.
   */
  public void writeAbsProcessLogLineToDB(String msg, int priority) {
    
	if (absLogProcessJobPartID <= 0) return;
		if (  systemSettingEnableLogging == ONLY_DATABASE_LOGGING || systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING ) {
	    		try {
	    		    Main.getBean(LogProcessJob.class).writeAbsProcessLogLineToDB(absLogProcessJobPartID, this.routeControlID, msg, priority);
	    		} catch (ServerArchipelException e) {
	    		  ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
	    		}
	    	}
  
  }

  /**
   * Sets up the sinks: marks database output as started and, for file destinations that are not
   * restricted and not yet open, creates the file and writes startMsg. A failed open leaves
   * fileOutput null, so the next writer call runs start() again.
   */
  private void start() throws ServerArchipelException {

	// add log output even though logStyle=0 (logging to file must start to write date/time for the messages in event log, in addMessageLine fct)
    if (( systemSettingEnableLogging == ONLY_DATABASE_LOGGING || systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING ) && ! startedWritingProcessLogIntoDB){
      startedWritingProcessLogIntoDB = true;
    }
	  
    if (( systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING || systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING) && canStartLoggingToFile()) {
      try {

        // append is false, so an existing file of the same name is overwritten; OutputStreamWriter
        // uses the platform default charset.
        fileOutput = new MyOutputStreamWriter(new FileOutputStream(path + File.separatorChar + fileName, false));
        fileOutput.write(startMsg);
        fileOutput.flush();
      } catch (Exception e) {
        ExceptionHandlerServer.handle(e, " ");
      }
    }

  }

  @Override
  public void end() throws ServerArchipelException {
    end(false);
  }
  
  /**
   * The finish message reaches the database only when outputFooter is true, but always reaches an
   * open file. The file closes once; a second call skips the file yet updates the job end
   * timestamp again.
   */
  public void end(boolean outputFooter) throws ServerArchipelException {
  
    String msg = res.getString("msgProcess_finished_on") + " " + ABSStringUtils.getCurrentDateTimeToString();
    if (outputFooter)
      writeAbsProcessLogLineToDB(msg);
    // The cast is reached only when fileOutput is non-null, and start() assigns only a
    // MyOutputStreamWriter.
    if (isLoggingToFile() && !((MyOutputStreamWriter)fileOutput).isClosed()) {
      try {

          // Two separate writes, so the line break and the finish message each get their own
          // timestamp prefix.
          fileOutput.write(NEWLINE);
          fileOutput.write(msg);
          fileOutput.flush();
          fileOutput.close();

      } catch (Exception e) {
        ExceptionHandlerServer.handle(e, " ");
      }
    }
    if (absLogProcessJobID > 0) {
      Main.getBean(LogProcessJob.class).updateAbsLogProcessJobForEndTimestamp(absLogProcessJobID);
    }
  }
  
  @Override
  public void addMessageLinePlusNewLine(String msg) throws ServerArchipelException {
	    int priority = -1;
	    addMessageLine(msg, priority, true);
  }

  public void addMessageLinePlusNewLine(String msg, int priority) throws ServerArchipelException {
	    addMessageLine(msg, priority, true);
}
  
  public void addMessageLine(String msg) throws ServerArchipelException {
    int priority = -1;
    addMessageLine(msg, priority, false);
  }
  
  public void addMessageLine(String msg, int priority) throws ServerArchipelException {
	  addMessageLine(msg, priority, false);
  }
  
  
  /**
   * Calls start() while a sink still needs setup: database-only until the started flag is set,
   * file-only while the file can still be opened, both while either holds. Example: destination 2
   * with restricted file logging runs start() on the first call only, for the database flag.
   * Headers follow only for STYLE_1 and STYLE_2; the message then goes to the database, log4j and,
   * if open, the file.
   */
  public void addMessageLine(String msg, int priority, boolean addNewLine) throws ServerArchipelException {

    if ((systemSettingEnableLogging == ONLY_DATABASE_LOGGING && !startedWritingProcessLogIntoDB) 
    		|| (systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING && canStartLoggingToFile())
    		|| ((systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING) && (canStartLoggingToFile() || !startedWritingProcessLogIntoDB))) {
            start();
        	if (logStyle == STYLE_1 || logStyle == STYLE_2)
          	  addHeader();
        }
   
    writeAbsProcessLogLineToDB(msg, priority);
   
    try {      
      if (logger.isInfoEnabled())
        logger.info(msg);

      // Skipped once end() closed the writer; adding NEWLINE to msg before the single write keeps
      // one timestamp per line.
      if (isLoggingToFile() && !((MyOutputStreamWriter)fileOutput).isClosed()) {
        if (addNewLine)
          msg += NEWLINE;
        fileOutput.write(msg);
        fileOutput.flush();
      }

    } catch (Exception e) {
      ExceptionHandlerServer.handle(e, " ");
    }

  }
  
  /**
   * Same setup and sinks as addMessageLine, but the file text skips the timestamp prefix. Without
   * an isClosed() check, a call after end() makes the write throw IOException, which goes to
   * ExceptionHandlerServer.handle.
   */
  public void addMessageLineWithNoTimestamp(String msg, int priority, boolean addNewLine) throws ServerArchipelException {

    if ((systemSettingEnableLogging == ONLY_DATABASE_LOGGING && !startedWritingProcessLogIntoDB) 
    		|| (systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING && canStartLoggingToFile())
    		|| ((systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING) && (canStartLoggingToFile() || !startedWritingProcessLogIntoDB))) {
            start();
        	if (logStyle == STYLE_1 || logStyle == STYLE_2)
          	  addHeader();
        }
   
    writeAbsProcessLogLineToDB(msg, priority);
   
    try {      
      if (logger.isInfoEnabled())
        logger.info(msg);

      if (isLoggingToFile()) {
        if (addNewLine)
          msg += NEWLINE;
        if (fileOutput instanceof MyOutputStreamWriter)
        	((MyOutputStreamWriter)fileOutput).writeWithNoTimestamp(msg);
        else
            fileOutput.write(msg);
        fileOutput.flush();
      }

    } catch (Exception e) {
      ExceptionHandlerServer.handle(e, " ");
    }

  }
  
/**
 * Tracks whether close() has run and puts the current date and time plus a space in front of each
 * write(String); writeWithNoTimestamp writes the text unchanged.
 */
private class MyOutputStreamWriter extends OutputStreamWriter {
	  boolean isClosed = false;
	public MyOutputStreamWriter(FileOutputStream f) {
		super(f);		
	}
	public void close() throws IOException {
		super.close();
		isClosed = true;
	}
	boolean isClosed() {
		return isClosed;
	}
	/**
	 * One prefix per call, so a NEWLINE written on its own by writeToLogFile or end() also gets
	 * one, placed before the break.
	 */
	public void write(String str) throws IOException {
		super.write(ABSStringUtils.getCurrentDateTimeToString() + " " + str);
	}
    public void writeWithNoTimestamp(String str) throws IOException {
		super.write(str);
	}
	  
  }

  /**
   * Writes to the file only, without a line break or start(), so nothing is written until an
   * earlier call has opened the file.
   */
  public void addMessageLineOnlyInASCIIfile (String msg) throws ServerArchipelException {
	  writeToLogFile(msg, false);
  }	  
  
  /**
   * Blank line: a NEWLINE row at priority 1 to the database when a job part exists and the
   * destination includes the database, and a NEWLINE to the open file.
   */
  private void addNewLine  () throws ServerArchipelException {
	  
	 if (( systemSettingEnableLogging == ONLY_DATABASE_LOGGING ||  systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING) 
			 		&& absLogProcessJobPartID > 0) {
	        try {
	  		    Main.getBean(LogProcessJob.class).writeAbsProcessLogLineToDB(absLogProcessJobPartID, this.routeControlID, NEWLINE, 1);
	        } catch (Exception ex) {
	        	ExceptionHandlerServer.handleWithLogOnly(ex, "");
	        }
	 }
	 
	writeToLogFile(NEWLINE, false);

  }

  

  /**
   * Customer block: blank line, 85-dash rule, a "Customer" line with the number padded to 10
   * followed by either the price column titles or the trimmed name and message, an optional second
   * message, and a closing rule. With empty signalOnlyMsg the name is padded to 41, then "Old
   * price", four spaces and "New price".
   */
  public void addLinePrice(String customerNumber, String customerName, String signalOnlyMsg, String signalOnlyMsg2) throws ServerArchipelException{  
    String msg = null;
    
    if (signalOnlyMsg == null || "".equals(signalOnlyMsg))
      msg = ABSStringUtils.rightPad(customerName, 41,' ')+
            ABSStringUtils.rightPad("Old price", 9,' ')+
            ABSStringUtils.rightPad(" ", 4,' ')+
            ABSStringUtils.rightPad("New price", 9,' ');
    else
      msg = customerName.trim() + " " + signalOnlyMsg;

    addNewLine();
    addMessageLinePlusNewLine(ABSStringUtils.rightPad("-", 85, '-'));
  
    addMessageLinePlusNewLine(ABSStringUtils.rightPad("Customer", 10, ' ') + ": "+ABSStringUtils.rightPad(customerNumber, 10, ' ') + msg);
    if (signalOnlyMsg2 != null && !"".equals(signalOnlyMsg2)){
    	addMessageLinePlusNewLine(signalOnlyMsg2);
    }
    addMessageLinePlusNewLine(ABSStringUtils.rightPad("-", 85, '-'));
  }

  /**
   * Product row with both prices formatted to 9 characters by formatDouble.
   */
  public void addLinePrice(String productCode, String productDesc, String sizeCode, String finMethCode, double oldPrice, double newPrice) throws ServerArchipelException{  
	 addLinePrice(null,null, null, productCode, productDesc, sizeCode, finMethCode, formatDouble(oldPrice), formatDouble(newPrice));
  }

  /**
   * The new price is passed as given text, so it is not aligned by formatDouble.
   */
  public void addLinePrice(String productCode, String productDesc, String sizeCode, String finMethCode, double oldPrice, String newPrice) throws ServerArchipelException{  
	 addLinePrice(null,null, null, productCode, productDesc, sizeCode, finMethCode, formatDouble(oldPrice), newPrice);
  }

  public void addLinePrice(String wearerNumber, String wearerName, String wearerEmployment, String productCode, String productDesc, String sizeCode,  String finMethCode, double oldPrice, double newPrice) throws ServerArchipelException{  
	  addLinePrice(wearerNumber, wearerName, wearerEmployment, productCode, productDesc, sizeCode,  finMethCode, formatDouble(oldPrice), formatDouble(newPrice));
  }
  
  public void addLinePrice(String wearerNumber, String wearerName, String wearerEmployment, String productCode, String productDesc, String sizeCode,  String finMethCode, double oldPrice, String newPrice) throws ServerArchipelException{  
	  addLinePrice(wearerNumber, wearerName, wearerEmployment, productCode, productDesc, sizeCode,  finMethCode, formatDouble(oldPrice), newPrice);
  }
  
  /**
   * Three layouts: a wearer number with non-empty employment puts number, name and employment in
   * the code, description and size columns, 9 and 35 wide instead of 13 and 31, so the first two
   * still span 44; a wearer number without employment puts it, padded to 10, before a product row;
   * otherwise a plain product row. Prices go in as given, with 3 spaces before the old and 4
   * between.
   */
  public void addLinePrice(String wearerNumber, String wearerName, String wearerEmployment, String productCode, String productDesc, String sizeCode,  String finMethCode, String oldPrice, String newPrice) throws ServerArchipelException{    
	int productCodeLength = 13;
    int productDescLength = 31;
    String wearerInfo = "";
    
    if (wearerNumber != null && wearerEmployment != null && !"".equals(wearerEmployment)){
    	productCode = wearerNumber;
    	productCodeLength = 9;
    	productDesc = wearerName;
    	productDescLength = 35;
    	sizeCode = wearerEmployment;    	
    }
    
    if (wearerNumber != null && (wearerEmployment == null || "".equals(wearerEmployment))){
    	wearerInfo = ABSStringUtils.rightPad(wearerNumber, 10,' ');
    }
    
    addMessageLinePlusNewLine(
              wearerInfo +
              ABSStringUtils.rightPad(productCode, productCodeLength,' ') +
              ABSStringUtils.rightPad(productDesc, productDescLength,' ') +
              ABSStringUtils.rightPad(sizeCode, 9,' ')+
              ABSStringUtils.rightPad(finMethCode, 7,' ')+
              ABSStringUtils.rightPad(" ", 3,' ')+
              oldPrice+
              ABSStringUtils.rightPad(" ", 4,' ')+
              newPrice              
     );
    
  }

  public void addLine(String primaryID, String customerNumber, String customerName) throws ServerArchipelException{
    addLine(primaryID, customerNumber, customerName, "", "", "");
  }

  /**
   * On the first call for any style it starts the sinks and writes the label row, unlike
   * addMessageLine, which adds labels only for STYLE_1 and STYLE_2; then it writes a STYLE_1 or
   * STYLE_2 row led by lineHeader, while other styles get the label row only.
   */
  public void addLine(String primaryID, String customerNumber, String customerName,
                      String wearerNumber, String productCode, String sizeCode) throws ServerArchipelException{

    if ((systemSettingEnableLogging == ONLY_DATABASE_LOGGING && !startedWritingProcessLogIntoDB) 
    		|| (systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING && canStartLoggingToFile())
    		|| (systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING && (canStartLoggingToFile() || !startedWritingProcessLogIntoDB))) {
      start();
      addHeader();
    }
    
    if (logStyle == STYLE_1)
      addLine1(lineHeader, primaryID, customerNumber, customerName);
    if (logStyle == STYLE_2)
      addLine2(lineHeader, primaryID, customerNumber, customerName, wearerNumber, productCode, sizeCode);
  }

  /**
   * Its callers have just run start(), so its own check calls start() again only when the file
   * could not be opened. Then it writes the label row for the style and a blank line; NO_STYLE
   * writes nothing.
   */
  private void addHeader() throws ServerArchipelException{
	  
	  if ((systemSettingEnableLogging == ONLY_DATABASE_LOGGING && !startedWritingProcessLogIntoDB) 
	    		|| (systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING && canStartLoggingToFile())
	    		|| (systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING && (canStartLoggingToFile() || !startedWritingProcessLogIntoDB))) {
	      start();
	    }
	    
    if (logStyle == STYLE_1){
	      addLine1(" ", res.getString("lblUnique_item"),
                 res.getString("lblCustomer_number"),
                 res.getString("lblCustomer_name"));
      addNewLine();
    }
    if (logStyle == STYLE_2){
	      addLine2(" ", res.getString("lblUnique_item"),
                 res.getString("lblCustomer_number"),
                 res.getString("lblCustomer_name"),
                 res.getString("lblWearer_number"),
                 res.getString("lblProduct_code"),
                 res.getString("lblSize_code"));
      addNewLine();
    }

    if (logStyle == STYLE_SQ){
      // These labels are fixed English words, not bundle texts.
      addLineSQ("Quantity", "Current", "Variation");
      addNewLine();
    }
    
    if (logStyle == STYLE_4){
    addLine4(" ", res.getString("lblCustomer_number"),
    		res.getString("lblCustomer_name"),
    		res.getString("lblProduct_code"),
    		res.getString("lblSize_code"),
    		res.getString("lblInCirc"),
    		res.getString("lblBeyond"),
    		res.getString("lblAlreadyFlagged"),
    		res.getString("lblFlaggedNow"));
    addNewLine();
    }
}

  /**
   * Columns 14, 25, 20 and 40 wide; written to the database with priority -1 and to the file with
   * a separate line break, without calling start().
   */
  private void addLine1(String header, String primaryID, String customerNumber, String customerName) throws ServerArchipelException{

    String msg = ABSStringUtils.rightPad(header, 14, ' ') +
                 ABSStringUtils.rightPad(primaryID, 25, ' ') +
                 ABSStringUtils.rightPad(customerNumber, 20, ' ') +
                 ABSStringUtils.rightPad(customerName, 40, ' ');

    writeAbsProcessLogLineToDB(msg);
    writeToLogFile(msg, true);
  }


  /**
   * Columns 14, 25, 16, 40, 14, 14 and 14 wide, with the same sinks as addLine1.
   */
  private void addLine2(String header, String primaryID, String customerNumber, String customerName, String wearerNumber, String productCode, String sizeCode) throws ServerArchipelException{

    String msg = ABSStringUtils.rightPad(header, 14, ' ') +
                 ABSStringUtils.rightPad(primaryID, 25, ' ') +
                 ABSStringUtils.rightPad(customerNumber, 16, ' ') +
                 ABSStringUtils.rightPad(customerName, 40, ' ') +
                 ABSStringUtils.rightPad(wearerNumber, 14, ' ') +
                 ABSStringUtils.rightPad(productCode, 14, ' ') +
                 ABSStringUtils.rightPad(sizeCode, 14, ' ');

    writeAbsProcessLogLineToDB(msg);
    writeToLogFile(msg, true);
  }

  /**
   * Label padded to 32, then ": " and two 14-wide columns. Public and without start(), so its rows
   * reach the file only after an earlier call opened it.
   */
  public void addLineSQ(String header, String current, String variation) throws ServerArchipelException{

    String msg = ABSStringUtils.rightPad(header, 32,' ') +
                 ": " +
                 ABSStringUtils.rightPad(current, 14, ' ') +
                 ABSStringUtils.rightPad(variation, 14, ' ');
    writeAbsProcessLogLineToDB(msg);
    writeToLogFile(msg, true);
  }

  /**
   * Columns 16, 40, 14, 14, 10, 10, 10, 16 and 10 wide, written like addLineSQ.
   */
  public void addLine4(String customerNumber, String customerName, String productCode, String sizeCode, String inCirc, String beyond, String perc,
  String alreadyFlagged, String flaggedNow) throws ServerArchipelException{

	    String msg = ABSStringUtils.rightPad(customerNumber, 16, ' ') +
                ABSStringUtils.rightPad(customerName, 40, ' ') +
                ABSStringUtils.rightPad(productCode, 14, ' ') +
                ABSStringUtils.rightPad(sizeCode, 14, ' ') +
                ABSStringUtils.rightPad(inCirc, 10, ' ') +
                ABSStringUtils.rightPad(beyond, 10, ' ') +
                ABSStringUtils.rightPad(perc, 10, ' ') +
                ABSStringUtils.rightPad(alreadyFlagged, 16, ' ') +
                ABSStringUtils.rightPad(flaggedNow, 10, ' ');
  
	    writeAbsProcessLogLineToDB(msg);
	    writeToLogFile(msg, true);  
  }
  
  public void addLineContactUpdate(ContactDetailsForUpdate contactDetailsForUpdate, String status) throws ServerArchipelException {
	  String msg = "";
	  
      msg = msg + ABSStringUtils.rightPad(String.valueOf(contactDetailsForUpdate.getCallNumber()), 16, ' ');
      msg = msg + ABSStringUtils.rightPad(String.valueOf(contactDetailsForUpdate.getCustomerNumber()), 10, ' ');
      msg = msg + ABSStringUtils.rightPad(contactDetailsForUpdate.getCustomerName(), 20, ' ');
      // The department number is shown only when above 0, otherwise the column is blank; the other
      // columns are 16, 10, 20, 20, 10 and 20 wide.
      msg = msg + ABSStringUtils.rightPad(String.valueOf(contactDetailsForUpdate.getDepartmentNumber()>0?contactDetailsForUpdate.getDepartmentNumber():""), 10, ' ');
      msg = msg + ABSStringUtils.rightPad(contactDetailsForUpdate.getDepartmentDescription(), 20, ' ');
      msg = msg + ABSStringUtils.rightPad(status, 10, ' ');
      msg = msg + ABSStringUtils.rightPad(contactDetailsForUpdate.getContactResolutionDescription(), 20, ' ');

      writeAbsProcessLogLineToDB(msg);
      writeToLogFile(msg, true);  
  }

  /**
   * Example: 12.5 gives "12.500" (separator from the default locale), left-padded to "   12.500";
   * 123456.7 loses its highest digit to the integer limit and gives "23456.700". A new
   * NumberFormat is built on each call.
   */
  private String formatDouble(double val) {
    NumberFormat nf = NumberFormat.getInstance();
    nf.setMaximumFractionDigits(DECIMAL_DIGITS);
    nf.setMinimumFractionDigits(DECIMAL_DIGITS);
    nf.setMaximumIntegerDigits(INTEGER_DIGITS);
    nf.setGroupingUsed(false);

    return ABSStringUtils.LeftPad(nf.format(val), INTEGER_DIGITS + DECIMAL_DIGITS + 1, ' ');
  }


  /**
   * Setting the part ID also switches database writes on (above 0) or off.
   */
  public void setAbsLogProcessJobPartID(long absLogProcessJobPartID) {
    this.absLogProcessJobPartID = absLogProcessJobPartID;
  }

  public long getAbsLogProcessJobPartID() {
    return absLogProcessJobPartID;
  }

  public Timestamp getProcessStartTimestamp() {
    return processStartTimestamp;
  }

  public void setProcessStartTimestamp(Timestamp processStartTimestamp) {
    this.processStartTimestamp = processStartTimestamp;
  }
  
  /**
   * Makes the file open at most once per object: false when restricted or as soon as a writer
   * exists, closed or not.
   */
  private boolean canStartLoggingToFile(){
	  return (!restrictedLoggingToFile && fileOutput == null);
  }

  /**
   * Stays true after end(), since the closed writer remains; callers that must not write after
   * close check isClosed().
   */
  private boolean isLoggingToFile(){
	  return ( (systemSettingEnableLogging == ONLY_ASCII_FILE_LOGGING
			  || systemSettingEnableLogging == BOTH_DATABASE_ASCII_FILE_LOGGING) && fileOutput != null);
  }
  
  /**
   * File only, and only once opened; the line break is a separate write, so it gets its own
   * timestamp prefix.
   */
  private void writeToLogFile(String msg, boolean newLine) throws ServerArchipelException{
	    if (isLoggingToFile()) {
	        try {
	          fileOutput.write(msg);
	          if (newLine)
	        	  fileOutput.write(NEWLINE);
	          fileOutput.flush();
	        } catch (Exception e) {
	          ExceptionHandlerServer.handle(e, " ");
	        }
	      }

  }

  public void setLoggingRouteControlId(boolean isLoggingRouteControlId){
	  this.isLoggingRouteControlId = isLoggingRouteControlId;
  }
  
  /**
   * The ID is kept only if the flag was set first, so setLoggingRouteControlId must come before
   * this call.
   */
  public void setRouteControlID(long routeControlID){
	 if (isLoggingRouteControlId)
	   this.routeControlID = routeControlID;
  }
}
