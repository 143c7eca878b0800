/*
 * Writes garment dispenser export files of quoted, comma-separated records ending in CRLF, one
 * file per customer and then one per dispenser interface group. exportCustomer sorts the
 * customer's pending transactions, marks the exportable ones as exported, then writes a header
 * record "0" with date, time and net line count, one record per transaction, and recall ("3") or
 * check-in ("9") item records. It then stores export statistics on the customer's dispenser
 * record. The G1/G2 counters and customer lists grow across exportCustomer calls on one instance.
 * actionAfterExportCustomers, called after all customers, merges those customers' files into the
 * group files, so init must run first and the merge last.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.Plant;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.product.IPDProduct;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.SelectionCriteria;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each lookup a new instance, so the G1/G2 totals and customer lists
 * gathered over exportCustomer calls belong to one export run only.
 */
@Service
@Scope("prototype")
public class GDExporterInterfaceUnimat extends GDExporter {

	/**
	 * Used only in getIssueGarmentsToWearer to fetch the product link description in the plant
	 * language.
	 */
	private IPDProduct pdProduct;
	/**
	 * Running totals of net exported lines for customers whose dispenser interface type is 1 (nG1)
	 * or 2 (nG2); each becomes the count in the header of that group file.
	 */
	private long nG1;
	private long nG2;
	/**
	 * Customer numbers whose per-customer file is copied into the G1 or G2 group file, in export
	 * order; a customer exported twice appears twice.
	 */
	private List<Long> exportCustG1;
	private List<Long> exportCustG2;	
	/**
	 * Captured once at init; getIssueGarmentsToWearer falls back to this session's business unit
	 * plant for the language when no plant is passed.
	 */
	private Session session;

	public GDExporterInterfaceUnimat() {
		super();
	}

	@PostConstruct
	@Override
	public void init() throws ServerArchipelException {
		super.init();
		session = ServerSessionMgr.getCurrentSession();
		exportCustG1 = new ArrayList<Long>();
		exportCustG2 = new ArrayList<Long>();
		nG1 = 0;
		nG2 = 0;
		typeMin = 3;
		typeMax = 4;
	}

	/**
	 * Works in four passes over the transactions: filter, mark exported, count errors, write. Item
	 * rows are added after that. The net count in the header is rows minus errors, and on success
	 * the CustomerGarmentDispenser statistics are stored. A failure to open the file only logs and
	 * returns, while other exceptions propagate after the finally block closes the writer.
	 */
	public void exportCustomer(final Customer customer, PlantProcess plantprocess,
			final ScheduledProcessLogFile log) throws Exception {
		String path2, fileName;
		List<String> wearerFunction = null;
		String functionCode = null;
		java.util.ArrayList<Long> gdNATransactions = new ArrayList<Long>();
		
		// The target folder is <path>/<customer number>/DOWNLOAD, e.g. path "/exp" and customer
		// 1207 give "/exp/1207/DOWNLOAD"; if mkdirs fails, an IOException is thrown before any
		// file is opened.
		path2 = path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
		File dir = new File(path2);
		boolean folderCreated = false;
		if (!dir.isDirectory()) {
			folderCreated = dir.mkdirs();
			if (!folderCreated) {
				throw new IOException("Failed to create file!");
			}
		}

		path2 = dir.getPath();
		fileName = path2 + File.separatorChar + "EXP2UNI.TXT";

		// When no earlier EXP2UNI.TXT exists, updateExportCreatedToSent runs for the customer and
		// the inherited plant codes before a new file is written; the log notes which case held.
		java.io.File f = new java.io.File(fileName);
		if (!f.exists()) {
			pdGDTransaction.updateExportCreatedToSent(customer.getID(), plantCodesWithKUAModule);
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileNotExists"));
		} else {
			log.addMessageLinePlusNewLine("\t" + res.getString("proxyPL_UnimatFileExists"));
		}

		try {

			try {
				// The writer goes into the inherited file field, which the outer finally closes;
				// on failure the method logs and returns before any transaction is read or
				// changed.
				file = new BufferedWriter(new FileEncodingWriter(fileName, asciiCharset));
			} catch (Exception ex) {
				log.addMessageLinePlusNewLine(
						"\t" + res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
				ExceptionHandlerServer.handle(ex);
				return;
			}
			
			long nrTransExported = 0;
			int nrErrors = 0;
			ArrayList<GDTransaction> leftTransaction = new ArrayList<GDTransaction>();
			// First pass: collects transactions that will be written into leftTransaction and the
			// IDs of non-exported types into gdNATransactions.
			List<GDTransaction> transactions = super.getCollectionForExport(customer.getID());
			GDTransaction gdTrans;
			if (transactions != null && !transactions.isEmpty()) {
				Iterator<GDTransaction> it = transactions.iterator();
				while (it.hasNext()) {
					gdTrans = it.next();
					// Types 90, 50 to 52 and 30 to 34 are never written; their IDs are later
					// marked exported in one setNAGDTransactionsExported call with interface 3.
					if (gdTrans.getGdTransactionType() != 90
							&& gdTrans.getGdTransactionType() != 50
							&& gdTrans.getGdTransactionType() != 51
							&& gdTrans.getGdTransactionType() != 52
							&& gdTrans.getGdTransactionType() != 30
							&& gdTrans.getGdTransactionType() != 31
							&& gdTrans.getGdTransactionType() != 32
							&& gdTrans.getGdTransactionType() != 33
							&& gdTrans.getGdTransactionType() != 34) {
						// A type 40 with a product code is kept only if the batch holds a type 20
						// issue for the same product, or if isFoundTransaction finds the product.
						// Otherwise it is logged and skipped. When an issue matches, it is added
						// before the type 40 so its record comes first in the file.
						if (gdTrans.getGdTransactionType() == 40
								&& gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							//verify that the product code exists in the issue transaction
							GDTransaction issueTrans =  checkIssueProdCode(transactions, gdTrans.getProductCode());
							if (issueTrans != null) {
								if (!leftTransaction.contains(issueTrans)) {
									leftTransaction.add(issueTrans);
								}
								if (!leftTransaction.contains(gdTrans)) {
									leftTransaction.add(gdTrans);
								}
							} else if (!pdGDTransaction.isFoundTransaction(gdTrans.getProductCode())) {
								log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
										+ res.getString("msgAddproduct") + " " + gdTrans.getProductCode() + " "
										+ res.getString("msgToFunction") + " " + gdTrans.getFunctionCode() + " "
										+ res.getString("msgNotExportNoIssueForThisProduct"));
								continue;
							}
						}
						// The contains checks stop an issue already pulled forward by a type 40
						// from being added a second time at its own place.
						if (!leftTransaction.contains(gdTrans)) {
							leftTransaction.add(gdTrans);
						}
					} else {
						gdNATransactions.add(gdTrans.getID());
					}
				}
			}

			// Second pass: stores statusExported only on transactions that pass the same checks
			// the writing pass uses: valid secondary ID, digits-only function code or a type other
			// than 40 to 42, and digits-only dispenser code. A failed store logs, counts an error
			// and drops the transaction from the file.
			ArrayList<GDTransaction> removeLeftTransaction = new ArrayList<GDTransaction>();
			Iterator<GDTransaction> it = leftTransaction.iterator();
			while (it.hasNext()) {
				gdTrans = it.next();
				if (!isValidSecondaryID(exportSecondary, gdTrans)) {
					continue;
				}
				if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())
						&& ABSStringUtils.containsJustDigits(gdTrans.getFunctionCode().trim()))
						|| (gdTrans.getGdTransactionType() != 40
								&& gdTrans.getGdTransactionType() != 41
								&& gdTrans.getGdTransactionType() != 42)) {
					if (ABSStringUtils.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
						try {
							gdTrans.setStatus(statusExported);
							pdGDTransaction.store(gdTrans);
						} catch (Exception e) {
							log.addMessageLinePlusNewLine(
									res.getString("msgErrorChangingStatus") + " : " + gdTrans);
							removeLeftTransaction.add(gdTrans);
							nrErrors++;
						}
					}
				}
			}

			// Removal happens after the loop because removing from leftTransaction while its
			// iterator runs would fail.
			if (removeLeftTransaction != null && !removeLeftTransaction.isEmpty()) {
				Iterator<GDTransaction> itErr = removeLeftTransaction.iterator();
				while (itErr.hasNext()) {
					gdTrans = itErr.next();
					leftTransaction.remove(gdTrans);
				}
			}

			// Third pass: each remaining transaction that fails any of those checks counts as one
			// error. It stays in the list, so the writing pass logs why it was not written. E.g.
			// 10 kept with 2 failing gives 10 - 2 = 8 in the header.
			it = leftTransaction.iterator();
			while (it.hasNext()) {
				gdTrans = it.next();
				if (isValidSecondaryID(exportSecondary, gdTrans)
						&& ABSStringUtils.containsJustDigits(gdTrans.getGarmentDispenserCode())
						&& ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())
								&& ABSStringUtils.containsJustDigits(gdTrans.getFunctionCode().trim()))
								|| (gdTrans.getGdTransactionType() != 40
										&& gdTrans.getGdTransactionType() != 41
										&& gdTrans.getGdTransactionType() != 42))) {
					continue;
				}
				nrErrors++;
			}

			nrTransExported = leftTransaction.size();

			List<String> arrayRecall = null;
			// Association type 4 customers get check-in rows below; every other association type
			// gets recall rows here.
			if (customer.getAssociationType() != 4) {
				// flat list of triplets: primary ID, garment dispenser code, secondary ID
				arrayRecall = pdUniqueItem.getNonPoolItemsForUnimat(null, customer.getID(), 3);
				// Each pass takes three entries with next(), so the list must hold a multiple of
				// three. A row whose dispenser code is not all digits, or that lacks a secondary
				// ID while secondary IDs are exported, counts as an error and is skipped later
				// when writing.
				if (arrayRecall != null && !arrayRecall.isEmpty()) {
					Iterator<String> itRec = arrayRecall.iterator();
					while (itRec.hasNext()) {
						String primaryID = itRec.next();
						String garmCode = itRec.next();
						String secID = itRec.next();

						if (!ABSStringUtils.containsJustDigits(garmCode)
								|| (exportSecondary && (secID == null || "".equals(secID)))) {
							nrErrors++;
						}
					}
				}
				// arrayRecall is only counted when the fetch returned a list; each row is
				// three list entries, so 9 entries count as 3 rows.
				if (arrayRecall != null) {
					nrTransExported += arrayRecall.size() / 3;
				}
			}

			List<String> arrayUniqueItemInCirc = new ArrayList<String>();
			// Same checks as for recall rows, four entries per row; the division below has no null
			// check, so this fetch must return a list.
			if (customer.getAssociationType() == 4) {
				// flat list of quadruples: primary ID, garment dispenser code, out scan date, secondary ID
				arrayUniqueItemInCirc = pdUniqueItem.getNonPoolItemsForUnimatCheckIn(null, customer.getID(), 4);
				if (arrayUniqueItemInCirc != null && !arrayUniqueItemInCirc.isEmpty()) {
					Iterator<String> itRec = arrayUniqueItemInCirc.iterator();
					while (itRec.hasNext()) {
						String primaryID = itRec.next();
						String garmCode = itRec.next();
						String dateOutScan = itRec.next();
						String secID = itRec.next();

						if (!ABSStringUtils.containsJustDigits(garmCode)
								|| (exportSecondary && (secID == null || "".equals(secID)))) {
							nrErrors++;
						}
					}
				}
				nrTransExported += arrayUniqueItemInCirc.size() / 4;
			}

			// Net count, e.g. 8 transactions with 1 failing plus 6 recall entries (2 good rows)
			// gives 8 + 2 - 1 = 9. A result of zero or less is only logged, and the file is still
			// written with that count.
			nrTransExported = nrTransExported - nrErrors;
			if (nrTransExported <= 0) {
				log.addMessageLinePlusNewLine("\t" + res.getString("NoLinesExported"));
			}

			// Only interface types 1 and 2 feed a group file; for any other value the customer's
			// file is left out of the merge.
			int interfaceType = pdGarmentDispenser.getInterfaceTypeGarmentDispenser(customer.getID());

			if (interfaceType == 1) {
				nG1 += nrTransExported;
				exportCustG1.add(Long.valueOf(customer.getNumber()));
			}
			if (interfaceType == 2) {
				nG2 += nrTransExported;
				exportCustG2.add(Long.valueOf(customer.getNumber()));
			}

			// Header record: "0", formatted date, formatted time and the net line count, closed by
			// CRLF like every record.
			file.write("\"0\",\"" + fmt.format(ABSCalendar.getInstance().getTime()) + "\",");
			file.write("\"" + timeFormat.format(ABSCalendar.getInstance().getTime()) + "\"" + ",\""
					+ nrTransExported + "\"");
			file.write("\r\n");

			// Fourth pass: writes one record per transaction that passes the checks again, in
			// leftTransaction order; those that fail are logged with the reason and not written.
			String hlpStr = "";
			Wearer w = null;
			it = leftTransaction.iterator();
			while (it.hasNext()) {
				gdTrans = it.next();
				wearerFunction = null;
				if (ABSStringUtils.containsJustDigits(gdTrans.getGarmentDispenserCode())) {
					if ((gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())
							&& ABSStringUtils.containsJustDigits(gdTrans.getFunctionCode().trim()))
							|| ((gdTrans.getGdTransactionType() != 40
									&& gdTrans.getGdTransactionType() != 41
									&& gdTrans.getGdTransactionType() != 42))) {
						if (isValidSecondaryID(exportSecondary, gdTrans)) {
							w = null;
							long wearerID = -1;
							// A wearer not found for this customer and wearer number leaves
							// wearerID at -1, w null and maxGarmNr 0. If loadInfo or the credit
							// sum fails, w stays set, possibly partly loaded, and the error is
							// logged.
							try {
								wearerID = HelperService.getIDByCode("WEARER", "WEARER_ID", "CUSTOMER_ID", customer.getID(),
										"WEARERNUMBER", gdTrans.getWearerNumber());
							} catch (ExhaustedResultSetException erse) {
								wearerID = -1;
								ExceptionHandlerServer.handleWithLogOnly(erse, "");
							}
							long maxGarmNr = 0;
							if (wearerID > 0) {
								w = new Wearer(wearerID);
								try {
									pdWearer.loadInfo(w);
									maxGarmNr = pdWearer.getSumDispensCredit(wearerID);
								} catch (Exception ex) {
									ExceptionHandlerServer.handle(ex);
									log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
											+ res.getString("msgErrorWhenLoadWearerInfo") + " "
											+ gdTrans.getWearerName());
								}
							}
							// Record codes: 10 and 14 give "1", 11 gives "5", 12 and 13 give "7",
							// 20 gives "2", 21 to 23 give "4", 40 and 41 give "A" or "C", 42 gives
							// "D" or "B". Any other type writes nothing, though it was still
							// counted in the header.
							switch (gdTrans.getGdTransactionType()) {
							case 10:
							case 14: {
								// The function code is chosen in order: the transaction's own
								// code, then the wearer function list's first entry, then its
								// second, else empty. E.g. own code "" and list ["", "12"] give
								// "12". An empty first entry needs the list to hold a second.
								if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
									wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(
											customer.getID(), gdTrans.getWearerNumber());
								}
								functionCode = null;
								if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
									functionCode = gdTrans.getFunctionCode();
								} else if (wearerFunction != null && !wearerFunction.isEmpty()) {
									if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
										functionCode = wearerFunction.get(0);
									} else {
										functionCode = (wearerFunction.get(1) != null
												&& !wearerFunction.get(1).isEmpty()) ? wearerFunction.get(1) : "";
									}
								} else {
									functionCode = "";
								}
								// gdInterface 3 is passed, so getFunctionCode never cuts the code;
								// it cuts only for interface 2.
								hlpStr = getAddWearer(gdTrans.getWearerNumber(),
										gdTrans.getWearerName() != null ? gdTrans.getWearerName() : "", w,
										gdTrans.getDepartmentNumber(), gdTrans.getGarmentDispenserCode(), customer,
										functionCode, gdTrans.getSex(), log, maxGarmNr, gdTrans.getID(), gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "", 3);
								file.write(hlpStr);
								file.write("\r\n");
								break;
							}
								// change wearer
							case 11:
							case 12:
							case 13: {
								// A type 11 record lists: code, wearer nr, admin nr, name, old
								// dispenser, function, sex, customer nr, department, max garments,
								// empty, new dispenser, empty, admin nr. Types 12 and 13 stop
								// after the customer number.
								if (gdTrans.getGdTransactionType() == 11) {
									hlpStr = "\"5\",";
								}
								if (gdTrans.getGdTransactionType() == 12
										|| gdTrans.getGdTransactionType() == 13) {
									hlpStr = "\"7\",";
								}
								hlpStr += getWearerNumber(gdTrans.getWearerNumber(), gdTrans.getID(), log);

								// Without a loaded wearer the admin field falls back to the
								// transaction's admin nr, or else the wearer number. With a
								// wearer, type 11 prefers the old admin number.
								if (w == null) {
									hlpStr += "\"" + (gdTrans.getAdminNr() == null ? gdTrans.getWearerNumber()
											: gdTrans.getAdminNr()) + "\",";
								} else {
									if (gdTrans.getGdTransactionType() == 11) {
										hlpStr += "\"" + (gdTrans.getOldAdminNumber() != null
												? gdTrans.getOldAdminNumber()
												: gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "") + "\",";
									} else {
										hlpStr += getAdminNr(w, gdTrans.getID(), log);
									}
								}

								if (gdTrans.getGdTransactionType() == 11) {
									// The name is written only when a wearer was loaded; otherwise
									// this field is empty.
									hlpStr += (GarmentDispenserUtil.getExportStr((w != null) ? gdTrans.getWearerName() : "",
											40)) + ",";
									hlpStr += "\"" + (gdTrans.getOldGDNumber() != null ? gdTrans.getOldGDNumber()
											: gdTrans.getGarmentDispenserCode()) + "\",";
								} else {
									hlpStr += getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
								}
								if (gdTrans.getGdTransactionType() == 11) {
									hlpStr += getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
									hlpStr += "\"" + gdTrans.getSex() + "\",";
								}
								hlpStr += getCustNr(customer, gdTrans.getID(), log);
								if (gdTrans.getGdTransactionType() == 12
										|| gdTrans.getGdTransactionType() == 13) {
									// For types 12 and 13 the customer number is the last field,
									// so its trailing comma is cut.
									hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
								}
								if (gdTrans.getGdTransactionType() == 11) {
									// Values above 999 are logged and cut to their first three
									// digits, not clamped: department 12345 becomes "123" and
									// maxGarmNr 1500 becomes "150".
									if (gdTrans.getDepartmentNumber() > 999) {
										log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
												+ res.getString("Dept_BigValue") + " "
												+ gdTrans.getDepartmentNumber() + " "
												+ res.getString("GarmentDisp_BigValue"));
										hlpStr += "\""
												+ String.valueOf(gdTrans.getDepartmentNumber()).trim().substring(0, 3)
												+ "\",";
									} else {
										hlpStr += "\"" + String.valueOf(gdTrans.getDepartmentNumber()).trim() + "\",";
									}
									if (maxGarmNr > 999) {
										log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
												+ res.getString("MaxNrOfGarm") + " " + maxGarmNr + " "
												+ res.getString("GarmentDisp_BigValue"));
										hlpStr += "\"" + String.valueOf(maxGarmNr).substring(0, 3) + "\"";
									} else {
										hlpStr += "\"" + maxGarmNr + "\"";
									}
								}
								if (gdTrans.getGdTransactionType() == 11) {
									hlpStr += ",\"\",";
									// The new-dispenser field is filled only when the old
									// dispenser number is known and differs from the current code;
									// otherwise it stays empty.
									if (gdTrans.getOldGDNumber() != null && gdTrans.getGarmentDispenserCode() != null
											&& !gdTrans.getOldGDNumber().equals(gdTrans.getGarmentDispenserCode())) {
										hlpStr += "\"" + gdTrans.getGarmentDispenserCode() + "\",";
									} else {
										hlpStr += "\"\",";
									}
									hlpStr += "\"\",";
									hlpStr += "\"" + (gdTrans.getAdminNr() != null ? gdTrans.getAdminNr() : "")
											+ "\"";
									hlpStr = hlpStr.substring(0, hlpStr.length());
								}
								file.write(hlpStr);
								file.write("\r\n");
								break;
							}
							case 20: {
								// The ID written is the secondary ID, looked up through
								// getSecondaryID if not stored, when exportSecondary is set;
								// otherwise it is the primary ID.
								String strID = "";
								if (exportSecondary) {
									strID = getSecondaryID(gdTrans);
								} else {
									strID = gdTrans.getPrimaryID();
								}
								hlpStr = getIssueGarmentsToWearer(gdTrans.getWearerNumber(), w, strID,
										gdTrans.getProductCode(), gdTrans.getSizeCode(),
										gdTrans.getGarmentDispenserCode(), customer, gdTrans.getID(),
										gdTrans.getProductCode(), log, plantprocess.getPlant());
								file.write(hlpStr);
								file.write("\r\n");
								break;
							}
							case 21:
							case 22:
							case 23: {
								String secID = "";
								if (exportSecondary) {
									secID = getSecondaryID(gdTrans);
								} else {
									secID = gdTrans.getPrimaryID();
								}
								// Record "4" holds only the item ID (cut to 15 characters) and the
								// dispenser; the last comma is cut.
								hlpStr = "\"4\",";
								hlpStr += getPrimaryID(secID, gdTrans.getID(), log);

								hlpStr += getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);

								hlpStr = hlpStr.substring(0, hlpStr.length() - 1);

								file.write(hlpStr);
								file.write("\r\n");
								break;
							}
							case 40:
							case 41: {
								if (customer.getID() > 0 && gdTrans.getWearerNumber() > 0) {
									wearerFunction = pdWearer.getWearerFunctionForGarmentDispenserExport(
											customer.getID(), gdTrans.getWearerNumber());
								}
								functionCode = null;
								if (gdTrans.getFunctionCode() != null && !gdTrans.getFunctionCode().isEmpty()) {
									functionCode = gdTrans.getFunctionCode();
								} else if (wearerFunction != null && !wearerFunction.isEmpty()) {
									if (wearerFunction.get(0) != null && !wearerFunction.get(0).isEmpty()) {
										functionCode = wearerFunction.get(0);
									} else {
										functionCode = (wearerFunction.get(1) != null
												&& !wearerFunction.get(1).isEmpty()) ? wearerFunction.get(1) : "";
									}
								} else {
									functionCode = "";
								}
								// With a product code this writes a "C" record linking product,
								// dispenser and function; without one it writes an "A" record that
								// assigns the function to the wearer with its description.
								if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
									hlpStr = getAddProductWearerFunction(functionCode, gdTrans.getProductCode(),
											gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
									file.write(hlpStr);
									file.write("\r\n");
								} else {
									hlpStr = getAddWearerFunction(gdTrans.getWearerNumber(), w,
											gdTrans.getGarmentDispenserCode(), functionCode, customer, gdTrans.getID(),
											log);
									file.write(hlpStr);
									file.write("\r\n");
								}
								break;
							}
							case 42: {
								// Unlike types 40 and 41, both branches use the transaction's own
								// function code, not the one resolved from the wearer's functions.
								if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
									hlpStr = "\"D\",";
									hlpStr += getProductCode(gdTrans.getProductCode(), gdTrans.getID(), log);
									hlpStr += getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
									hlpStr += getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
									hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
								} else {
									hlpStr = "\"B\",";
									hlpStr += getGarmDispenser(gdTrans.getGarmentDispenserCode(), gdTrans.getID(), log);
									hlpStr += getFunctionCode(gdTrans.getFunctionCode(), gdTrans.getID(), log);
									hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
								}
								file.write(hlpStr);
								file.write("\r\n");
								break;
							}
							default:
								break;
							}
						} else {
							// Reached only for types 20 to 23 when exportSecondary is set and no
							// secondary ID could be found.
							log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
									+ gdTrans.getPrimaryID() + "." + res.getString("Line_not_exported"));
						}
					} else {
						// Only types 40 to 42 reach here, as every other type passes the
						// function-code condition; the log tells a non-numeric code from an empty
						// one.
						if (gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())) {
							if (!ABSStringUtils.containsJustDigits(gdTrans.getFunctionCode().trim())) {
								log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
										+ res.getString("FuncCode_NotNumeric")
										+ " " + res.getString("msgInvalid"));
							}
						} else {
							log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
									+ res.getString("FuncCode_NotNumeric") + " "
									+ res.getString("msgIsEmpty"));
						}
					}
				} else {
					log.addMessageLinePlusNewLine("\t" + gdTrans.getID() + ": "
							+ res.getString("GarmentDisp_NotNumeric1") + " "
							+ gdTrans.getGarmentDispenserCode() + " "
							+ res.getString("GarmentDisp_NotNumeric2"));
				}
			}

			// Recall rows are written as "3" records after all transaction records. gdID -1 keeps
			// the transaction prefix out of field-helper log lines. Rows counted as errors above
			// are logged and skipped here.
			if (arrayRecall != null && !arrayRecall.isEmpty()) {
				Iterator<String> itRec = arrayRecall.iterator();
				while (itRec.hasNext()) {
					String primaryID = itRec.next();
					String gcode = itRec.next();
					String secID = itRec.next();

					if (!ABSStringUtils.containsJustDigits(gcode)) {
						log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
								+ gcode + " " + res.getString("GarmentDisp_NotNumeric2"));
					} else {
						if (exportSecondary && (secID == null || "".equals(secID))) {
							log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
									+ primaryID
									+ "." + res.getString("Line_not_exported"));
							continue;
						}
						hlpStr = "\"3\",";
						if (!exportSecondary)
							hlpStr += getPrimaryID(primaryID, -1, log);
						else
							hlpStr += getPrimaryID(secID, -1, log);
						hlpStr += getGarmDispenser(gcode, -1, log);
						hlpStr = hlpStr.substring(0, hlpStr.length() - 1);
						file.write(hlpStr + "\r\n");
					}
				}
			}
			
			// Check-in rows become "9" records whose last field is the out-scan date exactly as
			// fetched, so no trailing comma needs cutting.
			if (customer.getAssociationType() == 4 && arrayUniqueItemInCirc != null
					&& !arrayUniqueItemInCirc.isEmpty()) {
				Iterator<String> itUI = arrayUniqueItemInCirc.iterator();
				while (itUI.hasNext()) {
					String primaryID = itUI.next();
					String garmCode = itUI.next();
					String dateOutScan = itUI.next();
					String secID = itUI.next();
					if (!ABSStringUtils.containsJustDigits(garmCode)) {
						log.addMessageLinePlusNewLine("\t" + res.getString("GarmentDisp_NotNumeric1") + " "
								+ garmCode + " " + res.getString("GarmentDisp_NotNumeric2"));
					} else {
						if (exportSecondary && (secID == null || "".equals(secID))) {
							log.addMessageLinePlusNewLine("\t" + res.getString("SecondaryId_not_found") + " "
									+ primaryID + "." + res.getString("Line_not_exported"));
							continue;
						}
						hlpStr = "\"9\",";
						if (!exportSecondary) {
							hlpStr += getPrimaryID(primaryID, -1, log);
						} else {
							hlpStr += getPrimaryID(secID, -1, log);
						}
						hlpStr += getGarmDispenser(garmCode, -1, log);
						hlpStr += "\"" + dateOutScan + "\"";
						file.write(hlpStr + "\r\n");
					}
				}
			}

			if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
				pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 3);
			}
			
			// loadInfo fills the stored dispenser record first, so only the last export date, the
			// net count (cast to int) and the error count are changed before store.
			CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
			cgd.setInterfaceI(customer.getAssociationType() == 4 ? 4 : 3);

			pdCustomerGarmentDispenser.loadInfo(cgd);

			cgd.setLastExport(new Date(System.currentTimeMillis()));
			cgd.setNumberTransExported((int) nrTransExported);
			cgd.setNumberErrors(nrErrors);

			pdCustomerGarmentDispenser.store(cgd);

			// Runs only after the file has been written; association type 4 customers get their
			// items updated through updateToCleanInGarmDisp.
			if (customer.getAssociationType() == 4) {
				pdUniqueItem.updateToCleanInGarmDisp(customer.getID());
			}
		} finally {

			// Closing the shared writer also runs on the early return; a close failure is only
			// logged, never thrown.
			if (file != null) {
				try {
					file.close();
				} catch (Exception e) {
					ExceptionHandlerServer.handleWithLogOnly(e, "");
				}
			}
		}
	}

	/**
	 * Builds an "A" record: wearer nr, admin nr, dispenser, function code, function description,
	 * customer nr and a final empty field. The description comes from the first wearer function
	 * matching code and customer, or is empty. On an exception the record built so far is returned
	 * and the error is logged.
	 */
	private String getAddWearerFunction(long wearerNumber, final Wearer wer, String garmDispCode,
			String funcCode, final Customer customer, long gdID, final ScheduledProcessLogFile log)
					throws ServerArchipelException {
		String hlpStr = "\"A\",";
		try {
			hlpStr = hlpStr + getWearerNumber(wearerNumber, gdID, log);

			hlpStr = hlpStr + getAdminNr(wer, gdID, log);

			hlpStr = hlpStr + getGarmDispenser(garmDispCode, gdID, log);

			hlpStr = hlpStr + getFunctionCode(funcCode, gdID, log);

			String desc = "";
			if (funcCode != null && !"".equals(funcCode)) {
				SelectionCriteria sc = new SelectionCriteria();
				sc.addCondition("code", 1, funcCode, 9);
				sc.addCondition("customer", 1, customer.getID(), 9);
				List<WearerFunction> wf = pdWearerFunction.getShortCollection(sc);
				if (wf != null) {
				  Iterator<WearerFunction> itwf = wf.iterator();
				  if (itwf.hasNext()) {
					  WearerFunction wearerfunction = itwf.next();
					  if (wearerfunction.getDescription() != null) {
						  desc = wearerfunction.getDescription();
					  }
				  }

				}
			}

			hlpStr = hlpStr + "\"" + desc + "\",";

			hlpStr = hlpStr + getCustNr(customer, gdID, log);

			hlpStr = hlpStr + "\"\"";
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}

	/**
	 * Builds a "C" record: product code (10 characters), dispenser and function code, with the
	 * final comma cut. An exception logs and returns whatever was built before it.
	 */
	private String getAddProductWearerFunction(String funcCode, String prodCode, String garmDispCode,
			long gdID, final ScheduledProcessLogFile log) throws ServerArchipelException {
		String hlpStr = "";
		try {
			hlpStr = "\"C\",";
			hlpStr = hlpStr + getProductCode(prodCode, gdID, log);

			hlpStr = hlpStr + getGarmDispenser(garmDispCode, gdID, log);

			hlpStr = hlpStr + getFunctionCode(funcCode, gdID, log);
			hlpStr = hlpStr.substring(0, hlpStr.length() - 1);

		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}

	/**
	 * Field helpers return a quoted value plus a comma, e.g. "AB12", so callers cut the last comma
	 * when the field ends a record. Product codes longer than 10 characters are cut to 10 and
	 * logged; null or empty gives an empty field.
	 */
	private String getProductCode(String prodCode, long gdID, final ScheduledProcessLogFile log) {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (prodCode != null && !"".equals(prodCode)) {
				if (prodCode.length() > 10) {
					hlpStr = "\"" + prodCode.substring(0, 10) + "\",";
					log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("ProductCode_BigStr1")
							+ " " + prodCode + " " + res.getString("ProductCode_BigStr2"));
				} else {
					hlpStr = "\"" + prodCode + "\",";
				}
			} else {
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}

		return hlpStr;
	}

	/**
	 * The number is written as decimal text, e.g. 42 gives "42" plus a comma; text longer than 15
	 * characters keeps its first 15 and is logged.
	 */
	private String getWearerNumber(long wearerNr, long gdID, final ScheduledProcessLogFile log)
			throws ServerArchipelException {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			String swearerNr = String.valueOf(wearerNr).trim();
			if (swearerNr.length() > 15) {
				hlpStr = "\"" + swearerNr.substring(0, 15) + "\",";
				log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("WearerNr_BigStr") + " "
						+ swearerNr + " " + res.getString("ProductCode_BigStr2"));
			} else {
				hlpStr = "\"" + swearerNr + "\",";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}
	
	/**
	 * Writes the customer employee number if set, else the wearer number. A null wearer gives an
	 * empty field plus a log line with a warning label.
	 */
	private String getAdminNr(final Wearer w, long gdID, final ScheduledProcessLogFile log)
			throws ServerArchipelException {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		gdStr += res.getString("msgWarning") + ": ";
		try {
			if (w != null) {
				if (w.getCustomerEmployeeNumber() != null && !"".equals(w.getCustomerEmployeeNumber())) {
					hlpStr = "\"" + w.getCustomerEmployeeNumber() + "\",";
				} else {
					hlpStr = "\"" + w.getWearerNumber() + "\",";
				}
			} else {
				log.addMessageLinePlusNewLine(
						"\t" + gdStr + res.getString("msgSPWearer") + " " + res.getString("msgNoAdminNr"));
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}

	/**
	 * A null customer gives an empty field; otherwise the trimmed text of the customer number is
	 * written.
	 */
	private String getCustNr(final Customer cust, long gdID, final ScheduledProcessLogFile log)
			throws ServerArchipelException {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (cust != null) {
				String custNr = String.valueOf(cust.getNumber()).trim();
				hlpStr = "\"" + custNr + "\",";
			} else {
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}

	/**
	 * The field itself comes from GarmentDispenserUtil.getExportStr with width 3. A non-empty code
	 * longer than three characters is also logged.
	 */
	private String getGarmDispenser(final String garmDisp, long gdID, final ScheduledProcessLogFile log)
			throws ServerArchipelException {
		String hlpStr = GarmentDispenserUtil.getExportStr(garmDisp, 3) + ",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (garmDisp != null && !"".equals(garmDisp) && garmDisp.length() > 3) {
				log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("GarmentDisp_NotNumeric1")
						+ " " + garmDisp + " " + res.getString("GarmentDisp_BigValue"));
			}
		} catch (Exception e) {
			ExceptionHandlerServer.handleWithLogOnly(e,
					res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
			log.addMessageLinePlusNewLine(
					gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
		}
		return hlpStr;
	}

	/**
	 * Passes interface -1, so the code is never cut to two characters.
	 */
	private String getFunctionCode(String funcCode, long gdID, final ScheduledProcessLogFile log)
			throws ServerArchipelException {
		return getFunctionCode(funcCode, gdID, log, -1);
	}

	/**
	 * The code is trimmed first, so "  7 " gives "7". Non-empty text that is not all digits, or
	 * null, gives an empty field. For interface 2 a code longer than two digits keeps the first
	 * two, e.g. "123" gives "12".
	 */
	private String getFunctionCode(String funcCode, long gdID, final ScheduledProcessLogFile log,
			int gdInterface) throws ServerArchipelException {
		String hlpStr = "";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}
		try {
			if (funcCode != null) {
				funcCode = funcCode.trim();
				if (!ABSStringUtils.containsJustDigits(funcCode) && !"".equals(funcCode)) {
					hlpStr = "\"\",";
				} else {
					if (gdInterface == 2 && funcCode.length() > 2) {
						hlpStr = "\"" + funcCode.substring(0, 2) + "\",";
					} else {
						hlpStr = "\"" + funcCode + "\",";
					}
				}
			} else {
				hlpStr = "\"\",";
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 * Builds a "2" record: wearer nr, admin nr, item ID, product code, product description, size,
	 * dispenser, customer nr and four empty fields. The description needs a PRODUCT_LINK ID for
	 * the product code and a plant language, taken from the passed plant or else the session's
	 * business unit plant. If either is missing, the field stays empty.
	 */
	private String getIssueGarmentsToWearer(long wearerNr, final Wearer w, String primaryID,
			String prodCode, String sizeCode, String garmDispCode, final Customer cust, long gdID,
			String orgProdCode, final ScheduledProcessLogFile log, Plant plantprocess)
					throws ServerArchipelException {
		String hlpStr = "";
		try {
			hlpStr = "\"2\",";

			hlpStr = hlpStr + getWearerNumber(wearerNr, gdID, log);

			hlpStr = hlpStr + getAdminNr(w, gdID, log);

			hlpStr = hlpStr + getPrimaryID(primaryID, gdID, log);

			hlpStr = hlpStr + getProductCode(prodCode, gdID, log);

			long prodID = -1;
			if (orgProdCode != null && !"".equals(orgProdCode)) {
				try {
					prodID = HelperService.getIDByCode("PRODUCT_LINK", "CODE", "PRODUCT_LINK_ID", orgProdCode);
				} catch (Exception e) {
					prodID = -1;
					if (gdID != -1) {
						log.addMessageLinePlusNewLine(
								"\t" + gdID + ": " + res.getString("ProdDesc") + " " + orgProdCode);
					} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("ProdDesc") + " " + orgProdCode);
					}
				}
			}

			if (prodID != -1) {
				long plantLanguageID = -1;
				if (plantprocess == null) {
					try {

						// When the session plant lacks a language it is loaded and set back on the
						// business unit, so later calls in the same session skip the load.
						if (session.getCurrentBusinessUnit() != null
								&& session.getCurrentBusinessUnit().getPlant() != null) {
							if (session.getCurrentBusinessUnit().getPlant().getLanguage() == null) {
								session.getCurrentBusinessUnit()
										.setPlant(garmentService.genericLoadInfo(
												session.getCurrentBusinessUnit().getPlant().getID(), Plant.class));
							}
							plantLanguageID = session.getCurrentBusinessUnit().getPlant().getLanguage().getID();
						}
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant")
								+ " started manually ");
					}
				} else {
					try {
						if (plantprocess.getLanguage() == null) {
							plantprocess = garmentService.genericLoadInfo(plantprocess.getID(), Plant.class);
						}
						plantLanguageID = plantprocess.getLanguage().getID();
					} catch (Exception e) {
						log.addMessageLinePlusNewLine("\t" + res.getString("msgErrProcessPlant"));
					}
				}
				if (plantLanguageID != -1) {
					hlpStr = hlpStr + "\"" + pdProduct.getLinkDescription(prodID, plantLanguageID) + "\",";
				} else {
					hlpStr = hlpStr + "\"\",";
				}
			} else {
				hlpStr = hlpStr + "\"\",";
			}

			// Size codes longer than four characters keep the first four and are logged, e.g.
			// "XXXL-T" gives "XXXL"; null gives an empty field.
			if (sizeCode == null) {
				hlpStr = hlpStr + "\"\",";
			} else {
				if (sizeCode.length() > 4) {
					hlpStr = hlpStr + "\"" + sizeCode.substring(0, 4) + "\",";
					if (gdID != -1) {
						log.addMessageLinePlusNewLine("\t" + gdID + ": " + res.getString("SizeCode_BigStr1")
								+ " " + sizeCode + " " + res.getString("SizeCode_BigStr2"));
					} else {
						log.addMessageLinePlusNewLine("\t" + res.getString("SizeCode_BigStr1") + " " + sizeCode
								+ " " + res.getString("SizeCode_BigStr2"));
					}
				} else {
					hlpStr = hlpStr + "\"" + sizeCode + "\",";
				}
			}

			hlpStr = hlpStr + getGarmDispenser(garmDispCode, gdID, log);

			hlpStr = hlpStr + getCustNr(cust, gdID, log);

			hlpStr += "\"\",\"\",\"\",\"\"";

		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException e1) {
			}
		}
		return hlpStr;
	}

	private String getPrimaryID(String primaryID, long gdID, final ScheduledProcessLogFile log) {
		String hlpStr = "\"\",";
		String gdStr = "";
		if (gdID != -1) {
			gdStr = gdID + ": ";
		}

		try {
			if (primaryID == null) {
				hlpStr = "\"\",";
			} else {
				if (primaryID.length() > 15) {
					hlpStr = "\"" + primaryID.substring(0, 15) + "\",";
					log.addMessageLinePlusNewLine("\t" + gdStr + res.getString("PrimaryID_BigStr1") + " "
							+ primaryID + " " + res.getString("PrimaryID_BigStr2"));
				} else {
					hlpStr = "\"" + primaryID + "\",";
				}
			}
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(
						gdStr + res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException f) {
				ExceptionHandlerServer.handleWithLogOnly(f, f.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 * Builds a "1" record: wearer nr, admin nr, name (width 40 via getExportStr), dispenser,
	 * function code, sex, customer nr, department and max garments. The last field has no trailing
	 * comma. When gdID is not -1 the passed admin nr is written as given; otherwise it is taken
	 * from the wearer.
	 */
	private String getAddWearer(long wearerNr, String wName, final Wearer w, long deptNr,
			String garmDispCode, Customer cust, String functionCode, String sex,
			final ScheduledProcessLogFile log, long maxGarmNr, long gdID, String adminNr, int gdInterface)
					throws ServerArchipelException {
		String hlpStr = "";
		try {
			hlpStr = "\"1\",";

			hlpStr = hlpStr + getWearerNumber(wearerNr, gdID, log);
			 if (gdID != -1) {
				 hlpStr += "\"" + adminNr + "\",";
			 } else {
				 hlpStr = hlpStr + getAdminNr(w, gdID, log);
			 }
			 hlpStr += GarmentDispenserUtil.getExportStr(wName, 40) + ",";
			 hlpStr = hlpStr + getGarmDispenser(garmDispCode, gdID, log);
			 hlpStr = hlpStr + getFunctionCode(functionCode, gdID, log, gdInterface);
			 hlpStr = hlpStr + "\"" + sex + "\",";
			 hlpStr = hlpStr + getCustNr(cust, gdID, log);
			 // Cut to the first three digits above 999, as in the type 11 record, e.g. 4521 gives
			 // "452".
			 if (deptNr > 999)	{
				log.addMessageLinePlusNewLine("\t" + res.getString("Dept_BigValue") + " " + deptNr + " " + res.getString("GarmentDisp_BigValue"));
				hlpStr += "\"" + String.valueOf(deptNr).trim().substring(0, 3) + "\",";
			 } else {
				 hlpStr += "\"" + String.valueOf(deptNr).trim() + "\",";
			 }
			 if	(maxGarmNr > 999) {
				log.addMessageLinePlusNewLine("\t" + res.getString("MaxNrOfGarm") + " " + maxGarmNr);
				hlpStr += "\"" + String.valueOf(maxGarmNr).substring(0, 3) + "\"";
			 } else {
				hlpStr += "\"" + maxGarmNr + "\"";
			 }
		} catch (Exception e) {
			try {
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString(" proxyPL_Message87")
						+ ABSStringUtils.getPrintStackTrace(0, -1));
				log.addMessageLinePlusNewLine(res.getString(" proxyPL_Message87") + " " + e.getMessage());
			} catch (ServerArchipelException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
			}
		}
		return hlpStr;
	}

	/**
	 * Must run after every exportCustomer of the run, as it reads the accumulated totals and
	 * customer lists; both group files are written even when a list is empty.
	 */
	public void actionAfterExportCustomers(PlantProcess plantprocess, final ScheduledProcessLogFile log) 
			throws ServerArchipelException {
		exportInInterfaceTypeFile(nG1, "G1", exportCustG1, path, log);
		exportInInterfaceTypeFile(nG2, "G2", exportCustG2, path, log);
	}

	/**
	 * Writes <dirPath>/<G1 or G2>/DOWNLOAD/EXP2UNI.TXT with its own header carrying the summed
	 * count. It then appends each listed customer's file without its first line. When the count is
	 * zero or less only the header is written. A missing or unreadable customer file is logged and
	 * skipped, and a write failure ends the merge with a log line.
	 */
	private void exportInInterfaceTypeFile(long nRecord, String intType, List<Long> arrayRecord,
			String dirPath, final ScheduledProcessLogFile log) {

		BufferedWriter f = null;
		String pathFile = dirPath + File.separatorChar + intType + File.separatorChar + "DOWNLOAD";
		File dir = new File(pathFile);
		try {
			boolean folderCreated = false;
			if (!dir.isDirectory()) {
				folderCreated = dir.mkdirs();
				if (!folderCreated) {
					throw new IOException("Failed to create file!");
				}
			}

			pathFile = dir.getPath();
			pathFile = pathFile + File.separatorChar + "EXP2UNI.TXT";
			// The same charset is used for writing the group file and reading the customer files,
			// so bytes copy across unchanged.
			Charset asciiCharset = GarmentDispenserUtil.getAsciiCharset();
			f = new BufferedWriter(new FileEncodingWriter(pathFile, asciiCharset));
			f.write("\"0\",\"" + fmt.format(ABSCalendar.getInstance().getTime()) + "\",");
			f.write("\"" + timeFormat.format(ABSCalendar.getInstance().getTime()) + "\",\"" + nRecord + "\"");
			f.write("\r\n");

			if (nRecord > 0) {
				Iterator<Long> itCust = arrayRecord.iterator();
				while (itCust.hasNext()) {
					long custNr = itCust.next();
					String pathCustFile = dirPath + File.separatorChar + String.valueOf(custNr) + File.separatorChar
							+ "DOWNLOAD" + File.separatorChar + "EXP2UNI.TXT";
					BufferedReader input = null;
					try {
						FileInputStream fis = new FileInputStream(pathCustFile);
						input = new BufferedReader(new InputStreamReader(fis, asciiCharset));

						String line = null;
						boolean firstLine = true;
						while ((line = input.readLine()) != null) {
							// Skips each customer file's own "0" header, so the group file keeps
							// exactly one header.
							if (firstLine) {
								firstLine = false;
								continue;
							}
							f.write(line);
							f.write("\r\n");
						}
					} catch (FileNotFoundException ex) {
						try {
							log.addMessageLinePlusNewLine(res.getString("msgErrorFileNotFound_") + " " + pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(ex, ex.getMessage());
						}
					} catch (IOException ex) {
						try {
							log.addMessageLinePlusNewLine(res.getString("msgErrorRead") + " " + pathCustFile);
						} catch (ServerArchipelException e) {
							ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						}
					} finally {
						try {
							if (input != null)
								input.close();
						} catch (IOException e) {
							// Ignorable
						}
					}
				}
			}
		} catch (IOException ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
		} finally {
			try {
				if (f != null)
					f.close();
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrorWrite"));
			}
		}
	}
	
	/**
	 * Returns the first type 20 transaction with the same product code, or null if the batch has
	 * none.
	 */
	private GDTransaction checkIssueProdCode(List<GDTransaction> transactions, String prodCode) {
		Iterator<GDTransaction> it = transactions.iterator();
		GDTransaction gdTrans;
		while (it.hasNext()) {
			gdTrans = it.next();
			if (gdTrans.getGdTransactionType() == 20
					&& gdTrans.getProductCode() != null && gdTrans.getProductCode().equals(prodCode)){
					return gdTrans;
			}
		}
		return null;
	}
	
	/**
	 * Returns false only for null, or for types 20 to 23 when exportSecondary is set and no
	 * non-blank secondary ID can be found; every other case is true.
	 */
	private boolean isValidSecondaryID(boolean exportSecondary, GDTransaction gdTrans) {
		if (gdTrans == null) {
			return false;
		}
		if ((gdTrans.getGdTransactionType() == 20
				|| gdTrans.getGdTransactionType() == 21
				|| gdTrans.getGdTransactionType() == 22
				|| gdTrans.getGdTransactionType() == 23)
				&& exportSecondary) {
			String strID = getSecondaryID(gdTrans);
			if (strID == null || strID.isBlank()) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Uses the stored secondary ID if present. Otherwise it looks up the unique item by business
	 * unit and primary ID. The ragged item is tried only if that lookup throws, not when it
	 * returns null. Errors there are swallowed, so the result may be empty or null.
	 */
	private String getSecondaryID(GDTransaction gdTrans) {
		String strID = "";
		strID = gdTrans.getSecondaryID();
		if (strID == null || "".equals(strID)) {
			UniqueItem ui = null;
			RaggedItem rag = null;
			if (gdTrans.getPrimaryID() != null && !"".equals(gdTrans.getPrimaryID())) {
				try {
					ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(),
							gdTrans.getPrimaryID());
					if (ui != null) {
						strID = ui.getSecondaryID();
					}
				} catch (Exception e) {
					try {
						rag = pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(),
								gdTrans.getBusinessUnit().getID());
						if (rag != null && (strID == null || "".equals(strID))) {
							strID = rag.getSecondaryID();
						}
					} catch (Exception e1) {

					}
				}
			}
		}
		return strID;
	}
	
	/**
	 * Type 4 maps to the check-in message; any other value maps to the standard one.
	 */
	public String getMsgForInterfaceType(int type){
		if (type == 4){
			return res.getString("msgInterfaceUnimatCheckIn");
		} else {
			return res.getString("msgInterfaceUnimat");
		}
	}
}
