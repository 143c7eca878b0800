/*
 * Exports one customer's pending garment dispenser transactions for interface type 5, one
 * dispenser sequence at a time. Output goes either as semicolon-separated lines into a CSV file
 * per sequence, or as GarmentDispenserTransaction objects added to transactionsForMsgBroker. The
 * inherited calledFromMsgBroker flag and each dispenser's communication type choose between them.
 * exportCustomer fetches each sequence's transactions and passes each one to exportGdTransaction,
 * which maps the transaction type to a record number and updates the shared counters and the
 * shared writer this.file. It then adds recall records to the same output and in-scan records to a
 * separate ABSSCANS file. init must run first, since it sets the interface type range and the
 * timestamp used in file names.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.dispenser.GarmentDispenserTransaction;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope makes Spring create a new instance each time the bean is requested, so the
 * counters, nameDate and the open writer belong to a single exporter.
 */
@Service
@Scope("prototype")
public class GDExporterInterfaceABSStandard extends GDExporter {
	/**
	 * Per-sequence counters. They are reset in exportCustomer before each sequence's transactions,
	 * raised by exportGdTransaction, and then added to the inherited totals.
	 */
	private long nrErrors = 0L;
	private long nrTransExported = 0L;
	private long nrTransactionRead = 0L;
	/**
	 * Timestamp part of every file name this instance writes, fixed once in init.
	 */
	private String nameDate;
	/**
	 * Used only to look up the status given to transactions of an unknown type.
	 */
	private AppServerCache appServerCache;

	@Override
	@PostConstruct
	public void init() throws ServerArchipelException {

		// Runs the parent setup first, so the type range assigned below replaces whatever the
		// parent set.
		super.init();

		// Setting typeMin and typeMax to the same value limits this exporter to interface type 5,
		// the value also passed at the dispenser, code and NA-marking lookups.
		typeMin = 5;
		typeMax = typeMin;
		// Concatenates year, month, day, hour and minute, each passed through fill2chars. Every
		// file of this instance therefore carries the same stamp.
		this.nameDate = ABSStringUtils.fill2chars(String.valueOf(LocalDateTime.now().getYear()))
				+ ABSStringUtils.fill2chars(String.valueOf(LocalDateTime.now().getMonthValue()))
				+ ABSStringUtils.fill2chars(String.valueOf(LocalDateTime.now().getDayOfMonth()))
				+ ABSStringUtils.fill2chars(String.valueOf(LocalDateTime.now().getHour()))
				+ ABSStringUtils.fill2chars(String.valueOf(LocalDateTime.now().getMinute()));
		int i = 0;

	}

	/**
	 * For each dispenser configuration of the customer, this opens a sequence file (file mode
	 * only), exports every fetched transaction, and appends recall lines. It writes in-scan lines
	 * to a second file, marks NA transactions, and stores the sequence's statistics on the
	 * configuration. In broker mode no directory or file is created and fileName stays null.
	 */
	@Override
	public void exportCustomer(Customer customer, PlantProcess plantprocess, ScheduledProcessLogFile log) throws Exception {
		List<Long> gdNATransactions = new ArrayList();
		List<GDTransaction> transactions = new ArrayList<GDTransaction>();

		String customerPath = null;
		File dir = null;

		String fileName = null;
		String fileNameABSStandard = null;
		// Only file mode needs the DOWNLOAD folder. In broker mode customerPath and
		// fileNameABSStandard stay null.
		if (!calledFromMsgBroker) {

			// Gives <path>/<customer number>/DOWNLOAD.
			customerPath = this.path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";

			dir = new File(customerPath);
			boolean folderCreated = false;
			// mkdirs also creates missing parents. If it fails, the whole export stops with an
			// exception before any dispenser is handled, and the catch below does not take this
			// plain Exception.
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();

				if (!folderCreated) {
					throw new Exception("Failed to create file! (" + customerPath + ")");
				}
			}
			customerPath = dir.getPath();
			// For customer number 1234 this gives Exp2gd_1234_<nameDate>.csv. The same name is
			// reused in each interface/sequence folder.
			fileNameABSStandard = "Exp2gd" + "_" + customer.getNumber() + "_" + nameDate + ".csv";

			fileName = "";

		}

		try {
			List<CustomerGarmentDispenser> cgds = this.pdCustomerGarmentDispenser.getAllDispensersForCustomer(Long.valueOf(customer.getID()), 5);

			long dispenserID = 0L;
			boolean bUseSecondayID = false;
			boolean writeInFile = true;

			// Each configuration is one sequence with its own output file, counters and
			// last-export statistics.
			Iterator cgdIt = cgds.iterator();
			while (cgdIt.hasNext()) {
				CustomerGarmentDispenser cgd = (CustomerGarmentDispenser) cgdIt.next();

				log.addMessageLinePlusNewLine(this.res.getString("msgInterface") + " " + getMsgForInterfaceType(customer.getAssociationType()) + " " + this.res.getString("msgSequenceNo") + " " + cgd.getSequenceNumber());

				// Recreated per sequence, so only this sequence's type 90 IDs are marked exported
				// further down.
				gdNATransactions = new ArrayList();
				transactions = super.getCollectionForExport(plantprocess.getPlant().getID(),
						customer.getID(),
						cgd.getInterfaceI(),
						cgd.getSequenceNumber());
				// When nothing is fetched, only a message is logged. No file is opened and the
				// configuration is not stored.
				if ((transactions != null) && (!transactions.isEmpty())) {
					// Counts every fetched transaction, including those later skipped, deferred or
					// rejected.
					this.nrTransAll += transactions.size();
					if (!calledFromMsgBroker) {

						// Gives <DOWNLOAD folder>/<interface>/<sequence number>.
						String sequencePath = customerPath + File.separatorChar + cgd.getInterfaceI() + File.separatorChar + cgd.getSequenceNumber();
						dir = new File(sequencePath);
						boolean folderCreated = false;
						if (!dir.isDirectory()) {
							folderCreated = dir.mkdirs();

							if (!folderCreated) {
								throw new Exception("Failed to create file! (" + sequencePath + ")");
							}
						}
						sequencePath = dir.getPath();

						fileName = sequencePath + File.separatorChar + fileNameABSStandard;

						try {
							// this.file is shared with exportGdTransaction, which writes the
							// transaction lines into it. It is opened here for each sequence and
							// closed after the sequence's statistics are stored. An open failure
							// is logged and returns, which also drops all remaining sequences.
							this.file = new BufferedWriter(new FileEncodingWriter(fileName, this.asciiCharset));
						} catch (Exception ex) {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
							ExceptionHandlerServer.handle(ex);
							return;
						}
					}
					Iterator transactionIt = transactions.iterator();

					// Reset before each sequence, so the summary line and the values stored on cgd
					// cover this sequence alone.
					this.nrTransExported = 0;
					this.nrTransactionRead = 0;
					this.nrErrors = 0;

					while (transactionIt.hasNext()) {
						GDTransaction gdTrans = (GDTransaction) transactionIt.next();
						// Reset per transaction, so one dispenser's settings never carry over to
						// the next transaction.
						bUseSecondayID = false;
						writeInFile = true;
						dispenserID = 0L;
						// dispenserID stays 0 when the transaction has no dispenser code. In that
						// case the defaults of "no secondary ID" and file output apply.
						if ((gdTrans.getGarmentDispenserCode() != null) && (!"".equals(gdTrans.getGarmentDispenserCode()))) {
							try {
								String[] fieldNames = { "CUSTOMER_ID", "INTERFACE", "SEQUENCENUMBER", "CODE" };
								Object[] values = { Long.valueOf(customer.getID()), Integer.valueOf(5), Integer.valueOf(cgd.getSequenceNumber()), gdTrans.getGarmentDispenserCode() };
								// Finds the dispenser ID by customer, interface 5, sequence and
								// code. When nothing matches, the transaction counts as an error
								// and is skipped before exportGdTransaction, so it is neither
								// counted as read nor stored.
								dispenserID = HelperService.getIDByCode("GARMENTDISPENSER", "GARMENTDISPENSER_ID", fieldNames.length, fieldNames, values);

							} catch (ExhaustedResultSetException e) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." + this.res.getString("Line_not_exported"));
								this.nrErrors += 1L;
								continue;
							}
						}
						if (dispenserID > 0L) {
							GarmentDispenser gd = new GarmentDispenser(dispenserID);
							if (gd != null) {
								this.pdGarmentDispenser.loadInfo(gd);

								bUseSecondayID = gd.isUseSecondaryID();
								// Communication type 0 means file output; any other value means
								// broker output. When this does not match the calling mode,
								// exportGdTransaction writes nothing for the transaction, yet most
								// types are still set to exported and counted.
								writeInFile = gd.getCommunicationType() == 0;
							}
						}

						exportGdTransaction(customer, gdTrans, gdNATransactions, bUseSecondayID, writeInFile, log);
					}

					// Recall items are fetched per customer inside the sequence loop, so they are
					// emitted for every sequence that had transactions. They are not added to the
					// sequence counters.
					ArrayList<UniqueItemNonPool> uiRecall = this.pdUniqueItem.getNonPoolItemsForRecall(customer.getID());
					if ((uiRecall != null) && (!uiRecall.isEmpty())) {
						Iterator<UniqueItemNonPool> uiRecallIt = uiRecall.iterator();
						while (uiRecallIt.hasNext()) {
							UniqueItemNonPool ui = uiRecallIt.next();
							WearerEmployment we = ui.getWearerEmployment();
							// Loads the wearer employment to reach its dispenser. Without a
							// dispenser, the primary ID and file output are used.
							this.pdWearerEmployment.load(we);
							bUseSecondayID = false;
							writeInFile = true;

							String dispenserCode = null;
							if (we.getGarmentDispenser() != null) {
								GarmentDispenser gd = we.getGarmentDispenser();
								bUseSecondayID = gd.isUseSecondaryID();
								writeInFile = gd.getCommunicationType() == 0;
								dispenserCode = gd.getCode();
							}
							if ((bUseSecondayID) && (ui.getSecondaryID() == null)) {
								// skipped: no secondary ID to export
							} else if ((calledFromMsgBroker) && (!writeInFile)) {
								GarmentDispenserTransaction gdt = new GarmentDispenserTransaction();
								gdt.setID(ui.getID());
								gdt.setGdTransactionType(0);
								gdt.setSenderID("ABS");
								// Receiver ID is the customer number, an underscore and the
								// dispenser code, for example 1234_D01, or 1234_XXX when the
								// employment has no dispenser.
								gdt.setReceiverID(dispenserCode == null ? customer.getNumber() + "_XXX" : customer.getNumber() + "_" + dispenserCode);
								gdt.setTransactionNumber(60);
								if (bUseSecondayID) {
									gdt.setPrimaryID(ui.getSecondaryID());
								} else {
									gdt.setPrimaryID(ui.getPrimaryID());
								}

								this.transactionsForMsgBroker.add(gdt);
							} else if ((!calledFromMsgBroker) && (writeInFile)) {
								// Produces a line such as 60;<ID>;CRLF in the sequence file opened
								// above.
								this.file.write("60;");

								if (bUseSecondayID) {
									this.file.write(ui.getSecondaryID());
								} else {
									this.file.write(ui.getPrimaryID());
								}
								this.file.write(";" + "\r\n");

							}
						}
					}

					// In-scan items arrive as IDs and are loaded one by one. Their lines go to a
					// separate ABSSCANS file in the customer's DOWNLOAD folder rather than in the
					// sequence folder.
					ArrayList<Long> uiInscan = this.pdUniqueItem.getNonPoolItemsForInscanTransaction(customer.getID());
					if ((uiInscan != null) && (!uiInscan.isEmpty())) {

						// For customer 1234 this gives ABSSCANS_1234_<nameDate>.csv.
						String fileNameABSScans = "ABSSCANS" + "_" + customer.getNumber() + "_" + nameDate + ".csv";
						String fileNameScans = customerPath + File.separatorChar + fileNameABSScans;
						BufferedWriter bf = null;
						try {
							// If opening this file fails, ExceptionHandlerServer.handle rethrows the
							// error, and the catch at the end ends this customer's export.
							bf = new BufferedWriter(new FileEncodingWriter(fileNameScans, this.asciiCharset));
						} catch (Exception ex) {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
							ExceptionHandlerServer.handle(ex);
						}
						Iterator<Long> uiInscanIt = uiInscan.iterator();
						while (uiInscanIt.hasNext()) {
							long uinpID = uiInscanIt.next().longValue();
							UniqueItemNonPool uinp = garmentService.genericLoadInfo(Long.valueOf(uinpID), UniqueItemNonPool.class);

							WearerEmployment we = uinp.getWearerEmployment();
							this.pdWearerEmployment.load(we);
							bUseSecondayID = false;
							writeInFile = true;

							String dispenserCode = null;
							if (we.getGarmentDispenser() != null) {
								GarmentDispenser gd = we.getGarmentDispenser();
								bUseSecondayID = gd.isUseSecondaryID();
								writeInFile = gd.getCommunicationType() == 0;
								dispenserCode = gd.getCode();
							}
							if ((bUseSecondayID) && (uinp.getSecondaryID() == null)) {
								// skipped: no secondary ID to export
							} else {

								// Only items that are not skipped get this extra load before their
								// IDs and last in-scan date are read.
								this.pdUniqueItem.load(uinp);
								if ((calledFromMsgBroker) && (!writeInFile)) {
									GarmentDispenserTransaction gdt = new GarmentDispenserTransaction();
									gdt.setID(uinp.getID());
									// In-scan records use type 92 and record number 200, with the
									// last in-scan date as creation date.
									gdt.setGdTransactionType(92);
									gdt.setSenderID("ABS");
									gdt.setReceiverID(dispenserCode == null ? customer.getNumber() + "_XXX" : customer.getNumber() + "_" + dispenserCode);
									gdt.setTransactionNumber(200);
									if (bUseSecondayID) {
										gdt.setPrimaryID(uinp.getSecondaryID());
									} else {
										gdt.setPrimaryID(uinp.getPrimaryID());
									}
									gdt.setCreationDate(uinp.getLastInScanDate());

									this.transactionsForMsgBroker.add(gdt);
								} else if ((!calledFromMsgBroker) && (writeInFile)) {
									bf.write("200;");

									if (bUseSecondayID) {
										bf.write(uinp.getSecondaryID());
									} else {
										bf.write(uinp.getPrimaryID());
									}
									// Line layout is 200;<ID>;<last in-scan date>;CRLF. The date
									// must be present here, since its toString is called directly.
									bf.write(";" + uinp.getLastInScanDate().toString() + ";" + "\r\n");
								}
							}
						}
						// In file mode the scans file is flushed and closed here. On failure the
						// overall exported total is set to 0, and the error goes to
						// ExceptionHandlerServer.handle, which passes it on to the catch at the
						// end.
						if ((!calledFromMsgBroker) &&
								(bf != null)) {
							try {
								bf.flush();
								bf.close();
							} catch (Exception e) {
								log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message871") + "... " + this.res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + this.res.getString("msgFailedExportGD"));
								this.nrTransExportedAll = 0L;
								ExceptionHandlerServer.handle(e);
							}
						}
					}

					// Example: 9 transactions read, 7 exported and 1 error give 9 − 7 − 1 = 1
					// ignored. Type 90 transactions are not counted as read at all.
					long nrTransactionsIgnored = this.nrTransactionRead - this.nrTransExported - this.nrErrors;
					log.addMessageLinePlusNewLine(">" + this.nrTransactionRead + this.res.getString("msgTransactionRead") + " " + this.nrTransExported + this.res.getString("transactions_exported") + " " + nrTransactionsIgnored + " " + this.res.getString("msgTransactionsIgnored") + " " + this.nrErrors + " " + this.res.getString("errors_encountered_"));
					log.addMessageLinePlusNewLine("");
					// Names the sequence file path. In broker mode fileName is null.
					log.addMessageLinePlusNewLine(this.res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + this.res.getString("msgcreated_succesfully_in") + " " + fileName);
					log.addMessageLinePlusNewLine("");

					// Type 90 transactions collected by exportGdTransaction are marked in one call
					// for interface 5 instead of being stored one by one.
					if ((gdNATransactions != null) && (!gdNATransactions.isEmpty())) {

						this.pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 5);
					}

					// The stored error count is fetched size minus exported, which differs from
					// nrErrors. For example, 10 fetched and 7 exported store 3, which includes
					// deferred type 90 and unknown types. Both values are cast from long to int.
					cgd.setLastExport(new Date(System.currentTimeMillis()));
					cgd.setNumberTransExported((int) this.nrTransExported);
					cgd.setNumberErrors((int) (transactions.size() - this.nrTransExported));

					this.pdCustomerGarmentDispenser.store(cgd);

					this.nrTransExportedAll = (this.nrTransExportedAll + this.nrTransExported);
					this.nrErrorsAll = (this.nrErrorsAll + this.nrErrors);
					// Closes this sequence's file before the next sequence opens a new one into
					// the same field. A failure zeroes the overall exported total.
					if ((!calledFromMsgBroker) &&
							(file != null)) {
						try {
							file.flush();
							file.close();
						} catch (Exception e) {
							log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message871") + "... " + this.res.getString("proxyPL_Message200") + " " + fileName + "\t" + e.getMessage() + "\r\n" + this.res.getString("msgFailedExportGD"));
							this.nrTransExportedAll = 0L;
							ExceptionHandlerServer.handle(e);
						}
					}
				} else {
					log.addMessageLinePlusNewLine("\t" + this.res.getString("There_are_no2"));
				}
			}
		} catch (ServerArchipelException | IOException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, this.res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
	}

	/**
	 * Maps the stored transaction type to an output record. Types 10 and 14 become 30, 11 becomes
	 * 32, 12 becomes 31, 20 becomes 50, 21/22/23 become 51/52/53, 30 becomes 10, 32 becomes 11 and
	 * 33 becomes 12. Type 90 is only collected, and any other type gets status 60. Every path that
	 * does not return early sets the export date, counts the transaction as read and stores it;
	 * early returns count an error and leave the transaction unstored.
	 */
	private void exportGdTransaction(Customer customer,
			GDTransaction gdTrans,
			List<Long> gdNATransactions,
			boolean bUseSecondayID, boolean writeInFile,
			ScheduledProcessLogFile log)
					throws ServerArchipelException, IOException {
		// Type 90 returns before the read count and the store. These IDs are marked later in bulk
		// by the caller.
		if (gdTrans.getGdTransactionType() == 90) {
			gdNATransactions.add(Long.valueOf(gdTrans.getID()));
			return;
		} else {
			GarmentDispenserTransaction gdt = new GarmentDispenserTransaction();
			gdt.setID(gdTrans.getID());
			gdt.setSenderID("ABS");
			// Receiver ID is the customer number plus the transaction's dispenser code, or the
			// customer number plus _XXX when the code is null.
			gdt.setReceiverID(gdTrans.getGarmentDispenserCode() == null ? customer.getNumber() + "_" + "XXX"
					: customer.getNumber() + "_" + gdTrans.getGarmentDispenserCode());

			switch (gdTrans.getGdTransactionType()) {
			case 10:
			case 11:
			case 14:
				// Output is written only when the pool flag is present and false. Pool dummies and
				// transactions with a null flag write nothing but are still set to exported and
				// counted.
				if ((gdTrans.isDummyForPool() != null) && (!gdTrans.isDummyForPool().booleanValue())) {

					if ((this.calledFromMsgBroker) && (!writeInFile)) {
						gdt.setGdTransactionType(gdTrans.getGdTransactionType());
						// Types 10 and 14 give record number 30; type 11 gives 32.
						gdt.setTransactionNumber(gdTrans.getGdTransactionType() == 10 ||
								gdTrans.getGdTransactionType() == 14
										? 30
										: 32);
						gdt.setCustomerNumber(customer.getNumber());
						gdt.setWearerNumber(gdTrans.getWearerNumber());
						gdt.setWearerName(gdTrans.getWearerName());
						gdt.setGarmentDispenserCode(gdTrans.getGarmentDispenserCode());
						// M maps to "0"; any other value, including null, maps to "1".
						gdt.setSex("M".equals(gdTrans.getSex()) ? "0" : "1");
						if (gdTrans.getCardNumber() != null) {
							gdt.setCardNumber(gdTrans.getCardNumber());
						}
						if (gdTrans.getWearerFirstName() != null) {
							gdt.setWearerFirstName(gdTrans.getWearerFirstName());
						}
						if (gdTrans.getDepartmentNumber() > 0L) {
							gdt.setDepartmentNumber(gdTrans.getDepartmentNumber());
						}
						if (gdTrans.getCostCenterCode() != null) {
							gdt.setCostCenterCode(gdTrans.getCostCenterCode());
						}
						// Dates on or after getABSMaxDate are left empty, as are null dates.
						if (gdTrans.getWearerDateActive() != null &&
								ABSDateUtils.compareSQLDates(gdTrans.getWearerDateActive(), ABSDateUtils.getABSMaxDate()) < 0) {
							gdt.setWearerDateActive(gdTrans.getWearerDateActive());
						}
						if (gdTrans.getWearerDateInactive() != null &&
								ABSDateUtils.compareSQLDates(gdTrans.getWearerDateInactive(), ABSDateUtils.getABSMaxDate()) < 0) {
							gdt.setWearerDateInactive(gdTrans.getWearerDateInactive());
						}
						if (gdTrans.getCredit() > 0) {
							gdt.setCredit(gdTrans.getCredit());
						}
						if (gdTrans.getFunctionCode() != null) {
							gdt.setFunctionCode(gdTrans.getFunctionCode());
						}
						this.transactionsForMsgBroker.add(gdt);
					} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
						// Line layout: 30 or 32; ID; customer; wearer number; name; dispenser
						// code; sex; a constant 0; card; first name; department; cost center;
						// active date; inactive date; credit; function; CRLF. Optional fields stay
						// empty but keep their separator.
						this.file.write((gdTrans.getGdTransactionType() == 10 ||
								gdTrans.getGdTransactionType() == 14 ? "30;" : "32;") + gdTrans
								.getID() + ";" + customer.getNumber() + ";" + gdTrans.getWearerNumber() + ";" + gdTrans.getWearerName() + ";" + gdTrans
								.getGarmentDispenserCode() + ";");
						this.file.write("M".equals(gdTrans.getSex()) ? "0;" : "1;");
						this.file.write("0;");
						if (gdTrans.getCardNumber() != null) {
							this.file.write(gdTrans.getCardNumber());
						}
						this.file.write(";");
						if (gdTrans.getWearerFirstName() != null) {
							this.file.write(gdTrans.getWearerFirstName());
						}
						this.file.write(";");
						if (gdTrans.getDepartmentNumber() > 0L) {
							this.file.write("" + gdTrans.getDepartmentNumber());
						}
						this.file.write(";");
						if (gdTrans.getCostCenterCode() != null) {
							this.file.write("" + gdTrans.getCostCenterCode());
						}
						this.file.write(";");
						if (gdTrans.getWearerDateActive() != null &&
								ABSDateUtils.compareSQLDates(gdTrans.getWearerDateActive(), ABSDateUtils.getABSMaxDate()) < 0) {
							this.file.write("" + gdTrans.getWearerDateActive().toString());
						}
						this.file.write(";");
						if (gdTrans.getWearerDateInactive() != null &&
								ABSDateUtils.compareSQLDates(gdTrans.getWearerDateInactive(), ABSDateUtils.getABSMaxDate()) < 0) {
							this.file.write(gdTrans.getWearerDateInactive().toString());
						}
						this.file.write(";");
						if (gdTrans.getCredit() > 0) {
							this.file.write("" + gdTrans.getCredit());
						}
						this.file.write(";");
						if (gdTrans.getFunctionCode() != null) {
							this.file.write("" + gdTrans.getFunctionCode());
						}
						this.file.write(";");
						this.file.write("\r\n");
					}
				}
				gdTrans.setStatus(this.statusExported);
				this.nrTransExported += 1L;
				break;
			case 12:
				if ((this.calledFromMsgBroker) && (!writeInFile)) {
					gdt.setGdTransactionType(gdTrans.getGdTransactionType());
					gdt.setTransactionNumber(31);
					gdt.setCustomerNumber(customer.getNumber());
					gdt.setWearerNumber(gdTrans.getWearerNumber());
					this.transactionsForMsgBroker.add(gdt);
				} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
					// Record 31 lines end without a trailing separator, unlike the other record
					// types.
					this.file.write("31;" + gdTrans.getID() + ";" + customer.getNumber() + ";" + gdTrans.getWearerNumber() + "\r\n");
				}
				gdTrans.setStatus(this.statusExported);
				this.nrTransExported += 1L;
				break;
			case 20:
				UniqueItem ui = null;
				RaggedItem rag = null;
				// Looks for a unique item first. Any exception falls back to a ragged item, and
				// the line is rejected only when a secondary ID is required and no ragged item
				// exists either. With an empty primary ID neither lookup runs, so the
				// transaction's own secondary ID is used as it stands.
				if ((gdTrans.getPrimaryID() != null) && (!"".equals(gdTrans.getPrimaryID()))) {
					try {
						ui = this.pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
					} catch (Exception e) {
						rag = this.pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
						if ((rag == null) && (bUseSecondayID)) {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
							this.nrErrors += 1L;
							return;
						}
					}
				}
				String secondaryID = "";

				secondaryID = gdTrans.getSecondaryID();

				if ((bUseSecondayID) && (ui != null)) {
					// The transaction's secondary ID wins; the item's value fills in only when the
					// transaction's is null or empty. Example: transaction null and item "S9" give
					// "S9". When both are empty and a secondary ID is required, the line is
					// rejected and not stored.
					if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
						log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
						this.nrErrors += 1L;
						return;
					}
					if (secondaryID == null || "".equals(secondaryID)) {
						secondaryID = ui.getSecondaryID();
					}
				}
				if ((bUseSecondayID) && (rag != null)) {
					if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))) {
						log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
						this.nrErrors += 1L;
						return;
					}
					if (secondaryID == null || "".equals(secondaryID)) {
						secondaryID = rag.getSecondaryID();
					}
				}

				if ((this.calledFromMsgBroker) && (!writeInFile)) {
					gdt.setGdTransactionType(gdTrans.getGdTransactionType());
					gdt.setTransactionNumber(50);
					// When the dispenser uses secondary IDs, the secondary ID goes in the primary
					// slot and the secondary slot stays empty. Otherwise a known secondary ID goes
					// in its own slot.
					if (bUseSecondayID) {
						gdt.setPrimaryID(secondaryID);
					} else {
						gdt.setPrimaryID(gdTrans.getPrimaryID());
					}
					if ((secondaryID != null) && (!secondaryID.isEmpty()) && (!bUseSecondayID)) {
						gdt.setSecondaryID(secondaryID);
					}
					// The flag is inverted: personalized is 0 and not personalized is 1.
					// Customer-owned below follows the same rule.
					if (gdTrans.isPersonalizedItem()) {
						gdt.setPersonalizedItem(0);
					} else {
						gdt.setPersonalizedItem(1);
					}
					gdt.setProductCode(gdTrans.getProductCode());
					gdt.setSizeCode(gdTrans.getSizeCode());
					gdt.setCustomerNumber(customer.getNumber());
					// As for types 10, 11 and 14, a null pool flag counts as not writing the
					// wearer.
					if ((gdTrans.getWearerNumber() > 0L) &&
							(gdTrans.isPersonalizedItem()) &&
							(Boolean.FALSE.equals(gdTrans.isDummyForPool()))) {
						gdt.setWearerNumber(gdTrans.getWearerNumber());
					}
					gdt.setGarmentDispenserCode(gdTrans.getGarmentDispenserCode());
					if (gdTrans.isCustomerOwned()) {
						gdt.setCustomerOwned(0);
					} else {
						gdt.setCustomerOwned(1);
					}
					if (gdTrans.getLastIssueDate() != null) {
						gdt.setLastIssueDate(gdTrans.getLastIssueDate());
					}
					// A washing count of 0 is written; only negative values leave the field empty.
					if (gdTrans.getNumberOfWashings() >= 0L) {
						gdt.setNumberOfWashings(gdTrans.getNumberOfWashings());
					}
					this.transactionsForMsgBroker.add(gdt);
				} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
					// Line layout: 50; ID; exported ID; secondary ID or empty; personalized flag;
					// product; size; customer; wearer or empty; dispenser code; customer-owned
					// flag; last issue date; washings; CRLF.
					this.file.write("50;" + gdTrans.getID() + ";");

					if (bUseSecondayID) {
						this.file.write(secondaryID);
					} else {
						this.file.write(gdTrans.getPrimaryID());
					}
					this.file.write(";");

					if ((secondaryID != null) && (!secondaryID.isEmpty()) && (!bUseSecondayID)) {
						this.file.write(secondaryID);
					}
					this.file.write(";");
					if (gdTrans.isPersonalizedItem()) {
						this.file.write("0;");
					} else {
						this.file.write("1;");
					}
					this.file.write(gdTrans.getProductCode() + ";" + gdTrans.getSizeCode() + ";" + customer.getNumber() + ";");
					if ((gdTrans.getWearerNumber() > 0L) &&
							(gdTrans.isPersonalizedItem()) &&
							(Boolean.FALSE.equals(gdTrans.isDummyForPool()))) {
						this.file.write("" + gdTrans.getWearerNumber());
					}
					this.file.write(";");
					this.file.write(gdTrans.getGarmentDispenserCode() + ";");
					if (gdTrans.isCustomerOwned()) {
						this.file.write("0;");
					} else {
						this.file.write("1;");
					}
					if (gdTrans.getLastIssueDate() != null) {
						this.file.write("" + gdTrans.getLastIssueDate());
					}
					this.file.write(";");
					if (gdTrans.getNumberOfWashings() >= 0L) {
						this.file.write("" + gdTrans.getNumberOfWashings());
					}
					this.file.write(";" + "\r\n");
				}
				gdTrans.setStatus(this.statusExported);
				this.nrTransExported += 1L;
				break;
			case 21:
			case 22:
			case 23:

				// Uses the same item lookup and secondary-ID resolution as type 20, but outputs
				// only the record number and the ID.
				UniqueItem uniqueItem = null;
				RaggedItem raggedItem = null;
				if ((gdTrans.getPrimaryID() != null) && (!gdTrans.getPrimaryID().isEmpty())) {
					try {
						uniqueItem = this.pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
					} catch (Exception e) {
						raggedItem = this.pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
						if ((raggedItem == null) && (bUseSecondayID)) {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
							this.nrErrors += 1L;
							return;
						}
					}
				}

				String secondaryId = "";
				secondaryId = gdTrans.getSecondaryID();
				if ((bUseSecondayID) && (uniqueItem != null)) {
					if ((secondaryId == null || "".equals(secondaryId)) && (uniqueItem.getSecondaryID() == null || "".equals(uniqueItem.getSecondaryID()))) {
						log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
						this.nrErrors += 1L;
						return;
					}
					if (secondaryId == null || "".equals(secondaryId)) {
						secondaryId = uniqueItem.getSecondaryID();
					}
				}
				if ((bUseSecondayID) && (raggedItem != null)) {
					if ((secondaryId == null || "".equals(secondaryId)) && (raggedItem.getSecondaryID() == null || "".equals(raggedItem.getSecondaryID()))) {
						log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
						this.nrErrors += 1L;
						return;
					}
					if (secondaryId == null || "".equals(secondaryId)) {
						secondaryId = raggedItem.getSecondaryID();
					}
				}

				if ((this.calledFromMsgBroker) && (!writeInFile)) {
					gdt.setGdTransactionType(gdTrans.getGdTransactionType());
					// Type 21 gives 51; types 22 and 23 go through getTransactionNumberForRag to
					// give 52 and 53, matching the file prefixes below.
					gdt.setTransactionNumber(gdTrans.getGdTransactionType() == 21 ? 51 : getTransactionNumberForRag(gdTrans));
					if (bUseSecondayID) {
						gdt.setPrimaryID(secondaryId);
					} else {
						gdt.setPrimaryID(gdTrans.getPrimaryID());
					}
					this.transactionsForMsgBroker.add(gdt);
				} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
					if (gdTrans.getGdTransactionType() == 21) {
						this.file.write("51;");
					}
					if (gdTrans.getGdTransactionType() == 22) {
						this.file.write("52;");
					}
					if (gdTrans.getGdTransactionType() == 23) {
						this.file.write("53;");
					}
					this.file.write(gdTrans.getID() + ";");

					if (bUseSecondayID) {
						this.file.write(secondaryId);
					} else {
						this.file.write(gdTrans.getPrimaryID());
					}
					this.file.write(";");
					this.file.write("\r\n");
				}
				gdTrans.setStatus(this.statusExported);
				this.nrTransExported += 1L;
				break;
			case 30:
				if ((gdTrans.getProductCode() != null) && (!"".equals(gdTrans.getProductCode()))) {
					// Product records (type 30) carry an image code looked up by product code. A
					// missing product code counts as an error and returns without storing.
					String imageCode = this.pdImage.getImageCodeForProduct(gdTrans.getProductCode());
					if ((this.calledFromMsgBroker) && (!writeInFile)) {
						gdt.setTransactionNumber(10);
						gdt.setGdTransactionType(gdTrans.getGdTransactionType());
						gdt.setCustomerNumber(customer.getNumber());
						gdt.setProductCode(gdTrans.getProductCode());
						gdt.setProductDescription(gdTrans.getProductDescription());
						gdt.setSizeType(gdTrans.getSizeCode());
						gdt.setImageCode(imageCode);
						this.transactionsForMsgBroker.add(gdt);
					} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
						this.file.write("10;" + gdTrans.getID() + ";" + customer.getNumber() + ";" + gdTrans.getProductCode() + ";" + gdTrans.getProductDescription() + ";" + gdTrans
								.getSizeCode() + ";");
						this.file.write(imageCode + ";");
						this.file.write("\r\n");
					}
					gdTrans.setStatus(this.statusExported);
					this.nrTransExported += 1L;
				} else {
					log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
					this.nrErrors += 1L;
					return;
				}
				break;
			case 32:
				if ((gdTrans.getProductCode() != null) && (!"".equals(gdTrans.getProductCode()))) {
					if ((this.calledFromMsgBroker) && (!writeInFile)) {
						gdt.setTransactionNumber(11);
						gdt.setGdTransactionType(gdTrans.getGdTransactionType());
						gdt.setCustomerNumber(customer.getNumber());
						gdt.setProductCode(gdTrans.getProductCode());
						this.transactionsForMsgBroker.add(gdt);
					} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
						this.file.write("11;" + gdTrans.getID() + ";" + customer.getNumber() + ";" + gdTrans.getProductCode() + ";" + "\r\n");
					}
					gdTrans.setStatus(this.statusExported);
					this.nrTransExported += 1L;
				} else {
					log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
					this.nrErrors += 1L;
					return;
				}
				break;
			case 33:
				if ((gdTrans.getProductCode() != null) && (!"".equals(gdTrans.getProductCode()))) {
					if ((this.calledFromMsgBroker) && (!writeInFile)) {
						gdt.setTransactionNumber(12);
						gdt.setGdTransactionType(gdTrans.getGdTransactionType());
						gdt.setCustomerNumber(customer.getNumber());
						gdt.setProductCode(gdTrans.getProductCode());
						gdt.setSizeCode(gdTrans.getSizeCode());
					} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
						this.file.write("12;" + gdTrans.getID() + ";" + gdTrans.getProductCode() + ";" + gdTrans
								.getSizeCode() + ";");
					}
					// Only a positive size sequence is output. Otherwise the file line ends with
					// an empty field, giving for example 12;<ID>;<product>;<size>;;CRLF.
					int sequenceNumber = this.pdProductSize.getSequenceNumberForProductSizeWC(gdTrans.getProductCode(), gdTrans.getSizeCode());
					if ((this.calledFromMsgBroker) && (!writeInFile)) {
						if (sequenceNumber > 0) {
							gdt.setSizeSequence(sequenceNumber);
						}
						this.transactionsForMsgBroker.add(gdt);
					} else if ((!this.calledFromMsgBroker) && (writeInFile)) {
						if (sequenceNumber > 0) {
							this.file.write(sequenceNumber + ";" + "\r\n");
						} else {
							this.file.write(";" + "\r\n");
						}
					}

					gdTrans.setStatus(this.statusExported);
					this.nrTransExported += 1L;
				} else {
					log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
					this.nrErrors += 1L;
					return;
				}
				break;
			// Unknown types are logged at priority 5 and given the GD status 60 from the cache.
			// They are counted as read and stored, but not counted as exported.
			default:
				String msg = "\t" + this.res.getString("Transaction_not") + "  - transaction type : " + gdTrans.getGdTransactionType() + "." + this.res.getString("Line_not_exported");

				int priority = 5;
				log.addMessageLinePlusNewLine(msg, priority);
				gdTrans.setStatus(new Status(this.appServerCache.getStatusID("GD", "60", ServerSessionMgr.getCurrentSession().getLocale())));
				break;
			}
			// A failed store counts as an error even when the transaction was already counted as
			// exported in the switch above.
			try {
				gdTrans.setExportDate(new Date(System.currentTimeMillis()));
				this.nrTransactionRead += 1L;
				this.pdGDTransaction.store(gdTrans);
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(this.res.getString("msgErrorChangingStatus") + " : " + gdTrans);
				this.nrErrors += 1L;
			}
		}
	}

	/**
	 * Returns 52 for type 22 and 53 for any other type. It is called only for types 22 and 23.
	 */
	private int getTransactionNumberForRag(GDTransaction gdTrans) {
		return gdTrans.getGdTransactionType() == 22 ? 52
				: 53;
	}

	/**
	 * Returns the same resource text whatever type is passed.
	 */
	@Override
	public String getMsgForInterfaceType(int type) {
		return this.res.getString("msgInterfaceABSStandard");
	}
}
