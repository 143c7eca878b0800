/*
 * Imports garment-dispenser data for one customer, either from message-broker transactions held in
 * memory or from files in the directory named by path. In file mode, processlog files update
 * existing dispenser transactions and are then moved to a Processed folder. After that, gd2abs and
 * gdscans files are read line by line. Each semicolon-separated line or broker transaction is
 * dispatched on its transaction code to handlers that add, change or delete wearers, issue
 * garments, or record load, issue, unload and soil scans, each in its own committed transaction. A
 * shared DTO counts lines and successes, returned as a seven-entry list that importInfo totals and
 * logs.
 */
package obvatia.bl.garment;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.dispenser.GarmentDispenserResponse;
import obvatia.bl.garment.dispenser.GarmentDispenserTransaction;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.scan.UniqueItemPool;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring hand out a new instance on each lookup, so per-run state is not
 * shared between separately obtained importers. That state lives in fields such as errorMsg, the
 * counters, the reader and the broker reply.
 */
@Scope("prototype")
@Service
public class GDImporterInterfaceABSStandard extends GDImporter {

	/**
	 * Data access for dispenser messages. It looks up a message ID by its code, loads existing
	 * messages, and creates new ones when a processlog line names an unknown notification code.
	 */
	private IPDGarmentDispenserMessage pdGarmentDispenserMessage;
	/**
	 * Consulted only to check whether the KUAADVANCED module is present before the extra outscan
	 * handling is applied to a scanned item.
	 */
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Runs after construction: the base initialisation first, then the interface type 5. The same
	 * value 5 is written as the interface type of dispenser messages created by
	 * setGarmentDispenserMessage.
	 */
	@Override
	@PostConstruct
	void init() throws ServerArchipelException {
		super.init();
		this.type = 5;
	}

	/**
	 * Entry point of one import run. In broker mode it processes the queued transactions for this
	 * customer and logs the counts. Otherwise it walks the same sorted file list twice, first for
	 * processlog files, then for gd2abs or gdscans files, so processlog updates run before the
	 * data files of the same run. Failures are logged rather than thrown, and the running totals
	 * noOfImportedLines and noOfErrors grow by each file's counts.
	 */
	@Override
	public void importInfo(ScheduledProcessLogFile log, Customer customer, String processPath, boolean isExportSecondary,
			CustomerGarmentDispenser customerGarmentDispenser, ScanProcedures scanProcedures,
			PlantProcess plantprocess) throws ServerArchipelException {
		if (calledFromMsgBroker) {
			try {
				// The list holds the imported, rejected and read counts at indexes 0 to 2, and the
				// added, changed and deleted wearers and issued garments at 3 to 6. An empty list
				// signals a failure, and then nothing is logged or added to the totals.
				pairImportedAndErrors = importTransactionsForMsgBroker(log, customer, customerGarmentDispenser,
						isExportSecondary);
				if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
					noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
					noOfImportedLines += noOfImportedLinesPerFile;
					noOfErrors += pairImportedAndErrors.get(1);
					int noErrorsPerFile = pairImportedAndErrors.get(1);
					int noReaded = pairImportedAndErrors.get(2);
					log.addMessageLinePlusNewLine("");
					log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " " + res.getString("lines_readed"));
					log.addMessageLinePlusNewLine(
							String.valueOf(noOfImportedLinesPerFile) + " " + res.getString("lines_imported"));
					log.addMessageLinePlusNewLine(
							String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
					log.addMessageLinePlusNewLine("");

					// Broker result lists are either empty or have exactly seven entries, so this
					// check passes whenever the outer one did.
					if (pairImportedAndErrors.size() > 6) {
						int addOpOk = pairImportedAndErrors.get(3);
						int changeOpOk = pairImportedAndErrors.get(4);
						int deleteOpOk = pairImportedAndErrors.get(5);
						int issueOpOk = pairImportedAndErrors.get(6);
						log.addMessageLinePlusNewLine(String.valueOf(addOpOk) + " " + res.getString("msgAddedWearers"));

						log.addMessageLinePlusNewLine(
								String.valueOf(changeOpOk) + " " + res.getString("msgChangedWearers"));

						log.addMessageLinePlusNewLine(
								String.valueOf(deleteOpOk) + " " + res.getString("msgDeletedWearers"));

						log.addMessageLinePlusNewLine(String.valueOf(issueOpOk) + " " + res.getString("msgTotalIssue"));
						log.addMessageLinePlusNewLine("");
					}

				}
			} catch (Exception e) {
				// Any failure in broker mode is only logged; the scheduled run goes on and
				// importInfo does not throw for it.
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		} else {
			// The customer number as text becomes the folder name under initialPath where
			// processed processlog files are moved.
			String strCustomerNumber = String.valueOf(customer.getNumber());
			// The customer directory is created when absent. A failure to create it is only
			// logged, and listing then proceeds on the same File object.
			File directoryForLogs = new File(path);
			if (!directoryForLogs.exists() || !directoryForLogs.isDirectory()) {
				try {
					directoryForLogs.mkdir();
				} catch (Exception ex) {
					ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
				}
			}
			File[] listOfLogFiles = directoryForLogs.listFiles();
			// Sorting by File order processes files by path name, so for example
			// processlog_001.txt is handled before processlog_002.txt. This order is also kept in
			// the second pass.
			Arrays.sort(listOfLogFiles);
			// An empty directory is reported once, and both passes below are skipped.
			if (listOfLogFiles.length == 0) {
				log.addMessageLinePlusNewLine(res.getString("msgNoFile") + " " + path);
			} else {
				try {
					for (File fileIt : listOfLogFiles) {
						if (fileIt.isFile()) {
							boolean isErrorImportingLogFile = false;
							String fileNamePL = fileIt.getName();
							// Matching is case-insensitive, so ProcessLog.txt and PROCESSLOG.csv
							// both qualify. Subdirectories were already excluded by the isFile
							// check.
							if (fileNamePL.toLowerCase().contains("processlog")) {
								log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileNamePL);
								File filePL = new File(fileNamePL);
								// errorMsg is reset per file because it is reused below as the
								// message logged when the move to Processed fails.
								errorMsg = "";
								long transactionID = 0;
								int crtLine = 0;
								// The file is opened by joining path and the bare file name,
								// because filePL was built from the name alone and its text is
								// just that name.
								FileInputStream readingfile = new FileInputStream(path + File.separatorChar + filePL);
								BufferedReader bufferedReader = new BufferedReader(
										new InputStreamReader(readingfile, asciiCharset));
								String importLine = null;
								try {
									while ((importLine = bufferedReader.readLine()) != null) {
										try {
											crtLine++;
											// Limit -1 keeps trailing empty fields, so a line such
											// as 123;X;2;;; still yields six fields. The emptiness
											// checks below can then run instead of going out of
											// range.
											String[] importline = importLine.split(";", -1);
											int i = 0;
											// Fields are transaction ID, a skipped unique item
											// code, priority, notification code, field index and
											// remark. Each optional field advances i by one
											// whether filled or empty, so positions stay fixed.
											// For 123;X;2;N7;;late the result is ID 123, priority
											// 2, code N7, field index -1 and remark late.
											transactionID = Long.parseLong(importline[i++]);
											i++; // unique_item_code
											int priority = Integer.parseInt(importline[i++]);
											String uniqueNotificationID = "";
											if (importline[i] != null && !"".equals(importline[i].trim())) {
												uniqueNotificationID = importline[i++];
											} else {
												i++;
											}
											long fieldIndex = -1;
											if (importline[i] != null && !"".equals(importline[i].trim())) {
												fieldIndex = Long.parseLong(importline[i++]);
											} else {
												i++;
											}
											String gdtremark = "";
											if (importline[i] != null && !"".equals(importline[i].trim())) {
												gdtremark = importline[i++];
											} else {
												i++;
											}
											// -1 means no message. updateGDTTransForImportCustomer
											// replaces it when a notification code is present.
											long garmentDispenserMessageID = -1;

											// Going through the proxy lets the REQUIRES_NEW
											// annotation of the target apply. Each line is
											// committed on its own, so a failing line does not
											// undo the lines before it.
											runThroughProxy(this).updateGDTTransForImportCustomer(transactionID,
													priority, uniqueNotificationID, fieldIndex, gdtremark,
													garmentDispenserMessageID);

										} catch (ServerArchipelException | NumberFormatException
												| ArrayIndexOutOfBoundsException ex) {
											// A malformed or rejected line is logged with its line
											// number and transactionID, then reading goes on.
											// transactionID is declared per file, so if the first
											// field of a line fails to parse, the ID shown is the
											// one from the previous line.
											writeImportError(log, crtLine, importLine, String.valueOf(transactionID),
													res.getString("msgLineFormat"));
											ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
										}
									}
								} catch (IOException e) {
									// Only a read error aborts the file and marks it for the .ERR
									// suffix. Per-line errors still leave the file marked .OK.
									writeImportError(log, crtLine, importLine, String.valueOf(transactionID),
											res.getString("msgLineFormat"));
									isErrorImportingLogFile = true;
									ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
								} finally {
									// The reader is closed whether reading ended normally or with
									// an IOException; a failing close goes to the general handler.
									try {
										if (bufferedReader != null) {
											bufferedReader.close();
										}
									} catch (IOException ioe) {
										ExceptionHandlerServer.handle(ioe);
									}
								}
								// Called once per file after all its lines, with the file name,
								// whatever the number of failed lines.
								runThroughProxy(this).updateGDTTransactionNotImportForCustomer(fileNamePL);
								File renamedFile = null;
								try {
									// The file moves to initialPath, the customer number and
									// Processed, under its name without extension, an underscore,
									// the current timestamp and .OK or .ERR. For example,
									// processlog1.txt becomes processlog1_ followed by the
									// timestamp and .OK.
									renamedFile = new File(
											initialPath + strCustomerNumber + File.separatorChar + "Processed"
													+ File.separatorChar
													+ fileNamePL.substring(0, fileNamePL.lastIndexOf(".")) + "_"
													+ ABSStringUtils.getTimestampToString(
															new Timestamp(System.currentTimeMillis()))
													+ (isErrorImportingLogFile ? ".ERR" : ".OK"));
									// Prepared before the move so the catch below logs it at level
									// 3 when renaming fails.
									errorMsg = res.getString("msgUnableToMove") + " " + fileNamePL + " "
											+ res.getString("msgToDir") + " " + "Processed";
									deleteRenamedFileIfExists(renamedFile);
									boolean renamingFile = false;
									// renameTo reports failure by returning false rather than
									// throwing. The result is therefore turned into an exception
									// to reach the logging catch.
									renamingFile = fileIt.renameTo(renamedFile);
									if (!renamingFile) {
										throw new Exception("Error renaming file!");
									}
									log.addMessageLinePlusNewLine(res.getString("msgProcessedFile") + " " + renamedFile);
									try {
										// Re-creates the source directory if it no longer exists;
										// mkdir does nothing when it is already there.
										directoryForLogs.mkdir();
									} catch (Exception ex) {
										ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
									}
								} catch (Exception e) {
									log.addMessageLinePlusNewLine(errorMsg, 3);
								}
							}
						}
					}
				} catch (Exception e) {
					// An error outside the per-line and per-file handling stops the processlog
					// pass. The data-file pass still runs because it has its own try.
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
				// process GD2ABS
				try {
					// Iterates the same sorted array as the first pass, so processlog files moved
					// away in that pass fail the isFile check here.
					for (File fileIt : listOfLogFiles) {
						if (fileIt.isFile()) {
							String fileName = fileIt.getName();
							// gd2abs and gdscans files go through the same line parser; names are
							// matched case-insensitively.
							if (fileName.toLowerCase().contains("gd2abs") || fileName.toLowerCase().contains("gdscans")) {
								File file = new File(path + File.separatorChar + fileName);
								findFile = true;
								log.addMessageLinePlusNewLine("");
								log.addMessageLinePlusNewLine(res.getString("msgImport") + " " + fileName);
								// Returns an empty list when the file could not be opened or read.
								// In that case no counts are added or logged for it.
								pairImportedAndErrors = importGDInformationForABSStandardInterface(log,
										path + File.separatorChar + fileName, customer, customerGarmentDispenser,
										isExportSecondary);
								// Stays 0 when the list is empty, so renameFile then receives a
								// rejected count of zero.
								int noErrorsPerFile = 0;
								if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
									noOfImportedLinesPerFile = pairImportedAndErrors.get(0);
									noOfImportedLines += noOfImportedLinesPerFile;
									noOfErrors += pairImportedAndErrors.get(1);
									noErrorsPerFile = pairImportedAndErrors.get(1);
									int noReaded = pairImportedAndErrors.get(2);
									log.addMessageLinePlusNewLine("");
									log.addMessageLinePlusNewLine(
											String.valueOf(noReaded) + " " + res.getString("lines_readed"));
									log.addMessageLinePlusNewLine(String.valueOf(noOfImportedLinesPerFile) + " "
											+ res.getString("lines_imported"));
									log.addMessageLinePlusNewLine(
											String.valueOf(noErrorsPerFile) + " " + res.getString("lines_rejected"));
									log.addMessageLinePlusNewLine("");

									// Lists from the file parser are empty or have seven entries,
									// so entries 3 to 6 exist whenever this is true.
									if (pairImportedAndErrors.size() > 3) {
										int addOpOk = pairImportedAndErrors.get(3);
										int changeOpOk = pairImportedAndErrors.get(4);
										int deleteOpOk = pairImportedAndErrors.get(5);
										int issueOpOk = pairImportedAndErrors.get(6);
										log.addMessageLinePlusNewLine(
												String.valueOf(addOpOk) + " " + res.getString("msgAddedWearers"));

										log.addMessageLinePlusNewLine(
												String.valueOf(changeOpOk) + " " + res.getString("msgChangedWearers"));

										log.addMessageLinePlusNewLine(
												String.valueOf(deleteOpOk) + " " + res.getString("msgDeletedWearers"));

										log.addMessageLinePlusNewLine(
												String.valueOf(issueOpOk) + " " + res.getString("msgTotalIssue"));
										log.addMessageLinePlusNewLine("");
									}

								}
								// Moves the data file after its counts are logged, passing the
								// number of rejected lines of this file.
								renameFile(log, strCustomerNumber, fileName, file, ".txt", noErrorsPerFile);
							}
						}
					}
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}
			}
		}
	}

	/**
	 * Runs in its own committed transaction. With a notification code, it finds the dispenser
	 * message by that code or creates one from the remark. An existing message is also linked
	 * directly onto the loaded GDTransaction and stored. Then priority, message ID, field index
	 * and remark are written through updateGDTransactionForABSExport. Without a code, the incoming
	 * message ID, -1 from importInfo, is passed unchanged.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void updateGDTTransForImportCustomer(long transactionID, int priority, String uniqueNotificationID,
			long fieldIndex, String gdtremark, long garmentDispenserMessageID) throws ServerArchipelException {

		if (uniqueNotificationID != null && !"".equals(uniqueNotificationID)) {
			garmentDispenserMessageID = pdGarmentDispenserMessage.getGDMForCode(uniqueNotificationID);

			// A negative ID means no message has this code yet.
			if (garmentDispenserMessageID < 0) {
				garmentDispenserMessageID = setGarmentDispenserMessage(uniqueNotificationID, gdtremark);
			} else {
				GarmentDispenserMessage garmDM = new GarmentDispenserMessage(garmentDispenserMessageID);
				pdGarmentDispenserMessage.load(garmDM);

				// The transaction is loaded in full, given the message and stored before the field
				// update below writes the same message ID again.
				GDTransaction gdtransac = new GDTransaction(transactionID);
				pdGDTransaction.load(gdtransac);
				gdtransac.setGarmentDispenserMessage(garmDM);
				pdGDTransaction.store(gdtransac);

			}
		}

		pdGDTransaction.updateGDTransactionForABSExport(transactionID, priority, garmentDispenserMessageID, fieldIndex,
				gdtremark);
	}

	/**
	 * Creates a dispenser message with interface type 5 and the notification code, using the
	 * remark as both message and description. It returns the ID the object holds after create.
	 */
	private long setGarmentDispenserMessage(String uniqueNotificationID, String gdtremark)
			throws ServerArchipelException {
		GarmentDispenserMessage gdm = new GarmentDispenserMessage();
		gdm.setInterfaceType(5);
		gdm.setCode(uniqueNotificationID);

		gdm.setMessage(gdtremark);
		gdm.setDescription(gdtremark);

		pdGarmentDispenserMessage.create(gdm);
		return gdm.getID();
	}

	/**
	 * Reads one data file with asciiCharset and hands every line to
	 * processTransactionsForImportGDInfo through the proxy. One DTO is shared, so its counters run
	 * across the whole file. Number or index errors in a line are logged and the next line is
	 * read, but a ServerArchipelException ends reading at that line. Unless opening or reading
	 * failed, the result holds the imported count, read minus imported, read, then adds, changes,
	 * deletes and issues.
	 */
	private List<Integer> importGDInformationForABSStandardInterface(ScheduledProcessLogFile log, String path,
			Customer customer, CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary)
			throws Exception {
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		dtogarmentdisp.setCustomerGarmentDispenser(customerGarmentDispenser);
		errorMsg = "";
		List<Integer> pairSuccessError = null;
		try {
			File file = new File(path);
			FileInputStream readingfile = new FileInputStream(file);
			// The reader is kept in a field rather than a local and is closed in the finally
			// block.
			bufferedReader = new BufferedReader(new InputStreamReader(readingfile, asciiCharset));

			String importLine = null;
			try {
				while ((importLine = bufferedReader.readLine()) != null) {
					try {
						// Each line gets its own committed transaction through the proxy. The DTO
						// lives outside it, so counter changes made before a failure remain.
						runThroughProxy(this).processTransactionsForImportGDInfo(log, customer, isExportSecondary,
								dtogarmentdisp, importLine);
					} catch (NumberFormatException | IndexOutOfBoundsException lineEx) {
						// The report uses the DTO's line number and transaction name, both already
						// set by the handler before it failed.
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
								res.getString("msgLineFormat"));
						ExceptionHandlerServer.handleWithLogOnly(lineEx, lineEx.getMessage());
					}
				}
			} catch (ServerArchipelException e) {
				// Reached when a handler throws ServerArchipelException. The loop has already been
				// left, so the lines after it in the file are not read, yet the counts built in
				// finally are still returned.
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgLineFormat"));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		} catch (FileNotFoundException e) {
			// A missing file returns an empty list. The finally block still runs and builds its
			// count list, but the value returned is the one from this catch, since finally has no
			// return.
			errorMsg = res.getString("msgImportFile") + " " + path + " " + res.getString("msgnot_found_1");
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<Integer>();
		} catch (ServerArchipelException ex) {
			errorMsg = res.getString("msgFailReadImportFile") + " " + path;
			log.addMessageLinePlusNewLine(errorMsg, 3);
			return new ArrayList<Integer>();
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
			// Example: a file of 10 lines with 7 accepted gives 7, 3 and 10, followed by the four
			// operation counters.
			pairSuccessError = new ArrayList<>();
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add(dtogarmentdisp.getCrtLine());
			pairSuccessError.add(dtogarmentdisp.getAddOpOk());
			pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
			pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
			pairSuccessError.add(dtogarmentdisp.getIssueOpOk());
		}

		return pairSuccessError;
	}

	/**
	 * Processes the broker transactions whose sender ID, up to its first underscore, equals this
	 * customer's number, in list order with one shared DTO. For example, sender 1042_GD7 matches
	 * customer 1042 but 10420_GD7 does not. Any exception escaping a transaction ends the stream
	 * and returns an empty list. Otherwise the same seven counts as the file import are returned.
	 */
	private List<Integer> importTransactionsForMsgBroker(ScheduledProcessLogFile log, Customer customer,
			CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary) throws Exception {
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		dtogarmentdisp.setCustomerGarmentDispenser(customerGarmentDispenser);
		errorMsg = "";
		List<Integer> pairSuccessError = null;
		try {
			// A sender ID that is null is skipped; the prefix comparison is exact text equality
			// with the customer number.
			transactionsFromMsgBroker.stream()
					.filter(trans -> (trans.getSenderID() != null && trans.getSenderID()
							.substring(0, trans.getSenderID().indexOf("_")).equals(String.valueOf(customer.getNumber()))))
					.forEach(trans -> {
						processTransactionFromMsgBroker(log, customer, customerGarmentDispenser, isExportSecondary,
								dtogarmentdisp, trans);
					});
		} catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return new ArrayList<>();
		}

		pairSuccessError = new ArrayList<>();
		pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
		pairSuccessError.add(dtogarmentdisp.getCrtLine() - dtogarmentdisp.getNoOfImportedLines());
		pairSuccessError.add(dtogarmentdisp.getCrtLine());
		pairSuccessError.add(dtogarmentdisp.getAddOpOk());
		pairSuccessError.add(dtogarmentdisp.getChangeOpOk());
		pairSuccessError.add(dtogarmentdisp.getDeleteOpOk());
		pairSuccessError.add(dtogarmentdisp.getIssueOpOk());

		return pairSuccessError;
	}

	/**
	 * Builds the reply for one broker transaction: sender and receiver swapped, the transaction ID
	 * copied, and status OK to start with. The GDI records are created before the transaction is
	 * processed, each through the proxy. A ServerArchipelException from either is reported as an
	 * import error, and processing still goes on to the status update. Other exceptions are not
	 * caught here and end the whole broker run.
	 */
	private void processTransactionFromMsgBroker(ScheduledProcessLogFile log, Customer customer,
			CustomerGarmentDispenser customerGarmentDispenser, boolean isExportSecondary,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, GarmentDispenserTransaction trans) {
		try {
			// The reply is kept in a field, and its status at the end of processing is what the
			// GDI status update and the queued reply carry.
			currentResponsesForMsgBroker = new GarmentDispenserResponse();
			currentResponsesForMsgBroker.setSenderID(trans.getReceiverID());
			currentResponsesForMsgBroker.setReceiverID(trans.getSenderID());
			currentResponsesForMsgBroker.setID(trans.getID());
			currentResponsesForMsgBroker.setStatus(GarmentDispenserResponse.STATUS_OK);
			runThroughProxy(this).createGDITransactionRecords(customer, customerGarmentDispenser, trans);
			runThroughProxy(this).processTransactionsForImportForMsgBroker(log, customer, isExportSecondary,
					dtogarmentdisp, trans);
		} catch (ServerArchipelException e) {
			try {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), dtogarmentdisp.getTransaction(),
						res.getString("msgLineFormat"));
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
		try {
			// Runs even after a failed import, so the GDI record always receives the reply's final
			// status; a failure here is only logged.
			runThroughProxy(this).updateStatusGDITransaction(currentResponsesForMsgBroker.getStatus());
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
		// A copy is queued because the field is set to null right after, so no reply carries over
		// into the next transaction.
		GarmentDispenserResponse copyObj = currentResponsesForMsgBroker.makeCopy();
		responsesForMsgBroker.add(copyObj);
		currentResponsesForMsgBroker = null;
	}

	/**
	 * Handles one file line in its own committed transaction. The first field picks the handler.
	 * Codes 30, 31 and 32 add, delete and change wearers and need wearer import enabled on the
	 * dispenser configuration. Code 50 issues a garment, and 100, 110, 111 and 120 record load,
	 * issue to wearer, unload and soil scans. Only a handler returning true raises the imported
	 * count.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processTransactionsForImportGDInfo(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		// The line counter is raised before anything can fail, so rejected and malformed lines
		// still count as read.
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		// Limit 0 drops trailing empty fields. An empty line gives a single empty code and falls
		// to the default case as an unknown transaction.
		String[] importline = importLine.split(";", 0);
		String code = importline[0];

		switch (code) {
		case "30":
			// The transaction name is stored in the DTO before any check, so every error report
			// for this line, including one from the file loop's catch, carries it.
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgCreateWearerNotAllowed"));
				return;
			}
			if (!addNewWearerTransaction(log, customer, dtogarmentdisp, importLine)) {
				return;
			}
			break;
		case "31":
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearerNotAllowed"));
				return;
			}
			if (!deleteWearerTransaction(log, customer, dtogarmentdisp, importLine)) {
				return;
			}
			break;
		case "32":
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearerNotAllowed"));
				return;
			}
			if (!changeWearerTransaction(log, customer, dtogarmentdisp, importLine)) {
				return;
			}
			break;
		case "50":
			dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));
			if (!issueGarmentTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine)) {
				return;
			}
			break;
		case "100":
			dtogarmentdisp.setTransaction(res.getString("transGarmLoadInDispenser"));
			if (!processGarmentLoadInDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp,
					importLine)) {
				return;
			}
			break;
		case "110":
			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));
			if (!processGarmentIssuedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp,
					importLine)) {
				return;
			}
			break;
		case "111":
			dtogarmentdisp.setTransaction(res.getString("transGarmUnloadedByDispenser"));
			if (!processGarmentUnloadedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp,
					importLine)) {
				return;
			}
			break;
		case "120":
			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));
			if (!processSoilScanByWearerTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine)) {
				return;
			}

			break;
		default:
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, res.getString("Unknown"),
					res.getString("Transaction_not"));
			return;
		}

		// Reached only through a break, that is, after a handler succeeded; each early return
		// leaves the imported count unchanged.
		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}

	/**
	 * The five-argument handlers below are the file entry points. They pass a null broker
	 * transaction, so the full handlers read their values from the split line.
	 */
	private boolean processSoilScanByWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		return processSoilScanByWearerTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine, null);
	}

	private boolean processGarmentUnloadedByDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		return processGarmentUnloadedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp,
				importLine, null);
	}

	private boolean processGarmentIssuedByDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		return processGarmentIssuedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine,
				null);
	}

	private boolean processGarmentLoadInDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine)
			throws ServerArchipelException {
		return processGarmentLoadInDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine,
				null);
	}

	private boolean issueGarmentTransaction(ScheduledProcessLogFile log, Customer customer, boolean isExportSecondary,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		return issueGarmentTransaction(log, customer, isExportSecondary, dtogarmentdisp, importLine, null);
	}

	/**
	 * Broker counterpart of processTransactionsForImportGDInfo. It uses the same codes, checks and
	 * counters, keyed on the numeric transaction number. The import line is null, and the
	 * transaction's text form is used in most error reports.
	 */
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processTransactionsForImportForMsgBroker(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp,
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);

		switch (trans.getTransactionNumber()) {
		case 30:
			dtogarmentdisp.setTransaction(res.getString("addNewWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), dtogarmentdisp.getTransaction(),
						res.getString("msgCreateWearerNotAllowed"));
				return;
			}
			// A null import line tells the full handler to read every value from the broker
			// transaction instead of splitting text.
			if (!addNewWearerTransaction(log, customer, dtogarmentdisp, null, trans)) {
				return;
			}
			break;
		case 31:
			dtogarmentdisp.setTransaction(res.getString("deleteWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), dtogarmentdisp.getTransaction(),
						res.getString("msgDeleteWearerNotAllowed"));
				return;
			}
			if (!deleteWearerTransaction(log, customer, dtogarmentdisp, null, trans)) {
				return;
			}
			break;
		case 32:
			dtogarmentdisp.setTransaction(res.getString("changeWearerGDTrans"));
			if (!shouldImportWearerTrans(dtogarmentdisp)) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), dtogarmentdisp.getTransaction(),
						res.getString("msgChangeWearerNotAllowed"));
				return;
			}
			if (!changeWearerTransaction(log, customer, dtogarmentdisp, null, trans)) {
				return;
			}
			break;
		case 50:
			dtogarmentdisp.setTransaction(res.getString("transIssueGarment"));
			if (!issueGarmentTransaction(log, customer, isExportSecondary, dtogarmentdisp, null, trans)) {
				return;
			}
			break;
		case 100:
			dtogarmentdisp.setTransaction(res.getString("transGarmLoadInDispenser"));
			if (!processGarmentLoadInDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp, null,
					trans)) {
				return;
			}
			break;
		case 110:
			dtogarmentdisp.setTransaction(res.getString("transGarmIssuedToWearer"));
			if (!processGarmentIssuedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp, null,
					trans)) {
				return;
			}
			break;
		case 111:
			dtogarmentdisp.setTransaction(res.getString("transGarmUnloadedByDispenser"));
			if (!processGarmentUnloadedByDispenserTransaction(log, customer, isExportSecondary, dtogarmentdisp, null,
					trans)) {
				return;
			}
			break;
		case 120:
			dtogarmentdisp.setTransaction(res.getString("transGarmSoilScanKIA"));
			if (!processSoilScanByWearerTransaction(log, customer, isExportSecondary, dtogarmentdisp, null, trans)) {
				return;
			}

			break;
		default:
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans.toString(), res.getString("Unknown"),
					res.getString("Transaction_not"));
			return;
		}

		dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
	}

	/**
	 * Wearer transactions are refused when no dispenser configuration is attached to the DTO, or
	 * when it does not allow importing wearer transactions.
	 */
	private boolean shouldImportWearerTrans(DTOGarmentDispenserWearerTransaction dtogarmentdisp) {
		return dtogarmentdisp.getCustomerGarmentDispenser() != null
				&& dtogarmentdisp.getCustomerGarmentDispenser().isImportWearerTrans();
	}

	/**
	 * Maps the scan codes 100, 110, 111 and 120 to the clean, issue, out-of-dispenser and soil
	 * stays. Any other code yields a new empty Stay.
	 */
	private Stay getStayByTransactionCode(String transactionCode) {
		Stay stay = new Stay();

		switch (transactionCode) {
		case "100":
			stay = stayClean;
			break;
		case "110":
			stay = stayIssue;
			break;
		case "111":
			stay = stayOutOfGD;
			break;
		case "120":
			stay = staySoil;
			break;
		}
		return stay;
	}

	/**
	 * File entry point for adding a wearer; the null transaction makes the full method parse the
	 * line.
	 */
	private boolean addNewWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		return addNewWearerTransaction(log, customer, dtogarmentdisp, importLine, null);
	}

	/**
	 * Creates a wearer and its dispenser employment from a file line or a broker transaction. File
	 * fields from index 3 are wearer number, name, dispenser code, sex, garment type, card number,
	 * first name, department, a skipped middle initial, start date, end date, credit and function
	 * code. A complete line therefore has at least 16 fields. Any failed check is reported and
	 * returns false before anything is stored.
	 */
	private boolean addNewWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, GarmentDispenserTransaction trans)
			throws ServerArchipelException {

		// Limit -1 keeps trailing empty fields, so the optional dates, credit and function code
		// can be empty at the end of a line.
		String[] importline = trans == null ? importLine.split(";", -1) : null;
		int i = 3;
		long wearerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getWearerNumber();
		String wearerName = trans == null ? importline[i++] : trans.getWearerName();
		String unit = trans == null ? importline[i++] : trans.getGarmentDispenserCode();
		// Broker sex values are normalised through getGenderType, so only M and F survive and
		// anything else becomes U. File values keep their raw text until createWearer takes their
		// first character.
		String sex = trans == null ? importline[i++]
				: String.valueOf(getGenderType(trans.getSex().charAt(0)));
		// A missing broker personalised-item value counts as 0, which createWearer turns into a
		// pool dummy wearer.
		long garmentType = trans == null ? Long.parseLong(importline[i++])
				: trans.getPersonalizedItem() == null ? 0 : trans.getPersonalizedItem();
		String cardNumber = trans == null ? importline[i++] : trans.getCardNumber();
		String firstName = trans == null ? importline[i++] : trans.getWearerFirstName();
		// An empty first name falls back to the full wearer name.
		if (firstName.isEmpty()) {
			firstName = wearerName;
		}
		// A non-numeric department text is matched by description further down instead of by
		// number.
		String prodDep = trans == null ? importline[i++] : trans.getDepartmentNumber().toString();
		i++; // middleInitial
		// The start date defaults to today, and an empty file field keeps that default. A value
		// that cannot be parsed, or a missing broker active date, becomes null and rejects the
		// line.
		Date startDate = new Date(System.currentTimeMillis());
		if (trans != null) {
			startDate = trans.getWearerDateActive();
		} else {
			if (importline[i] != null && !"".equals(importline[i].trim())) {
				startDate = getSqlDate(importline[i++]);
			} else {
				i++;
			}
		}
		if (startDate == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgIncorrectDateFormat"));
			return false;
		}
		// The end date defaults to the ABS maximum date when the file field or the broker value is
		// empty.
		Date endDate = ABSDateUtils.getABSMaxDate();
		if (trans != null) {
			if (trans.getWearerDateInactive() != null) {
				endDate = trans.getWearerDateInactive();
			}
		} else {
			if (importline[i] != null && !"".equals(importline[i].trim())) {
				endDate = getSqlDate(importline[i++]);
			} else {
				i++;
			}
		}

		if (endDate == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgIncorrectDateFormat"));
			return false;
		}
		String creditStr = trans == null ? importline[i++] : trans.getCredit().toString();
		int credit = 0;
		// A blank credit means 0. A non-numeric one throws NumberFormatException, which the file
		// loop reports as a line-format error.
		if (creditStr != null && !creditStr.isBlank()) {
			credit = Integer.parseInt(creditStr);
		}
		String functionCode = trans == null ? importline[i] : trans.getFunctionCode();

		// The wearer number must be new for this customer; an existing number rejects the add
		// without touching the existing wearer.
		if (wearerAlreadyExist(customer, wearerNumber)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgWearerExists"));
			return false;
		} else {

			// get the department

			long depID = -1;
			// A purely numeric department is matched by department number and must exist. Any
			// other text is matched by description and, when not found, falls back to the
			// customer's first active department without a message. For example, 12 must exist,
			// while Workshop may map to another department.
			boolean isNumeric = ABSStringUtils.containsJustDigits(prodDep);
			if (isNumeric) {
				depID = getDepartmentID(customer.getID(), prodDep, true);
				if (depID <= 0) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgDepartmentDoesNotExists"));
					return false;
				}
			} else {
				depID = getDepartmentID(customer.getID(), prodDep, false);
				if (depID <= 0) {
					depID = getFirstActiveDepartmentID(customer.getID()); // get first active department
					if (depID == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), importLine,
								dtogarmentdisp.getTransaction(), res.getString("msgNoDepartmentFoundForCustomer"));
						return false;
					}
				}
			}

			// The chosen department is loaded to check that it is active; this applies both to a
			// matched department and to the fallback.
			Department depart = new Department(depID);
			pdDepartment.loadInfo(depart);
			if (!depart.isActive()) {// if department is inactive, get first active department for this customer and
				// throw a warning
				depID = getFirstActiveDepartmentID(customer.getID());
				if (depID == -1) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgNoDepartmentFoundForCustomer"));
					return false;
				}
				Department firstActiveDep = new Department(depID);
				pdDepartment.loadInfo(firstActiveDep);
				// Processing continues after this report, using the replacement department, whose
				// number is appended to the message.
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgDepartmentInactive") + firstActiveDep.getNumber(), true);
			}

			// first match with the dispenser number of the customer
			long garmentDispenserID = GarmentDispenserUtil.getIDForCustomerAndCode(customer.getID(), unit);
			boolean garmDispNrOk = true;
			// -1 from the dispenser lookup for this customer and code rejects the line.
			if (garmentDispenserID == -1) {
				garmDispNrOk = false;
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgWrongDispenserNumberForCust"));
				return garmDispNrOk;
			}
			// check wearer function
			long wearerFunctionID = -1;
			// A non-empty function code must resolve by export code or by code. An empty one
			// leaves the employment without a function.
			if (!functionCode.isEmpty()) {
				// try first exportgdcode
				wearerFunctionID = getWearerFunctionID(customer.getID(), functionCode);
				if (wearerFunctionID == -1) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgWrongWearerFunction"), true);
					return false;
				}
			}

			// A blank name is rejected only here, after the department, dispenser and function
			// lookups have passed.
			if (wearerName != null && !"".equals(wearerName.trim())) {
				Wearer w = createWearer(customer, wearerNumber, wearerName, firstName, sex, garmentType, startDate,
						endDate);

				WearerEmployment we = createWearerEmployment(cardNumber, garmentDispenserID, wearerFunctionID, w,
						credit);
				// The distribution point is the first one found for the chosen department. The
				// wearer is stored before the employment that refers to it, and the add counter
				// rises only after both are stored.
				DistributionPoint distribPoint = getDistribPointForDepartmentID(depID);
				if (distribPoint == null) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
							res.getString("msgNoDIPFoundForDepartment"));
					return false;
				}
				we.setDistributionPoint(distribPoint);
				pdWearer.createInfo(w);
				pdWearerEmployment.createInfo(we);
				dtogarmentdisp.setAddOpOk(dtogarmentdisp.getAddOpOk() + 1);
				return true;
			} else {
				writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
						res.getString("msgWrongWearerName"));
				return false;
			}

		}
	}

	/**
	 * Converts through GarmentDispenserUtil. Any parse failure yields null, which callers report
	 * as an incorrect date format.
	 */
	private Date getSqlDate(String dateString) {
		try {
			java.util.Date parsedDate = GarmentDispenserUtil.convertStringToDate(dateString);
			return new Date(parsedDate.getTime());
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Same as getSqlDate but keeps the java.util.Date, which the scan handlers pass on to
	 * createScan.
	 */
	private java.util.Date getUtilDate(String dateString) {
		try {
			return GarmentDispenserUtil.convertStringToDate(dateString);
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Builds an unsaved employment with sequence number 1, the dispenser, card number and credit.
	 * A function ID of 0 or below, such as the -1 used for no function code, leaves the function
	 * empty.
	 */
	private WearerEmployment createWearerEmployment(String cardNumber, long garmentDispenserID, long wearerFunctionID,
			Wearer w, int credit) {
		WearerFunction wearerFunction = wearerFunctionID > 0 ? new WearerFunction(wearerFunctionID) : null;
		WearerEmployment we = new WearerEmployment();
		we.setWearer(w);
		we.setSequenceNumber((short) 1);
		we.setFlag(null);
		we.setDeliveryPoint(null);
		we.setGarmentDispenser(new GarmentDispenser(garmentDispenserID));
		we.setLocker(null);
		we.setWearerFunction(wearerFunction);
		we.setDispenseCredit(credit);
		we.setFlagStartDate(null);
		we.setCardNumber(cardNumber);
		return we;
	}

	/**
	 * Builds an unsaved wearer in which garment type 0 marks a pool dummy. Only the first
	 * character of sex is used, so Male becomes M, and an empty value throws
	 * StringIndexOutOfBoundsException.
	 */
	private Wearer createWearer(Customer customer, long wearerNumber, String wearerName, String firstName, String sex,
			long garmentType, Date startDate, Date endDate) {
		Wearer w = new Wearer();
		w.setFullName(wearerName);
		w.setWearerNumber(wearerNumber);
		w.setCustomer(customer);
		w.setRemark(null);
		w.setDateInactive(endDate);
		w.setDateActive(startDate);
		w.setDummyForPool(garmentType == 0);
		w.setSex(getGenderType(sex.charAt(0)));
		w.setCustomerEmployeeNumber(null);
		w.setEmblemName(null);
		w.setSearchName(wearerName);
		w.setFlag(null);
		w.setFlagStartDate(null);
		w.setFirstName(firstName);
		return w;
	}

	/**
	 * -1 when the customer has no active department.
	 */
	private long getFirstActiveDepartmentID(long customerID) throws ServerArchipelException {
		try {
			return pdDepartment.getFirstDepartmentOfCustomer(customerID, true);
		} catch (ExhaustedResultSetException erse) {
			return -1;
		}
	}

	/**
	 * Searches DEPARTMENT for this customer by number or by description. An empty number searches
	 * for -1, and no match returns -1.
	 */
	private long getDepartmentID(long customerID, String prodDep, boolean searchByDepartmentNr)
			throws ServerArchipelException {
		try {
			String searchBy = searchByDepartmentNr ? "DEPARTMENTNUMBER" : "DESCRIPTION";
			long departmentNr = -1;
			String departmentDesc = "";
			if (searchByDepartmentNr) {
				departmentNr = prodDep != null && !"".equals(prodDep) ? Long.parseLong(prodDep) : -1;
			} else {
				departmentDesc = prodDep != null ? prodDep : "";
			}
			return HelperService.getIDByCode("DEPARTMENT", "DEPARTMENT_ID", "CUSTOMER_ID", Long.valueOf(customerID),
					searchBy, (searchByDepartmentNr ? Long.valueOf(departmentNr) : departmentDesc));
		} catch (ExhaustedResultSetException erse) {
			return -1;
		}
	}

	/**
	 * Tries EXPORTGDCODE first and then CODE, returning -1 when neither matches or the code is
	 * blank.
	 */
	private long getWearerFunctionID(long customerID, String functionCode) throws ServerArchipelException {
		long wearerFunctionID;
		if (functionCode != null && !"".equals(functionCode.trim())) {
			wearerFunctionID = -1;
			try {
				wearerFunctionID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
						Long.valueOf(customerID), "EXPORTGDCODE", functionCode);
			} catch (ExhaustedResultSetException e) {
				wearerFunctionID = -1;
				try {
					wearerFunctionID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID",
							Long.valueOf(customerID), "CODE", functionCode);
				} catch (ExhaustedResultSetException ex) {
					wearerFunctionID = -1;
				}
			}
		} else {
			wearerFunctionID = -1;
		}
		return wearerFunctionID;
	}

	/**
	 * True when a WEARER row with this customer and wearer number exists.
	 */
	private boolean wearerAlreadyExist(Customer customer, long wearerNumber) throws ServerArchipelException {
		long newWearerID = -1;
		try {
			newWearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", Long.valueOf(customer.getID()),
					"WEARERNUMBER", Long.valueOf(wearerNumber));
		} catch (ExhaustedResultSetException erse) {
			newWearerID = -1;
		}
		return newWearerID != -1;
	}

	/**
	 * Takes the first distribution point of the department and loads it together with its
	 * department; returns null when the department has none.
	 */
	private DistributionPoint getDistribPointForDepartmentID(long depID) throws ServerArchipelException {
		DistributionPoint distribPoint = null;
		try {
			long distribPointID = helperService.getFirstID("DISTRIBUTIONPOINT", "DISTRIBUTIONPOINT_ID", "DEPARTMENT_ID",
					Long.valueOf(depID));
			distribPoint = new DistributionPoint(distribPointID);
			pdDistributionPoint.loadInfo(distribPoint);
			pdDepartment.loadInfo(distribPoint.getDepartment());
		} catch (ExhaustedResultSetException ex) {
			distribPoint = null;
		}
		return distribPoint;
	}

	/**
	 * File entry point for deleting a wearer.
	 */
	private boolean deleteWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		return deleteWearerTransaction(log, customer, dtogarmentdisp, importLine, null);
	}

	/**
	 * Removes a wearer's dispenser employment and the wearer, reading only the wearer number from
	 * field 3 of a file line. The wearer must exist and have an employment with a dispenser. That
	 * employment must have no inventories in circulation and no inventory with outstanding work
	 * orders. Any failed check is reported and returns false before anything is deleted.
	 */
	private boolean deleteWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, GarmentDispenserTransaction trans)
			throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", 0) : null;
		long wearerNumber = trans == null ? Long.parseLong(importline[3]) : trans.getWearerNumber();
		long newWearerID = -1;
		newWearerID = getWearerID(customer.getID(), wearerNumber);
		if (newWearerID == -1) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer"));
			return false;
		} else {
			// delete wearer employment with gd
			long weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			// Zero or below means the wearer has no employment linked to a dispenser.
			if (weID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer1"));
				return false;
			}
			boolean found = pdWearer.hasWearerInvetoriesInCirc(newWearerID, weID);
			if (found) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer2"));
				return false;
			}

			// check that no wearer inventory has outstanding workorders
			List<WearerInventory> inventories = pdWearerInventory.getInfoWearerInventory(weID);
			// The first inventory with outstanding work orders rejects the whole delete; an empty
			// or null list passes.
			found = false;
			if (inventories != null && !inventories.isEmpty()) {
				for (WearerInventory wInv : inventories) {
					found = wearerHasOutstandingWorkorders(weID, wInv);
					if (found) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
								dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer3"));
						return false;
					}
				}
			}
			try {
				// A failed delete is reported with the exception's own message and returns false.
				garmentService.deleteWearerEmploymentAndWearer(weID, true);
			} catch (ServerArchipelException ex) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), ex.getMessage());
				ExceptionHandler.handle(ex);
				return false;
			}
			// warn if the wearer still has other employments
			if (pdWearerEmployment.getNumberOfEmployments(newWearerID) != 0) {
				// This report does not stop the delete from counting as successful.
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgDeleteWearer4"), true);
			}
		}
		dtogarmentdisp.setDeleteOpOk(dtogarmentdisp.getDeleteOpOk() + 1);
		return true;
	}

	/**
	 * File entry point for changing a wearer.
	 */
	private boolean changeWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine) throws ServerArchipelException {
		return changeWearerTransaction(log, customer, dtogarmentdisp, importLine, null);
	}

	/**
	 * Updates an existing wearer and its dispenser employment, using the same field layout as
	 * addNewWearerTransaction. Unlike the add, an unknown or inactive department falls back to the
	 * first active one with a warning. A blank department keeps the current distribution point,
	 * and an unknown function code clears the function instead of rejecting the line. Wearer and
	 * employment are stored only after all checks pass.
	 */
	private boolean changeWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, GarmentDispenserTransaction trans)
			throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", -1) : null;
		int i = 3;
		long wearerNumber = trans == null ? Long.parseLong(importline[i++]) : trans.getWearerNumber();
		String wearerName = trans == null ? importline[i++] : trans.getWearerName();
		String unit = trans == null ? importline[i++] : trans.getGarmentDispenserCode();
		String sex = trans == null ? importline[i++] : String.valueOf(getGenderType(trans.getSex().charAt(0)));
		long garmentType = trans == null ? Long.parseLong(importline[i++])
				: trans.getPersonalizedItem() == null ? 0 : trans.getPersonalizedItem();
		String cardNumber = trans == null ? importline[i++] : trans.getCardNumber();
		String firstName = trans == null ? importline[i++] : trans.getWearerFirstName();
		String prodDep = trans == null ? importline[i++] : trans.getDepartmentNumber().toString();

		i++; // middle initial

		Date startDate = new Date(System.currentTimeMillis());
		if (trans != null) {
			startDate = trans.getWearerDateActive();
		} else {
			if (importline[i] != null && !"".equals(importline[i].trim())) {
				startDate = getSqlDate(importline[i++]);
			} else {
				i++;
			}
		}
		if (startDate == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgIncorrectDateFormat"));
			return false;
		}

		Date endDate = ABSDateUtils.getABSMaxDate();
		if (trans != null) {
			if (trans.getWearerDateInactive() != null) {
				endDate = trans.getWearerDateInactive();
			}
		} else {
			if (importline[i] != null && !"".equals(importline[i].trim())) {
				endDate = getSqlDate(importline[i++]);
			} else {
				i++;
			}
		}
		if (endDate == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					res.getString("msgIncorrectDateFormat"));
			return false;
		}
		String creditStr = trans == null ? importline[i++] : trans.getCredit().toString();
		String functionCode = trans == null ? importline[i] : trans.getFunctionCode();

		// The wearer must already exist for this customer; an unknown number rejects the change.
		long newWearerID = getWearerID(customer.getID(), wearerNumber);

		if (newWearerID == -1) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer"));

			return false;
		} else {
			Wearer w = new Wearer(newWearerID);
			pdWearer.loadInfo(w);
			// depID stays -1 when the department field is blank, which later leaves the
			// employment's distribution point unchanged.
			long depID = -1;
			// get the department

			if (prodDep != null && !"".equals(prodDep.trim())) {
				boolean isNumeric = ABSStringUtils.containsJustDigits(prodDep);

				if (isNumeric) {
					depID = getDepartmentID(customer.getID(), prodDep, true);
				} else {
					depID = getDepartmentID(customer.getID(), prodDep, false);
				}

				Department depart = null;
				if (depID != -1) {
					depart = new Department(depID);
					pdDepartment.loadInfo(depart);
				}

				if (depID == -1 || (depart == null || !depart.isActive())) { // get first active department
					depID = getFirstActiveDepartmentID(customer.getID());
					if (depID == -1) {
						writeImportError(log, dtogarmentdisp.getCrtLine(),
								trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
								res.getString("msgNoDepartmentFoundForCustomer"));
						return false;
					}
					Department firstActiveDep = new Department(depID);
					pdDepartment.loadInfo(firstActiveDep);
					writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
							dtogarmentdisp.getTransaction(), res.getString("msgDepartmentInactive")
									+ firstActiveDep.getNumber(),
							true);
				}
			}

			// The dispenser code must resolve for this customer even when it matches the current
			// dispenser.
			long garmentDispenserID = GarmentDispenserUtil.getIDForCustomerAndCode(customer.getID(), unit);

			if (garmentDispenserID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer2"));
				return false;
			}
			// get wearer employment
			long weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);
			// The change needs an employment linked to a dispenser; zero or below rejects it.
			if (weID <= 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(),
						res.getString("msgSPWearer") + " " + res.getString("msgNotWithGD"));

				return false;
			}
			// compare end date with existing one
			if (ABSDateUtils.compareSQLDates(endDate, w.getDateInactive()) < 0) {
				// An end date earlier than the stored one only produces a warning; it is still
				// written below.
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer3"), true);
			}

			// start date
			boolean dateWarningGiven = false;
			// A start date of today or later is applied at once, unless the wearer has inventories
			// in circulation; then a warning is given and the stored date is kept. A start date in
			// the past is not applied.
			if (ABSDateUtils.compareSQLDates(startDate, new Date(System.currentTimeMillis())) >= 0) {
				// don't update dateActive if the wearer has inventories already in circulation
				if (pdWearer.hasWearerInvetoriesInCirc(newWearerID, -1)) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
							dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer4"), true);
					dateWarningGiven = true;
				} else {
					w.setDateActive(startDate);
				}
			}
			Date dateActiveWearer = w.getDateActive();
			// Warns when the requested start date was not applied and differs from the stored one,
			// for example a start date last month on a wearer active since last year.
			if (!dateWarningGiven && ABSDateUtils.compareSQLDates(startDate, dateActiveWearer) != 0) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgChangeWearer5"), true);
			}
			// The requested start date is written only when the checks above allow it.
			if (!dateWarningGiven
					&& ABSDateUtils.compareSQLDates(startDate, new Date(System.currentTimeMillis())) >= 0
					&& ABSDateUtils.compareSQLDates(startDate, dateActiveWearer) != 0) {
				w.setDateActive(startDate);
			}
			// The name and search name are overwritten unconditionally, while a blank first name
			// keeps the stored one.
			w.setFullName(wearerName);
			if (firstName != null && !firstName.isBlank()) {
				w.setFirstName(firstName);
			}
			Date dateInactiveWearer = w.getDateInactive();
			w.setDateInactive(endDate);
			w.setSex(getGenderType(sex.charAt(0)));
			w.setDummyForPool(garmentType == 0);
			w.setSearchName(wearerName);
			// The card number is written to the wearer's employee number here and to the
			// employment below.
			w.setCustomerEmployeeNumber(cardNumber);

			// update wearer employment
			WearerEmployment we = new WearerEmployment(weID);
			pdWearerEmployment.loadInfo(we);
			// The dispenser is replaced by the one resolved from the dispenser code on every
			// change.
			we.setGarmentDispenser(new GarmentDispenser(garmentDispenserID));
			DistributionPoint distribPoint = null;
			if (depID != -1) {
				distribPoint = getDistribPointForDepartmentID(depID);
				if (distribPoint == null) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
							dtogarmentdisp.getTransaction(), res.getString("msgNoDIPFoundForDepartment"));
					return false;
				}
				we.setDistributionPoint(distribPoint);
			}
			// A blank name rejects the line after the wearer and employment objects were changed
			// in memory but before either is stored.
			if (wearerName != null && !"".equals(wearerName.trim())) {
				long wfID = getWearerFunctionID(customer.getID(), functionCode);
				we.setWearerFunction(wfID == -1 ? null : new WearerFunction(wfID));
				we.setCardNumber(cardNumber);
				if (creditStr != null && !creditStr.isBlank()) {
					we.setDispenseCredit(Integer.parseInt(creditStr));
				}
				we.setWearer(w);
				pdWearer.storeInfo(w);
				pdWearerEmployment.storeInfo(we);
				// Inventories are updated only when the active or inactive date now differs from
				// the values held in dateActiveWearer and dateInactiveWearer.
				if (ABSDateUtils.compareSQLDates(dateActiveWearer, w.getDateActive()) != 0
						|| ABSDateUtils.compareSQLDates(dateInactiveWearer, w.getDateInactive()) != 0) {
					pdWearerInventory.updateInventoriesForGDWearer(w.getID(), w.getDateActive(), w.getDateInactive(),
							dateActiveWearer, dateInactiveWearer);
				}
			} else {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgWrongWearerName"));
				return false;
			}
			dtogarmentdisp.setChangeOpOk(dtogarmentdisp.getChangeOpOk() + 1);
			return true;
		}
	}

	/**
	 * Registers a garment issued by the dispenser as a new non-pool item. With a dispenser
	 * configuration, garment import must be allowed, a reason code set and an ID code length
	 * given. File fields from index 2 are ID code, initials, pool flag, product code, size, role,
	 * wearer number, cost centre, ownership flag, issue date and washings; initials, role and cost
	 * centre are skipped. Wearer, employment, product, size and product list entry must resolve,
	 * and the ID code must be unknown.
	 */
	private boolean issueGarmentTransaction(ScheduledProcessLogFile log, Customer customer, boolean isExportSecondary,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine, GarmentDispenserTransaction trans)
			throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", 0) : null;
		boolean customerOwned = true;
		// verify customer trans allowed by CustomerGarmentDispenser
		if (dtogarmentdisp.getCustomerGarmentDispenser() != null
				&& !dtogarmentdisp.getCustomerGarmentDispenser().isImportGarmTrans()) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowed"));
			return false;
		}
		if (dtogarmentdisp.getCustomerGarmentDispenser() != null
				&& dtogarmentdisp.getCustomerGarmentDispenser().getImportReasonCode() == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNotAllowedNoReason"));
			return false;
		}
		if (dtogarmentdisp.getCustomerGarmentDispenser() != null
				&& dtogarmentdisp.getCustomerGarmentDispenser().getImportIDCodeLength() <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentIDCodeNotFilled"));
			return false;
		}
		// Broker data uses the primary ID when present and the secondary ID otherwise.
		int i = 2;
		String idCode = trans == null ? importline[i++]
				: trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();

		i++; // wearerInitials

		// 0 - personalized, default value / 1 - pool
		String poolItem = trans == null ? importline[i++] : trans.getPersonalizedItem().toString();
		// Product and size codes are resolved later, after the wearer and ID-code checks.
		String productCode = trans == null ? importline[i++] : trans.getProductCode();
		String size = trans == null ? importline[i++] : trans.getSizeCode();

		i++; // role

		String wearerNo = trans == null ? importline[i++] : trans.getWearerNumber().toString();
		long wearerNumber = -1;
		if (wearerNo != null && !"".equals(wearerNo.trim())) {
			wearerNumber = Long.parseLong(wearerNo);
		}
		i++; // costCenter

		// An ownership flag of 1 makes the item not customer owned; 0 or an empty file field keeps
		// it customer owned.
		String cog = trans == null ? importline[i++] : trans.getCustomerOwned().toString();
		int cogLog = 0;
		if (!cog.isEmpty() && !"".equals(cog.trim())) {
			cogLog = Integer.parseInt(cog);
			if (cogLog == 1) {
				customerOwned = false;
			}
		}

		// The issue date is required; an unparsable file value or a missing broker date rejects
		// the line.
		Date date = trans == null ? getSqlDate(importline[i++]) : trans.getLastIssueDate();
		if (date == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIncorrectDateFormat"));
			return false;
		}

		// Blank washings count as 0.
		String noOfW = trans == null ? importline[i] : trans.getNumberOfWashings().toString();
		int noOfWashings = 0;
		if (noOfW != null && !"".equals(noOfW.trim())) {
			noOfWashings = Integer.parseInt(noOfW);
		}

		// get the wearer id
		long newWearerID = getWearerID(customer.getID(), wearerNumber);

		// A personalised line needs a known wearer. A pool line, with flag 1, whose wearer number
		// is unknown or empty falls back to the customer's first pool wearer.
		if (newWearerID <= 0 && "1".equalsIgnoreCase(poolItem)) {
			newWearerID = getFirstPoolWearerID(customer.getID());
		}

		if (newWearerID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWearer"));
			return false;
		}

		Wearer w = new Wearer(newWearerID);
		pdWearer.loadInfo(w);

		// check wearer still active at this date or transaction date is prior wearer
		// active date
		if (ABSDateUtils.compareSQLDates(w.getDateInactive(), new Date(System.currentTimeMillis())) < 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive"));
			return false;
		}

		// A wearer whose activation lies in the future is accepted, with a warning, when the issue
		// date precedes that activation.
		if (ABSDateUtils.compareSQLDates(w.getDateActive(), new Date(System.currentTimeMillis())) > 0
				&& ABSDateUtils.compareSQLDates(date, w.getDateActive()) < 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentWearerInactive1"), true);
		}

		// get the wearer employment
		long weID = pdWearerEmployment.getWearerEmploymentIDWithGD(newWearerID);

		// Issuing needs the wearer's employment linked to a dispenser.
		if (weID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWEWithGD"));
			return false;
		}

		// an already known unique item cannot be issued again
		long uniqueItemID = pdUniqueItem.getUniqueItemID(getIDCode(dtogarmentdisp.getCustomerGarmentDispenser(), idCode),
				false, false, !isExportSecondary, isExportSecondary);
		// The ID code has been cut to the configured trailing length and searched as a primary or
		// secondary ID depending on isExportSecondary.
		UniqueItem uniqueItem = null;
		// Any existing item with this code rejects the issue. The message differs for the same
		// wearer's non-pool item, another wearer's non-pool item, and a pool item.
		if (uniqueItemID > 0) {
			// check if item has same customer and wearer
			if (pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
				uniqueItem = helperService.genericLoadInfo(uniqueItemID, UniqueItemNonPool.class);
				pdWearerEmployment.loadRelatedInfo(((UniqueItemNonPool) uniqueItem).getWearerEmployment());
				long wearerNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getWearerNumber();
				long customerNr = ((UniqueItemNonPool) uniqueItem).getWearerEmployment().getWearer().getCustomer()
						.getNumber();
				if (wearerNr == wearerNumber && customerNr == customer.getNumber()) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
							dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentSameWearer"));
					return false;
				}
				pdUniqueItem.loadInfo(uniqueItem);
				if (uniqueItem.getStatus() != null) {
					uniqueItem.setStatus(helperService.genericLoadInfo(uniqueItem.getStatus().getID(), Status.class));
				}
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), getErrorMsg(uniqueItem, wearerNr, customerNr));
				return false;
			} else {
				String errorMsg = (res.getString("msgUniqueitem") + " "
						+ (isExportSecondary ? res.getString("msgSecondary") : res.getString("msgPrimary")) + " "
						+ idCode + " " + res.getString("msgNonPoolItem"));
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), errorMsg);
				return false;
			}
		}

		// get the product
		long prodID = getProductIDByCode(productCode);
		// -1 covers both a blank product code and no match on the legacy code or the ordinary
		// code.
		if (prodID == -1) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProduct"));
			return false;
		}
		Product product = helperService.genericLoadInfo(prodID, Product.class);
		if (!product.isActive()) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotActive"));
			return false;
		}
		// verify product is garment
		if (product.getTypeOfMerchandise() != 2) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentProductNotGarment"));
			return false;
		}
		// verify size code
		long sizeID = getSizeIDByCode(size);
		// Sizes are matched on the legacy size code first, then on the ordinary code.
		if (sizeID == -1) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoSize"));
			return false;
		}

		// make sure product/size exists
		long productSizeSeqNr = getProductSizeSeqNr(prodID, sizeID);
		// The sequence number is only checked for existence; -1 means the product has no such
		// size.
		if (productSizeSeqNr == -1) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoProductSize"));
			return false;
		}

		// get the product per customer
		ProductListPerCustomer plpc = pdProductListPerCustomer.getProductListPerCustomer(date, customer.getID(), prodID,
				sizeID, -1);
		// The customer product list entry must be valid at the issue date for this product and
		// size. It supplies the finishing method and emblem template for a new inventory and its
		// own ID for the issue call.
		if (plpc == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoPLPC"));
			return false;
		}

		// prepare data for the wearer inventory
		SizeDefinition sizeDefinition = helperService.genericLoadInfo(sizeID, SizeDefinition.class);

		// The size definition is loaded only to put its code into the error message when creating
		// an inventory fails.
		WearerEmployment we = helperService.genericLoadInfo(weID, WearerEmployment.class);

		long wiID = -1;
		WearerInventory wi = new WearerInventory();
		// An existing inventory for this product, size and employment is reused. Otherwise one is
		// created, starting at the issue date and ending at the wearer's inactive date.
		try {
			wiID = HelperService.getIDByCode("WEARERINVENTORY", "WEARERINVENTORY_ID", "PRODUCT_ID",
					Long.valueOf(prodID), "SIZEDEFINITION_ID", Long.valueOf(sizeID), "WEAREREMPLOYMENT_ID",
					Long.valueOf(weID));
		} catch (ExhaustedResultSetException erse) {
			wi = createWearerInventory(date, w.getDateInactive(), weID, product, sizeID, plpc);
			try {
				wiID = pdWearerInventory.createInfo(wi);
			} catch (Exception ex) {
				String errorMsg = (res.getString("msgIssueGarmentNoWearerInventory") + " " + wearerNumber + "/"
						+ we.getSequenceNumber() + "/" + product.getCode() + "/" + sizeDefinition.getCode());
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), errorMsg);
				ExceptionHandler.handle(ex);
				return false;
			}
		}
		// Both paths then reload the inventory by ID and raise its maximum by one before storing
		// it.
		wi.setID(wiID);
		pdWearerInventory.loadInfo(wi);
		wi.setMaxInventory(wi.getMaxInventory() + 1);
		pdWearerInventory.storeInfo(wi);

		// A quality grade for conversion must exist; it is passed twice to the issue call.
		long qualityGradeID = pdQualityGrade.getQualityGradeForConversion(false);
		if (qualityGradeID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoQualityGrade"));
			return false;
		}

		try {
			// Issues the item directly, passing the washings, the inventory, the customer's
			// default business unit, the configured reason code, the quality grade, the ID code,
			// the employment, the customer, the product list entry and the ownership flag. A
			// ServerArchipelException is reported and returns false.
			scanService.issueNonPoolItemDirect(noOfWashings, null, -1, wiID, customer.getDefaultBU().getID(), true,
					dtogarmentdisp.getCustomerGarmentDispenser().getImportReasonCode().getID(), qualityGradeID,
					qualityGradeID, 0, null, w.getDateInactive(), null, false, false, true, true, idCode, 1, null, null,
					-1, -1, false, 0.0, false, null, null, null, null, null, null, we.getID(), customer.getID(),
					plpc.getID(), null, -1, null, customerOwned);
		} catch (ServerArchipelException ex) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), ex.getMessage());
			ExceptionHandler.handle(ex);
			return false;
		}

		dtogarmentdisp.setIssueOpOk(dtogarmentdisp.getIssueOpOk() + 1);
		return true;
	}

	/**
	 * Reads the sequence number of the product-size pair, or -1 when the pair does not exist.
	 */
	private long getProductSizeSeqNr(long prodID, long sizeID) throws ServerArchipelException {
		try {
			return HelperService.getIDByCode("PRODUCTSIZE", "SEQUENCENUMBER", "PRODUCT_ID", Long.valueOf(prodID),
					"SIZEDEFINITION_ID", Long.valueOf(sizeID));
		} catch (ExhaustedResultSetException erse) {
			return -1;
		}
	}

	/**
	 * Looks up the size by legacy size code, then by code. Blank input or no match gives -1.
	 */
	private long getSizeIDByCode(String size) throws ServerArchipelException {
		long sizeID;
		if (size != null && !"".equals(size.trim())) {
			sizeID = -1;
			try {
				sizeID = HelperService.getIDByCode("SIZEDEFINITION", "LEGACYSIZECODE", "SIZEDEFINITION_ID", size);
			} catch (ExhaustedResultSetException erse) {
				sizeID = -1;
			}
			if (sizeID == -1) {
				try {
					sizeID = HelperService.getIDByCode("SIZEDEFINITION", "CODE", "SIZEDEFINITION_ID", size);
				} catch (ExhaustedResultSetException erse) {
					sizeID = -1;
				}
			}
		} else {
			sizeID = -1;
		}
		return sizeID;
	}

	/**
	 * Builds an unsaved inventory for one personalised garment. It has maximum 1, no circulating
	 * or returned quantities, one change per week and dispense credit 1, and is active from the
	 * issue date to the wearer's inactive date.
	 */
	private WearerInventory createWearerInventory(Date date, Date dateInactiveWearer, long weID, Product product,
			long sizeID, ProductListPerCustomer plpc) {
		WearerInventory wi;
		wi = new WearerInventory();
		wi.setProduct(product);
		wi.setSizeDefinition(new SizeDefinition(sizeID));
		wi.setFinishingMethod(plpc.getFinishingMethod());
		wi.setWearerEmployment(new WearerEmployment(weID));
		wi.setEmblemTemplate(plpc.getEmblemTemplate());
		wi.setSpecialGrade(null);
		wi.setMaxFreeOfCharge(0);
		wi.setChangesPerWeek(1);
		wi.setCircInventory(0);
		wi.setFreeOfChargeQty(0);
		wi.setMaxInventory(1);
		wi.setDateActive(date);
		wi.setDateInActive(dateInactiveWearer);
		wi.setSwingSuitStatus((short) 0);
		wi.setSeason(null);
		wi.setReturnedQty(0);
		wi.setQtyToBeReturnedReplacement(0);
		wi.setQtyToBeReturnedDecreaseMax(0);
		wi.setTemporaryRentStopStartDate(null);
		wi.setTemporaryRentStopEndDate(null);
		wi.setRemark(null);
		wi.setDispenseCredit(1);
		wi.setPersonalizedGarment(true);
		return wi;
	}

	/**
	 * Describes who already holds the item: the customer and wearer numbers, then the product code
	 * and the status description in the plant's language when those are present.
	 */
	private String getErrorMsg(UniqueItem uniqueItem, long wearerNr, long customerNr) {
		StringBuilder sb = new StringBuilder();
		sb.append(res.getString("msgIssueGarmentAnotherWearer") + " " + customerNr
				+ res.getString("msgIssueGarmentAnotherWearer1") + " " + wearerNr);
		if (uniqueItem.getProduct() != null) {
			sb.append(res.getString("msgIssueGarmentAnotherWearer2") + " " + uniqueItem.getProduct().getCode());
		}
		if (uniqueItem.getStatus() != null) {
			sb.append(res.getString("msgIssueGarmentAnotherWearer3") + " "
					+ (uniqueItem.getStatus().getDescription(processPlant.getLanguage()) != null
							? uniqueItem.getStatus().getDescription(processPlant.getLanguage()).getDescription()
							: ""));
		}
		return sb.toString();
	}

	/**
	 * Looks up the product by legacy product code, then by code. Blank input or no match gives -1.
	 */
	private long getProductIDByCode(String productCode) throws ServerArchipelException {
		long prodID;
		if (productCode != null && !"".equals(productCode.trim())) {
			prodID = -1;
			try {
				prodID = HelperService.getIDByCode("PRODUCT", "LEGACYPRODUCTCODE", "PRODUCT_ID", productCode);
			} catch (ExhaustedResultSetException erse) {
				prodID = -1;
			}
			if (prodID == -1) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT", "CODE", "PRODUCT_ID", productCode);
				} catch (ExhaustedResultSetException erse) {
					prodID = -1;
				}
			}
		} else {
			prodID = -1;
		}
		return prodID;
	}

	/**
	 * Maps codes 100, 110, 111 and 120 to the clean, issue, out-of-dispenser and soil transaction
	 * types. Any other code yields a new empty type.
	 */
	private TransactionType getTransactionTypeByTransactionCode(String transactionCode) {
		TransactionType transactionType = new TransactionType();

		switch (transactionCode) {
		case "100":
			transactionType = transactionTypeClean;
			break;
		case "110":
			transactionType = transactionTypeIssue;
			break;
		case "111":
			transactionType = transactionTypeOutOfGD;
			break;
		case "120":
			transactionType = transactionTypeSoil;
			break;
		}
		return transactionType;
	}

	/**
	 * Records a code 100 scan for a garment loaded into the dispenser; file fields are code, ID
	 * code and date. Only known non-pool items are accepted. The item's stay is updated and
	 * stored, its wearer employment loaded and a scan written. A temporary pool assignment follows
	 * when shouldTempAssignToWearer allows it, and the KUAADVANCED handling is applied.
	 */
	private boolean processGarmentLoadInDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine,
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", 0) : null;
		String code = trans == null ? importline[0] : String.valueOf(trans.getTransactionNumber());

		String idCode = trans == null ? importline[1]
				: trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();

		// File dates are parsed with getUtilDate; broker transactions use their creation date.
		java.util.Date date = trans == null ? getUtilDate(importline[2]) : trans.getCreationDate();
		if (date == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIncorrectDateFormat"));
			return false;
		}
		long uniqueItemID = pdUniqueItem.getUniqueItemID(getIDCode(dtogarmentdisp.getCustomerGarmentDispenser(), idCode),
				false, false, !isExportSecondary, isExportSecondary);
		// Zero or below means no item carries this ID code.
		if (uniqueItemID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
			return false;
		}
		boolean isNonPool = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);

		if (!isNonPool) {

			// pool item, not accepted
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgItemNotAccepted"));
			return false;
		}
		UniqueItem uniqueItem = new UniqueItemNonPool(uniqueItemID);

		pdUniqueItem.loadInfo(uniqueItem);
		fillUniqueItemStayInfo(code, date, uniqueItem);
		// The stay is stored before the scan is written. If the employment cannot be loaded or the
		// scan fails, the method returns false without reverting that store.
		storeUniqueItem(uniqueItem);

		WearerEmployment wearerEmployment = null;
		UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
		pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
		wearerEmployment = uniqueItemNonPool.getWearerEmployment();
		if (!loadWearerEmployment(wearerEmployment)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgLoadWearerEmployment"));
			return false;
		}

		Scan scan = null;
		try {
			scan = createScan(customer, code, date, -1, uniqueItem, wearerEmployment);
		} catch (ServerArchipelException e) {
			// createScan leaves its failure text in errorMsg, which is reported together with the
			// ID code.
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					errorMsg + " " + idCode);
			return false;
		}

		// temp assign pool
		if (shouldTempAssignToWearer(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem)) {
			processTempAssignPool(code, uniqueItemID, wearerEmployment);
		}

		processForKuaAdvancedModule(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem, scan);
		return true;
	}

	/**
	 * Keeps only the trailing part of the ID code when the dispenser configuration defines an ID code length.
	 */
	private String getIDCode(CustomerGarmentDispenser customerGarmentDispenser, String idCode) {
		// Example: with a length of 8, the code 0012345678 becomes 12345678.
		if (customerGarmentDispenser != null && customerGarmentDispenser.getImportIDCodeLength() > 0) {
			return idCode.substring(idCode.length() - customerGarmentDispenser.getImportIDCodeLength(), idCode.length());
		}
		return idCode;
	}

	/**
	 * Records a code 110 scan for a garment handed to a wearer; file fields are code, ID code,
	 * date and wearer number. Pool items take the employment of the transaction's wearer, while
	 * non-pool items keep their owner's employment. That owner is checked against the
	 * transaction's wearer before the scan is written, with the wearer number as batch number.
	 */
	private boolean processGarmentIssuedByDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine,
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", 0) : null;
		String code = trans == null ? importline[0] : String.valueOf(trans.getTransactionNumber());

		String idCode = trans == null ? importline[1]
				: trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();

		java.util.Date date = trans == null ? getUtilDate(importline[2]) : trans.getCreationDate();
		if (date == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIncorrectDateFormat"));
			return false;
		}
		long uniqueItemID = pdUniqueItem.getUniqueItemID(getIDCode(dtogarmentdisp.getCustomerGarmentDispenser(), idCode),
				false, false, !isExportSecondary, isExportSecondary);
		if (uniqueItemID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
			return false;
		}
		boolean isNonPool = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);
		UniqueItem uniqueItem = null;
		if (isNonPool) {
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
		} else {
			uniqueItem = new UniqueItemPool(uniqueItemID);
		}
		pdUniqueItem.loadInfo(uniqueItem);

		// An item already in the issue stay is refused as already imported, so importing the same
		// line twice does not create a second scan.
		if (uniqueItem.getStay().getID() == stayIssue.getID()) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgItemAlreadyImported"));
			return false;
		}
		// From here the new stay is stored even if a later wearer check rejects the line.
		fillUniqueItemStayInfo(code, date, uniqueItem);
		storeUniqueItem(uniqueItem);
		WearerEmployment wearerEmployment = null;
		// Read for both item kinds. For pool items it picks the employment; for non-pool items it
		// is compared with the owner.
		long wearerNumber = trans == null ? Long.parseLong(importline[3]) : trans.getWearerNumber();
		if (uniqueItem instanceof UniqueItemNonPool) {
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			wearerEmployment = uniqueItemNonPool.getWearerEmployment();
		} else if (uniqueItem instanceof UniqueItemPool) {

			long wearerID = getWearerID(customer.getID(), wearerNumber);
			if (wearerID == -1) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
						dtogarmentdisp.getTransaction(), res.getString("msgWrongWearer"));
				return false;
			}
			wearerEmployment = new WearerEmployment(pdWearerEmployment.getWearerEmploymentIDWithGD(wearerID));
		}
		// A null employment passes this check, so a pool item whose employment lookup produced no
		// row can still reach createScan.
		if (!loadWearerEmployment(wearerEmployment)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgLoadWearerEmployment"));
			return false;
		}
		// For non-pool items, an unknown transaction wearer is accepted only when the owner is a
		// pool dummy, whose number then replaces the transaction's. A different known wearer is
		// accepted only for a pool-dummy owner, and then that wearer's employment is used.
		if (uniqueItem instanceof UniqueItemNonPool) {
			long wearerIDTransaction = getWearerID(customer.getID(), wearerNumber);

			if (wearerIDTransaction <= 0) {
				// The wearer on the transaction is not an existing wearer in the system; the
				// garment belongs to a pool wearer. It can also be a change of delivery
				// pattern, so the replacement scans must be added to the deliveries without
				// wearers, so the garment is added to the pool wearer.
				// In the other case the replacement scans must be added to the delivery with
				// wearers.
				if (wearerEmployment != null && wearerEmployment.getWearer() != null) {
					if (!wearerEmployment.getWearer().isDummyForPool()) {
						writeImportError(log, dtogarmentdisp.getCrtLine(),
								trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
								res.getString("msgIssueGarmentNoWearer"));
						return false;
					} else {// we have a scan for a pool wearer but personalized, warning
						writeImportError(log, dtogarmentdisp.getCrtLine(),
								trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
								res.getString("msgWearerPoolForGD") + " " + wearerEmployment.getWearer().getFullName()
										+ " " + wearerEmployment.getWearer().getWearerNumber(),
								true);
						wearerNumber = wearerEmployment.getWearer().getWearerNumber();
					}
				}
			} else {
				WearerEmployment wearerEmploymentTransaction = getWearerEmploymentForWearerTempAssign(wearerIDTransaction);
				if (wearerEmploymentTransaction != null && wearerEmployment != null
						&& wearerEmploymentTransaction.getID() != wearerEmployment.getID()) {
					if (!wearerEmployment.getWearer().isDummyForPool())// this is not a change of delivery pattern
					{
						writeImportError(log, dtogarmentdisp.getCrtLine(),
								trans == null ? importLine : trans.toString(), dtogarmentdisp.getTransaction(),
								res.getString("msgUniqueItemNotPers"));
						return false;
					} else {
						wearerEmployment = wearerEmploymentTransaction;
					}
				}
			}
		}
		try {
			// For code 110, createScan stores the wearer number, possibly replaced above, as the
			// batch number.
			createScan(customer, code, date, wearerNumber, uniqueItem, wearerEmployment);
		} catch (ServerArchipelException e) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					errorMsg + " " + idCode);
			return false;
		}

		// temp assign pool
		if (shouldTempAssignToWearer(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem)) {
			// For non-pool items, the temporary assignment goes to the employment of the current
			// wearer number. An unknown number rejects the line after the scan was already
			// written.
			if (uniqueItem instanceof UniqueItemNonPool) {
				long wearerID = getWearerID(customer.getID(), wearerNumber);
				if (wearerID == -1) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
							dtogarmentdisp.getTransaction(), res.getString("msgIssueGarmentNoWearer"));
					return false;
				}
				wearerEmployment = getWearerEmploymentForWearerTempAssign(wearerID);
			}

			processTempAssignPool(code, uniqueItemID, wearerEmployment);
		}
		// This handler calls processOutscanForKuaAdvancedModule, while the load, unload and soil
		// handlers call processForKuaAdvancedModule with their scan.
		processOutscanForKuaAdvancedModule(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem);
		return true;
	}

	/**
	 * Moves the item to the stay for the code and keeps the old stay as the previous stay. For
	 * example, code 111 on an issued item sets the out-of-dispenser stay with the issue stay as
	 * previous. Both stay change and last scan are stamped with the transaction time.
	 */
	private void fillUniqueItemStayInfo(String code, java.util.Date date, UniqueItem uniqueItem) {
		Stay prevStay = uniqueItem.getStay();
		uniqueItem.setStay(getStayByTransactionCode(code));
		uniqueItem.setStayChangeDate(new Timestamp(date.getTime()));
		uniqueItem.setLastScanDate(new Timestamp(date.getTime()));
		uniqueItem.setPrevStay(prevStay);
	}

	/**
	 * Only with the KUAADVANCED module: looks up the customer of the non-pool item and passes it,
	 * with the scan, to processNoRegularOutscan.
	 */
	private void processForKuaAdvancedModule(CustomerGarmentDispenser customerGarmentDispenser, UniqueItem uniqueItem,
			Scan scan) throws ServerArchipelException {
		if (systemSettingsAndModulesMgr.hasModule(ABSModules.KUAADVANCED)) {
			long custID = pdUniqueItemNonPool.getCustomerForUINP(uniqueItem.getID());
			processNoRegularOutscan(uniqueItem, customerGarmentDispenser, custID, scan);
		}
	}

	/**
	 * A failed store is only logged, so the handler goes on to write the scan as if the stay had
	 * been saved.
	 */
	private void storeUniqueItem(UniqueItem uniqueItem) {
		try {
			pdUniqueItem.storeInfo(uniqueItem);
		} catch (ServerArchipelException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
		}
	}

	/**
	 * Builds and inserts a scan. IDs, business unit, product, size, status, ownership and quality
	 * grade are copied from the item, while stay and transaction type come from the code. The
	 * wearer employment and its distribution point are linked when known. Year, week and day come
	 * from the transaction date. Any exception is passed to ExceptionHandlerServer.handle with
	 * errorMsg.
	 */
	private Scan createScan(Customer customer, String code, java.util.Date date, long wearerNumber,
			UniqueItem uniqueItem, WearerEmployment wearerEmployment) throws ServerArchipelException {
		// write scan
		Scan scan = new Scan();
		try {
			scan.setBusinessUnit(uniqueItem.getBusinessUnit());
			scan.setPrimaryID(uniqueItem.getPrimaryID());
			scan.setUniqueItemLink(new UniqueItemLink(uniqueItem.getID()));
			scan.setScanTimestamp(new Timestamp(date.getTime()));
			scan.setSecondaryID(uniqueItem.getSecondaryID());
			scan.setCustomerLink(new CustomerLink(customer.getID()));
			if (wearerEmployment != null && scan.getWearerEmploymentLink() == null) {
				scan.setWearerEmploymentLink(new WearerEmploymentLink(wearerEmployment.getID()));
			}
			if (wearerEmployment != null && wearerEmployment.getDistributionPoint() != null) {
				scan.setDistributionPointLink(new DistributionPointLink(wearerEmployment.getDistributionPoint().getID()));
			}

			// The item must carry a product and a size, since both IDs are read here without a
			// check.
			scan.setProductLink(new ProductLink(uniqueItem.getProduct().getID()));
			scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
			scan.setStay(getStayByTransactionCode(code));
			scan.setTransactionType(getTransactionTypeByTransactionCode(code));
			if ("110".equals(code)) {
				scan.setBatchnumber(String.valueOf(wearerNumber));
			}
			scan.setPrevStay(uniqueItem.getPrevStay());
			scan.setScanStation(null);
			scan.setStatus(uniqueItem.getStatus());
			scan.setIssueDate(null);
			scan.setDaysLate(0);
			scan.setReasonCode(null);
			scan.setRoute(null);
			scan.setCustomerOwned(uniqueItem.isCustomerOwned());
			if (uniqueItem.getUniqueItemFixedInfo() != null) {
				scan.setQualityGrade(uniqueItem.getUniqueItemFixedInfo().getQualityGrade());
			}
			// The year is that of the week number, so a date in the first days of January can
			// carry the previous year together with its week.
			scan.setYear(ABSDateUtils.getYearNumberOfWeek(date));
			scan.setWeek(ABSDateUtils.getWeekNumber(date));
			scan.setDayNo(ABSDateUtils.getABSDayOfWeek(date));
			// Prepared before the insert so a failing genericCreate is described by the item's
			// primary ID and scan time.
			errorMsg = (res.getString("msgScanExists") + " " + scan.getPrimaryID() + ", " + res.getString("msgTimestamp")
					+ " " + scan.getScanTimestamp());
			helperService.genericCreate(scan);
		} catch (Exception e) {
			// errorMsg keeps whatever text it already has, including text from before this call;
			// only a null value is replaced by the exception message.
			errorMsg = (errorMsg == null ? e.getMessage() : errorMsg);
			ExceptionHandlerServer.handle(e, errorMsg);
		}
		return scan;
	}

	/**
	 * Records a code 111 scan for a garment taken out of the dispenser; file fields are code, ID
	 * code and date. Pool and non-pool items are both accepted. Only non-pool items contribute a
	 * wearer employment, so pool scans carry no wearer or distribution point link.
	 */
	private boolean processGarmentUnloadedByDispenserTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine,
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", 0) : null;
		String code = trans == null ? importline[0] : String.valueOf(trans.getTransactionNumber());

		String idCode = trans == null ? importline[1]
				: trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();

		java.util.Date date = trans == null ? getUtilDate(importline[2]) : trans.getCreationDate();

		if (date == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIncorrectDateFormat"));
			return false;
		}
		long uniqueItemID = pdUniqueItem.getUniqueItemID(getIDCode(dtogarmentdisp.getCustomerGarmentDispenser(), idCode),
				false, false, !isExportSecondary, isExportSecondary);
		if (uniqueItemID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
			return false;
		}
		boolean isNonPool = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);
		UniqueItem uniqueItem = null;
		if (isNonPool) {
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
		} else {
			uniqueItem = new UniqueItemPool(uniqueItemID);
		}
		pdUniqueItem.loadInfo(uniqueItem);

		fillUniqueItemStayInfo(code, date, uniqueItem);
		storeUniqueItem(uniqueItem);
		WearerEmployment wearerEmployment = null;

		if (uniqueItem instanceof UniqueItemNonPool) {
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			wearerEmployment = uniqueItemNonPool.getWearerEmployment();
		}
		if (!loadWearerEmployment(wearerEmployment)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgLoadWearerEmployment"));
			return false;
		}
		Scan scan = null;
		try {
			scan = createScan(customer, code, date, -1, uniqueItem, wearerEmployment);
		} catch (ServerArchipelException e) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					errorMsg + " " + idCode);
			return false;
		}

		// temp assign pool
		if (shouldTempAssignToWearer(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem)) {
			processTempAssignPool(code, uniqueItemID, wearerEmployment);
		}

		processForKuaAdvancedModule(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem, scan);
		return true;
	}

	/**
	 * Records a code 120 soil scan; file fields are code, ID code, date and a flag code at index
	 * 3. The line is split with limit -1 so an empty flag field still exists. Apart from the flag,
	 * handling follows the unload handler.
	 */
	private boolean processSoilScanByWearerTransaction(ScheduledProcessLogFile log, Customer customer,
			boolean isExportSecondary, DTOGarmentDispenserWearerTransaction dtogarmentdisp, String importLine,
			GarmentDispenserTransaction trans) throws ServerArchipelException {
		String[] importline = trans == null ? importLine.split(";", -1) : null;
		String code = trans == null ? importline[0] : String.valueOf(trans.getTransactionNumber());
		String idCode = trans == null ? importline[1]
				: trans.getPrimaryID() == null ? trans.getSecondaryID() : trans.getPrimaryID();
		java.util.Date date = trans == null ? getUtilDate(importline[2]) : trans.getCreationDate();

		if (date == null) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgIncorrectDateFormat"));
			return false;
		}
		long uniqueItemID = pdUniqueItem.getUniqueItemID(getIDCode(dtogarmentdisp.getCustomerGarmentDispenser(), idCode),
				false, false, !isExportSecondary, isExportSecondary);
		if (uniqueItemID <= 0) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgGarmentNotInDatabase"));
			return false;
		}
		boolean isNonPool = pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID);
		UniqueItem uniqueItem = null;
		if (isNonPool) {
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
		} else {
			uniqueItem = new UniqueItemPool(uniqueItemID);
		}
		pdUniqueItem.loadInfo(uniqueItem);

		fillUniqueItemStayInfo(code, date, uniqueItem);
		// The flag is applied after the stay change and before the single store, so both changes
		// are saved together.
		processUniqueItemFlags(log, dtogarmentdisp, importLine, date, uniqueItem,
				trans == null ? importline[3] : trans.getFlagCode());
		storeUniqueItem(uniqueItem);
		WearerEmployment wearerEmployment = null;
		if (uniqueItem instanceof UniqueItemNonPool) {
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			wearerEmployment = uniqueItemNonPool.getWearerEmployment();
		}
		if (!loadWearerEmployment(wearerEmployment)) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), trans == null ? importLine : trans.toString(),
					dtogarmentdisp.getTransaction(), res.getString("msgLoadWearerEmployment"));
			return false;
		}
		Scan scan = null;
		try {
			scan = createScan(customer, code, date, -1, uniqueItem, wearerEmployment);
		} catch (ServerArchipelException e) {
			writeImportError(log, dtogarmentdisp.getCrtLine(), importLine, dtogarmentdisp.getTransaction(),
					errorMsg + " " + idCode);
			return false;
		}
		// temp assign pool
		if (shouldTempAssignToWearer(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem)) {
			processTempAssignPool(code, uniqueItemID, wearerEmployment);
		}
		processForKuaAdvancedModule(dtogarmentdisp.getCustomerGarmentDispenser(), uniqueItem, scan);
		return true;
	}

	/**
	 * Returns true for a null employment, as with pool items that have no owner. Returns false
	 * when loading the employment or its wearer throws.
	 */
	private boolean loadWearerEmployment(WearerEmployment wearerEmployment) {
		if (wearerEmployment != null) {
			try {
				pdWearerEmployment.loadJustInfo(wearerEmployment);
				pdWearer.loadInfo(wearerEmployment.getWearer());
			} catch (Exception e) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Used when a pool line names no known wearer; the issue check treats a result of zero or
	 * below as no pool wearer.
	 */
	private long getFirstPoolWearerID(long customerId) throws ServerArchipelException {
		return pdWearer.getFirstPoolWearerID(customerId);
	}

	/**
	 * Keeps M and F and maps every other character to U. The match is case-sensitive, so m becomes
	 * U.
	 */
	public char getGenderType(char gender) {
		switch (gender) {
		case 'M':
		case 'F':
			return gender;
		default:
			return 'U';
		}
	}
}
