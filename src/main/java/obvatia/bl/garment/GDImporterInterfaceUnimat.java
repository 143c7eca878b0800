/*
 * Imports garment-dispenser transactions from a comma-separated file, IMP_UNI.txt, found in the G1
 * and G2 subfolders under the inherited initial path, and turns each valid line into updates of a
 * unique item, a new scan record and, for soiled returns, an item flag. importInfo drives
 * importGDForUnimat once per subfolder, which checks the folders, hands the file to
 * importGDUnimatInformation, adds its counts to the inherited run totals and renames the file.
 * importGDUnimatInformation feeds every line, through the proxy and in file order, into
 * processTransactionsForImportGDUnimatInfo using one shared DTO, then stores the per-customer
 * counts gathered by addCustlines in the CustomerGarmentDispenser records. The existsUnimatImport
 * flag makes the import depend on a prior call of getCustomersForImportingGarmentDispenser that
 * found customers.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import obvatia.bl.scan.Scan;
import obvatia.bl.scan.ScanException;
import obvatia.bl.scan.ScanProcedures;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFixedInfo;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.bl.scan.UniqueItemLink;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dto.garment.DTOGarmentDispenserWearerTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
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
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance, so the flag, the current customer and the
 * per-customer counters below belong to that instance only.
 */
@Service
@Scope("prototype")
public class GDImporterInterfaceUnimat extends GDImporter {

	/**
	 * Set by getCustomersForImportingGarmentDispenser when it finds customers and cleared by
	 * importInfo, so only the first importInfo call after such a lookup reads any file.
	 */
	private boolean existsUnimatImport = false;
	/**
	 * Fixed name of the file looked for in each UPLOAD folder.
	 */
	private static final String FILE_IMP_UNIMAT = "IMP_UNI.txt";
	/**
	 * Per-customer counters filled by addCustlines; each entry keeps imported lines in
	 * contractWeeksLeft and rejected lines in custInterfaceID, and the list stays null until the
	 * first counted line.
	 */
	private List<Customer> custImported = null;
	/**
	 * Customer passed to the latest importInfo call; it seeds the DTO of each file before any line
	 * replaces it with the customer of the scanned item.
	 */
	private Customer customer;

	/**
	 * Runs the base init first, then sets type to 3; that value is written as the interface of
	 * every CustomerGarmentDispenser this class loads or stores.
	 */
	@Override
	@PostConstruct
	void init() throws ServerArchipelException {
		super.init();
		this.type = 3;
	}

	/**
	 * @param type
	 * @return
	 * @throws ServerArchipelException
	 */
	@Override
	protected List<Customer> getCustomersForImportingGarmentDispenser(int type)
			throws ServerArchipelException {

		// Delegates the lookup to the base class and only records whether any customer was found,
		// which arms the next importInfo call.
		List<Customer> rList = super
				.getCustomersForImportingGarmentDispenser(type);
		if (!rList.isEmpty()) {
			existsUnimatImport = true;
		}
		return rList;
	}

	/**
	 * Returns an empty string; folder paths for this importer are built in importGDForUnimat from
	 * initialPath instead.
	 */
	@Override
	protected String initPaths(ScheduledProcessLogFile log,
			String strCustomerNumber) {

		// init path for gd
		return "";
	}

	/**
	 * Processes the G1 folder before G2 with the same settings, using the inherited hasKuaAdvanced
	 * field. Clearing the flag afterwards makes later calls return without reading until customers
	 * are found again, although the customer field is still replaced on every call.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void importInfo(ScheduledProcessLogFile log, Customer customer,
			String processPath, boolean isExportSecondary,
			CustomerGarmentDispenser customerGarmentDispenser,
			ScanProcedures scanProcedures, PlantProcess plantprocess)
			throws ServerArchipelException {

		this.customer = customer;

		if (existsUnimatImport) {
			// if there is an Unimat customer

			importGDForUnimat(log, isExportSecondary, hasKuaAdvanced, "G1",
					scanProcedures);
			importGDForUnimat(log, isExportSecondary, hasKuaAdvanced, "G2",
					scanProcedures);
		}
		existsUnimatImport = false;

	}

	/**
	 * 
	 * @param log
	 * @param isExportSecondary
	 * @param hasKuaAdvanced
	 * @throws ServerArchipelException
	 */
	protected void importGDForUnimat(ScheduledProcessLogFile log,
			boolean isExportSecondary, boolean hasKuaAdvanced, String sIntType,
			ScanProcedures scanProcedures) throws ServerArchipelException {

		// Imports one subfolder: initialPath + sIntType + UPLOAD must be an existing directory,
		// and a sibling Processed directory is made sure to exist before IMP_UNI.txt is read.
		// errorMsg is cleared first because the catch below logs it, so a failure such as the
		// mkdir exception is logged with an empty message and Transaction.rollback is called.
		errorMsg = "";
		try {
			path = initialPath + sIntType + File.separatorChar + "UPLOAD";

			File file = new File(path);
			// A missing or non-directory UPLOAD path is only logged; the subfolder is skipped
			// without raising an error.
			if (!file.exists() || !file.isDirectory()) {
				log.addMessageLinePlusNewLine(res.getString("msgWrongDir")
						+ " " + path + "." + res.getString("msgNoFilesReceived"));
				return;
			}
			// check if dir proccessed exists, if not create another
			File processedDir = new File(initialPath + sIntType
					+ File.separatorChar + "Processed");
			boolean folderCreated = false;
			// mkdir creates only the last directory level; if it fails, the thrown exception goes
			// to the catch below and nothing is read from this subfolder.
			if (!processedDir.exists() || !processedDir.isDirectory()) {
				folderCreated = processedDir.mkdir();
				if (!folderCreated) {
					throw new Exception("Failed to create dir!");
				}
			}
			noOfImportedLinesPerFile = 0;

			fileName = FILE_IMP_UNIMAT;
			file = new File(path + File.separatorChar + fileName);

			// No file in the folder is a normal case: it is logged and the method returns before
			// renameFile.
			if (!file.exists()) {
				log.addMessageLinePlusNewLine(res.getString("msgFile") + " "
						+ path + File.separatorChar + fileName);
				return;
			}
			log.addMessageLinePlusNewLine(res.getString("msgImport") + " "
					+ path + File.separatorChar + fileName);

			// The returned list holds imported, rejected and read line counts in that order; for
			// example [8, 2, 10] means ten data lines, eight stored and two rejected.
			pairImportedAndErrors = importGDUnimatInformation(log, path
					+ File.separatorChar + fileName, isExportSecondary,
					hasKuaAdvanced, scanProcedures);

			noOfImportedLinesPerFile = 0;
			int noErrorsPerFile = 0;
			// The per-file values are added to the inherited totals noOfImportedLines and
			// noOfErrors, while noOfImportedLinesPerFile keeps only this file's count.
			if (pairImportedAndErrors != null && !pairImportedAndErrors.isEmpty()) {
				noOfImportedLinesPerFile = pairImportedAndErrors.get(0).intValue();
				noOfImportedLines += noOfImportedLinesPerFile;
				noOfErrors += pairImportedAndErrors.get(1).intValue();
				noErrorsPerFile = pairImportedAndErrors.get(1).intValue();
				int noReaded = pairImportedAndErrors.get(2).intValue();
				log.addMessageLineOnlyInASCIIfile("");
				log.addMessageLinePlusNewLine(String.valueOf(noReaded) + " "
						+ res.getString("lines_readed"));
				log.addMessageLinePlusNewLine(String
						.valueOf(noOfImportedLinesPerFile)
						+ " "
						+ res.getString("lines_imported"));
				log.addMessageLinePlusNewLine(String.valueOf(noErrorsPerFile)
						+ " " + res.getString("lines_rejected"));
				log.addMessageLineOnlyInASCIIfile("");
			}
			// The file is renamed after the counts are logged, and this file's rejected count is
			// passed along with it.
			renameFile(log, sIntType, fileName, file, ".txt", noErrorsPerFile);

		} catch (Exception e) {
			log.addMessageLinePlusNewLine(errorMsg, 3);
			ExceptionHandlerServer.handle(e);
			Transaction.rollback();
		} finally {
			log.addMessageLineOnlyInASCIIfile(" ");
		}

	}

	/**
	 * 
	 * @param log
	 * @param path
	 * @param isExportSecondary
	 * @param hasKuaAdvanced
	 * @throws ServerArchipelException
	 */
	private List<Integer> importGDUnimatInformation(ScheduledProcessLogFile log,
			String path, boolean isExportSecondary, boolean hasKuaAdvanced,
			ScanProcedures scanProcedures) throws ServerArchipelException {

		// One DTO carries all per-file state, such as the current line number, the record count
		// from the header, imported counts and the current customer, and every call of
		// processTransactionsForImportGDUnimatInfo reads and changes it, so lines must be handled
		// strictly in file order. The file is decoded with the inherited asciiCharset.
		DTOGarmentDispenserWearerTransaction dtogarmentdisp = new DTOGarmentDispenserWearerTransaction();
		List<Integer> pairSuccessError = new ArrayList<Integer>();
		dtogarmentdisp.setCustomer(customer);

		try {

			FileInputStream fis = new FileInputStream(path);
			bufferedReader = new BufferedReader(new InputStreamReader(fis,
					asciiCharset));

			try {

				// the first line of the file is the header
				while ((dtogarmentdisp.setAndReturnImportLine(bufferedReader.readLine())) != null) {
					// setAndReturnImportLine stores the raw line and returns it, so the loop ends
					// at end of file. Each line goes through runThroughProxy rather than a call on
					// this so the @AbsTransactional settings of the target, a new committed
					// transaction per call, can apply to each line. An exception that escapes a
					// line ends the loop and jumps to the catch below, skipping the customer
					// counter update and the record check.
					runThroughProxy(this)
							.processTransactionsForImportGDUnimatInfo(log,
									isExportSecondary, hasKuaAdvanced,
									scanProcedures, dtogarmentdisp);
				}

				try {

					dtogarmentdisp
							.setErrorMsg(res.getString("msgUpdateCustGarmDispenser"));
					// Writes the per-customer counters into each customer's
					// CustomerGarmentDispenser for this interface type, loading the stored record
					// first so its other fields keep their values; a failure is logged as an
					// import error on the last line read.
					if (custImported != null) {
						Iterator<Customer> itCust = custImported.iterator();
						while (itCust.hasNext()) {
							Customer c = itCust.next();
							CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(
									c.getID());
							cgd.setInterfaceI(type);
							pdCustomerGarmentDispenser.loadInfo(cgd);
							cgd.setLastImport(new java.sql.Date(System
									.currentTimeMillis()));
							cgd.setNumberTransImported((int) c
									.getContractWeeksLeft());// no of imported trans
							cgd.setNumberErrors((int) c.getCustInterfaceID());
							pdCustomerGarmentDispenser.storeInfo(cgd);
						}
					}

				} catch (Exception e) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
							dtogarmentdisp.getTransaction(), res.getString("errorMsg"));
					ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				}

				// The header's record count must equal the data lines read: with a header
				// announcing 10 records and 11 lines read in total, crtLine is 11 and 11 - 1 = 10,
				// which gives msgLastLineOK.
				if (dtogarmentdisp.getNoOfRecords() == (dtogarmentdisp.getCrtLine() - 1)) { // count (-1) the header line
					dtogarmentdisp.setErrorMsg(res
							.getString("msgLastLineOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				} else {
					dtogarmentdisp.setErrorMsg(res
							.getString("msgReadNotOK"));
					log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg());
				}

			} catch (Exception e) {
				// Reached when a line throws out of processing; the message joins msgLineFormat
				// with the errorMsg set last, which names the field or step in progress when the
				// failure happened.
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(), dtogarmentdisp.getTransaction(),
					res.getString("msgLineFormat") + "  ".concat(dtogarmentdisp.getErrorMsg()));
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}

		} catch (FileNotFoundException e) {
			// A missing file and a ServerArchipelException while reading are logged and return the
			// list; the finally block still runs before the return completes.
			dtogarmentdisp.setErrorMsg(res.getString("msgImportFile") + " "
					+ path + " " + res.getString("msgnot_found_1"));
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return pairSuccessError;
		} catch (ServerArchipelException ex) {
			dtogarmentdisp.setErrorMsg(res
					.getString("msgFailReadImportFile")
					+ " " + path);
			log.addMessageLinePlusNewLine(dtogarmentdisp.getErrorMsg(), 3);
			return pairSuccessError;
		} catch (Exception exx) {
			ExceptionHandlerServer.handleWithLogOnly(exx, "");
			return pairSuccessError;
		} finally {
			// Close the streams
			try {

				// The reader is an inherited field and is closed here whether or not reading
				// succeeded; a close failure is only reported.
				if (bufferedReader != null) {
					bufferedReader.close();
				}

			} catch (IOException ioe) {
				ExceptionHandlerServer.handle(ioe);
			}
			// These values are appended to the same list the catch blocks return, so the caller
			// gets them even after an early return. With the header excluded, crtLine 11 and 8
			// imported lines give [8, 2, 10]: every data line not imported counts as rejected,
			// including lines with an unknown transaction code.
			int nrLinesHeader = 1;
			pairSuccessError.add(dtogarmentdisp.getNoOfImportedLines());
			pairSuccessError.add((dtogarmentdisp.getCrtLine() - nrLinesHeader - dtogarmentdisp.getNoOfImportedLines()));
			pairSuccessError.add((dtogarmentdisp.getCrtLine() - nrLinesHeader));
		}

		return pairSuccessError;

	}

	/**
	 * Handles one line using the DTO state: the first line is the header, later lines are
	 * transactions of type 1, 2 or 3 whose fields are sliced by successive comma positions.
	 * Rejections are written with writeImportError and the method returns normally so the next
	 * line is read; a ServerArchipelException is logged by the catch at the end, while any other
	 * exception leaves the method and ends the file's loop. Before each step that can fail,
	 * errorMsg is set to the text to report if it does.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void processTransactionsForImportGDUnimatInfo(
			ScheduledProcessLogFile log, boolean isExportSecondary,
			boolean hasKuaAdvanced, ScanProcedures scanProcedures,
			DTOGarmentDispenserWearerTransaction dtogarmentdisp)
			throws Exception {

		dtogarmentdisp.setCrtLine(dtogarmentdisp.getCrtLine() + 1);
		dtogarmentdisp.setImportLine(dtogarmentdisp.getImportLine().trim());
		int lastIndex = 0;
		int prevIndex = 0;

		if (dtogarmentdisp.getCrtLine() == 1) {
			// For the header the comma search starts at index 2, so a comma among the first two
			// characters is not counted; the record count is the text getStrUnimat takes between
			// the third comma and the line end. A non-numeric count throws out of this method,
			// which ends the import of the file with msgWrongRecordNr in the message.
			lastIndex = dtogarmentdisp.getImportLine().indexOf(',', 2);// first comma position
			prevIndex = lastIndex;
			lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);// second comma position
			prevIndex = lastIndex;
			lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);// third comma position
			String recordStr = GarmentDispenserUtil.getStrUnimat(lastIndex, dtogarmentdisp
					.getImportLine().length(), dtogarmentdisp.getImportLine());
			dtogarmentdisp.setErrorMsg(res.getString("msgWrongRecordNr") + " "
					+ GarmentDispenserUtil.getStrUnimat(lastIndex, dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine()));
			dtogarmentdisp.setNoOfRecords(Integer.parseInt(recordStr));
			return;
		}

		// Allowed transaction codes; the code of a line is its second character.
		dtogarmentdisp.getPosibleTrans().add("1");
		dtogarmentdisp.getPosibleTrans().add("2");
		dtogarmentdisp.getPosibleTrans().add("3");

		dtogarmentdisp.setTransNr(dtogarmentdisp.getImportLine().substring(1, 2));

		// An unknown code is rejected without any database access and without a per-customer
		// count; it still counts as rejected in the file totals because it is never imported.
		if (!dtogarmentdisp.getPosibleTrans().contains(dtogarmentdisp.getImportLine().substring(1, 2))) {// transaction is not existing
			writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
					res.getString("Unknown"), res
							.getString("Transaction_not"));
			return;
		}
		// transaction starts as the raw code and is then replaced by a readable label used in
		// error lines: 3 clean in, 2 issue, 1 soiled in.
		dtogarmentdisp.setTransaction(dtogarmentdisp.getTransNr());
		if ("3".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res
					.getString("Clean_in_garment"));
		} else if ("2".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res
					.getString("Desk_scan_issue_to"));
		} else if ("1".equals(dtogarmentdisp.getTransNr())) {
			dtogarmentdisp.setTransaction(res
					.getString("Soiled_in_garment"));
		}
		try {

			// The item code is the text getStrUnimat takes between index 3 and the first comma at
			// or after index 5; after this, prevIndex and lastIndex step through the following
			// fields, one pair per field.
			lastIndex = dtogarmentdisp.getImportLine().indexOf(',', 5);
			String idCode = GarmentDispenserUtil.getStrUnimat(3, lastIndex, dtogarmentdisp.getImportLine());

			prevIndex = lastIndex;
			lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
			// Soiled return layout after the code: flag code, return date, return time, then two
			// fields that are read and discarded. Date and time are joined without a separator
			// into dateTime, which is parsed further down.
			if ("1".equals(dtogarmentdisp.getTransNr())) { // dirty in garment
				dtogarmentdisp.setFlagCode(GarmentDispenserUtil.getStrUnimat(
						prevIndex, lastIndex, dtogarmentdisp.getImportLine()));
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				dtogarmentdisp.setDateReturned(GarmentDispenserUtil.getStrUnimat(
						prevIndex, lastIndex, dtogarmentdisp.getImportLine()));
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				String timeReturned = GarmentDispenserUtil.getStrUnimat(
						prevIndex, lastIndex, dtogarmentdisp.getImportLine());
				dtogarmentdisp.setDateTime(dtogarmentdisp.getDateReturned()
						+ timeReturned);

				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
						dtogarmentdisp.getImportLine());
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
						dtogarmentdisp.getImportLine());
			}

			// Issue layout after the code: a skipped field, customer number, a skipped field,
			// date, time, three skipped fields, and the wearer number running to the line end. A
			// parse failure is reported with the errorMsg of the field in progress and the line is
			// rejected.
			if ("2".equals(dtogarmentdisp.getTransNr())) {// check customer number and wearer number
				try {
					GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
							dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					dtogarmentdisp
							.setErrorMsg(res.getString("msgWrongCustomer")
									+ " "
									+ GarmentDispenserUtil.getStrUnimat(prevIndex,
											lastIndex, dtogarmentdisp.getImportLine()));
					dtogarmentdisp.setCustomerNumber(Long.parseLong(GarmentDispenserUtil.getStrUnimat(
							prevIndex, lastIndex, dtogarmentdisp.getImportLine())));

					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
							dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					String dateIssue = GarmentDispenserUtil.getStrUnimat(prevIndex,
							lastIndex, dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					String timeIssue = GarmentDispenserUtil.getStrUnimat(prevIndex,
							lastIndex, dtogarmentdisp.getImportLine());
					dtogarmentdisp.setDateTime(dateIssue + timeIssue);

					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
							dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
							dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
					GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
							dtogarmentdisp.getImportLine());
					prevIndex = lastIndex;
					String wearerStr = GarmentDispenserUtil.getStrUnimat(prevIndex,
							dtogarmentdisp.getImportLine().length(), dtogarmentdisp.getImportLine());
					dtogarmentdisp.setErrorMsg(res.getString("msgWrongWearer")
							+ " " + wearerStr);
					dtogarmentdisp.setWearerNumber(Long.parseLong(wearerStr));

				} catch (Exception exx) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
							dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg());
					return;
				}
			}

			// Clean-in layout after the code: a skipped field, date, time and two skipped fields.
			if ("3".equals(dtogarmentdisp.getTransNr())) {
				GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
						dtogarmentdisp.getImportLine());
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				String dateReceived = GarmentDispenserUtil.getStrUnimat(prevIndex,
						lastIndex, dtogarmentdisp.getImportLine());
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				String timeReceived = GarmentDispenserUtil.getStrUnimat(prevIndex,
						lastIndex, dtogarmentdisp.getImportLine());
				dtogarmentdisp.setDateTime(dateReceived + timeReceived);

				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
						dtogarmentdisp.getImportLine());
				prevIndex = lastIndex;
				lastIndex = dtogarmentdisp.getImportLine().indexOf(',', lastIndex + 1);
				GarmentDispenserUtil.getStrUnimat(prevIndex, lastIndex,
						dtogarmentdisp.getImportLine());
			}

			// The last two arguments switch between primary and secondary code according to
			// isExportSecondary, as the error text does; zero or a negative ID means no item and
			// the line is rejected.
			long uniqueItemID = pdUniqueItem.getUniqueItemID(idCode, false,
					false, !isExportSecondary, isExportSecondary);
			if (uniqueItemID <= 0) {
				dtogarmentdisp.setErrorMsg(res
						.getString("msgUniqueitem")
						+ " "
						+ (isExportSecondary ? res
								.getString("msgSecondary") : res
								.getString("msgPrimary")) + " " + idCode
						+ " " + res.getString("msgdoesnotexist"));
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
						dtogarmentdisp.getTransaction(), dtogarmentdisp
								.getErrorMsg());
				return;
			}

			dtogarmentdisp.setErrorMsg(res.getString("msgWrongDateTime") + " "
					+ dtogarmentdisp.getDateTime());

			java.util.Date utilDate = null;

			try {

				// The joined date and time text becomes the timestamp used for the stay change,
				// last scan and scan time; utilDate is the same instant as java.util.Date, later
				// used for year, week and day numbers. A parse failure rejects the line.
				dtogarmentdisp.setTimeStamp(ABSStringUtils
						.getTimestampFromString2(dtogarmentdisp.getDateTime()));
				utilDate = new java.util.Date(dtogarmentdisp.getTimeStamp().getTime());
			} catch (Exception exx) {
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
						dtogarmentdisp.getTransaction(), dtogarmentdisp
								.getErrorMsg());
				return;
			}

			dtogarmentdisp.setErrorMsg("");

			UniqueItem uniqueItem = null;
			// Only items with non-pool data are processed; the item is then loaded in its base,
			// non-pool and wearer-employment parts.
			if (!pdUniqueItem.uniqueItemNonPoolExists(uniqueItemID)) {
				dtogarmentdisp.setErrorMsg(res
						.getString("msgUniqueitem")
						+ " "
						+ (isExportSecondary ? res
								.getString("msgSecondary") : res
								.getString("msgPrimary")) + " " + idCode
						+ " " + res.getString("msgNonPoolItem"));
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
						dtogarmentdisp.getTransaction(), dtogarmentdisp
								.getErrorMsg());
				return;
			}
			uniqueItem = new UniqueItemNonPool(uniqueItemID);
			List<UniqueItemFlag> uiFlags = null;
			pdUniqueItem.loadInfo(uniqueItem);
			pdUniqueItemNonPool.loadInfo((UniqueItemNonPool) uniqueItem);
			pdWearerEmployment
					.loadRelatedInfo(((UniqueItemNonPool) uniqueItem)
							.getWearerEmployment());

			// get customer
			Customer cust = pdCustomer.getCustomerMinimalInfo(uniqueItem
					.getCustomer().getID());
			// check if the customer number is correct
			if ("2".equals(dtogarmentdisp.getTransNr())
					&& dtogarmentdisp.getCustomerNumber() != cust.getNumber()) {
				// The customer comes from the item, not from the line; for an issue the customer
				// number in the line must match it. On mismatch the error is counted against the
				// customer still held in the DTO, the one from an earlier line or from importInfo,
				// because setCustomer only runs below.
				writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
						dtogarmentdisp.getTransaction(), res
								.getString("msgWrongCustomer2"));
				addCustlines(dtogarmentdisp.getCustomer().getID(), 0, 1);
				return;
			}
			// From here the DTO holds the item's customer, which the counters of this line and the
			// rejections of later lines use.
			dtogarmentdisp.setCustomer(cust);
			CustomerGarmentDispenser customerGarmentDispenser = new CustomerGarmentDispenser(
					dtogarmentdisp.getCustomer().getID());
			customerGarmentDispenser.setInterfaceI(type);
			// get Business unit
			dtogarmentdisp.setCustBU(dtogarmentdisp.getCustomer().getDefaultBU());

			// errorMsg names the customer before the dispenser settings are loaded, so a
			// ServerArchipelException from loadInfo is logged with it. The loaded settings decide
			// whether issues go through outscan handling, whether soiled returns go through inscan
			// handling, and whether noRegularOutscan is positive.
			dtogarmentdisp.setErrorMsg(res.getString("msgGarmDispNotSet")
					+ " " + dtogarmentdisp.getCustomer().getNumber());
			pdCustomerGarmentDispenser.loadInfo(customerGarmentDispenser);
			dtogarmentdisp.setProcessTransAsOutscan(customerGarmentDispenser.isProcessOutscan());
			dtogarmentdisp.setNoRegularOutscan(customerGarmentDispenser.getNoRegularOutscan() > 0);
			dtogarmentdisp.setProcessTransAsInscan(customerGarmentDispenser.isProcessInscan());
			// Fixed info and secondary ID are loaded because the scan record copies the quality
			// grade and the secondary code from them.
			uniqueItem
					.setUniqueItemFixedInfo(helperService.genericLoad(
							uniqueItem.getID(),
							UniqueItemFixedInfo.class));
			pdUniqueItem.loadSecondaryIDInfo(uniqueItem);

			// **** process outscan related stuff
			boolean hasOutScan = false;
			// Outscan handling applies only to issues when hasKuaAdvanced and the customer's
			// outscan setting are both true. A ScanException rejects just this line; any other
			// exception is counted as an error for the customer and rethrown, which ends the file.
			if (hasKuaAdvanced
					&& dtogarmentdisp.isProcessTransAsOutscan()
					&& "2".equals(dtogarmentdisp.getTransNr())) {
				try {
					// re-init uniqueItem object
					scanProcedures.getUniqueItemForOutScan(uniqueItem, log);
					hasOutScan = true;
				} catch (ScanException ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
							dtogarmentdisp.getTransaction(),
							res.getString("msgOutScanNotProcessed") + " "
									+ ex.getMessage(), dtogarmentdisp.getCustomer());
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					return;
				} catch (Exception e) {
					hasOutScan = false;
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					throw e;
				}
			}

			// **** process inscan related stuff
			boolean hasInScan = false;
			// Same rules for inscans, which apply only to soiled returns.
			if (hasKuaAdvanced
					&& dtogarmentdisp.isProcessTransAsInscan()
					&& "1".equals(dtogarmentdisp.getTransNr())) {
				try {
					// re-init uniqueItem object
					scanProcedures.getUniqueItemForInScan(uniqueItem, log);
					hasInScan = true;
				} catch (ScanException ex) {
					writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
							dtogarmentdisp.getTransaction(),
							res.getString("msgInScanNotProcessed") + " "
									+ ex.getMessage(), dtogarmentdisp.getCustomer());
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					return;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					throw e;
				}
			}

			// The non-pool data is loaded again after the scan procedures may have re-initialised
			// the item, and wearer employment and wearer are filled only when an employment is
			// present.
			UniqueItemNonPool uniqueItemNonPool = (UniqueItemNonPool) uniqueItem;
			pdUniqueItemNonPool.loadInfo(uniqueItemNonPool);
			if (uniqueItemNonPool.getWearerEmployment() != null) {

				pdWearerEmployment.loadJustInfo(uniqueItemNonPool.getWearerEmployment());
				pdWearer.loadInfo(uniqueItemNonPool
						.getWearerEmployment().getWearer());
			}

			// the scan created for this transaction
			Scan scan = new Scan();
			// update the scan information for the new wearer employment
			long newWearerEmploymentID = -1;

			// Reassignment on issue: the wearer number from the line is looked up among the
			// customer's wearers, with -1 when it cannot be found. An unknown wearer is accepted
			// only when the item currently belongs to the pool dummy wearer; otherwise the line is
			// rejected.
			if ("2".equals(dtogarmentdisp.getTransNr())
					&& dtogarmentdisp.getWearerNumber() != null) {
				long newWearerID = -1;
				try {
					newWearerID = HelperService.getIDByCode(
							"WEARER", "WEARER_ID", "CUSTOMER_ID", dtogarmentdisp
									.getCustomer().getID(), "WEARERNUMBER",
							dtogarmentdisp.getWearerNumber());
				} catch (Exception e) {
					newWearerID = -1;
					// only items of the pool wearer can be reassigned
					if (!uniqueItemNonPool.getWearerEmployment().getWearer()
							.isDummyForPool()) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
								dtogarmentdisp.getTransaction(), res
										.getString("msgWearer")
										+ " "
										+ dtogarmentdisp.getWearerNumber()
										+ " "
										+ res.getString("msgForCust")
										+ " " + dtogarmentdisp.getCustomer().getNumber()
										+ " "
										+ res.getString("msgdoesnotexist"),dtogarmentdisp.getCustomer());
						addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
						return;
					}
				}
				// When the line names another wearer, the item must belong to the pool wearer. The
				// target employment with a garment dispenser is then searched for the new wearer,
				// or for the current pool wearer when no wearer was found.
				if (newWearerID != uniqueItemNonPool.getWearerEmployment().getWearer().getID()) {
					// only items of the pool wearer can be reassigned
					if (!uniqueItemNonPool.getWearerEmployment().getWearer().isDummyForPool()) {
						writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
								dtogarmentdisp.getTransaction(), res
										.getString("msgWearer")
										+ " "
										+ uniqueItemNonPool
												.getWearerEmployment()
												.getWearer()
												.getWearerNumber()
										+ " "
										+ res.getString("msgForCust")
										+ " "
										+ dtogarmentdisp.getCustomer().getNumber()
										+ " "
										+ res.getString("msgIsNotPool"),dtogarmentdisp.getCustomer());
						addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
						return;
					}
					if (newWearerID == -1) {

						newWearerEmploymentID = pdWearerEmployment
								.getWearerEmploymentIDWithGD(uniqueItemNonPool
										.getWearerEmployment().getWearer()
										.getID());
					} else {

						newWearerEmploymentID = pdWearerEmployment
								.getWearerEmploymentIDWithGD(newWearerID);
					}
					// A found employment becomes the item's last wearer employment and sets the
					// scan's wearer employment and distribution point, which
					// setScanImportGDUnimatInfo then keeps. Without one, an error line with the
					// true argument is written but processing continues, so the scan takes the
					// pool wearer's data.
					if (newWearerEmploymentID != -1) {
						uniqueItem.setLastWearerEmpLink(new WearerEmploymentLink(
								newWearerEmploymentID));
						scan.setWearerEmploymentLink(uniqueItemNonPool
								.getLastWearerEmpLink());
						WearerEmployment delScanWE = new WearerEmployment(newWearerEmploymentID);
						pdWearerEmployment.loadInfo(delScanWE);
						if (delScanWE.getDistributionPoint() != null) {
							scan.setDistributionPointLink(new DistributionPointLink(
										delScanWE.getDistributionPoint().getID()));
						}
					} else {
						writeImportError(
								log,
								dtogarmentdisp.getCrtLine(),
								dtogarmentdisp.getImportLine(),
								dtogarmentdisp.getTransaction(),
								res.getString("msgWearer")
										+ " "
										+ dtogarmentdisp.getWearerNumber() + " "
										+ res.getString("msgIsNotUsingGD") + " "
										+ res.getString("msgScanLinkedToPool")
										+ " "
										+ uniqueItemNonPool
												.getWearerEmployment().getWearer()
												.getWearerNumber()
										+ " "
										+ uniqueItemNonPool
												.getWearerEmployment().getWearer()
												.getFullName(), true, dtogarmentdisp.getCustomer());
					}
					// An unknown wearer number also writes a line naming the pool wearer; neither
					// of these two writes stops the line.
					if (newWearerID == -1) {
						writeImportError(
								log,
								dtogarmentdisp.getCrtLine(),
								dtogarmentdisp.getImportLine(),
								dtogarmentdisp.getTransaction(),
								res.getString("msgWearerPoolForGD")
										+ " "
										+ uniqueItemNonPool
												.getWearerEmployment().getWearer()
												.getWearerNumber()
										+ " "
										+ uniqueItemNonPool
												.getWearerEmployment()
												.getWearer()
												.getFullName(), true, dtogarmentdisp.getCustomer());
					}

				}
			}

			// if outscan should be created
			if (hasOutScan) {
				// With a regular outscan the GD outscan is processed with newWearerEmploymentID,
				// which is still -1 when no reassignment took place; otherwise only items of the
				// pool wearer get a delivery scan before return to stock. A
				// UniqueConstrainedException is reported as an existing scan for the item and
				// timestamp; every failure here is counted and rethrown.
				try {

					if (!dtogarmentdisp.isNoRegularOutscan()) {

						scanProcedures.processGDOutScan(uniqueItem, true,
								dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp(),
								newWearerEmploymentID);

					} else {
						// create delivery scan
						if (uniqueItemNonPool.getWearerEmployment()
								.getWearer().isDummyForPool()) {

							scanProcedures
									.createDeliveryScanBeforeReturnToStockUniqueItem(
											uniqueItemNonPool, newWearerEmploymentID);

						}
					}
				} catch (UniqueConstrainedException uex) {
					dtogarmentdisp.setErrorMsg(res.getString("msgScanExists")
							+ " " + uniqueItem.getPrimaryID() + ", "
							+ res.getString("msgTimestamp") + " "
							+ dtogarmentdisp.getTimeStamp());
					ExceptionHandlerServer.handle(uex);
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					throw uex;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
					throw e;
				}
			}
			// ***** process flag related stuff
			// uniqueitem status stay and lastScanTimestamp will be changed
			// anyway

			if ("1".equals(dtogarmentdisp.getTransNr())
					&& dtogarmentdisp.getFlagCode() != null
					&& !"".equals(dtogarmentdisp.getFlagCode().trim())) {// dirty in garment

				// For soiled returns with a non-blank flag code, the automatic flag defined for
				// flag type 1 and event Garment Dispenser is looked up; when none is defined, no
				// flag is added.
				long flagID = -1;
				long autoFlagID = -1;
				try {
					autoFlagID = HelperService.getIDByCode(
							"AUTOMATICFLAG", "AUTOMATICFLAG_ID", "FLAGTYPE",
							Integer.valueOf(1),
							"EVENT", "Garment Dispenser");
					Flag flag = garmentService.getFlagForAutomaticFlagID(autoFlagID);
					if (flag != null) {
						flagID = flag.getID();
					}
				} catch (ExhaustedResultSetException e) {
					// no automatic flag defined, no flag is added
				}
				if (flagID != -1) {
					// This lookup is only an existence test: when the item already carries the
					// flag, nothing is added, so repeated returns do not duplicate it. Not finding
					// it builds a new flag that starts on the return date, with the flag code as
					// free text, the current system user and dbFlag I.
					try {
						HelperService.getIDByCode("UNIQUEITEMFLAG",
								"UNIQUEITEM_ID", "UNIQUEITEM_ID", uniqueItemID,
								"FLAG_ID", flagID);
					} catch (ExhaustedResultSetException erse) {
						// add the uniqueitem flag
						UniqueItemFlag uif = new UniqueItemFlag(flagID);
						Date date = GarmentDispenserUtil
								.getSQLDateFromString(dtogarmentdisp.getDateReturned());
						uif.setStartDate(date);
						uif.setFreeText(dtogarmentdisp.getFlagCode());
						uif.setSystemUserID(ServerSessionMgr
								.getCurrentSysUserID());
						uif.setDbFlag('I');
						if (uiFlags == null) {
							uiFlags = new ArrayList<UniqueItemFlag>();
						}
						uiFlags.add(uif);
					}
				}
			}

			// store the new stay
			uniqueItem.setPrevStay(uniqueItem.getStay());
			// The old stay is kept as prevStay before the stay and transaction type are set from
			// the code; the stay change date and the last scan date both become the line's
			// timestamp.
			if ("3".equals(dtogarmentdisp.getTransNr())) {
				uniqueItem.setStay(stayClean);
				dtogarmentdisp.setTransactionType(transactionTypeClean);
			} else if ("2".equals(dtogarmentdisp.getTransNr())) {
				uniqueItem.setStay(stayIssue);
				dtogarmentdisp.setTransactionType(transactionTypeIssue);
			} else if ("1".equals(dtogarmentdisp.getTransNr())) {
				uniqueItem.setStay(staySoil);
				dtogarmentdisp.setTransactionType(transactionTypeSoil);
			}

			uniqueItem.setStayChangeDate(dtogarmentdisp.getTimeStamp());
			// also update last scan timestamp
			uniqueItem.setLastScanDate(dtogarmentdisp.getTimeStamp());

			// A failure storing the item is counted for the customer and rethrown, which ends the
			// file.
			try {
				pdUniqueItem.storeInfo(uniqueItem);
			} catch (Exception e) {
				dtogarmentdisp.setErrorMsg(e.getMessage());
				ExceptionHandlerServer.handle(e);
				addCustlines(dtogarmentdisp.getCustomer().getID(),0,1);
				throw e;
			}

			// The line counts as imported once the item is stored, both in the file count and in
			// the customer's counters; flags are stored afterwards and counted separately.
			dtogarmentdisp.setNoOfImportedLines(dtogarmentdisp.getNoOfImportedLines() + 1);
			addCustlines(dtogarmentdisp.getCustomer().getID(),1,0);
			if (uiFlags != null) {
				try {
					helperService.genericStoreAll(uniqueItemID, uiFlags,
							UniqueItemFlag.class);
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}
				dtogarmentdisp.setNoOfImportedFlags(dtogarmentdisp.getNoOfImportedFlags() + 1);
			}

			// The scan is filled after the new stay is set, so it records both prevStay and the
			// new stay.
			setScanImportGDUnimatInfo(dtogarmentdisp.getTransactionType(),
					dtogarmentdisp.getCustomer(), dtogarmentdisp.getTimeStamp(), uniqueItemID,
					utilDate, uniqueItem, uniqueItemNonPool, scan);

			// errorMsg is prepared before the insert so a ServerArchipelException from
			// genericCreate is logged as an existing scan for this code and time.
			dtogarmentdisp.setErrorMsg(res.getString("msgScanExists") + " "
					+ scan.getPrimaryID() + ", "
					+ res.getString("msgTimestamp") + " "
					+ scan.getScanTimestamp());

			helperService.genericCreate(scan);

			// The inscan is processed only after the item and scan are stored; its failures are
			// rethrown without a customer count because the line was already counted as imported.
			if (hasInScan) {
				try {
					scanProcedures.processGDInScan(uniqueItem,
							dtogarmentdisp.getCustBU(), dtogarmentdisp.getTimeStamp());
				} catch (UniqueConstrainedException uex) {
					dtogarmentdisp.setErrorMsg(res.getString("msgScanExists")
							+ " " + uniqueItem.getPrimaryID() + ", "
							+ res.getString("msgTimestamp") + " "
							+ dtogarmentdisp.getTimeStamp());
					ExceptionHandlerServer.handle(uex);
					throw uex;
				} catch (Exception e) {
					dtogarmentdisp.setErrorMsg(e.getMessage());
					ExceptionHandlerServer.handle(e);
					throw e;
				}

			}

		} catch (ServerArchipelException e) {
			// A ServerArchipelException is logged with the last errorMsg and not rethrown, so
			// reading continues with the next line.
			writeImportError(log, dtogarmentdisp.getCrtLine(), dtogarmentdisp.getImportLine(),
				dtogarmentdisp.getTransaction(), dtogarmentdisp.getErrorMsg(), dtogarmentdisp.getCustomer());
			ExceptionHandler.handle(e);
		}

	}

	/**
	 * Keeps one Customer entry per ID, relying on Customer equality for contains and indexOf, and
	 * uses contractWeeksLeft and custInterfaceID as counters of imported and rejected lines. An
	 * existing entry is replaced by a new object holding the sums: counts 3 and 1 plus a call with
	 * 1 and 0 give 4 and 1.
	 */
	private void addCustlines(long custID, long nrLines, long nrError) {
		Customer c = new Customer(custID);
		if (custImported == null) {
			custImported = new ArrayList<Customer>();
			c.setContractWeeksLeft(nrLines);
			c.setCustInterfaceID(nrError);
			custImported.add(c);
		} else {
			if (custImported.contains(c)) {
				int index = custImported.indexOf(c);
				Customer cobj = custImported.get(index);
				c.setContractWeeksLeft(cobj.getContractWeeksLeft() + nrLines);
				c.setCustInterfaceID(cobj.getCustInterfaceID() + nrError);
				custImported.remove(cobj);
				custImported.add(c);
			} else {// the customer is not in this list
				c.setContractWeeksLeft(nrLines);
				c.setCustInterfaceID(nrError);
				custImported.add(c);
			}
		}
	}

	/**
	 * Copies item, customer and time data into the scan; a wearer employment or distribution point
	 * already set by a reassignment is kept, otherwise both come from the item's current wearer
	 * employment. Scan station, issue date and reason code are set to null, and year, week and day
	 * number are derived from utilDate. The item must have its product and size definition loaded.
	 */
	public void setScanImportGDUnimatInfo(TransactionType transactionType,
			Customer customer, Timestamp timeStamp, long uniqueItemID,
			java.util.Date utilDate, UniqueItem uniqueItem,
			UniqueItemNonPool uniqueItemNonPool, Scan scan) {
		scan.setBusinessUnit(uniqueItem.getBusinessUnit());
		scan.setScanStation(null);
		scan.setScanTimestamp(timeStamp);
		scan.setPrimaryID(uniqueItem.getPrimaryID());
		scan.setUniqueItemLink(new UniqueItemLink(uniqueItemID));
		scan.setSecondaryID(uniqueItem.getSecondaryID());
		scan.setCustomerLink(new CustomerLink(customer.getID()));
		if (uniqueItemNonPool.getWearerEmployment() != null
				&& uniqueItemNonPool.getWearerEmployment().getDistributionPoint() != null
				&& scan.getDistributionPointLink() == null) {
			scan.setDistributionPointLink(new DistributionPointLink(
					uniqueItemNonPool.getWearerEmployment().getDistributionPoint()
							.getID()));
		}
		if (uniqueItemNonPool.getWearerEmployment() != null
				&& scan.getWearerEmploymentLink() == null) {
			scan.setWearerEmploymentLink(new WearerEmploymentLink(
					uniqueItemNonPool.getWearerEmployment().getID()));
		}
		scan.setProductLink(new ProductLink(uniqueItem
				.getProduct().getID()));
		scan.setSizeDefinitionLink(new SizeDefinitionLink(uniqueItem.getSizeDefinition().getID()));
		scan.setStatus(uniqueItem
				.getStatus());
		scan.setStay(uniqueItem.getStay());
		scan.setPrevStay(uniqueItem.getPrevStay());
		scan.setIssueDate(null);
		scan.setReasonCode(null);
		scan.setCustomerOwned(uniqueItem
				.isCustomerOwned());
		scan.setYear(ABSDateUtils.getYearNumberOfWeek(utilDate));
		scan.setWeek(ABSDateUtils.getWeekNumber(utilDate));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(utilDate));
		// The quality grade is copied only when fixed info was loaded for the item.
		if (uniqueItem
				.getUniqueItemFixedInfo() != null) {
			scan
					.setQualityGrade(uniqueItem
							.getUniqueItemFixedInfo()
							.getQualityGrade());
		}
		scan.setTransactionType(transactionType);

	}

}
