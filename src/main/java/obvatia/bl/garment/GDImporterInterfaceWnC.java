/*
 * Imports garment dispenser data into the system, from two sources: files in a per-customer upload
 * directory, or transactions delivered by a message broker. importSpecificInfo walks the
 * configured dispensers, sets the inherited path, specificGD and dispenser settings, and calls
 * importInfo. importInfo either filters and processes the broker transactions, building one
 * response per transaction, or handles each file in the directory. Files containing "processlog"
 * feed acknowledgement lines to updateGDTTransactionForExport. "wncscans_*.csv" files feed wearer,
 * scan and stock-count lines to processTransactionsForImportGDInfoWNC, each in its own
 * transaction. Counts gather in one shared DTOGarmentDispenserWearerTransaction, and handled files
 * are moved to the Processed directory with a .OK or .ERR suffix.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.delivery.DeliveryVariations;
import obvatia.bl.garment.dispenser.GarmentDispenserResponse;
import obvatia.bl.garment.dispenser.GarmentDispenserTransaction;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.delivery.IPDDeliveryVariations;
import obvatia.dal.delivery.IPDInternetOrder;
import obvatia.dal.garment.IPDGarmentDispenserMessage;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.sql.Date;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection a new instance. This matters because per-run state lives in
 * fields of this class and its parent: path, specificGD, errorMsg, findFile and the current broker
 * response.
 */
@Service
@Scope("prototype")
public class GDImporterInterfaceWnC extends GDImporter {

	/**
	 * Used only for pool issues: it loads or creates the delivery variation for a distribution
	 * point, product, size and finishing method on the current day.
	 */
	private IPDDeliveryVariations pdDeliveryVariations;

	/**
	 * Receives stock count transactions (code 150), together with the resolved unique item and
	 * distribution point.
	 */
	private IPDInternetOrder pdInternetOrder;
	
	/**
	 * Looks up and creates garment dispenser messages by notification code when processlog lines
	 * are acknowledged.
	 */
	private IPDGarmentDispenserMessage pdGarmentDispenserMessage;
	
	/**
	 * Dispenser currently handled by importSpecificInfo. While it is non-null, canTransBeProcessed
	 * also requires the broker sender ID to name this dispenser's code. init resets it to null.
	 */
	private GarmentDispenser specificGD;
	
	/**
	 * Read for the plant setting ADDORSTOEXISTINGPN when a pool issue creates or updates a
	 * delivery variation.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs after construction. The parent init goes first so that inherited state is ready before
	 * this class sets its own type value and clears the selected dispenser.
	 */
	@Override
	@PostConstruct
	void init() throws ServerArchipelException {
		super.init();
		type = 6;
		specificGD = null;
	}

	/**
	 * Imports the Walk'n Closet files or the message broker transactions
	 * 
	 * @param log scheduledProcessLog
	 */
	@Override
	public void importInfo(ScheduledProcessLogFile log, Customer customer, String processPath,
			boolean isExportSecondary, CustomerGarmentDispenser customerGarmentDispenser, ScanProcedures scanProcedures,
			PlantProcess plantprocess) throws ServerArchipelException {
		// Cleared so that the outer catch logs only a message set during this call. Helpers
		// overwrite errorMsg just before risky steps, so it names the step that failed.
		errorMsg = "";
		try {
					// The inherited calledFromMsgBroker flag picks the source. In broker mode no
					// directories are touched and processPath is unused.
					if (calledFromMsgBroker) {
						processTransactionsForMsgBroker(log, customer, isExportSecondary, customerGarmentDispenser);
					} else {
						// path is the dispenser's UPLOAD directory, set by importSpecificInfo
						// before this call.
						File directoryForLogs = new File(path);
						// create the directory for logs if not exists
						if (!directoryForLogs.exists() || !directoryForLogs.isDirectory()) {
							try {
								// File.mkdir reports failure by returning false, which is ignored
								// here. The catch only covers thrown exceptions, and the run
								// continues either way.
								directoryForLogs.mkdir();
							} catch (Exception ex) { // we don't stop processing in case that we cannot create directory for
														// processing files
								ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
							}
						}
						// get the list of logs
						File[] listOfLogFiles = directoryForLogs.listFiles();
						// Used only to name the expected file in the message logged when the
						// directory is empty.
						String fileNamePL = "processlog";
						// An empty directory adds just a message line; nothing is imported or
						// moved.
						if (listOfLogFiles.length == 0) {
							log.addMessageLinePlusNewLine(res.getString("msgFile") + " " 
									+ path + File.separatorChar + fileNamePL);
						} else {
							try {
								// The try wraps the whole loop, so an exception escaping
								// processLogFile for one file stops the remaining files of this
								// directory. It is logged, but the run is not rolled back.
								for (File fileIt: listOfLogFiles) {
									processLogFile(log, processPath, isExportSecondary, directoryForLogs, fileIt, customer.getID(), customerGarmentDispenser);
								}
							} catch (Exception e) {
								ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
							}
						}
					}
		} catch (Exception e) {
			// Reached only by failures not handled further in. The last errorMsg is logged with
			// level 3, the current Transaction is rolled back, and the method returns instead of
			// rethrowing.
			log.addMessageLinePlusNewLine(errorMsg, 3);
			ExceptionHandlerServer.handle(e);
			Transaction.rollback();
			return;
		} finally {
			
			// Runs on success and failure alike, adding a separating blank line to the ASCII log
			// for each importInfo call.
			log.addMessageLineOnlyInASCIIfile(" ");
		}
	}

	/**
	 * Handles one directory entry, and skips subdirectories. Names are matched case-insensitively:
	 * "ProcessLog.txt" takes the acknowledgement branch, "WNCSCANS_A.CSV" takes the scan branch,
	 * and any other name is only reported. isErrorImportingLogFile decides whether the moved file
	 * ends in .ERR or .OK.
	 */
	private void processLogFile(ScheduledProcessLogFile log, String processPath, 
								boolean isExportSecondary, File directoryForLogs, File fileIt, 
								long customerForPoolID, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException, IOException {
		if (fileIt.isFile()) {
			boolean isErrorImportingLogFile = false;
			String fileNamePL = fileIt.getName();
			// Uses contains, not startsWith, so any file name that includes "processlog" anywhere
			// is treated as an acknowledgement file.
			if (fileNamePL.toLowerCase().contains("processlog")) {
				findFile = true;
				// Holds only the bare file name. The stream below is opened by joining it to path,
				// so the process working directory plays no part.
				File filePL = new File(fileNamePL);
				errorMsg = "";
				long transactionID = 0;
				int crtLine = 0;
				log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileNamePL);
				// try-with-resources closes the stream chain when reading ends. asciiCharset is
				// the inherited charset, used for both kinds of file.
				try (FileInputStream readingFile = new FileInputStream(path + File.separatorChar + filePL);
						InputStreamReader inputStreamReader = new InputStreamReader(
								readingFile, asciiCharset);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
					String importLine = null;
					isErrorImportingLogFile = processImportLinesForImportGdForWalknCloset(
							log, isErrorImportingLogFile, bufferedReader,
							transactionID, crtLine, importLine);
				}
			} else if (fileNamePL.toLowerCase().startsWith("wncscans_")
					&& fileNamePL.toLowerCase().endsWith(".csv")) {
				// findFile is an inherited field and is not reset here. Setting it makes the file
				// be marked and moved after processing.
				findFile = true;
				// The returned list holds, in order: imported, rejected, read, adds, changes,
				// deletes and issues. It is empty when the file could not be opened or read.
				List<Integer> pairImportedAndErrors = importGDInfoForWNCInterface(
						log, path + File.separatorChar + fileNamePL, isExportSecondary, customerForPoolID, customerGarmentDispenser);
				// Only the rejected count at index 1 can turn the flag on. An empty list leaves
				// the flag as it was.
				isErrorImportingLogFile = treatMessageLinesForImportGdWalknCloset(
						log, pairImportedAndErrors, isErrorImportingLogFile);
			}
			if (findFile) {
				// Receives the file name and runs before the file is renamed, so it still sees the
				// name the dispenser uploaded.
				runThroughProxy(this).updateGDTTransactionNotImportForCustomer(fileNamePL);
				// The same move routine serves both file kinds. The suffix comes from the error
				// flag computed above.
				processRenamedFileForImportGdForWalknCloset(log, processPath,
						directoryForLogs, fileNamePL, fileIt,
						isErrorImportingLogFile);
			} else {
				// Files with unrecognised names stay in the upload directory and are reported
				// again on every run.
				log.addMessageLinePlusNewLine(res.getString("msgInvalidFileName") + " " + fileNamePL);
			}
		}
	}
	
	/**
	 * The counts list returned by the broker import is not used; broker results are reported
	 * through responsesForMsgBroker instead.
	 */
	private void processTransactionsForMsgBroker(ScheduledProcessLogFile log, Customer customer, boolean isExportSecondary, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {
		importMsgBrokerTransactionsForWNCInterface(log, isExportSecondary, customer, customerGarmentDispenser);
	}
	
	/**
	 * Processes every dispenser returned by getSpecificWnCGarmentDispensers, one after another,
	 * and reuses the inherited path, processPath and specificGD fields for each. The order
	 * matters: specificGD must be set before importInfo so that broker transactions for other
	 * dispensers are filtered out.
	 */
	@Override
	public void importSpecificInfo(ScheduledProcessLogFile log, boolean isExportSecondary) throws ServerArchipelException {
		List<GarmentDispenser> specificGarmentDispensers = pdGarmentDispenser.getSpecificWnCGarmentDispensers();
		for (Iterator<GarmentDispenser> it = specificGarmentDispensers.iterator(); it.hasNext(); ) {
			GarmentDispenser gd = it.next();
	    	// Stays set after the loop ends, so later broker filtering in this instance keeps
	    	// using the last dispenser.
	    	specificGD = gd;
			Customer customer = gd.getCustomer();
			String strCustomerNumber = String.valueOf(customer.getNumber());
			// Stays empty in broker mode, where no file is moved.
			String processPath = "";
			
			
			if (!calledFromMsgBroker) {
				// Built from initialPath, the customer number and the dispenser code. For example,
				// initialPath "/in/", customer 123 and code "W1" give "/in/123/WNC_W1/UPLOAD/"
				// followed by the separator.
				path = initialPath + strCustomerNumber + File.separatorChar + "WNC_" + gd.getCode() + File.separatorChar + "UPLOAD" + File.separatorChar;
				File file = new File(path);
				if (!file.exists() || !file.isDirectory()) {
					log
					.addMessageLinePlusNewLine(res.getString("msgWrongDir")
							+ " " + path + "."
							+ res.getString("msgNoFilesReceived"));
					// A missing upload directory skips only this dispenser; the remaining
					// dispensers in the list are still processed in this run.
					continue;
				}
				// create the Processed dir if not exists
				processPath = initialPath + strCustomerNumber + File.separatorChar + "WNC_" + gd.getCode() + File.separatorChar + "Processed";
				// Processed is a sibling of UPLOAD under the same dispenser directory, and is
				// where handled files are renamed to. mkdir creates only this last level.
				File processedDir = new File(processPath);
				if (!processedDir.exists() || !processedDir.isDirectory()) {
					processedDir.mkdir();
				}
			}
			// The settings record is keyed by customer ID, interface and sequence number, then
			// loaded. Flags such as isImportWearerTrans and getGeneralPoolOrdering are read from
			// it during processing, and the import counters are written back into it.
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser();
			customerGarmentDispenser.setCustomer(customer);
			customerGarmentDispenser.setID(customer.getID());
			customerGarmentDispenser.setInterfaceI(gd.getInterfaceI());
			customerGarmentDispenser.setSequenceNumber(gd.getSequenceNumber());
			pdCustomerGarmentDispenser.load(customerGarmentDispenser);
			// Scan procedures and plant process are not needed on this path, so both are passed as
			// null.
			importInfo(log, customer, processPath, isExportSecondary, customerGarmentDispenser, null, null);			
		}
	}

	/**
	 * Reads acknowledgement lines of the form
	 * transactionID;code;priority;notificationID;fieldIndex;remark, where the last three fields
	 * may be empty. transactionID, crtLine and importLine arrive as parameters but act as locals.
	 * Only a read failure sets the returned error flag; a bad line is logged and skipped without
	 * making the file .ERR.
	 */
	private boolean processImportLinesForImportGdForWalknCloset(
			ScheduledProcessLogFile log, boolean isErrorImportingLogFile,
			BufferedReader bufferedReader, long transactionID, int crtLine,
			String importLine) throws ServerArchipelException {
		try {
			// Each line is read and handled in turn until end of stream. Line-level failures stay
			// inside the inner try, so one bad line does not stop the file.
			while ((importLine = bufferedReader.readLine()) != null) {
				try {
					crtLine++;
					// The -1 limit keeps trailing empty fields. "1001;X;2;N7;;ok" gives six
					// fields: ID 1001, code "X", priority 2, notification "N7", an empty field
					// index that becomes -1, and remark "ok".
					String[] importline = importLine.split(";",-1);
					int i = 0;
					String str = importline[i++];
					// String.split never yields null elements, so in practice this tests for an
					// empty first field. Such a line is reported and skipped before any parsing.
					if (str == null || str.isEmpty()) {
						writeImportError(log, crtLine, importLine, "", res.getString("msgInvalidTransactionID"), false);
						continue;
					}
					transactionID = Long.parseLong(str);
					// The transaction code is not used further; reading it moves the index on to
					// the priority field.
					String transactionCode = importline[i++];// 2
					int priority = Integer.parseInt(importline[i++]); // 3
					String uniqueNotificationID = "";// 4
					// Each optional field moves the index forward whether or not it holds a value,
					// so the later fields keep their positions. Here the notification ID stays ""
					// when the field is blank.
					if (importline[i] == null || importline[i].trim().isEmpty()) {
						i++;
					} else {
						uniqueNotificationID = importline[i++];
					}
					long fieldIndex = -1;
					if (importline[i] == null || importline[i].trim().isEmpty()) {
						i++;
					} else {
						fieldIndex = Long.parseLong(importline[i++]);
					}
					String gdtremark = "";
					if (importline[i] == null || importline[i].trim().isEmpty()) {
						i++;
					} else {
						gdtremark = importline[i++];
					}
					// Goes through runThroughProxy so that each line is handled by
					// updateGDTTransactionForExport, which is marked REQUIRES_NEW with commit. A
					// line that fails later therefore leaves earlier lines stored.
					runThroughProxy(this).updateGDTTransactionForExport(log, transactionID, crtLine,
							importLine, priority, uniqueNotificationID, fieldIndex, gdtremark);
				} catch (ServerArchipelException | NumberFormatException ex) {
					// A line whose ID failed to parse reports the transactionID still held from
					// the previous line, or 0 on the first line.
					writeImportError(log, crtLine, importLine, String.valueOf(transactionID), res
							.getString("msgLineFormat"));
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}
		} catch (IOException e) {
			// A read failure ends the loop, logs the current line and position, and marks the file
			// so that it is moved with .ERR.
			writeImportError(log, crtLine, importLine, String.valueOf(transactionID), res
					.getString("msgLineFormat"));
			isErrorImportingLogFile = true;
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
		}
		return isErrorImportingLogFile;
	}


	/**
	 * Reads a scan CSV and hands each raw line to processTransactionsForImportGDInfoWNC through
	 * the proxy, with trans set to null. All lines share one DTO, whose counters carry across
	 * lines. When a catch returns its own empty list, that return value is fixed before the
	 * finally block runs, so the counts built in finally are not what the caller receives in that
	 * case.
	 */
	private List<Integer> importGDInfoForWNCInterface(ScheduledProcessLogFile log, String path, boolean isExportSecondary, long customerForPoolID, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {
		BufferedReader bufferedReader = null;
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction(); 
		errorMsg = "";
		List<Integer> pairSuccessError = null;

		try {
			File file = new File(path);
			// A missing file throws FileNotFoundException from here, which leads to the not-found
			// message and an empty result.
			FileInputStream readingfile = new FileInputStream(file); 
			bufferedReader = new BufferedReader(
					new InputStreamReader(readingfile, asciiCharset));
			String importLine = null;
			try {
				while ((importLine = bufferedReader.readLine()) != null) {
					
					try {
						// A RuntimeException on one line, such as a NumberFormatException or an
						// index beyond the fields, is logged and reading goes on with the next
						// line.
						runThroughProxy(this).processTransactionsForImportGDInfoWNC(log, isExportSecondary, dtogarmentdisp, importLine, null, customerForPoolID, customerGarmentDispenser);
					} catch (RuntimeException re) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
						ExceptionHandlerServer.handleWithLogOnly(re, re.getMessage());
					}
				}
			} catch (ServerArchipelException e) { // if some error, the remaining records will not get imported
				// A ServerArchipelException stops the rest of the file. The counts gathered so far
				// are still returned from finally, because this catch does not return.
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		} catch (FileNotFoundException e) {
			// An empty list tells treatMessageLinesForImportGdWalknCloset to log no counts.
			errorMsg = res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1");
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<>();
		} catch (ServerArchipelException ex) {
			errorMsg = res.getString("msgFailReadImportFile") + " " + path;
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<>();
		} catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList<>();
		} finally {
			try {
				if (bufferedReader != null)
					bufferedReader.close();
			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
			// Fixed order read by index. For example, 10 lines read with 8 imported gives [8, 2,
			// 10, adds, changes, deletes, issues]. The rejected count is derived: crtLine counts
			// every line attempted, and noOfImportedLines counts only lines that ran to the end.
			pairSuccessError = new ArrayList<>();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine()-dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine());
			pairSuccessError.add(dtogarmentdisp.getAddOpOk());
			pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
			pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
			pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
		}
				
		return pairSuccessError;
	}
	
	/**
	 * Tests whether current GarmentDispenser transaction can be processed. We validate
	 * the SenderID field to have the following format: CUSTOMER_GARMENTDISPENSER<br/>
	 * If these fields don't have the appropriate format the trans can't be processed.
	 * 
	 * @param trans GarmentDispenserTransaction
	 * @return true if the trans can be processed, otherwise false
	 */
	private boolean canTransBeProcessed(GarmentDispenserTransaction trans, long customerNumber) {
		boolean response = true;
		// The part of the sender ID before the first underscore must equal the customer number.
		// For customer 123, "123_W1" passes and "124_W1" fails. A sender ID without an underscore
		// cannot be split this way.
		response = trans.getSenderID().substring(0, trans.getSenderID().indexOf('_')).equals(String.valueOf(customerNumber));
		if (response) {
			// Writes the customer number into a transaction that lacks one. The add, delete and
			// change branches later read trans.getCustomerNumber() as a primitive long.
			if (trans.getCustomerNumber() == null) {
				trans.setCustomerNumber(customerNumber);
			}
	    	if (specificGD != null) {
	    		// With a specific dispenser selected, the second underscore-separated part of the
	    		// sender ID must equal its code, e.g. "123_W1" or "123_W1_x" gives dispenser
	    		// code "W1".
	    		String gdStr = trans.getSenderID().substring(trans.getSenderID().indexOf('_') + 1);
	    		gdStr = gdStr.indexOf('_') >= 0 ? gdStr.substring(0, gdStr.indexOf('_')) : gdStr;
	    		response = response && gdStr.equals(specificGD.getCode());
	    	}
		}
		return response;
	}
	
	/**
	 * Processes the IN transactions received from MsegBroker for WnC interface.
	 * 
	 * Generates OUT transactions responses to be sent to MsegBroker.
	 * 
	 * @param log ScheduledProcessLogFile
	 * @param isExportSecondary boolean
	 * @throws ServerArchipelException
	 */
	private List<Integer> importMsgBrokerTransactionsForWNCInterface(ScheduledProcessLogFile log, boolean isExportSecondary, Customer customer, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {
		// Broker transactions are handled one by one in list order, sharing a single counting DTO.
		// Transactions with no sender ID, or for another customer or dispenser, are skipped
		// silently and get no response. An exception escaping the stream stops the remaining
		// transactions, and an empty list is returned.
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction(); 
		errorMsg = "";
		List<Integer> pairSuccessError = null;
		try {
			// forEach on a sequential stream keeps the broker's order, which matters when, for
			// example, a wearer is added before garments are issued to them.
			transactionsFromMsgBroker.stream()
				.filter(trans -> trans.getSenderID() != null && canTransBeProcessed(trans, customer.getNumber()))
		    	.forEach(trans -> processTransactionFromMsgBroker(log, isExportSecondary, customer, customerGarmentDispenser, dtogarmentdisp, trans));
		} catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList<>();
		}
		pairSuccessError = new ArrayList<>();
		pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
		pairSuccessError.add(dtogarmentdisp.getCrtLine()-dtogarmentdisp.getNoOfImportedLines());
		pairSuccessError.add(dtogarmentdisp.getCrtLine());
		pairSuccessError.add(dtogarmentdisp.getAddOpOk());
		pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
		pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
		pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
				
		return pairSuccessError;
	}

	private void processTransactionFromMsgBroker(ScheduledProcessLogFile log, boolean isExportSecondary, Customer customer,
			CustomerGarmentDispenser customerGarmentDispenser, DTOGarmentDispenserWearerTransaction dtogarmentdisp,
			GarmentDispenserTransaction trans) {
		try {
			// Each transaction starts with a fresh response whose status is OK. The processing
			// below works on this shared field, and the status it holds afterwards is what gets
			// recorded.
			currentResponsesForMsgBroker = new GarmentDispenserResponse();
			// invert sender and receiver for response file.
			currentResponsesForMsgBroker.setSenderID(trans.getReceiverID());
			currentResponsesForMsgBroker.setReceiverID(trans.getSenderID());
			currentResponsesForMsgBroker.setID(trans.getID());
			currentResponsesForMsgBroker.setStatus(GarmentDispenserResponse.STATUS_OK);
			//register the IN transaction in database.
			runThroughProxy(this).createGDITransactionRecords(customer, customerGarmentDispenser, trans);
			// Broker data is passed as trans, with importLine null, so the shared method reads
			// fields from the object instead of splitting a line. The wearer customer for pool
			// items is the customer being imported.
			runThroughProxy(this).processTransactionsForImportGDInfoWNC(log, isExportSecondary, dtogarmentdisp, null, trans, customer.getID(), customerGarmentDispenser);
		} catch (ServerArchipelException e) {
			try {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), dtogarmentdisp.getTransaction(), res.getString("msgLineFormat"));
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
		try {
			// Runs even when processing threw, so the stored IN transaction always gets whatever
			// status the response ended with.
			runThroughProxy(this).updateStatusGDITransaction(currentResponsesForMsgBroker.getStatus());
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
		// A copy is stored, and the field is replaced at once. A later change to
		// currentResponsesForMsgBroker cannot alter a response already queued.
		GarmentDispenserResponse copyObj = currentResponsesForMsgBroker.makeCopy();
		responsesForMsgBroker.add(copyObj);
		currentResponsesForMsgBroker = new GarmentDispenserResponse(); 
	}
	private boolean treatMessageLinesForImportGdWalknCloset(
			ScheduledProcessLogFile log, List<Integer> pairImportedAndErrors,
			boolean isErrorImportingLogFile) throws ServerArchipelException {
		if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
			// Stored in the inherited field as well as logged, so the imported count of the last
			// file remains available after this call.
			noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
			int noErrorsPerFile = pairImportedAndErrors.get(1);
			if (noErrorsPerFile > 0)
				isErrorImportingLogFile = true;
			// Index 2 holds the total lines read. Indexes 3 to 6, the per-operation counts, are
			// not logged here.
			int noReaded = pairImportedAndErrors.get(2);

			log.addMessageLinePlusNewLine("");
			log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
			log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " "
					+ res.getString("lines_imported"));
			log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile) + " "
					+ res.getString("lines_rejected"));
			log.addMessageLinePlusNewLine("");
			// The lists built by the import always have seven entries, so the extra blank line
			// follows whenever counts are logged at all.
			if (pairImportedAndErrors.size() > 3)
				log.addMessageLinePlusNewLine("");
		}
		return isErrorImportingLogFile;
	}

	/**
	 * Moves a handled upload into processPath under a time-stamped name. For example,
	 * "wncscans_a.csv" with errors becomes "wncscans_a_<timestamp>.ERR". Any failure, including a
	 * false result from renameTo, is only logged with errorMsg at level 3, and the file stays
	 * where it was.
	 */
	private void processRenamedFileForImportGdForWalknCloset(
			ScheduledProcessLogFile log, String processPath, File directoryForLogs,
			String fileNamePL, File fileIt, boolean isErrorImportingLogFile)
			throws ServerArchipelException {
		try {
			// The name keeps everything before the last dot and drops the original extension. The
			// suffix records the outcome of the import.
			File renamedFile = new File(processPath
					+ File.separatorChar
					+ fileNamePL.substring(0, fileNamePL.lastIndexOf("."))
					+ "_"
					+ ABSStringUtils.getTimestampToString(new Timestamp(System
							.currentTimeMillis()))
					+ (isErrorImportingLogFile ? ".ERR" : ".OK"));
			// Set before any step can fail, so the catch below logs a message naming the file and
			// the Processed directory whatever went wrong.
			errorMsg = res.getString("msgUnableToMove")
					+ " "
					+ fileNamePL
					+ " "
					+ res.getString("msgToDir") + " Processed";
			// remove log file from Processed
			deleteRenamedFileIfExists(renamedFile);
			boolean renamingFile = false;
			// File.renameTo reports failure by returning false, not by throwing. The explicit
			// exception routes that case into the same logging catch.
			renamingFile = fileIt.renameTo(renamedFile);
			if (renamingFile == false) {
				throw new Exception("Error renaming file!");
			}

			log.addMessageLinePlusNewLine(res.getString("Original_file_is_") + " " + renamedFile);

			// create the directory for logs if not exists
			if (!directoryForLogs.exists() || !directoryForLogs.isDirectory()) {
				// Recreates the upload directory if it is missing after the move, so the next run
				// still finds it. Failing to create it does not stop processing.
				try {
					directoryForLogs.mkdir();
				} catch (Exception ex) { // we dont stop processing in case that we cannot create directory for processing files
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}
		} catch (Exception e) {
			log.addMessageLinePlusNewLine(errorMsg,
					3);
		}
	}

	/**
	 * Handles one acknowledgement line in its own committed transaction. The transaction update at
	 * the end always runs. It receives -1 as the message ID when the line has no notification, or
	 * the ID of the found or newly created message.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public long updateGDTTransactionForExport(ScheduledProcessLogFile log,
			long transactionID, int crtLine, String importLine, int priority, String uniqueNotificationID, long fieldIndex, String gdtremark) throws ServerArchipelException {
		long garmentDispenserMessageID = -1;
		// Without a notification ID no message is looked up or created. Only priority, field index
		// and remark are written below.
		if (uniqueNotificationID != null && !"".equals(uniqueNotificationID)) {
			GarmentDispenserMessage garmentDispenserMessage = null;
			// A negative result means no message with this code exists yet. A new one is created,
			// and its ID reaches the transaction only through the update at the end.
			garmentDispenserMessageID = pdGarmentDispenserMessage.getGDMForCode(uniqueNotificationID);
			if (garmentDispenserMessageID < 0){
				garmentDispenserMessageID = createGarmentDispenserMessage(uniqueNotificationID, gdtremark);
			} else {
				garmentDispenserMessage = new GarmentDispenserMessage(garmentDispenserMessageID);
				pdGarmentDispenserMessage.load(garmentDispenserMessage);

				GDTransaction gdtransac = new GDTransaction(transactionID); 

				long gdID = -1;
				try {
					// Checks that the transaction exists before linking it to the existing
					// message. A missing transaction is reported and linking is skipped, but the
					// update below still runs with this line's values.
					gdID = HelperService.getIDByCode("GDTransaction", "GDTransaction_ID", "GDTransaction_ID", transactionID);
				} catch (ExhaustedResultSetException e) {
					gdID = -1;
					String pattern = res.getString("msgGarmentTransactionNotExists");
					MessageFormat messageForm = new MessageFormat("");
					messageForm.applyPattern(pattern);
					writeImportError(log, crtLine, importLine, ""+transactionID, 
							messageForm.format(new String[] {String.valueOf(transactionID)}));
				}
				// The transaction is loaded first so that storing it changes only the message
				// link.
				if (gdID > 0) {
					pdGDTransaction.load(gdtransac);
					gdtransac.setGarmentDispenserMessage(garmentDispenserMessage);
					pdGDTransaction.store(gdtransac); //TODO see if link is made between GDMessage and transaction properly
				}
			}
		}
		// This update does not depend on whether the transaction was found above.
		pdGDTransaction.updateGDTransactionForABSExport(transactionID, priority, garmentDispenserMessageID, fieldIndex, gdtremark);
		return garmentDispenserMessageID;
	}

	/**
	 * Creates a garment dispenser message for the notification code and returns its ID.
	 */
	public long createGarmentDispenserMessage(String uniqueNotificationID, String gdtremark) throws ServerArchipelException {
		// Creates a message for a notification code not seen before, and returns its generated ID.
		// The remark must not be null; the caller passes "" for an empty remark field.
		GarmentDispenserMessage gdm = new GarmentDispenserMessage();
		gdm.setInterfaceType(5);
		gdm.setCode(uniqueNotificationID);
		// An empty remark leaves the short message unset. A remark longer than 30 characters keeps
		// only its first 29 in the message, so a 40-character remark gives a 29-character message.
		if (gdtremark.length() > 0) {
			if(gdtremark.length() <= 30) {
				gdm.setMessage(gdtremark.substring(0, gdtremark.length()-1));
			} else {
				gdm.setMessage(gdtremark.substring(0, 29));
			}
		}
		// The description keeps the full remark, however long the short message is.
		gdm.setDescription(gdtremark);
		pdGarmentDispenserMessage.create(gdm);
		return gdm.getID();
	}
	
	/**
	 * Handles one transaction in its own committed transaction. The source is either a CSV line,
	 * when trans is null, or a broker object, when importLine is null. Known codes are 30 add
	 * wearer, 31 delete wearer, 32 change wearer, 110 issue, 120 soil and 150 stock count. Any
	 * failed check reports through writeImportError and returns early. The line then counts as
	 * read but not imported, because only the final statement increments the imported count.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDInfoWNC(ScheduledProcessLogFile log, boolean isExportSecondary, 
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, GarmentDispenserTransaction trans, long customerForPoolID, CustomerGarmentDispenser customerGarmentDispenser) throws ServerArchipelException {
		errorMsg = "";
		// Counted before any check, so rejected and unknown lines are included in the read total
		// and in the error count derived from it.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		// Only CSV input is split, and -1 keeps trailing empty fields so that optional columns
		// keep their positions. For broker input the array stays null and is never indexed.
		String[] importline = trans == null ? importLine.split(";",-1): null;
		// Field 0 of the line, or the broker transaction number, chooses the branch below. The
		// value is compared as a string, so "030" is not treated as 30.
		final String code = trans == null ? importline[0] : String.valueOf(trans.getTransactionNumber());
		dtogarmentdisp.setTransaction(code);
		// set the transaction message based on transaction number
		if ("30".equals(code)) {
			// The label set here replaces the numeric code in the DTO and is reported with every
			// error logged for this line.
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
		} else if ("31".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
		} else if ("32".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
		} else if ("110".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));
		} else if ("120".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));
		} else if ("150".equals(code)) {
			dtogarmentdisp.setTransaction(res.getString("transStockCount"));
		} else {
			dtogarmentdisp.setTransaction("");
			// Unknown codes are reported with the "Unknown" label and ignored.
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"), res.getString("Transaction_not"));
			return;
		}

		// add a new wearer
		if ("30".equals(code)) {
			// Adds a new wearer. CSV fields from index 1 are: transaction number, customer number,
			// wearer number, name, dispenser code, sex, garment type, card number, first name,
			// department, cost center, start date, end date, credit and function code. The index
			// advances even for fields that are not used, so the later fields stay aligned.
			int i = 1;
			String transactionNumber = trans == null ? importline[i++] : String.valueOf(trans.getTransactionNumber());
			long customerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getCustomerNumber();
			long wearerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getWearerNumber();
			String wearerName = trans == null ? importline[i++] : trans.getWearerName();
			String unit = trans == null ? importline[i++] : trans.getGarmentDispenserCode();
			// Broker sex is normalised here. CSV sex is passed raw and normalised when the wearer
			// is filled in below.
			String sex = trans == null ? importline[i++] : String.valueOf(getGenderType(trans.getSex().charAt(0)));
			long garmentType = trans == null ? Long.parseLong(importline[i++]) : trans.getPersonalizedItem();
			String cardNumber = trans == null ? importline[i++] : trans.getCardNumber();
			String firstName = trans == null ? importline[i++] : trans.getWearerFirstName();
			String prodDep = trans == null ? importline[i++] : String.valueOf(trans.getDepartmentNumber());
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";
			String costCenter = trans == null ? importline[i++] : trans.getCostCenterCode();
			// Start defaults to today. A blank CSV date field is skipped by advancing the index,
			// and an unparsable date rejects the line.
			Date startDate = new Date(System.currentTimeMillis());
			if (trans != null){
				if (trans.getWearerDateActive() != null)
					startDate = trans.getWearerDateActive();
			} else {
				if (importline[i] != null && !"".equals(importline[i].trim())) {
					String dateString = importline[i++];
					try {
						java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
						startDate = new Date(parsedDate.getTime());
					} catch (Exception ex) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIncorrectDateFormat"));
						return;
					}
				} else 
					i++;
			}
			// End defaults to the system maximum date. This leaves the wearer active without limit
			// when no end date is given.
			Date endDate = ABSDateUtils.getABSMaxDate();
			if (trans != null) {
				if (trans.getWearerDateInactive() != null)
					endDate = trans.getWearerDateInactive();
			} else {
				if (importline[i] != null && !"".equals(importline[i].trim())) {
					String dateString = importline[i++];
					try {
						java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
						endDate = new Date(parsedDate.getTime());
					} catch (Exception ex) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIncorrectDateFormat"));
						return;
					}
				} else 
					i++;
			}
			// Credit is read only to reach the function code. The new employment gets a dispense
			// credit of 0 whatever value arrives.
			String credit = trans == null ? importline[i++] : String.valueOf(trans.getCredit());
			String functionCode = trans == null ? importline[i++] : trans.getFunctionCode();
			// TODO use of costCenter
			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			if (customer == null) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			// The dispenser code must exist for this customer, and the customer must have at least
			// one dispenser setting with this interface. Otherwise the line is rejected.
			GarmentDispenser garmentDispenser = pdGarmentDispenser.getGarmentDispenserForCode(customer.getID(), unit);
			if (garmentDispenser == null || pdCustomerGarmentDispenser.hasCGDInterfaceWalkNCloset(customer.getID()) <= 0 ) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			// Wearer maintenance is allowed only when the loaded settings permit importing wearer
			// transactions.
			if (!customerGarmentDispenser.isImportWearerTrans()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgCreateWearerNotAllowed"));
				return;
			}
			// check wearer already exists
			long newWearerID = -1;
			// Wearer numbers are unique within a customer. A successful lookup means the wearer
			// already exists, and the add is rejected instead of overwriting it.
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
						"CUSTOMER_ID", customer.getID(), "WEARERNUMBER",
						wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if (newWearerID != -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgWearerExists"));
				return;
			} 
			// Department resolution: an all-digit value is looked up by department number, and a
			// missing number rejects the line. Any other value, including an empty one, is looked
			// up by description. If that finds nothing, the customer's first active department is
			// used, and isActiveDep skips the activity check below. For example, "12" means
			// department number 12 and "Stores" is matched by description.
			long depID = -1;
			boolean isNumeric = ABSStringUtils.containsJustDigits(prodDep);
			boolean isActiveDep = false;
			if (!"".equals(prodDep.trim()) && isNumeric) {
				departmentNumber = Long.parseLong(prodDep);
				try {
					depID = HelperService
							.getIDByCode("DEPARTMENT", "DEPARTMENT_ID",
									"CUSTOMER_ID", customer.getID(),
									"DEPARTMENTNUMBER", departmentNumber);
				} catch (ExhaustedResultSetException erse) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDepartmentDoesNotExists"));
					return;
				}
			} else {
				try {
					depID = HelperService
							.getIDByCode("DEPARTMENT", "DEPARTMENT_ID",
									"CUSTOMER_ID", customer.getID(),
									"DESCRIPTION", prodDep);
				} catch (ExhaustedResultSetException erse) {
					depID = -1;
				}
				// The customer's first active department is used as the fallback. A customer with
				// none causes the line to be rejected.
				if (depID <= 0) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(
								customer.getID(), true);
						isActiveDep = true;
					} catch (ExhaustedResultSetException erse) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
				}
			}

			// A department found by number or description but inactive is swapped for the
			// customer's first active department. The new department number is logged, and the
			// wearer is still created.
			if (!isActiveDep) {
				Department depart = new Department(depID);
				pdDepartment.loadInfo(depart);
				if (!depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(
								customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), 
							res.getString("msgDepartmentInactive")
							+ depart2.getNumber(), true);
				}
			}

			// Second lookup of the dispenser, this time for its ID by customer and code. This is
			// the ID the employment is linked to.
			long gdID = GarmentDispenserUtil.getIDForCustomerAndCode(customer.getID(), unit);
			if (gdID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgWrongDispenserNumberForCust"));
				return;
			}

			// The function code is matched first against EXPORTGDCODE and then against CODE. A
			// blank or unmatched code leaves wfID at -1.
			long wfID = -1;
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION",
							"WEARERFUNCTION_ID", "CUSTOMER_ID", customer
									.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION",
								"WEARERFUNCTION_ID", "CUSTOMER_ID", customer
										.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			// A missing function is logged but does not stop the add. The employment is created
			// without a wearer function.
			if (wfID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerFunction"), true);
			}

			// The name is checked only after the lookups above. Nothing has been written yet, so
			// rejecting here leaves no partial wearer.
			if (wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			// First name and search name are both set to the full name. The firstName field is
			// read but not stored.
			Wearer w = new Wearer();
			w.setFullName(wearerName);
			w.setWearerNumber(wearerNumber);
			w.setCustomer(customer);
			w.setRemark(null);
			w.setDateInactive(endDate);
			w.setDateActive(startDate);

			// Garment type 0 marks the wearer as a pool dummy. Any other value makes a personal
			// wearer.
			w.setDummyForPool(garmentType == 0 ? true : false);

			w.setSex(getGenderType(sex.charAt(0)));
			w.setCustomerEmployeeNumber(null);
			w.setEmblemName(null);
			w.setSearchName(wearerName);
			w.setFlag(null);
			w.setFlagStartDate(null);
			w.setFirstName(wearerName); // the wearer name is used, as it is also stored in full name

			// The employment is the wearer's first, with sequence number 1, and links the wearer
			// to the dispenser resolved above.
			WearerEmployment we = new WearerEmployment();
			we.setWearer(w);
			we.setSequenceNumber((short) 1);
			we.setFlag(null);
			we.setDeliveryPoint(null);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			we.setLocker(null);
			long dipID = -1;
			DistributionPoint dip = null;
			// The wearer's distribution point is the first one found for the department. A
			// department without one rejects the line before anything is created.
			try {
				dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", 
					"DEPARTMENT_ID", depID);
				dip = new DistributionPoint(dipID);
				pdDistributionPoint.loadInfo(dip);
				pdDepartment.loadInfo(dip.getDepartment());
			} catch (ExhaustedResultSetException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
				return;
			}
			we.setDistributionPoint(dip);
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
			we.setDispenseCredit(0);
			we.setFlagStartDate(null);
			we.setCardNumber(cardNumber);
			// The wearer is created before the employment that refers to it.
			pdWearer.createInfo(w);
			pdWearerEmployment.createInfo(we);
			
			// Counts a completed add. The imported-line counter is incremented separately at the
			// end of the method.
			dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
		}

		// delete a wearer
		if ("31".equals(code)) {
			// Deletes a wearer. From CSV only the transaction number, customer number and wearer
			// number are read; further fields are ignored. The customer is not checked for null in
			// this branch.
			int i = 1;
			String transactionNumber = trans == null ? importline[i++] : String.valueOf(trans.getTransactionNumber());
			long customerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getCustomerNumber();
			long wearerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getWearerNumber();
			

			// The customer is looked up by number and used directly in the wearer lookup below.
			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
						"CUSTOMER_ID", customer.getID(), "WEARERNUMBER",
						wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearer"));
				return;
			}

			long weID = -1;
			// Looks up the employment that has a dispenser. A value of 0 or below means the wearer
			// is not linked to any dispenser, and the delete is refused.
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

			if (weID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearer1"));
				return;
			}

			WearerEmployment wearerEmployment = new WearerEmployment(weID);
			pdWearerEmployment.load(wearerEmployment);
			GarmentDispenser garmentDispenser = null;

			if (wearerEmployment.getGarmentDispenser() != null)
				garmentDispenser = pdGarmentDispenser
						.getGarmentDispenserForCode(customer.getID(),
								wearerEmployment.getGarmentDispenser()
										.getCode());
			// The dispenser is taken from the employment, not from the line. It must still exist,
			// and the customer must have the interface configured.
			if (garmentDispenser == null || pdCustomerGarmentDispenser.hasCGDInterfaceWalkNCloset(customer.getID()) <= 0 ) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			if (!customerGarmentDispenser.isImportWearerTrans()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearerNotAllowed"));
				return;
			}

			// A wearer with garments still in circulation is not deleted.
			if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearer2"));
				return;
			}
			// The loop stops at the first inventory with outstanding work orders. Any single one
			// is enough to refuse the delete.
			List<WearerInventory> inventories = pdWearerInventory.getInfoWearerInventory(weID);
			if (inventories != null && !inventories.isEmpty()) {
				boolean found = false;
				// found stays false for an empty inventory list, so a wearer without inventories
				// reaches the delete.
				for (Iterator<WearerInventory> it = inventories.iterator(); it.hasNext() && !found; ) {
					WearerInventory wi = it.next();
					found = wearerHasOutstandingWorkorders(weID, wi);
				}
				if (found) { 
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDeleteWearer3"));
					return;
				}
			}
			try {
				// Deletes the employment and the wearer together. A failure reports its own
				// message and stops this line.
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			} catch (ServerArchipelException ex){
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return;
			}

			// If the wearer still has other employments after the delete, a message is logged, but
			// the delete still counts as done.
			if (pdWearerEmployment.getNumberOfEmployments(newWearerID) != 0)
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearer4"), true);

			// Counts a completed delete.
			dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		}

		// change wearer data
		if ("32".equals(code)) {
			// Changes an existing wearer. CSV fields follow the add layout, except that the card
			// number may be blank. A blank card number is stored as null, which clears the
			// employment's card. The transaction number at index 1 is skipped without being read.
			int i = 1;
			i++; // skip the transaction number
			long customerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getCustomerNumber();
			long wearerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getWearerNumber();
			String wearerName = trans == null ? importline[i++] : trans.getWearerName();
			String unit = trans == null ? importline[i++] : trans.getGarmentDispenserCode();
			String sex = trans == null ? importline[i++] : String.valueOf(getGenderType(trans.getSex().charAt(0)));
			long garmentType = trans == null ? Long.parseLong(importline[i++]) : trans.getPersonalizedItem();
			// A blank CSV card number leaves cardNumber null and only advances the index.
			String cardNumber = null;
			if (trans != null) {
				cardNumber = trans.getCardNumber();
			} else {
				if (importline[i] != null && !"".equals(importline[i].trim())) {
					cardNumber = importline[i++];
				} else
					i++;
			}
			// First name and cost center are read only to keep the index aligned for the dates
			// that follow.
			String firstName = trans == null ? importline[i++] : trans.getWearerFirstName();
			String prodDep = trans == null ? importline[i++] : String.valueOf(trans.getDepartmentNumber());
			long departmentNumber = -1;
			if (prodDep == null)
				prodDep = "";
			String costCenter = trans == null ? importline[i++] : trans.getCostCenterCode();
			Date startDate = new Date(System.currentTimeMillis());
			if (trans != null){
				if (trans.getWearerDateActive() != null)
					startDate = trans.getWearerDateActive();
			} else {			
				if (importline[i] != null && !"".equals(importline[i].trim())) {
					String dateString = importline[i++];
					try {
						java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
						startDate = new Date(parsedDate.getTime());
					} catch (Exception ex) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIncorrectDateFormat"));
						return;
					}
				} else 
					i++;
			}
			Date endDate = ABSDateUtils.getABSMaxDate();
			if (trans != null) {
				if (trans.getWearerDateInactive() != null)
					endDate = trans.getWearerDateInactive();
			} else {
				if (importline[i] != null && !"".equals(importline[i].trim())) {
					String dateString = importline[i++];
					try {
						java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
						endDate = new Date(parsedDate.getTime());
					} catch (Exception ex) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIncorrectDateFormat"));
						return;
					}
				} else 
					i++;
			}
			String credit = trans == null ? importline[i++] : String.valueOf(trans.getCredit());
			String functionCode = trans == null ? importline[i++] : trans.getFunctionCode();
			// TODO use of costCenter
			Customer customer = pdCustomer.getCustomerInfoByNumber(customerNumber);
			if (customer == null) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			GarmentDispenser garmentDispenser = pdGarmentDispenser.getGarmentDispenserForCode(customer.getID(), unit);
			if (garmentDispenser == null || pdCustomerGarmentDispenser.hasCGDInterfaceWalkNCloset(customer.getID()) <= 0 ) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			if (!customerGarmentDispenser.isImportWearerTrans()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearerNotAllowed"));
				return;
			}
			// check wearer already exists
			long newWearerID = -1;
			try {
				newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
						"CUSTOMER_ID", customer.getID(), "WEARERNUMBER",
						wearerNumber);
			} catch (ExhaustedResultSetException erse) {
				newWearerID = -1;
			}
			if (newWearerID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearer"));
				return;
			} 

			// The stored wearer is loaded, and its current dates are kept. They decide below
			// whether inventories must be updated.
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			
			// Captured before any change. They are compared against the new values both for
			// messages and for the inventory update at the end.
			Date dateActiveWearer = w.getDateActive();
			Date dateInactiveWearer = w.getDateInactive();

			// A blank department keeps the existing distribution point, because depID stays -1 and
			// the employment's point is not touched. A value is resolved by number when all
			// digits, otherwise by description. Unresolved or inactive departments fall back to
			// the customer's first active department, and the number used is logged.
			long depID = -1;
			if (!"".equals(prodDep.trim())) {
				boolean isNumeric = ABSStringUtils.containsJustDigits(prodDep);
				if (isNumeric) {
					errorMsg = res.getString("msgWrongDepartment")
							+ " "
							+ (trans == null ? prodDep
									: trans.getDepartmentNumber());
					departmentNumber = Long.parseLong(prodDep);
					try {
						depID = HelperService
								.getIDByCode("DEPARTMENT", "DEPARTMENT_ID",
										"CUSTOMER_ID", customer.getID(),
										"DEPARTMENTNUMBER", departmentNumber);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				} else { // locate department using description
					try {
						depID = HelperService
								.getIDByCode("DEPARTMENT", "DEPARTMENT_ID",
										"CUSTOMER_ID", customer.getID(),
										"DESCRIPTION", prodDep);
					} catch (ExhaustedResultSetException erse) {
						depID = -1;
					}
				}
				Department depart = null;
				if (depID != -1) {
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				} 
				// Covers three cases: no match by number, no match by description, and a match
				// that is inactive. All of them take the fallback.
				if (depID == -1 || depart == null || !depart.isActive()) {
					try {
						depID = pdDepartment.getFirstDepartmentOfCustomer(
								customer.getID(), true);
					} catch (ExhaustedResultSetException erse) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgNoDepartmentFoundForCustomer"));
						return;
					}
					// A fallback lookup that returns -1 without throwing also rejects the line.
					if (depID == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgChangeWearer1"));
						return;
					}
					Department depart2 = new Department(depID);
					pdDepartment.loadInfo(depart2);
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), 
							res.getString("msgDepartmentInactive")
							+ depart2.getNumber(), true);
				}
			}

			long gdID = -1;
			// A missing dispenser rejects the change before any wearer data is altered.
			try {
				// File lines give the dispenser number, parsed as a number, so a non-numeric value
				// throws NumberFormatException; broker transactions give the dispenser code.
				if (trans == null)
					gdID = HelperService
							.getIDByCode("GARMENTDISPENSER",
									"GARMENTDISPENSER_ID", "CUSTOMER_ID",
									customer.getID(), "DISPENSERNUMBER", Long
											.parseLong(unit));

				else
					gdID = HelperService.getIDByCode("GARMENTDISPENSER",
							"GARMENTDISPENSER_ID", "CUSTOMER_ID", customer
									.getID(), "CODE", unit);
			} catch (ExhaustedResultSetException e) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearer2"));
				return;
			}

			// The change applies only to a wearer already linked to a dispenser through an
			// employment.
			long weID = -1;
			weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

			if (weID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgSPWearer")+" "+res.getString("msgNotWithGD"));
				return;
			}
			// An end date earlier than the stored one is logged, and the new end date is still
			// stored below.
			if (ABSDateUtils.compareSQLDates(endDate, w.getDateInactive()) < 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearer3"), true);
			}
			boolean dateWarningGiven = false;
			// A start date of today or later is applied only when the wearer has no inventories in
			// circulation. Otherwise a message is logged, and dateWarningGiven stops the later
			// checks from changing it.
			if (ABSDateUtils.compareSQLDates(startDate, new Date(System.currentTimeMillis())) >= 0 ) {
				if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearer4"), true);
					dateWarningGiven = true;
				} else
					w.setDateActive(startDate);
			}
			// Logs a message whenever the new start date differs from the stored one and no
			// circulation warning was given. For example, a past start date differing from the
			// stored one is logged here and then applied below.
			if (!dateWarningGiven && ABSDateUtils.compareSQLDates(startDate, dateActiveWearer) != 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearer5"), true);
			}
			// The start date is applied whenever it differs, except when garments are still in
			// circulation.
			if (!dateWarningGiven && ABSDateUtils.compareSQLDates(startDate, dateActiveWearer) != 0)
				w.setDateActive(startDate);
			
			// Name and end date are overwritten on every change, so a change line must carry the
			// full current values.
			w.setFullName(wearerName);
			w.setDateInactive(endDate);


			w.setSex(getGenderType(sex.charAt(0)));
			w.setDummyForPool(garmentType == 0 ? true : false);
			w.setSearchName(wearerName);

			// The dispenser is always replaced by the one resolved above. The distribution point
			// changes only when a department was resolved.
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			we.setGarmentDispenser(new GarmentDispenser(gdID));
			// The first distribution point of the resolved department is used. A department
			// without one rejects the line before anything is stored.
			if (depID != -1) {
				DistributionPoint dp = null;
				try {
					long dipID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID", depID);
					dp = new DistributionPoint(dipID);
					pdDistributionPoint.loadInfo(dp);
					pdDepartment.loadInfo(dp.getDepartment());
				} catch (ExhaustedResultSetException ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
					return;
				}
				we.setDistributionPoint(dp);
			}
			long wfID = -1;
			if (functionCode != null && !"".equals(functionCode.trim())) {
				try {
					wfID = HelperService.getIDByCode("WEARERFUNCTION",
							"WEARERFUNCTION_ID", "CUSTOMER_ID", customer
									.getID(), "EXPORTGDCODE", functionCode);
				} catch (ExhaustedResultSetException e) {
					wfID = -1;
					try {
						wfID = HelperService.getIDByCode("WEARERFUNCTION",
								"WEARERFUNCTION_ID", "CUSTOMER_ID", customer
										.getID(), "CODE", functionCode);
					} catch (ExhaustedResultSetException ex) {
						wfID = -1;
					}
				}
			}
			// Checked after every lookup but before any store, so rejecting here leaves the wearer
			// unchanged.
			if (wearerName == null || "".equals(wearerName.trim())) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return;
			}
			we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));

			we.setCardNumber(cardNumber);

			we.setWearer(w);
			pdWearer.storeInfo(w);
			// Wearer and employment are stored in that order, inside this method's own
			// transaction.
			pdWearerEmployment.storeInfo(we);
			// Inventories are updated with both the new and the old dates when either the start or
			// the end date changed.
			if (ABSDateUtils.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0 
					|| ABSDateUtils.compareSQLDates(dateInactiveWearer, w.getDateInactive()) != 0) {
				pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(), dateActiveWearer, dateInactiveWearer);
			}

			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
		}

		// garment scans: issue to wearer or soiled return
		if ("100".equals(code)
				|| "110".equals(code)
				|| "120".equals(code)) {
			// Garment scans: code 110 issues a garment to a wearer, and code 120 records a soiled
			// return. CSV fields from index 1 are the garment ID, the scan date, and then a wearer
			// number for 110 or a flag code for 120. That last field is optional; the bounds
			// checks leave its default when it is missing. Broker data uses the primary ID,
			// falling back to the secondary ID when the primary is null.
			int i = 1;
			String idCode = trans == null ? importline[i++] : trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();
			java.util.Date parsedDate = null;
			// Broker scans take their timestamp from the last issue date. A CSV date that cannot
			// be parsed rejects the line.
			if (trans != null) {
				parsedDate = trans.getLastIssueDate();
			} else {
				try {
					String dateString = importline[i++];
					parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
				} catch (Exception ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIncorrectDateFormat"));
					return;
				}
			} 
			String unit = null;
			long wearerNumber = -1;
			String flagCode = null;
			if (trans != null) {
				if ("100".equals(code))
					unit = trans.getGarmentDispenserCode();
				if ("110".equals(code))
					wearerNumber = trans.getWearerNumber();
				if ("120".equals(code))
					flagCode = trans.getFlagCode();
			} else {
				// Only the field that belongs to the current code is read. For example,
				// "110;G1;d;42" gives wearer number 42, while a 110 line without a fourth field
				// keeps -1.
				if ("100".equals(code) && i < importline.length)
					unit = importline[i++];
				if ("110".equals(code) && i < importline.length)
					wearerNumber = Long.parseLong(importline[i++]);
				if ("120".equals(code) && i < importline.length)
					flagCode = importline[i++];
			}

			// get the uniqueitem
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);

			// The unique item is looked up by the scanned ID, with isExportSecondary and its
			// negation passed as flags. An unknown garment rejects the line.
			UniqueItem uniqueItem = null;
			if (uniqueItemID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentNotInDatabase"));
				return;
			} 

			// check if garment is not in rental
			boolean isNonPool = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);

			// An existing non-pool record makes the item non-pool. Otherwise it is loaded as a
			// pool item.
			if (!isNonPool && "100".equals(code)) {
				errorMsg = res.getString("msgGarmentNotLoadInDispenser");
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(), errorMsg);
				return;
			} 
			
			if (isNonPool) {
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
			} else {
				uniqueItem = new UniqueItemPool(uniqueItemID);
			}
			
			pdUniqueItem.loadInfo(uniqueItem);
			
			// Issuing an item that is already in the issue stay is treated as a duplicate of an
			// earlier import and rejected.
			if ("110".equals(code) && uniqueItem.getStay().getID() == stayIssue.getID()) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgItemAlreadyImported"));
				return;
			}
			
			// The distribution point comes from the non-pool item's wearer employment if it has
			// one, otherwise from the item's last distribution point. It stays -1 when neither
			// exists.
			long distrPointID = -1;
			WearerEmployment we = null;
			if (uniqueItem instanceof UniqueItemNonPool && ((UniqueItemNonPool)uniqueItem).getWearerEmployment() != null 
					&& ((UniqueItemNonPool)uniqueItem).getWearerEmployment().getDistributionPoint() != null) {
				distrPointID = uniqueItem.getDistributionPointID();
			}
			if (distrPointID <= 0 && uniqueItem.getLastDistributionPoint() != null)
				distrPointID = uniqueItem.getLastDistributionPoint().getID();

			DistributionPoint dp = null;
			if (distrPointID > 0) {
				dp = new DistributionPoint(distrPointID);
				pdDistributionPoint.load(dp);
			}
			// Non-pool items take their customer from the item. Pool items use the customer being
			// imported. A distribution point's department customer, when present, overrides both.
			long custID = -1;
			if (uniqueItem instanceof UniqueItemNonPool)
				custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItemID);
			else
				custID = customerForPoolID;
			
			if (custID < 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgCustomerNotConfiguredForImportWearer"));
				return;
			}

			// Loading the department is needed because the distribution point carries only a
			// department reference. Without loading it, its customer cannot be read.
			if (dp != null) {
				pdDepartment.load(dp.getDepartment());
				if (dp.getDepartment() != null && dp.getDepartment().getCustomer() != null)
					custID = dp.getDepartment().getCustomer().getID();
			}

			// Soil scans apply the received flag code to the item before its stay changes.
			if ("120".equals(code)) 
				processUniqueItemFlags(log, dtogarmentdisp, importLine, parsedDate, uniqueItem, flagCode);

			// The stay changes only for 110 and 120. Both stay timestamps and the last scan date
			// take the scan time, not the import time.
			if ("110".equals(code)) uniqueItem.setStay(stayIssue);
			if ("120".equals(code)) uniqueItem.setStay(staySoil);
			uniqueItem.setStayChangeDate(new Timestamp(parsedDate.getTime()));
			uniqueItem.setLastScanDate(new Timestamp(parsedDate.getTime()));
			uniqueItem.setPrevStay(uniqueItem.getPrevStay());
			
			// A failed item store is logged with its message, but the scan record below is still
			// created.
			try {
				pdUniqueItem.storeInfo(uniqueItem);
			} catch (Exception e) {
				errorMsg = e.getMessage();
				ExceptionHandlerServer.handle(e);
			}
			// Finds the wearer employment. For non-pool items it is read from the item. For pool
			// issues it is the dispenser employment of the wearer number, within the imported
			// customer, and an unknown number rejects the line.
			if (uniqueItem instanceof UniqueItemNonPool) {
				UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
				pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
				we = uniqueItemNonPool.getWearerEmployment();
			} else if ((uniqueItem instanceof UniqueItemPool) && "110".equals(code) ) {
				long wearerID = -1;
				try {
					wearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
							"CUSTOMER_ID", customerForPoolID, "WEARERNUMBER", wearerNumber);
				} catch (ExhaustedResultSetException erse) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongWearer"));
					return;
				}
				we = new WearerEmployment(pdWearerEmployment.getWearerEmploymentIDWithGD(wearerID));
			}
			if (we != null){
				try {
					pdWearerEmployment.loadJustInfo(we);
					if (we.getGarmentDispenser() != null)
						pdGarmentDispenser.loadInfo(we.getGarmentDispenser());
					pdWearer.loadInfo(we.getWearer());
				} catch (Exception e) {
					errorMsg = res.getString("msgLoadWearerEmployment");
					ExceptionHandlerServer.handleWithLogOnly(e, errorMsg);
				}
			}
			// For a non-pool issue, the wearer number on the line is checked against the item's
			// owner. If no wearer has that number, a personal owner is rejected, while a pool
			// dummy owner is kept and its number is used. If a different wearer has it, the issue
			// is allowed only for a dummy-owned item and a target employment with a distribution
			// point; the scan then goes to that wearer's employment.
			if (uniqueItem instanceof UniqueItemNonPool && "110".equals(code)) {
				long wearerIDTransaction = getWearerID(custID, wearerNumber);
				if (wearerIDTransaction <= 0) {
					if (we != null && we.getWearer() != null) {
						if (!we.getWearer().isDummyForPool()) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
									res.getString("msgIssueGarmentNoWearer")); 
							return;
						} else {
							writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
									res.getString("msgWearerPoolForGD")
									+ we.getWearer().getFullName() + we.getWearer().getWearerNumber(), true);
							wearerNumber = we.getWearer().getWearerNumber();
						}
					}
				} else {
					// This employment replaces we below when the issue is accepted, so the scan
					// and any temporary assignment refer to the receiving wearer.
					WearerEmployment wearerEmploymentTransaction = getWearerEmploymentForWearerTempAssign(wearerIDTransaction);
					if (wearerEmploymentTransaction != null && we != null && wearerEmploymentTransaction.getID() != we.getID()) {
						if(!we.getWearer().isDummyForPool()
								|| wearerEmploymentTransaction.getDistributionPoint() == null) {
							writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
									res.getString("msgUniqueItemNotPers")); 
							return;
						}
						we = wearerEmploymentTransaction;
					}
				}
			}

			// The scan needs an employment whose dispenser exists for the resolved customer, and
			// that customer must have the interface configured. Items with no wearer employment
			// are rejected here.
			GarmentDispenser garmentDispenser = null;

			if (we != null && we.getGarmentDispenser() != null)
				garmentDispenser = pdGarmentDispenser.getGarmentDispenserForCode(custID, we.getGarmentDispenser().getCode());
			if (garmentDispenser == null|| pdCustomerGarmentDispenser.hasCGDInterfaceWalkNCloset(custID) <= 0 ) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentDispenserDoNotExist"));
				return;
			}
			
			// create the scan record
			Scan scan = new Scan();
			// errorMsg is null until the last step. A failure while filling the scan reports the
			// exception text, while a failure during creation reports the prepared duplicate-scan
			// message.
			try {
				errorMsg = null;
				scan.setBusinessUnit(uniqueItem.getBusinessUnit());
				scan.setPrimaryID(uniqueItem.getPrimaryID());
				scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
				scan.setScanTimestamp(new Timestamp(parsedDate.getTime()));
				scan.setSecondaryID(uniqueItem.getSecondaryID());
				// Links the scan to the employment resolved above, which may be the receiving
				// wearer's after the check on the issue.
				if (we != null && scan.getWearerEmploymentLink() == null)
					scan.setWearerEmploymentLink(new WearerEmploymentLink(we.getID()));
				scan.setDistributionPointLink(distrPointID > 0 ? new DistributionPointLink(distrPointID) : null);
				scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
				scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
				scan.setCustomerLink(new CustomerLink(custID));
				if ("110".equals(code)) {
					scan.setStay(stayIssue);
					scan.setTransactionType(transactionTypeIssue);
					scan.setBatchnumber(String.valueOf(wearerNumber));
				}
				if ("120".equals(code)){
					scan.setStay(staySoil);
					scan.setTransactionType(transactionTypeSoil);
				}

				scan.setPrevStay(uniqueItem.getPrevStay());
				scan.setScanStation(null);
				scan.setStatus(uniqueItem.getStatus());
				scan.setIssueDate(null);
				scan.setDaysLate(0);
				scan.setReasonCode(null);
				scan.setRoute(null);

				scan.setCustomerOwned(uniqueItem.isCustomerOwned());
				if (uniqueItem.getUniqueItemFixedInfo() != null)
					scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
				// Year, week and day are all taken from the scan date, so the scan is filed under
				// the week in which it happened.
				scan.setYear(ABSDateUtils.getYearNumberOfWeek(parsedDate));
				scan.setWeek(ABSDateUtils.getWeekNumber(parsedDate));
				scan.setDayNo(ABSDateUtils.getABSDayOfWeek(parsedDate));
				// Prepared just before creation, so a failed create is reported as an existing
				// scan for this garment ID and timestamp.
				errorMsg = res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", " + res.getString("msgTimestamp") + " " + scan.getScanTimestamp();
				helperService.genericCreate(scan);
			} catch (Exception e) {
				errorMsg = errorMsg == null ? e.getMessage() : errorMsg;
				ExceptionHandlerServer.handle(e);
			}
	
			// Pool issues only count toward delivery variations when the settings enable general
			// pool ordering, the item is a pool item, and a distribution point is known. Other
			// issues skip straight to the module processing below.
			if ("110".equals(code)) {
				if (customerGarmentDispenser.getGeneralPoolOrdering() == 1 && uniqueItem.getPoolItem() == 1) {
					// The dispenser of the distribution point's delivery point supplies the
					// variation's reference code. The reference is empty when no dispenser is
					// found.
					GarmentDispenser gd = dp != null ? pdGarmentDispenser.getGarmentDispenserForDeliveryPoint(custID, dp.getDeliveryPoint().getID()) : null;
					if (distrPointID > 0) {
						boolean ssAddORSToExistingPN = systemSettingsAndModulesMgr.getBooleanSettingValue(session.getCurrentBusinessUnit().getPlant(),
					   			 										"ADDORSTOEXISTINGPN");
						// Adding to an existing packing note applies only to pack type 2 products,
						// and only when the plant setting enables it.
						boolean addToExistingPN = uniqueItem.getProduct().getPackType() == 2 ? ssAddORSToExistingPN : false;
						Date deliveryDate = new Date(System.currentTimeMillis());
						// One variation per distribution point, product, size, finishing method
						// and day. The first issue creates it with amount 1, and each later issue
						// that day adds one, so a third identical issue gives amount 3.
						DeliveryVariations dv = pdDeliveryVariations.getDeliveryVariationsForIssuePool(
								distrPointID, uniqueItem.getProduct().getID(), uniqueItem.getSizeDefinition().getID(),
								uniqueItem.getFinishingMethod().getID(), deliveryDate);
						if (dv == null) {
							dv = new DeliveryVariations();
							dv.setDistributionPoint(new DistributionPoint(distrPointID));
							dv.setProduct(new Product(uniqueItem.getProduct().getID()));
							dv.setSizeDefinition(new SizeDefinition(uniqueItem.getSizeDefinition().getID()));
							dv.setFinishingMethod(new FinishingMethod(uniqueItem.getFinishingMethod().getID()));
							dv.setDeliveryDate(deliveryDate);
							dv.setAmount(1);
							dv.setFixedAmount(false);
							dv.setProcessed(false);
							dv.setCauseNote(null);
							dv.setPackingNote(null);
							dv.setOrigin(6);
							dv.setSoilCountSubType(0);
							dv.setAdjustmentReason(null);
							dv.setUpdateRentQty(false);
							dv.setReference((gd != null? gd.getCode() : ""));
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.create(dv); 
						} else {
							// Reference and packing-note choice are rewritten on every increment,
							// so the last issue of the day sets them.
							dv.setAmount(dv.getAmount()+1); 
							dv.setUpdateRentQty(false);
							dv.setReference((gd != null? gd.getCode() : ""));
							dv.setAddToExistingPN(addToExistingPN);
							dv.setSystemUserID(0);
							pdDeliveryVariations.store(dv); 
						}
					}
				}
				// Called for every issue, whether or not pool ordering applied above.
				processOutscanForKuaAdvancedModule(customerGarmentDispenser, uniqueItem);
			}
			// For a non-pool issue, the employment is looked up again from the wearer number,
			// within the imported customer, before temporary assignment. An unknown number rejects
			// the line.
			if (shouldTempAssignToWearer(customerGarmentDispenser, uniqueItem)) {
				if ("110".equals(code) && uniqueItem instanceof UniqueItemNonPool) {
					long wearerID = -1;
					try {
						wearerID = HelperService.getIDByCode("WEARER", "WEARER_ID",
								"CUSTOMER_ID", customerForPoolID, "WEARERNUMBER", wearerNumber);
					} catch (ExhaustedResultSetException erse) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoWearer"));
						return;
					}					
					we = getWearerEmploymentForWearerTempAssign(wearerID);
				}
				processTempAssignPool(code, uniqueItemID, we);
			}

			// Saved after every scan. The imported count does not yet include the current line,
			// because that counter is incremented only at the end of this method.
			customerGarmentDispenser.setLastImport(new Date(System.currentTimeMillis()));
			customerGarmentDispenser.setNumberTransImported(dtogarmentdisp.getNoOfImportedLines());
			customerGarmentDispenser.setNumberErrors(dtogarmentdisp.getCrtLine()-dtogarmentdisp.getNoOfImportedLines());
			
			pdCustomerGarmentDispenser.storeInfo(customerGarmentDispenser);
		}
		
		// Stock count. CSV fields from index 1 are the garment ID, the count date, the product
		// code and the size code. A blank date leaves the count date null. Only non-pool items are
		// accepted; pool items are reported as not found.
		if ("150".equals(code)) { // stock counts
			int i = 1;
			// As for scans, broker data uses the primary ID and falls back to the secondary ID.
			String idCode = trans == null ? importline[i++] : trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();
			Date countDate = null;
			if (trans != null) {
				countDate = trans.getLastIssueDate();// TODO see if lastIssueDate is the right count date
			} else {
				// A blank date is allowed and gives a null count date. A non-blank date that
				// cannot be parsed rejects the line.
				String dateString = importline[i++];
				try {
					if (!dateString.trim().isEmpty()) {
						java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
						countDate = new Date(parsedDate.getTime());
					}
				} catch (Exception ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgIncorrectDateFormat"));
					return;
				}
			} 
			String productCode = trans == null ? importline[i++] : trans.getProductCode();
			String sizeCode = null;
			if (trans == null) {
				sizeCode = importline[i++];
			} else {
				sizeCode = trans.getSizeCode();
			}
			

			// get the uniqueitem
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false, false, !isExportSecondary, isExportSecondary);

			// An unknown garment is rejected here, and a known pool item is rejected with the same
			// message below.
			UniqueItem uniqueItem = null;
			if (uniqueItemID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentNotInDatabase"));
				return;
			} 
			
			if (pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
				uniqueItem = new UniqueItemNonPool(uniqueItemID);
				pdUniqueItemNonPool.load((UniqueItemNonPool)uniqueItem);
			} else {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgGarmentNotInDatabase"));
				return;
			}
			
			// The item's own distribution point is used if set. Otherwise it is taken from the
			// item's wearer employment, which must then be present.
			DistributionPoint dp = null;
			if (uniqueItem.getDistributionPointID() > 0) {
				dp = new DistributionPoint(uniqueItem.getDistributionPointID());
				pdDistributionPoint.load(dp);
			} else {
				UniqueItemNonPool uinp = (UniqueItemNonPool) uniqueItem; 
				pdUniqueItemNonPool.load(uinp);
				dp = new DistributionPoint(uinp.getWearerEmployment().getDistributionPoint().getID());
			}

			// Product and size codes are passed as received, together with the resolved item,
			// distribution point and date.
			pdInternetOrder.processImportStockCountTransaction(uniqueItem, dp, countDate, productCode, sizeCode);
		} 
		// Reached only when no branch returned early, so this counts fully processed lines.
		// Messages logged without returning do not prevent it.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}
	
	/**
	 * Keeps 'M' and 'F' and maps every other character to 'U'. For example, 'F' stays 'F', while
	 * 'm' and 'X' both become 'U'.
	 */
	public char getGenderType(char gender) {
		char genderToReturn;
		switch (gender) {
			case ('M'):
			case ('F'):
				genderToReturn = gender;
				break;
			default:
				genderToReturn = 'U';
				break;
		}
		
		return genderToReturn;
	}
}
