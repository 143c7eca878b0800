/*
 * Writes a customer's pending garment-dispenser transactions into two fixed-width text files,
 * Exp2gd.txt and Garmflag.txt, in a DOWNLOAD folder under the customer number. init sets the
 * column widths from the company short name and loads the quality grades once. exportCustomer then
 * writes two header lines, whose count comes from getNrOfTransactionsOK, followed by one detail
 * line per exportable transaction and one flag line per exportable flag of each unique item. Both
 * methods use isGradeNew, which throws for an unknown grade so that the caller drops the line.
 * Each written transaction is stored as exported, excluded types are marked in one call at the
 * end, and the run's totals are stored on the customer's dispenser record for interface 1.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemFlag;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

@Service
@Scope("prototype")
public class GDExporterInterfaceLCT extends GDExporter {

	/**
	 * Length for the ID code
	 */
	private int idCodeLength;

	/**
	 * Length for the size code
	 */
	private int sizeCodeLength;

	/**
	 * Total line length for interface LCT
	 */
	private int totalLength;

	/**
	 * Quality grades loaded once in init with a null filter; isGradeNew scans this list, so init
	 * must run before any export or count.
	 */
	private List<QualityGrade> grades;

	/**
	 * @see obvatia.bl.garment.GDExporter#init()
	 */
	@PostConstruct
	@Override
	public void init() throws ServerArchipelException {
		super.init();
		// Both bounds become 1, so this exporter covers a single interface type.
		this.typeMin = 1;
		this.typeMax = typeMin;
		String companyShortName = this.getCompanyShortName();
		// The comparisons ignore case, so a short name of "lts" or "LTS" both select the LTS
		// widths.
		boolean isLTS = CustomerCode.LTS.getCode().equalsIgnoreCase(
				companyShortName);
		boolean isBOH = CustomerCode.BOH.getCode().equalsIgnoreCase(
				companyShortName);
		boolean isVOS = CustomerCode.VOS.getCode().equalsIgnoreCase(
				companyShortName);

		// For example, a BOH company gets a 16-character ID column and any other company not in
		// the three gets 15.
		idCodeLength = isLTS || isBOH || isVOS ? 16 : 15;

		sizeCodeLength = isLTS ? 10 : 3;

		// The resulting widths are LTS 133, BOH or VOS 105, and 104 for every other company; both
		// header lines are right-padded to this width.
		totalLength = isLTS || isBOH || isVOS ? getLengthForCustomers(isLTS,
				isBOH, isVOS) : 104;

		grades = pdQualityGrade.getCollection(null);
	}

	/*
	 * determine total line length based on the different customers
	 */
	private int getLengthForCustomers(boolean isLTS, boolean isBOH,
			boolean isVOS) {
		// BOH or VOS is tested first, so it decides even if the LTS flag were also set; the
		// remaining branch gives 133 for LTS.
		int totalLength;
		if (isBOH || isVOS) {
			totalLength = 105;
		} else {
			totalLength = isLTS ? 133 : 132;
		}

		return totalLength;
	}

	/**
	 * exportSecondary - if false -> the primary ID is exported - if true -> the
	 * secondary ID is exported
	 * 
	 * @see obvatia.bl.garment.GDExporter#exportCustomer
	 */
	@Override
	public void exportCustomer(Customer customer, PlantProcess plantprocess,
			ScheduledProcessLogFile log) throws Exception {
		// Variables & constants
		int nrTransExported; // number of transactions that are exported
		// nrErrors also counts truncations and missing values on lines that are still written, so
		// a non-zero total does not mean lines were dropped; flag-file problems go to
		// nrErrorsFlags instead.
		long nrErrors, nrErrorsFlags; // number of errors that occur during
										// export
		long nrFlags;
		String msg, prdCode, sizeCode;
		GDTransaction gdTrans;
		UniqueItem ui;
		RaggedItem rag;
		String secondaryID;
		// ID codes whose flags have already been written in this run, so an item that appears in
		// several transactions gets its flags written only once.
		ArrayList<String> idCodes; // ID's
		UniqueItemFlag uif;
		List<UniqueItemFlag> flags;
		String path2, fileName;
		boolean folderCreated;
		// Starts as null so the finally block can tell whether the flag file was ever opened.
		BufferedWriter fileGarm = null;

		// NA transactions that are going to be updated at the end
		List<Long> gdNATransactions = new ArrayList<Long>();

		Calendar cal;
		long dispenserNr;

		// The -1 start values act as "no wearer yet", so the first transaction logs its wearer and
		// the first pool error is reported.
		long prevWearerNr = -1;
		long prevWearerErr = -1;

		List<GDTransaction> transactions = super.getCollectionForExport(customer
				.getID());
		// A null or empty list writes no files and only logs the no-transactions message.
		if (transactions != null && transactions.isEmpty() == false) {
			boolean isNewGrade = false;
			idCodes = new ArrayList<String>();
			// For example, a base path of /data and customer number 1234 gives
			// /data/1234/DOWNLOAD.
			path2 = path + File.separatorChar + customer.getNumber()
					+ File.separatorChar + "DOWNLOAD";
			File dir = new File(path2);
			folderCreated = false;
			if (!dir.isDirectory()) {
				// mkdirs also creates missing parent folders; on failure the method throws before
				// either file is opened.
				folderCreated = dir.mkdirs();
				if (!folderCreated)
					throw new Exception("Failed to create file!");
			}
			path2 = dir.getPath();

			fileName = path2 + File.separatorChar + "Exp2gd.txt";
			try {
				try {
					// If either file cannot be opened the method logs the name and returns, and
					// the finally block still closes whichever writer was opened.
					file = new BufferedWriter(new FileEncodingWriter(fileName,
							asciiCharset));
				} catch (Exception ex) {
					msg = "\t" + res.getString("proxyPL_Message301") + " "
							+ fileName + " " + ex.getMessage();
					log.addMessageLinePlusNewLine(msg);
					ExceptionHandlerServer.handle(ex);
					return;
				}
				// Open the garmflag file
				try {
					fileGarm = new BufferedWriter(new FileEncodingWriter(path2
							+ File.separatorChar + "Garmflag.txt", asciiCharset));
				} catch (Exception ex) {
					msg = "\t" + res.getString("proxyPL_Message301") + " " + path2
							+ File.separatorChar + "Garmflag.txt " + ex.getMessage();
					log.addMessageLinePlusNewLine(msg);
					ExceptionHandlerServer.handle(ex);
					return;
				}

				// First header line: the customer's search name, padded with spaces to the line
				// width and ended with CRLF.
				file.write(ABSStringUtils.rightPad(customer.getSearchName(),
						totalLength, ' ')
						+ "\r\n");
				cal = ABSCalendar.getInstance();
				// The count in the header must equal the number of detail lines written below, so
				// this method repeats the loop's skip rules; a new skip condition in the loop has
				// to be added there too.
				int noOfTransactionsOK = this.getNrOfTransactionsOK(transactions,
						exportSecondary);
				String hlpp;
				// Second header line: day, month (plus 1, because Calendar.MONTH starts at zero),
				// hour and minute of the current time, followed by the count left-padded with
				// zeros to four digits, so 37 lines gives 0037.
				hlpp = ABSStringUtils.fill2chars(String.valueOf(cal
						.get(Calendar.DAY_OF_MONTH)))
						+ ABSStringUtils.fill2chars(String.valueOf(1 + cal
								.get(Calendar.MONTH)))
						+ ABSStringUtils.fill2chars(String.valueOf(cal
								.get(Calendar.HOUR_OF_DAY)))
						+ ABSStringUtils.fill2chars(String.valueOf(cal
								.get(Calendar.MINUTE)))
						+ ABSStringUtils.LeftPad(String.valueOf(noOfTransactionsOK),
								4, '0');
				file.write(ABSStringUtils.rightPad(hlpp, totalLength, ' ') + "\r\n");
				Iterator<GDTransaction> it = transactions.iterator();
				// The counters cover this customer only and feed both the log summary and the
				// stored statistics.
				nrTransExported = 0;
				nrErrors = 0;
				nrFlags = 0;
				nrErrorsFlags = 0;
				prdCode = "";
				sizeCode = "";
				while (it.hasNext()) {
					gdTrans = it.next();
					ui = null;
					rag = null;
					secondaryID = "";

					// Types 31,32,33,34,40,41,42,50,51,52 are not exported
					if (gdTrans.getGdTransactionType() == 31
							|| gdTrans.getGdTransactionType() == 32
							|| gdTrans.getGdTransactionType() == 33
							|| gdTrans.getGdTransactionType() == 34
							|| gdTrans.getGdTransactionType() == 40
							|| gdTrans.getGdTransactionType() == 41
							|| gdTrans.getGdTransactionType() == 42
							|| gdTrans.getGdTransactionType() == 50
							|| gdTrans.getGdTransactionType() == 51
							|| gdTrans.getGdTransactionType() == 52) {
						// Excluded types produce no detail line; their IDs are collected and
						// marked exported in one call after the loop.
						gdNATransactions.add(gdTrans.getID());
						continue;
					}
					// log the wearer number once per wearer
					if (prevWearerNr != gdTrans.getWearerNumber()) {
						// The wearer number is logged only when it differs from the previous
						// transaction's, so consecutive transactions of one wearer give one log
						// line, while a wearer who reappears later is logged again.
						log.addMessageLinePlusNewLine(res
								.getString(" proxyPL_Message71")
								+ " "
								+ gdTrans.getWearerNumber());
						prevWearerNr = gdTrans.getWearerNumber();
					}

					// if gd transaction type is 20 and the pool status of the
					// wearer doesn't match the wearer number, show an error
					// message; the transaction is still exported
					if (gdTrans.getGdTransactionType() == 20) {
						// Stays -1 when the lookup finds no wearer, which skips the pool check
						// below because wearerID must be positive.
						long wearerID = -1;
						try {
							wearerID = HelperService.getIDByCode("WEARER",
									"WEARER_ID", "CUSTOMER_ID", customer.getID(),
									"WEARERNUMBER", gdTrans.getWearerNumber());
						} catch (ExhaustedResultSetException ex) {
							ExceptionHandlerServer.handleWithLogOnly(ex, "");
						}

						if (wearerID > 0) {
							Wearer wer = new Wearer(wearerID);
							try {
								// A load failure is handled and the check continues with the
								// wearer as constructed.
								pdWearer.loadInfo(wer);
							} catch (Exception ex) {
								ExceptionHandlerServer.handle(ex);
							}

							String wearerNrAsString = String.valueOf(gdTrans
									.getWearerNumber());

							// Pool rule: a pool dummy wearer must have a number longer than three
							// digits that starts with 999, and any other wearer must not. For
							// example, dummy 99912 passes, dummy 4521 is reported, and non-dummy
							// 99912 is reported. The transaction is exported either way.
							if (wer.isDummyForPool()) {

								boolean wearerValid = false;
								if (wearerNrAsString.length() > 3) {
									if ("999".equals(wearerNrAsString.substring(0, 3))) {
										wearerValid = true;
									}
								}

								if (wearerValid == false) {
									// first time we encounter this wearer -> write
									// out an error message,
									if (prevWearerErr != gdTrans.getWearerNumber()) {
										msg = "\t" + res.getString("msgPoolWearer")
												+ " " + gdTrans.getWearerNumber()
												+ " "
												+ res.getString("msgPoolWearer1");
										log.addMessageLinePlusNewLine(msg);
										++nrErrors;
										prevWearerErr = gdTrans.getWearerNumber();
									}
								}
							} else {
								boolean wearerInValid = false;
								if (wearerNrAsString.length() > 3) {
									if ("999".equals(wearerNrAsString.substring(0, 3))) {
										wearerInValid = true;
									}
								}

								if (wearerInValid == true) {
									// first time we encounter this wearer -> write
									// out an error message
									if (prevWearerErr != gdTrans.getWearerNumber()) {
										msg = "\t" + res.getString("msgPoolWearer2")
												+ " " + gdTrans.getWearerNumber()
												+ " "
												+ res.getString("msgPoolWearer3");
										log.addMessageLinePlusNewLine(msg);
										++nrErrors;
										prevWearerErr = gdTrans.getWearerNumber();
									}
								}
							}
						}
					}

					// A transaction without a dispenser code exports dispenser number 0.
					dispenserNr = 0;

					if (gdTrans.getGarmentDispenserCode() != null
							&& "".equals(gdTrans.getGarmentDispenserCode()) == false) {

						try {
							// When no dispenser matches the code, the line is logged and skipped;
							// because of the continue, the transaction is neither marked exported
							// nor stored and stays pending.
							dispenserNr = HelperService.getIDByCode(

							"GARMENTDISPENSER", "DISPENSERNUMBER", "CUSTOMER_ID",
									customer.getID(), "CODE",
									gdTrans.getGarmentDispenserCode()
							);
						} catch (ExhaustedResultSetException e) {
							msg = "\t"
									+ res.getString("No_garment_dispenser")
									+ " "
									+ gdTrans.getGarmentDispenserCode()
									+ "."
									+ res.getString("Line_not_exported");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
							continue;
						}
					}
					try {
						// An unknown grade skips the line; getNrOfTransactionsOK drops the same
						// transactions from the header count.
						isNewGrade = isGradeNew(gdTrans.getGradeCode(), grades);
					} catch (Exception e) {
						msg = "\t"
								+ res.getString("No_qualitygrade_found")
								+ " "
								+ gdTrans.getGradeCode()
								+ "."
								+ res.getString("Line_not_exported");
						log.addMessageLinePlusNewLine(msg);
						++nrErrors;
						continue;
					}

					if (gdTrans.getPrimaryID() != null
							&& "".equals(gdTrans.getPrimaryID()) == false) {
						try {
							// Any failure to find a unique item falls back to a ragged-item
							// lookup. If neither is found, the line is dropped only when secondary
							// IDs are exported; otherwise it is written with the primary ID and no
							// flags.
							ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans
									.getBusinessUnit().getID(),
									gdTrans.getPrimaryID());
						} catch (Exception e) {
							rag = pdRaggedItem.getRaggedItem(
									gdTrans.getPrimaryID(), gdTrans
											.getBusinessUnit().getID());
							if (rag == null && exportSecondary) {
								msg = "\t"
										+ res.getString("UniqueItem_not_found")
										+ " "
										+ gdTrans.getPrimaryID()
										+ "."
										+ res.getString("Line_not_exported");
								log.addMessageLinePlusNewLine(msg);
								++nrErrors;
								continue;
							}
						}
					}

					secondaryID = "";
					// The transaction's own secondary ID is the default. The item's value replaces
					// it below only when the item has one.
					secondaryID = gdTrans.getSecondaryID();
					// When the item has a secondary ID of its own, that value replaces the one on
					// the transaction; otherwise the transaction's value is kept.
					if (exportSecondary && ui != null) {
						if ((secondaryID == null || "".equals(secondaryID))
								&& (ui.getSecondaryID() == null || "".equals(ui
										.getSecondaryID()))) {
							msg = "\t"
									+ res.getString("SecondaryId_not_found")
									+ " "
									+ gdTrans.getPrimaryID()
									+ "."
									+ res.getString("Line_not_exported");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
							continue;
						}
						if (ui.getSecondaryID() != null
								&& "".equals(ui.getSecondaryID()) == false)
							secondaryID = ui.getSecondaryID();
					}

					// Same rule for a ragged item, which is only set when the unique-item lookup
					// failed, so at most one of these two blocks applies.
					if (exportSecondary && rag != null) {
						if ((secondaryID == null || "".equals(secondaryID))
								&& (rag.getSecondaryID() == null || "".equals(rag
										.getSecondaryID()))) {
							msg = "\t"
									+ res.getString("SecondaryId_not_found")
									+ " "
									+ gdTrans.getPrimaryID()
									+ "."
									+ res.getString("Line_not_exported");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
							continue;
						}
						if (rag.getSecondaryID() != null
								&& "".equals(rag.getSecondaryID()) == false)
							secondaryID = rag.getSecondaryID();
					}

					// Detail line starts with the mapped export type code, then the wearer number
					// zero-padded to 15, so 4521 becomes 000000000004521.
					file.write(GDTransaction.getExportGDTransactionType(gdTrans
							.getGdTransactionType()));

					file.write(ABSStringUtils.LeftPad(
							String.valueOf(gdTrans.getWearerNumber()), 15, '0'));

					// A null name is replaced on the transaction itself, so the object stored at
					// the end of the iteration carries an empty name.
					if (gdTrans.getWearerName() == null)
						gdTrans.setWearerName("");
					// Names over 16 characters are cut to 16 and reported, and the line is still
					// written.
					if (gdTrans.getWearerName().length() > 16) {
						file.write(gdTrans.getWearerName().substring(0, 16));
						msg = "\t" + res.getString(" proxyPL_Message72") + " "
								+ gdTrans.getWearerName() + " "
								+ res.getString(" proxyPL_Message76");
						log.addMessageLinePlusNewLine(msg);
						++nrErrors;
					} else
						file.write(ABSStringUtils.rightPad(gdTrans.getWearerName(),
								16, ' '));

					// department code for transactions 10,11,14,13,12 and product
					// code for other transactions
					prdCode = "";
					// Types 10 to 14 put the department number in this six-character column; every
					// other type puts the legacy product code there.
					if ((gdTrans.getGdTransactionType() == 10
							|| gdTrans.getGdTransactionType() == 11
							|| gdTrans.getGdTransactionType() == 14
							|| gdTrans.getGdTransactionType() == 13 || gdTrans
							.getGdTransactionType() == 12) == false) {
						// A null legacy code writes six blanks and is reported; a code longer than
						// six is cut to its first six characters.
						prdCode = GarmentDispenserUtil.getLegacyCode(
								gdTrans.getProductCode(), 1);
						if (prdCode != null) {
							if (prdCode.length() > 6) {
								file.write(prdCode.substring(0, 6));
								msg = "\t" + res.getString(" proxyPL_Message91")
										+ " " + res.getString(" proxyPL_Message83");
								log.addMessageLinePlusNewLine(msg);
								++nrErrors;
							} else
								file.write(ABSStringUtils.rightPad(prdCode, 6, ' '));
						} else {
							file.write(ABSStringUtils.rightPad(" ", 6, ' '));
							msg = "\t" + res.getString(" proxyPL_Message91")
									+ " " + res.getString("is_not_filled_");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
						}
					} else {
						// The department number is written as text, so 1234567 becomes 123456 and
						// is reported, while 42 is written as "42" followed by four spaces.
						if (String.valueOf(gdTrans.getDepartmentNumber()).length() > 6) {
							file.write(String.valueOf(
									gdTrans.getDepartmentNumber()).substring(0, 6));
							msg = "\t" + res.getString(" proxyPL_Message99") + " "
									+ res.getString(" proxyPL_Message83");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
						} else
							file.write(ABSStringUtils.rightPad(
									String.valueOf(gdTrans.getDepartmentNumber()),
									6, ' '));
					}

					// different id code or secondary id code based on the
					// exportSecondary variable
					if (exportSecondary == false) {
						// The primary ID is left-padded with zeros, so "4711" in a 15-wide column
						// becomes 000000000004711; a longer ID keeps its first idCodeLength
						// characters.
						if (gdTrans.getPrimaryID() == null)
							gdTrans.setPrimaryID("");
						if (gdTrans.getPrimaryID().length() > idCodeLength) {
							file.write(gdTrans.getPrimaryID().substring(0,
									idCodeLength));
							msg = "\t" + res.getString(" proxyPL_Message90") + " "
									+ gdTrans.getPrimaryID() + " "
									+ res.getString(" proxyPL_Message93_2")
									+ idCodeLength
									+ res.getString(" proxyPL_Message93_3")
									+ idCodeLength + " "
									+ res.getString(" proxyPL_Message93_4");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
						} else
							file.write(ABSStringUtils.LeftPad(
									gdTrans.getPrimaryID(), idCodeLength, '0'));
					} else {
						// The secondary ID follows the same padding and truncation rules, after
						// the item-level replacement above.
						if (secondaryID == null)
							secondaryID = "";
						if (secondaryID.length() > idCodeLength) {
							file.write(secondaryID.substring(0, idCodeLength));
							msg = "\t" + res.getString(" proxyPL_Message94") + " "
									+ secondaryID + " "
									+ res.getString(" proxyPL_Message93_2")
									+ idCodeLength
									+ res.getString(" proxyPL_Message93_3")
									+ idCodeLength + " "
									+ res.getString(" proxyPL_Message93_4");
							log.addMessageLinePlusNewLine(msg);
							++nrErrors;
						} else
							file.write(ABSStringUtils.LeftPad(secondaryID,
									idCodeLength, '0'));
					}

					// Creation date as day, month and year with no separators. cal2 is reused
					// below for the inactive date.
					Calendar cal2 = ABSCalendar.getInstance();
					cal2.setTime(gdTrans.getCreationDate());
					file.write(ABSStringUtils.fill2chars(String.valueOf(cal2
							.get(Calendar.DAY_OF_MONTH)))
							+ ABSStringUtils.fill2chars(String.valueOf(1 + cal2
									.get(Calendar.MONTH)))
							+ String.valueOf(cal2.get(Calendar.YEAR)));

					// The legacy mapping with kind 2 converts the size code; the result is cut to
					// or padded to sizeCodeLength.
					if (gdTrans.getSizeCode() == null)
						gdTrans.setSizeCode("");
					sizeCode = GarmentDispenserUtil.getLegacyCode(
							gdTrans.getSizeCode(), 2);
					if (sizeCode.length() > sizeCodeLength) {
						file.write(sizeCode.substring(0, sizeCodeLength));
						msg = "\t" + res.getString(" proxyPL_Message95") + " "
								+ sizeCode + " "
								+ res.getString(" proxyPL_Message96");
						log.addMessageLinePlusNewLine(msg);
						++nrErrors;
					} else
						file.write(ABSStringUtils.rightPad(sizeCode, sizeCodeLength,
								' '));

					// Hardcoded 0....and 90 if all of the wearer inventory lines
					// are personalized
					String hlpStr = "";
					// The code is "00" unless every inventory line of the wearer is personalized.
					// If that check fails, the error is handled and "00" is kept.
					hlpStr = "00";

					boolean is90 = false;
					try {
						is90 = pdWearerEmployment
								.isAllInvetoryLinesWithPersonalizedGarments(
										customer.getNumber(),
										gdTrans.getWearerNumber());
					} catch (Exception e) {
						ExceptionHandlerServer.handle(e);
					}

					if (is90)
						hlpStr = "90";
					// Dispenser number with a minimum width of one digit, so 0 is written when
					// there is none, followed by the two-character code.
					file.write(ABSStringUtils.LeftPad(String.valueOf(dispenserNr),
							1, '0')
							+ hlpStr);

					// Card identification number
					if (gdTrans.getCardNumber() == null)
						gdTrans.setCardNumber("");
					// The card number is right-aligned in 10 characters with leading spaces;
					// longer numbers are cut and reported. The fixed "00" follows.
					if (gdTrans.getCardNumber().length() > 10) {
						file.write(gdTrans.getCardNumber().substring(0, 10));
						msg = "\t" + res.getString(" proxyPL_ErrorMessage2") + " "
								+ gdTrans.getCardNumber() + " "
								+ res.getString(" proxyPL_Message84");
						log.addMessageLinePlusNewLine(msg);
						++nrErrors;
					} else
						file.write(ABSStringUtils.LeftPad(gdTrans.getCardNumber(),
								10, ' '));
					file.write("00");

					// Gender
					if (gdTrans.getSex() != null)
						file
								.write("M".equals(gdTrans.getSex()) ? "M"
										: "F");
					else
						file.write(" ");

					// Function Code
					if (gdTrans.getFunctionCode() == null)
						gdTrans.setFunctionCode("");
					// The function code takes two characters and is left-aligned; longer codes are
					// cut and reported.
					if (gdTrans.getFunctionCode().length() > 2) {
						file.write(gdTrans.getFunctionCode().substring(0, 2));
						msg = "\t" + res.getString(" proxyPL_Message85") + " "
								+ gdTrans.getFunctionCode() + " "
								+ res.getString(" proxyPL_Message86");
						log.addMessageLinePlusNewLine(msg);
						++nrErrors;
					} else
						file.write(ABSStringUtils.rightPad(gdTrans
								.getFunctionCode(), 2, ' '));

					// Three empty columns, each sizeCodeLength wide: 30 spaces for LTS and 9 for
					// other companies.
					file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
					file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
					file.write(ABSStringUtils.rightPad("", sizeCodeLength, ' '));
					// Garment New
					if (gdTrans.getGradeCode() != null
							&& "".equals(gdTrans.getGradeCode()) == false) {
						// "N" for a new-garment grade and "G" for any other grade. A missing grade
						// writes a blank even though isGradeNew treats it as new.
						file.write(isNewGrade ? "N" : "G");
					} else {
						file.write(" ");
					}

					// Number of prior washings
					file.write(ABSStringUtils.LeftPad(String.valueOf(gdTrans
							.getNumberOfWashings()), 4, '0'));

					// write out the inactive date
					if (gdTrans.getWearerDateInactive() == null
							|| ABSDateUtils.compareSQLDates(gdTrans
									.getWearerDateInactive(), ABSDateUtils
									.getABSMaxDate()) == 0) {
						// A missing inactive date, or one equal to the maximum date, becomes eight
						// spaces, the same width as DDMMYYYY.
						file.write("        ");
					} else {
						cal2.setTime(gdTrans.getWearerDateInactive());
						file.write(ABSStringUtils.fill2chars(String.valueOf(cal2
								.get(Calendar.DAY_OF_MONTH)))
								+ ABSStringUtils.fill2chars(String.valueOf(1 + cal2
										.get(Calendar.MONTH)))
								+ String.valueOf(cal2.get(Calendar.YEAR)));
					}

					// Only lines that reach this point are counted as exported.
					file.write("\r\n");
					++nrTransExported;

					// ID code used for the flag export
					String idCode = (exportSecondary) ? secondaryID : gdTrans
							.getPrimaryID();

					// Flags are written only for unique items, not ragged ones, and only the first
					// time their ID code appears in this run.
					if (ui != null && idCodes.contains(idCode) == false) {
						idCodes.add(idCode);
						flags = garmentService.genericLoadAll(ui.getID(),
								UniqueItemFlag.class);
						if (flags != null && flags.isEmpty() == false) {
							Iterator<UniqueItemFlag> it3 = flags.iterator();
							while (it3.hasNext()) {
								uif = it3.next();
								if (uif.isExportToGarmentDispenser()) {
									// ID code
									if (idCode.length() > idCodeLength) {
										// Flag lines right-pad the ID with spaces, unlike the
										// detail line, which left-pads it with zeros.
										fileGarm.write(idCode.substring(0,
												idCodeLength));
										msg = "\t\t"
												+ res
														.getString(" proxyPL_Message90")
												+ " "
												+ idCode
												+ " "
												+ res
														.getString(" proxyPL_Message93_2")
												+ idCodeLength
												+ res
														.getString(" proxyPL_Message93_3")
												+ idCodeLength
												+ " "
												+ res.getString(" proxyPL_Message93_4");
										log.addMessageLinePlusNewLine(msg);
										++nrErrorsFlags;
									} else
										fileGarm
												.write(ABSStringUtils.rightPad(
														idCode, idCodeLength, ' '));

									// Each flag's export code fills two characters; longer codes
									// are cut and reported.
									if (uif.getExportGDCode() != null
											&& "".equals(uif.getExportGDCode()) == false) {
										if (uif.getExportGDCode().length() > 2) {
											msg = "\t\t"
													+ res
															.getString("Flag_export_code")
													+ " "
													+ uif.getExportGDCode()
													+ " "
													+ res
															.getString("bigger_than_2_Export");
											log.addMessageLinePlusNewLine(msg);
											++nrErrorsFlags;
											fileGarm.write(uif.getExportGDCode()
													.substring(0, 2));
										} else
											fileGarm.write(ABSStringUtils
													.rightPad(
															uif.getExportGDCode(),
															2, ' '));
									} else {
										// Without an export code, the flag's own code is written
										// instead; the substitution counts as a flag error, and a
										// code over two characters adds a second error.
										msg = "\t\t"
												+ res
														.getString("Flag_export_code_not")
												+ " "
												+ uif.getCode()
												+ " "
												+ res.getString("instead_");
										log.addMessageLinePlusNewLine(msg);
										++nrErrorsFlags;
										if (uif.getCode().length() > 2) {
											msg = "\t\t"
													+ res.getString("Flag_code")
													+ " "
													+ uif.getCode()
													+ " "
													+ res
															.getString("bigger_than_2_Export");
											log.addMessageLinePlusNewLine(msg);
											++nrErrorsFlags;
											fileGarm.write(uif.getCode()
													.substring(0, 2));
										} else
											fileGarm.write(ABSStringUtils
													.rightPad(uif.getCode(), 2, ' '));
									}
									fileGarm.write("\r\n");
									// Counts flag lines, not items, so one item with three
									// exportable flags adds 3.
									++nrFlags;
								}
							}
						}
					}
					// Both files are flushed before the transaction is marked exported and stored.
					file.flush();
					fileGarm.flush();
					gdTrans.setStatus(statusExported);
					pdGDTransaction.store(gdTrans);
				}
				// The flag file always ends with an empty line, even when no flag lines were
				// written.
				fileGarm.write("\r\n");
				file.flush();
				fileGarm.flush();
				log.addMessageLinePlusNewLine("Export exp2gd.txt");
				log.addMessageLinePlusNewLine(">" + nrTransExported
						+ res.getString("transactions_exported") + " " + nrErrors
						+ " " + res.getString("errors_encountered_"));

				log.addMessageLinePlusNewLine("Export garmflag.txt");
				log.addMessageLinePlusNewLine(">" + nrFlags
						+ res.getString("flags_exported_") + " " + nrErrorsFlags
						+ " " + res.getString("errors_encountered_"));

				log.addMessageLinePlusNewLine("");
				log.addMessageLinePlusNewLine(res
						.getString("msgExport_files_for_customer")
						+ " "
						+ customer.getNumber()
						+ " "
						+ res.getString("msgcreated_succesfully_in")
						+ " "
						+ fileName);
				log.addMessageLinePlusNewLine("");

				// update the NA transactions
				if (gdNATransactions != null && gdNATransactions.isEmpty() == false) {
					// Excluded types are marked in one call, and only if there were any.
					pdGDTransaction.setNAGDTransactionsExported(customer.getID(),
							gdNATransactions, 1);
				}

				// the stats are kept only for the first interface
				// (interfaceType=1)
				CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(
						customer.getID());
				cgd.setInterfaceI(1);
				pdCustomerGarmentDispenser.loadInfo(cgd);
				cgd.setLastExport(new Date(System.currentTimeMillis()));
				cgd.setNumberTransExported(nrTransExported);
				// Every transaction not written counts here, excluded types included: 10
				// transactions with 2 excluded and 7 written store 3.
				cgd.setNumberErrors(transactions.size() - nrTransExported);
				pdCustomerGarmentDispenser.store(cgd);
			} finally {
				// Runs on every exit, including the early returns and exceptions, and close
				// failures are only logged.
				if (file != null) {
					try {
						file.close();
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
				}
				if (fileGarm != null) {
					try {
						fileGarm.close();
					} catch (Exception e) {
						ExceptionHandlerServer.handleWithLogOnly(e, "");
					}
				}
			}
		} else
			log.addMessageLinePlusNewLine("\t" + res.getString("There_are_no2"));
	}

	/*
	 * get the number of transactions that are exportable
	 */
	private int getNrOfTransactionsOK(List<GDTransaction> transactions,
			boolean exportSecondary) throws ServerArchipelException {
		// count the transactions that are going to be exported
		// Types 31,32,33,34,40,41,42,50,51,52 are not exported
		// if exportSecondary,find secondary by primaryID
		int numberOfTransactionsOK = 0;
		// Applies the loop's skip rules without writing anything, so every counted transaction
		// repeats the grade check and item lookups the loop performs again later.
		Iterator<GDTransaction> it = transactions.iterator();
		String secondaryID = "";
		while (it.hasNext()) {
			GDTransaction gdTrans = it.next();
			if (gdTrans.getGdTransactionType() == 31
					|| gdTrans.getGdTransactionType() == 32
					|| gdTrans.getGdTransactionType() == 33
					|| gdTrans.getGdTransactionType() == 34
					|| gdTrans.getGdTransactionType() == 40
					|| gdTrans.getGdTransactionType() == 41
					|| gdTrans.getGdTransactionType() == 42
					|| gdTrans.getGdTransactionType() == 50
					|| gdTrans.getGdTransactionType() == 51
					|| gdTrans.getGdTransactionType() == 52) {
				// The same excluded types as in the export loop.
				continue;
			}
			// an unknown grade skips the line
			try {
				// Only the exception matters here; the returned grade flag is ignored.
				isGradeNew(gdTrans.getGradeCode(), grades);
			} catch (Exception e) {
				continue;
			}

			UniqueItem ui = null;
			RaggedItem rag = null;
			if (gdTrans.getPrimaryID() != null
					&& "".equals(gdTrans.getPrimaryID()) == false) {
				// Mirrors the export loop: a primary ID found neither as unique nor as ragged
				// item is skipped only when exportSecondary is true.
				try {
					ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans
							.getBusinessUnit().getID(), gdTrans.getPrimaryID());
				} catch (Exception e) {
					rag = pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),
							gdTrans.getBusinessUnit().getID());
					// A primary ID found neither as a unique nor as a ragged item is dropped only
					// when secondary IDs are exported.
					if (rag == null && exportSecondary) {
						continue;
					}
				}
			}

			secondaryID = "";
			secondaryID = gdTrans.getSecondaryID();
			// Dropped when neither the transaction nor the unique item has a secondary ID; the
			// value is only tracked, not checked for length.
			if (exportSecondary && ui != null) {
				if ((secondaryID == null || "".equals(secondaryID))
						&& (ui.getSecondaryID() == null || "".equals(ui
								.getSecondaryID()))) {
					continue;
				}
				secondaryID = ui.getSecondaryID();
			}

			// Same check for a ragged item found by the fallback lookup.
			if (exportSecondary && rag != null) {
				if ((secondaryID == null || "".equals(secondaryID))
						&& (rag.getSecondaryID() == null || "".equals(rag
								.getSecondaryID()))) {
					continue;
				}
				secondaryID = rag.getSecondaryID();
			}

			// Reached by every transaction that passes all the checks above.
			++numberOfTransactionsOK;
		}
		return numberOfTransactionsOK;
	}

	/**
	 * Returns whether the quality grade with the given code is a new-garment
	 * grade; an empty code counts as new.
	 * 
	 * @throws Exception
	 *             if no grade with the given code exists
	 */
	public boolean isGradeNew(String code, List<QualityGrade> grades)
			throws Exception {
		// A null or empty code needs no lookup and counts as new.
		if (code == null || "".equals(code))
			return true;
		Iterator<QualityGrade> it = grades.iterator();
		while (it.hasNext()) {
			QualityGrade qg = it.next();
			// Codes match case-sensitively, and the first grade with the code decides, so later
			// duplicates are ignored.
			if (qg.getCode().equals(code))
				return qg.isNewGarment();
		}
		// Both callers catch this and drop the transaction; for example, a grade code not in the
		// loaded list removes that line from both the count and the file.
		throw new Exception(res.getString("No_grade_found"));
	}

	@Override
	public String getMsgForInterfaceType(int type) {
		// Returns the same message for every type, since this exporter handles only type 1.
		return res.getString("msgInterfaceLCT");
	}

}
