/*
 * Runs each database script configured for an invoice's customer, writes the character output of
 * each successful script to an export file, and stores one execution record per script.
 * runInvoiceScript resolves the customer and debtor, opens a process log, and loops over the
 * scripts: it executes each one, picks an export folder through getExportFolderForDatabaseScript
 * unless the caller supplied one, and hands the writing to createExportFile. Every message goes
 * through addToLog to both the log file and the progress listener. The execution records are
 * committed together after the loop, and the method reports success only when no error message was
 * set.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ContextAbsLogProcessJobCreation;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.applicationaccess.ProcessDatabaseScript;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.applicationaccess.SystemSettingValues;
import obvatia.bl.customer.Customer;
import obvatia.bl.database.DatabaseScript;
import obvatia.bl.database.DatabaseScriptExecution;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.Transaction;
import obvatia.dal.database.IPDDatabaseScript;
import obvatia.dal.database.IPDDatabaseScriptCustomer;
import obvatia.dal.database.IPDDatabaseScriptExecution;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.FileEncodingWriter;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Clob;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class RunInvoiceDatabaseScripts implements MethodObject {

	private static final String SPACE = " ";

	/**
	 * Source of the list of scripts run for a customer's invoices.
	 */
	private IPDDatabaseScriptCustomer pdDatabaseScriptCustomer;

	private IPDDatabaseScript pdDatabaseScript;

	/**
	 * Persists the per-script execution records built by createDatabaseScriptExecution.
	 */
	private IPDDatabaseScriptExecution pdDatabaseScriptExecution;

	// @formatter:off
	public boolean runInvoiceScript(ProxyCallbackProgressListener proxyPL, InvoiceHeader invoiceHeader, String languageCode,
			String reference, String comment, String userSelectedFilePath, char fileSeparatorFromClientEnv) throws ServerArchipelException {
		// @formatter:on
		ABSResourceBundle res = ABSResourceBundle.getBundle("DatabaseScripts_Res", getCurrentLocale());
		ProcessDatabaseScript processDatabaseScript = Main.getBean(ProcessDatabaseScript.class);
		
		try {
			// Takes the entity customer first, then the DTO customer, and uses -1 when neither is
			// set, so the script lookup and the stored record both use -1 in that case.
			long customerID = invoiceHeader.getCustomer() != null ? invoiceHeader.getCustomer().getID()
					: invoiceHeader.getDTOCustomer() != null ? invoiceHeader.getDTOCustomer().getID() : -1;

			List<DatabaseScript> dsList = pdDatabaseScriptCustomer.getDatabaseScriptsForInvoice(customerID);

			// Same fallback as the customer: with no debtor at all, a folder built from the
			// PDFEXPORTPATH setting ends in "-1".
			long debtorNumber = invoiceHeader.getDebtor() != null ? invoiceHeader.getDebtor().getNumber()
					: invoiceHeader.getDTODebtor() != null ? invoiceHeader.getDTODebtor().getNumber() : -1;
			// msg is never reset between scripts, so one script that fails makes the whole call
			// return false even if later scripts succeed.
			String msg = "";
			int scriptResult = -1;
			String statusMessage = "";

			long absLogProcessJobID = -1;
			int settingLogDestination = ScheduledProcessLogFile.getSettingLogDestination(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit()
					.getPlant());

			// A job record is created only when a destination is configured (value above -1) and
			// it is not the ASCII file destination; otherwise -1 is passed as the job ID to
			// createLogFile.
			if (settingLogDestination > -1 && settingLogDestination != SystemSettingValues.SS_LOGDESTINATION_ASCII_FILE) {
				LogProcessJob logProcessJob = Main.getBean(LogProcessJob.class);
				ContextAbsLogProcessJobCreation contextAbsLogprocess = new ContextAbsLogProcessJobCreation("DatabaseScripts");
				AbsLogProcessJob absLogProcessJob = logProcessJob.createAbsLogProcessJobObject(contextAbsLogprocess);
				if (absLogProcessJob != null) {
					absLogProcessJobID = absLogProcessJob.getID();
					absLogProcessJob.setWorkstation(null);
					absLogProcessJob.setPlantProcess(null);
				}
			}
			ScheduledProcessLogFile logProcessing = null;
			logProcessing = processDatabaseScript.createLogFile("processes", "InvoiceScript", absLogProcessJobID, settingLogDestination);

			for (DatabaseScript ds : dsList) {
				try {
					addToLog(logProcessing,
							res.getString("msgExecutingInvoiceScript") + ": " + ds.getCode() + " "
									+ ds.getDescription(), 1, proxyPL);
					List result = pdDatabaseScript.executeInvoiceScript(ds, invoiceHeader.getID(), languageCode);
					// result: [0] file content, [1] return code (0 = success), [2] status message
					scriptResult = ((Integer) result.get(1)).intValue();
					if (scriptResult == 0) {
						Clob fileContent = (Clob) result.get(0);
						String exportFolder = "";
						// A folder chosen by the user overrides both the setting-based folder and
						// the script's own location.
						if (userSelectedFilePath != null && !"".equals(userSelectedFilePath)) {
							exportFolder = userSelectedFilePath;
						} else {
							exportFolder = getExportFolderForDatabaseScript(ds, debtorNumber);
						}

						// When no folder can be found, the file is skipped but scriptResult stays
						// 0, so the success line below and a result-0 execution record are still
						// written.
						if (exportFolder == null || "".equals(exportFolder.trim())) {
							msg = res.getString("msgError") + ": " + res.getString("msgNoExportPathDefined") + " PDFEXPORTPATH.";
							addToLog(logProcessing, msg, 3, proxyPL);
						} else {
							msg = createExportFile(invoiceHeader, msg, logProcessing, ds, fileContent, exportFolder,
									fileSeparatorFromClientEnv, res, proxyPL);
						}
					}
					statusMessage = (String) result.get(2);

					if (scriptResult != 0) {
						msg = res.getString("msgError") + ": " + (String) result.get(2);
						addToLog(logProcessing, msg, 3, proxyPL);
					} else {
						addToLog(logProcessing, res.getString("msgScriptSuccess"), 1, proxyPL);
					}
				} catch (ServerArchipelException se) {
					// Marks the failed script with result 1 and an empty status so that its
					// execution record is still stored below.
					scriptResult = 1;
					statusMessage = "";
					msg = res.getString("msgError") + ": " + res.getString("msgScriptExecutionFailed");
					addToLog(logProcessing, msg, 3, proxyPL);
					//NLS for this exception are not needed as it's already handled logged only
					ExceptionHandlerServer.handleWithLogOnly(se, se.getMessage());
				}
				// Runs after either the success path or the failure path, so each script in the
				// list gets exactly one record unless an exception escapes the inner catch.
				DatabaseScriptExecution dse = createDatabaseScriptExecution(invoiceHeader, customerID, ds, reference, comment, scriptResult, statusMessage);
				pdDatabaseScriptExecution.create(dse);
			}
			// Reached only after the whole loop; an exception escaping the loop goes to the outer
			// handler and skips this commit.
			Transaction.commit();
			return "".equals(msg);
		} catch (Exception e) {
			ExceptionHandlerServer.handle(e);
		}
		return false;
	}

	/**
	 * Returns the message it was given unless a folder, file or stream step replaces it with an
	 * error text, which lets earlier errors reach the caller unchanged.
	 */
	private String createExportFile(InvoiceHeader invoiceHeader, String msg, ScheduledProcessLogFile logProcessing, DatabaseScript ds,
			Clob fileContent, String exportFolder, char fileSeparatorFromClientEnv, ABSResourceBundle res, ProxyCallbackProgressListener proxyPL)
			throws ServerArchipelException {
		String line;
		char fileSeparatorFromServerEnv = File.separatorChar;
		// A zero char means the client sent no separator, and the server's separator is used
		// instead.
		if (fileSeparatorFromClientEnv == (char)0)
			fileSeparatorFromClientEnv = fileSeparatorFromServerEnv;
		
		// For example, prefix "INV", invoice number 1234 and extension "csv" give "INV_1234.csv".
		String exportFileName = ds.getFileNamePrefix() + "_" + invoiceHeader.getInvoiceNumber() + "." + ds.getFileNameExtension();
		
		// Normalizing removes "." and ".." parts first; then both slash kinds become the server
		// separator, so on a '/' server "exp/./a\b" becomes "exp/a/b".
		exportFolder = Paths.get(exportFolder).normalize().toString();
		exportFolder = exportFolder.replace('\\', fileSeparatorFromServerEnv).replace('/', fileSeparatorFromServerEnv);
		
		Path completeFilePath = Paths.get(exportFolder, exportFileName);
		// A failure to create the folder is logged and recorded in msg, but the method still goes
		// on to open the file.
		try {
			if (!Files.exists(Paths.get(exportFolder))) {
				Files.createDirectories(Paths.get(exportFolder));
			}
		} catch (SecurityException se) {
			msg = res.getString("msgError") + ": " + res.getString("msgFile") + " " + exportFolder + " " + res.getString("msgFileCantBeAccessed");
			addToLog(logProcessing, msg, 3, proxyPL);
		} catch (IOException ioe) {
			msg = res.getString("msgError") + ": " + res.getString("msgFile") + " " + exportFolder + " " + res.getString("msgFileCantBeCreated");
			addToLog(logProcessing, msg, 3, proxyPL);
		}
		try (BufferedReader reader = new BufferedReader(fileContent.getCharacterStream());
				BufferedWriter writer = new BufferedWriter(new FileEncodingWriter(completeFilePath.toString()));) {
			try {
				if (!Files.exists(completeFilePath)) {
					Files.createFile(completeFilePath);
				}
			} catch (SecurityException se) {
				msg = res.getString("msgError") + ": " + res.getString("msgFile") + " " + completeFilePath + " " + res.getString("msgFileCantBeAccessed");
				addToLog(logProcessing, msg, 3, proxyPL);
			} catch (IOException ioe) {
				msg = res.getString("msgError") + ": " + res.getString("msgFile") + " " + completeFilePath + " " + res.getString("msgFileCantBeCreated");
				addToLog(logProcessing, msg, 3, proxyPL);
			}
			// Copies the content line by line, so each line ends with the writer's platform line
			// separator whatever the script produced.
			while ((line = reader.readLine()) != null) {
				writer.write(line);
				writer.newLine();
			}
		} catch (Exception e) {
			// Exceptions thrown while closing the reader or writer are attached as suppressed, so
			// they are logged here before the main exception is handled.
			for (Throwable t : e.getSuppressed()) {
				if (t instanceof IOException) {
					ExceptionHandlerServer.handleWithLogOnly(t, "Error closing streams");
				}
			}
			ExceptionHandlerServer.handle(e);
		}
		return msg;
	}

	/**
	 * For example, a PDFEXPORTPATH of "/data/pdf" and debtor 4711 give "/data/pdf/4711". A blank
	 * or missing setting is returned as it is, so the caller reports it as missing.
	 */
	private String getExportFolderForDatabaseScript(DatabaseScript ds, long debtorNumber) throws ServerArchipelException {
		String exportFolder;
		// get PDFEXPORTPATH
		exportFolder = "";

		exportFolder = getStringSettingValue(ServerSessionMgr.getCurrentSession().getCurrentBusinessUnit().getPlant(),
				"PDFEXPORTPATH");
		if (exportFolder != null && !"".equals(exportFolder.trim())) {
			exportFolder = exportFolder + File.separatorChar + debtorNumber;
		}

		// store location 1: the script defines its own fixed location
		if (ds.getStoreLocation() == 1) {
			exportFolder = ds.getSpecificLocation();
		}
		return exportFolder;
	}

	private DatabaseScriptExecution createDatabaseScriptExecution(InvoiceHeader invoiceHeader, long customerID, DatabaseScript ds,
			String reference, String comment, int scriptResult, String statusMessage) {
		DatabaseScriptExecution databaseScriptExecution = new DatabaseScriptExecution();
		databaseScriptExecution.setResult(scriptResult);
		databaseScriptExecution.setStatusMessage(statusMessage);
		databaseScriptExecution.setDatabaseScript(ds);
		// An empty or null reference falls back to the invoice number as text, for example "1234".
		databaseScriptExecution.setReference(reference != null && !"".equals(reference) ? reference : "" + invoiceHeader.getInvoiceNumber());
		// An empty comment is stored as null rather than as an empty string.
		databaseScriptExecution.setComment(comment != null && !"".equals(comment) ? comment : null);
		databaseScriptExecution.setScript(ds.getScript());
		// Customer and invoice are linked through new objects that carry only their IDs.
		databaseScriptExecution.setCustomer(new Customer(customerID));
		databaseScriptExecution.setInvoiceHeader(new InvoiceHeader(invoiceHeader.getID()));
		return databaseScriptExecution;
	}

	/**
	 * Either the log or the listener may be null and is then skipped. A log failure is only logged
	 * and never thrown, so it cannot stop the script loop.
	 */
	private void addToLog(ScheduledProcessLogFile fw, String message, int priority, ProxyCallbackProgressListener proxyPL) {
		try {
			if (fw != null)
				fw.addMessageLinePlusNewLine(message, priority);
			if (proxyPL != null)
				proxyPL.setMessage(message);
		} catch (ServerArchipelException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "");
		}

	}
	
}
