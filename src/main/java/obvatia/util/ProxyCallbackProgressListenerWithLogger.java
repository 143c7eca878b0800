/*
 * Wraps a callback progress listener so that every message sent to it is also written to a
 * ScheduledProcessLogFile. Each constructor builds that log file through one of three overloads.
 * Two of them read the log destination from the session's plant setting and, unless the
 * destination is file-only, create a log-process job record from a dialog code or a web service
 * log id. The third takes an existing job and derives the destination from it. setMessage and
 * setDebugMessage forward to the superclass and then log at a level chosen from a leading '~' or
 * '^'. endProcess ends the log unless the session has logged out.
 */
package obvatia.util;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackObject;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class ProxyCallbackProgressListenerWithLogger extends ProxyCallbackProgressListener {

	ScheduledProcessLogFile processingLog = null;
	/**
	 * -1 means no job record exists. The prepare methods set this field before they construct the
	 * log file, because the log file receives the id.
	 */
	private long absLogProcessJobID=-1;
	/**
	 * @param logName - short title of webservice (classname of webservice class)
	 * @param session - session object
	 */
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, long webServiceLogId, 
			String logName, Session session,boolean useDefaultFolder) throws ServerArchipelException {
		super(pl);
		// As a side effect, prepareScheduledProcessLogFile assigns absLogProcessJobID before it
		// returns the log file.
		this.processingLog = prepareScheduledProcessLogFile(webServiceLogId,logName,session,useDefaultFolder);
	}

		/**
	 * @param dialogCode - short title of dialog
	 * @param logName - short title of webservice/process (classname)
	 * @param session - session object
	 */
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session) throws ServerArchipelException {
		// Defaults to a per-log subfolder rather than the default folder.
		this(pl,dialogCode,logName,session,false);
	}
	
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, String dialogCode, String logName, Session session,
			boolean useDefaultFolder) throws ServerArchipelException {
		super(pl);
		this.processingLog = prepareScheduledProcessLogFile(dialogCode,logName,session,useDefaultFolder);
	}
	
	/**
	 * @param absLogProcessJob - existing log object
	 * 
	 */
	public ProxyCallbackProgressListenerWithLogger(CallbackObject pl, AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder) throws ServerArchipelException {
		super(pl);
		this.processingLog = prepareScheduledProcessLogFile(absLogProcessJob,logName,useDefaultFolder);
	}
	
	public long getAbsLogProcessJobID() {
		return absLogProcessJobID;
	}
	public void setAbsLogProcessJobID(long absLogProcessJobID) {
		this.absLogProcessJobID = absLogProcessJobID;
	}
	
	/** 
	 * Prepare ScheduledProcessLogFile based on session
	 * @param dialogCode - short title of dialog/webservice
	 */
	private ScheduledProcessLogFile prepareScheduledProcessLogFile(String dialogCode, String logName, Session session, boolean useDefaultFolder)
			throws ServerArchipelException {
		
		// A negative destination skips job creation entirely, and the value is still passed to the
		// log file.
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());
		
		AbsLogProcessJob absLogProcessJob = null;
				
		if( settingLogDestination > -1 ){
			// Any non-negative destination other than ASCII-file-only creates a database job
			// record.
			if( settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE ){ //write in any log table
				LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
				ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(dialogCode);
				absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
				// If no job object comes back, the id stays at -1.
				absLogProcessJobID = absLogProcessJob != null ? absLogProcessJob.getID() : -1;
			}
		}
		
		// The timestamp has minute precision, with a suffix such as "_09h05" after the eight date
		// digits.
		String timeStamp = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now());

		// The folder is logName placed under the configured log folder, or logName alone when no
		// log folder is configured. With useDefaultFolder, null is passed, so the folder is left
		// to ScheduledProcessLogFile.
		if (!useDefaultFolder) {
			String folder = logName;
			if (ABSFolders.getInstance().getLogFolder().length() > 0) 
				folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;

			return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, folder);
		}
				
		return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination,null);		
	}

	/**
	 * Prepare ScheduledProcessLogFile based on session
	 * @param webServiceLogId - id of the webservice log
	 */
	private ScheduledProcessLogFile prepareScheduledProcessLogFile(long webServiceLogId, String logName, Session session, boolean useDefaultFolder)
			throws ServerArchipelException {
		
		int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(session.getCurrentBusinessUnit().getPlant());
		
		AbsLogProcessJob absLogProcessJob = null;
				
		if( settingLogDestination > -1 ){
			if( settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE ){ //write in any log table
				LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
				// Identical to the dialog variant except that the job context is keyed by the web
				// service log id.
				ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation(webServiceLogId);
				absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
				absLogProcessJobID = absLogProcessJob != null ? absLogProcessJob.getID() : -1;
			}
		}
		
		String timeStamp = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm").format(LocalDateTime.now());

		if (!useDefaultFolder) {
			String folder = logName;
			if (ABSFolders.getInstance().getLogFolder().length() > 0) 
				folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;

			return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, folder);
		}
				
		return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination,null);		
	}

	/** Prepare ScheduledProcessLogFile based on an existing log object
	 * @param absLogProcessJob - existing log object
	 * 
	 */
	private ScheduledProcessLogFile prepareScheduledProcessLogFile(AbsLogProcessJob absLogProcessJob, String logName, boolean useDefaultFolder)
			throws ServerArchipelException {
		
		// With no job, logging goes to the file only. With a job, its isWriteAlsoInFile flag
		// chooses between database-and-file and database-only.
		int settingLogDestination = SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE;
		if( absLogProcessJob != null ){
			absLogProcessJobID = absLogProcessJob.getID();
			settingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? SystemSettingValues.SS_LOGDESTINATION_DATABASE_AND_ASCII_FILE : SystemSettingValues.SS_LOGDESTINATION_DATABASE;
		}
		
		// This variant adds seconds to the timestamp, for example "_09h05m07", so two logs started
		// in the same minute get distinct names.
		String timeStamp = DateTimeFormatter.ofPattern("yyyyMMdd'_'HH'h'mm'm'ss").format(LocalDateTime.now());

		if (!useDefaultFolder) {
			String folder = logName;
			if (ABSFolders.getInstance().getLogFolder().length() > 0) 
				folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + folder;

			return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, folder);
		}
				
		return new ScheduledProcessLogFile(logName, timeStamp, absLogProcessJobID, settingLogDestination, null);		
	}

	@Override
	public void setMessage(String msg) {
		// The log is written in finally so that a message is recorded even if forwarding it
		// throws.
		try {
			super.setMessage(msg);		
		} finally {
			if (processingLog != null) {
				try {
					// A leading '~' logs at level 3 and a leading '^' at level 2, with the marker
					// stripped. Anything else, including null or empty text, logs unchanged at
					// level 1.
					if (msg != null && msg.length() > 0 && ((msg.charAt(0) == '~') || (msg.charAt(0) == '^'))) {
						if (msg.charAt(0) == '~')
							processingLog.addMessageLine(msg.substring(1), 3, true);
						else
							processingLog.addMessageLine(msg.substring(1), 2, true);
					} else
						processingLog.addMessageLine(msg, 1, true);

					// The cancellation check runs after every message, so a cancelled process adds
					// a "Process cancelled." line each time a message arrives.
					if ((pl != null) && pl.isProcessCancelled())
						processingLog.addMessageLine("Process cancelled.", 1, true);
				} catch (ServerArchipelException ex) {
					// Log write failures are only logged and never reach the caller.
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
			}
		}
	}

	/**
	 * Sends a message and writes it to the processing log
	 * as a debug line.
	 */
	
	public void setDebugMessage(String msg) {
		// The callback still gets the original text, marker included. The log gets the text with
		// any marker stripped, always at level 5.
		try {
			super.setMessage(msg);		
		} finally {
			if (processingLog != null) {
				try {
					String str = msg;
					if (msg != null && msg.length() > 0 && ((msg.charAt(0) == '~') || (msg.charAt(0) == '^')))
						str = msg.substring(1);

					processingLog.addMessageLine(str, 5, true);
				} catch (ServerArchipelException ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, "");
				}
			}
		}
	}
	/**
	 * Calls original endProcess and ends the processing log
	 * if session is not logged out
	 */
	@Override
	public void endProcess(Session session) {
		// When the session has logged out, the callback is not told and the log is not ended. The
		// finally block ends the log even if super.endProcess throws.
		try {
			if (!session.isLogout())
				super.endProcess(session);
		} finally{
			if (!session.isLogout() && processingLog != null)
				try {
					processingLog.end();
				} catch (ServerArchipelException e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
		}
	}

}
