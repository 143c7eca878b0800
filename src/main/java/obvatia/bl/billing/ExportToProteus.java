/*
 * Builds fixed-width text export files for customers, departments, products with weighing
 * categories, and invoices in the folder named by the export folder setting, and records each
 * exported row back in the database. Each public entry point reads its settings, opens a
 * timestamped log file (the invoice export reports only through the progress listener), checks the
 * folder, and then hands off to private exporters. Each exporter deletes and recreates its target
 * file, builds every record by joining padded fields from formatString or the ABSStringUtils
 * helpers, writes and flushes it, logs it, and marks the row as exported through a data-access
 * object. The log writer, progress listener, charset and number format are created by the caller
 * and passed down, and an exporter removes its file if it ends up empty. Weighing categories are
 * appended to the product file when products are exported first in the same call, and all invoice
 * headers share the week interval taken from the first invoice.
 */
package obvatia.bl.billing;

import obvatia.bl.HelperService;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Cluster;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.Language;
import obvatia.bl.product.Product;
import obvatia.bl.product.WeighingCategory;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDBankInstitution;
import obvatia.dal.billing.IPDCustomerBillingComment;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCurrency;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerActivities;
import obvatia.dal.customer.IPDDepartment;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.product.IPDProduct;
import obvatia.dal.product.IPDWeighingCategory;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.FileEncodingWriter;
import obvatia.util.HelperTools;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.stereotype.Service;

/**
 * Registered as a Spring service. Apart from the two SimpleDateFormat and DAO fields, no state
 * lives on the instance: every run's log writer, listener, charset, formatter and counters are
 * locals or parameters passed from method to method.
 */
@Service
public class ExportToProteus implements MethodObject {
	/**
	 * Record terminator for the customer, department and product files and for log lines. The
	 * invoice file instead ends its lines with BufferedWriter.newLine, which uses the platform
	 * line separator.
	 */
	private static final String CRLF = "\r\n";
	/**
	 * formatString strips CR and LF one at a time, so a field value can never break a record
	 * across two lines.
	 */
	private static final String CR = "\r";
	private static final String LF = "\n";
	private static final String SPACE = " ";
	/**
	 * Item code written in place of the invoice line code for line type 12 in the A, B1 and B2
	 * records, followed by the two-character adjustment reason code.
	 */
	private static final String PREP_CHARGE_LST_CODE = "9034";
	/**
	 * Data-access objects used by the exporters. Each export reads its rows through one of them
	 * and writes export dates or flags back through the same object.
	 */
	private IPDGenericInvoiceHeaderForExport pdGenericInvoiceHeaderForExport;
	private IPDCustomer pdCustomer;
	private IPDContactPerson pdContactPerson;
	private IPDCustomerBillingComment pdCustomerBillingComment;
	private IPDDepartment pdDepartment;
	private IPDCurrency pdCurrency;
	private IPDProduct pdProduct;
	private IPDWeighingCategory pdWeighingCat;
	private IPDBankInstitution pdBankInstitution;
	private IPDLanguage pdLanguage;
	private IPDCustomerActivities pdCustomerActivities;

	/**
	 * Formats previous export dates as day-month-year in log and progress lines. It is shared by
	 * every export method of this bean.
	 */
	protected final SimpleDateFormat dateFormatLog = new SimpleDateFormat("dd-MM-yyyy");

	/**
	 * Entry point for the customer and department export. Settings and the business-unit prefix
	 * are read first, and each failure is only logged. Then the log file is opened and the folder
	 * validated before any export file is touched. Customers are always exported before
	 * departments. Unlike the product and invoice entry points, this method runs under the
	 * AbsTransactional annotation with commit and REQUIRES_NEW propagation.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public void exportCustomersDepartments(ProxyCallbackProgressListener proxyPL, boolean expCustomer,
			boolean expDepartment, long custMin, long custMax, int valueSelected) throws ServerArchipelException {

		// Resource bundle for the session language. It supplies every log and progress text of the
		// run.
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportToProteus_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		// name of a parameter that keeps the path of a folder where exported
		// files are created
		String expDirectoryProteus = null;
		try {
			// If the setting is missing or fails, the folder stays null, and the check after the
			// log is opened ends the run with msgNoDirectory.
			expDirectoryProteus = getStringSettingValue("EXPORTDIRPROTEUS");

		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPORTDIRPROTEUS System setting");
		}
		// Get Charset name from System Setting
		int chset = 0;
		try {
			chset = getIntSettingValue("EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTCHARSET");
			// On failure the charset setting falls back to 0, which is still passed through
			// getCharsetForSystemSetting below.
			chset = 0;
		}
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		// Charset.forName throws a runtime exception for an unknown or illegal name. This happens
		// before the try block, so such an error leaves the method before any log is opened.
		Charset asciiCharset = Charset.forName(charsetName);
		// number format with 0 no of fraction digits
		NumberFormat nf0 = NumberFormat.getInstance();
		// Integer formatter with no fraction digits and no grouping, so 1234567 is written as
		// 1234567 rather than 1,234,567. Every number in the records passes through it before
		// padding. NumberFormat rounds half-even, so 2.5 gives 2.
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);
		String businessUnitCode = "";
		try {
			businessUnitCode = getCurrentBusinessUnit().getCode();
			// The underscore is appended only when the code was read. Without a business unit the
			// files are named CUSTOMER.ASC and DEPARTMENT.ASC; with code B1 they become
			// B1_CUSTOMER.ASC and B1_DEPARTMENT.ASC.
			businessUnitCode = businessUnitCode + "_";
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,
					"No business unit defined for current session! Please check");
		}
		FileWriter logProcessing = null;
		try {
			// Create log file
			File logF = createLogFile("ExportCustsDeptsToProteus");
			// The log is opened in append mode when a file of that name already exists. This
			// happens when another run produced the same name, which createLogFile stamps only to
			// the second.
			logProcessing = new FileEncodingWriter(logF, logF.exists());
			// Check root directory
			if (expDirectoryProteus == null || "".equals(expDirectoryProteus.trim())) {
				showMessage(logProcessing, res.getString("msgNoDirectory"), res);
				this.closeLog(logProcessing);
				return;
			}
			File dir = new File(expDirectoryProteus);
			// A path that exists but is a regular file is rejected the same way as a missing one.
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				showMessage(logProcessing, res.getString("logDirInvalid"), res);
				this.closeLog(logProcessing);
				return;
			}
			// The heading, time stamp, user and file names are logged only when at least one of
			// the two exports is selected.
			if (expCustomer || expDepartment) {
				proxyPL.setMessage(res.getString("logExpCustomers"));
				showMessage(logProcessing, res.getString("logExpCustomers"), res);
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String hlp = sdf.format(ABSCalendar.getInstance().getTime());
				showMessage(logProcessing, res.getString("logExpDate") + hlp, res);
				proxyPL.setMessage(res.getString("logExpDate") + hlp);
				showMessage(logProcessing, res.getString("logExpSystemUser") + getCurrentSystemUser().getName(), res);
				proxyPL.setMessage(res.getString("logExpSystemUser") + getCurrentSystemUser().getName());
				showMessage(logProcessing, "", res);
				// Lists the files that will be written: both, or only the one selected.
				if (expCustomer && expDepartment) {
					showMessage(logProcessing, res.getString("logExpFileName") + " " + businessUnitCode
							+ "CUSTOMER.ASC, " + businessUnitCode + "DEPARTMENT.ASC", res);
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC, "
							+ businessUnitCode + "DEPARTMENT.ASC");
				} else if (expCustomer) {
					showMessage(logProcessing,
							res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC", res);
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "CUSTOMER.ASC");
				} else if (expDepartment) {
					showMessage(logProcessing,
							res.getString("logExpFileName") + " " + businessUnitCode + "DEPARTMENT.ASC", res);
					proxyPL.setMessage(res.getString("logExpFileName") + " " + businessUnitCode + "DEPARTMENT.ASC");
				}
			}
			// exportCustomers writes the selection header itself. The else branch writes it when
			// customers are not exported, so the header appears exactly once per run.
			if (expCustomer) {
				this.exportCustomers(proxyPL, custMin, custMax, valueSelected, logProcessing, res, expDirectoryProteus,
						asciiCharset, nf0, businessUnitCode);
			} else {
				// Fill selection header
				fillHeaderSelection(proxyPL, logProcessing, custMin, custMax, valueSelected, res, nf0);
			}
			// Departments reuse the same log writer and settings. A ServerArchipelException or
			// IOException inside exportCustomers is handled there, so it does not stop this step.
			if (expDepartment) {
				this.exportDepartments(proxyPL, custMin, custMax, valueSelected, logProcessing, res,
						expDirectoryProteus, asciiCharset, nf0, businessUnitCode);
			}
		} catch (ServerArchipelException | IOException ex) {
			// Errors from opening the log or from the department step are passed to the handler
			// and end the run. The finally block still closes the log.
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
				if (logProcessing != null) {
					logProcessing.close();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Writes the customer range and the selection mode to both the progress listener and the log.
	 * A value of -1 for either bound logs the all label instead of a range. valueSelected 0, 1 and
	 * 2 select the all, only-new and new-or-changed labels; any other value adds no mode line.
	 * These codes differ from fillProductHeaderSelection, which uses 1, 2 and 3.
	 */
	private void fillHeaderSelection(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing, long custMin,
			long custMax, int valueSelected, ABSResourceBundle res, NumberFormat nf0) {
		// Fill selection header
		if (custMin == -1 || custMax == -1) {
			showMessage(logProcessing, res.getString("logExport") + " " + res.getString("lblcbAll"), res);
			proxyPL.setMessage(res.getString("logExport") + " " + res.getString("lblcbAll"));
		} else {
			// The progress text shows the raw numbers, while the log pads each to ten characters
			// so that the columns line up. For example, custMin 15 is logged as 15 followed by
			// eight spaces.
			proxyPL.setMessage(res.getString("lblFromCustomer") + " " + nf0.format(custMin) + " "
					+ res.getString("lblToCustomer") + " " + nf0.format(custMax));
			showMessage(logProcessing, res.getString("lblFromCustomer") + " "
					+ formatString(nf0.format(custMin), 10, false, ' ') + res.getString("lblToCustomer") + " "
					+ formatString(nf0.format(custMax), 10, false, ' '), res);
		}
		if (valueSelected == 0) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblcbAll"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblcbAll"), res);
		}
		if (valueSelected == 1) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblOnlyNew"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblOnlyNew"), res);
		}
		if (valueSelected == 2) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblNewChanged"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblNewChanged"), res);
		}
	}

	/**
	 * Builds one fixed-width record for each row returned by the customer DAO, writes it to the
	 * prefixed CUSTOMER.ASC and marks the customer as exported. The file is deleted and recreated
	 * first, so each run replaces the previous file. Checked errors are reported to the handler
	 * and listener and end the export without being rethrown. The finally block closes the streams
	 * and deletes the file if nothing was written.
	 */
	private void exportCustomers(ProxyCallbackProgressListener proxyPL, long custMin, long custMax, int valueSelected,
			FileWriter logProcessing, ABSResourceBundle res, String expDirectoryProteus, Charset asciiCharset,
			NumberFormat nf0, String businessUnitCode) throws ServerArchipelException {
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		long totalExported = 0;

		// Fill selection header
		fillHeaderSelection(proxyPL, logProcessing, custMin, custMax, valueSelected, res, nf0);

		proxyPL.setMessage(res.getString("msgExportCustToProteus"));

		File file = null;
		try {
			file = new File(expDirectoryProteus, businessUnitCode + "CUSTOMER.ASC");
			// Deletes any earlier file. A failed delete raises a ServerArchipelException, which
			// the catch below handles before any record is written.
			this.actionsFileDeletion(file);
			try {
				// An IOException here means the folder cannot take the file. It is logged, the
				// shared log writer is closed, and the exception is rethrown to the catch below.
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
				this.closeLog(logProcessing);
				throw ioe;
			}
			// empty line
			showMessage(logProcessing, "", res);
			proxyPL.setMessage("");
			// open FileOutputStream in append mode
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);
			// The DAO applies the customer range and selection mode. Consecutive rows that carry
			// the same customer ID are handled by prevCustomer_ID below.
			ArrayList<Customer> customers = pdCustomer.exportCustomerToProteus(custMin, custMax, valueSelected);

			// Column heading for the per-customer log lines: customer, then last export date, each
			// padded to 40.
			proxyPL.setMessage(formatString(res.getString("logCustomer"), 40, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 40, false, ' '));
			showMessage(logProcessing, formatString(res.getString("logCustomer"), 40, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 40, false, ' '), res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);

			// With a null or empty list no record is written, the total stays 0, and the finally
			// block deletes the empty file.
			if (customers != null && !customers.isEmpty()) {
				Customer cust = null;
				String line = "";
				// String to write in log processing
				String msg = "";
				// The progress bar has one unit per row. It advances once per row at the end of
				// the loop body.
				proxyPL.setNoOfUnitsBar(customers.size());
				Iterator<Customer> it = customers.iterator();
				// Customer ID of the previous row. It starts at -1, so the first row always counts
				// as a new customer.
				long prevCustomer_ID = -1;
				long customer_ID = -1;

				while (it.hasNext()) {
					cust = it.next();
					customer_ID = cust.getID();
					line = "";
					msg = "";
					// Every customer record starts with record type 0071, whatever the customer's
					// export state. Department and product records instead choose among 0070, 0071
					// and 0072.
					line = "0071";
					// The first fields follow in fixed order and width: default business-unit code
					// (4), 'S' plus the customer number zero-filled to 8, name (30), search name
					// (15), extra name, visit street and zip-plus-city (30 each), country
					// description cut to 2, then 28 blanks. For example, customer number 4711
					// gives S00004711.
					line = line + formatString(cust.getDefaultBU().getCode(), 4, false, ' ');
					line = line + "S" + formatString(nf0.format(cust.getNumber()), 8, true, '0');
					line = line + formatString(cust.getName(), 30, false, ' ');
					line = line + formatString(cust.getSearchName(), 15, false, ' ');
					line = line + formatString(cust.getExtraname1(), 30, false, ' ')
							+ formatString(cust.getVisitAddress().getStreet(), 30, false, ' ')
							+ formatString(
									cust.getVisitAddress().getZipCode() + " " + cust.getVisitAddress().getCity(), 30,
									false, ' ')
							+ formatString(cust.getCountry().getDescription(), 2, false, ' ')
							+ formatString("", 28, false, ' ');

					line = line + formatString(cust.getPhoneNo(), 15, false, ' '); // Phone
																					// no
																					// of
																					// customer
					if (cust.getABSDelToCustomer() == null || cust.getABSDelToCustomer().equals(cust.getPhoneNo())) {
						line = line + formatString("", 15, false, ' ');
					} else {
						line = line + formatString(cust.getABSDelToCustomer(), 15, false, ' ');
					}
					line = line + formatString(cust.getFaxNo(), 15, false, ' ');
					// Contact persons are fetched per customer with -1 as the second argument.
					// Only the first two in the returned order are used.
					ArrayList contactPerson = pdContactPerson.getInfoCollection(cust.getID(), -1);
					Iterator itcp = contactPerson.iterator();
					// Get first two contact persons
					byte indxcp = 0;
					StringBuilder lineSB = new StringBuilder();
					// Writes at most two names of 25 characters each; indxcp counts how many were
					// written.
					while (itcp.hasNext() && indxcp < 2) {
						lineSB.append(formatString(((ContactPerson) itcp.next()).getName(), 25, false, ' '));
						indxcp++;
					}
					line = line + lineSB.toString();
					// If there were not supplied two contact persons
					if (indxcp != 2) {
						line = line + formatString("", 25 * (2 - indxcp), false, ' ');
					}

					// Optional references such as national account, invoice cluster, chain and
					// service team write an empty padded field when absent, so the record keeps
					// its width.
					line = line + formatString(
							(cust.getNationalAccount() == null) ? "" : cust.getNationalAccount().getCode(), 8, false,
							' ');
					line = line + formatString(cust.getSalesArea().getCode(), 8, false, ' ');
					// The service employee number is right-aligned with spaces in 8 characters; it
					// is blank when no service employee is set.
					line = line + formatString(
							(cust.getServiceEmployee() == null) ? ""
									: nf0.format(cust.getServiceEmployee().getEmployeeNumber()),
							8, true, ' ');
					line = line + formatString(cust.getLoadingProgram(), 8, true, ' ');
					line = line + formatString(
							(cust.getInvoiceCluster() == null) ? "" : cust.getInvoiceCluster().getCode(), 8, false, ' ');
					line = line + formatString((cust.getChain() == null) ? "" : cust.getChain().getCode(), 8, false,
							' ');
					// Laundry code of the default business unit, SIC code and currency code
					// follow, at widths 4, 4 and 3.
					line = line + formatString(cust.getDefaultBU().getProteusLaundryCode(), 4, false, ' ');
					line = line + formatString(cust.getSicCode(), 4, false, ' ');
					line = line + formatString(cust.getCurrency().getCode(), 3, false, ' ');

					// The invoice coupling code is cut to its first three characters, and null
					// writes the literal FI. For example, ABCD gives ABC, AB gives AB plus one
					// space, and null gives FI plus one space.
					if (cust.getInvoiceCouplingCode() != null) {
						String invoiceCouplingCode = cust.getInvoiceCouplingCode();
						if (invoiceCouplingCode.length() >= 3) {
							line = line + formatString(invoiceCouplingCode.substring(0, 3), 3, false, ' ');
						} else {
							line = line + formatString(invoiceCouplingCode, 3, false, ' ');
						}
					} else {
						line = line + formatString("FI ", 3, false, ' ');
					}

					// Billing info may be null; every use below checks it, and a blank or zero
					// field is written when it is absent.
					CustomerBillingInfo cbi = cust.getCustomerBillingInfo();

					// The payment term code is written as text in 6 characters, or blank; the next
					// 6 characters are always blank.
					line = line + formatString(
							(cbi == null || cbi.getPaymentTerms() == null) ? ""
									: String.valueOf(cbi.getPaymentTerms().getCode()),
							6, false, ' '); // Payment terms
					line = line + formatString("", 6, false, ' '); // Discount
																	// Payment
																	// term

					// Get the customer billing comment
					CustomerBillingComment cbc = pdCustomerBillingComment.loadInvoiceComment(cust.getID());
					line = line + formatString((cbc != null) ? cbc.getDescription() : "", 30, false, ' ');
					// Single-character tax flag: 9 when the customer is taxable, 0 otherwise.
					line = line + (cust.isTaxable() ? '9' : '0');
					// formatString trims its input, so these single-space arguments still produce
					// 15 blanks each.
					line = line + formatString(" ", 15, false, ' ');
					line = line + formatString(" ", 15, false, ' ');
					line = line + formatString((cbi == null ? "" : cbi.getBankAccount()), 14, false, ' ');
					// The bank institution is loaded through its DAO before its description is
					// read for the 30-character bank name field.
					if (cbi != null && cbi.getBankInstitution() != null) {
						pdBankInstitution.loadInfo(cbi.getBankInstitution());
					}
					line = line + ((cbi == null || cbi.getBankInstitution() == null) ? formatString("", 30, false, ' ')
							: formatString(cbi.getBankInstitution().getDescription(), 30, false, ' '));
					line = line + formatString("", 10, false, ' ');
					// Credit limit, right-aligned with zeros in 9. Without billing info the value
					// is 0, written as 000000000; a limit of 2500 gives 000002500.
					line = line
							+ formatString(nf0.format(cbi == null ? 0 : cbi.getCreditLimit()), 9, true,
									'0');/* Credit Limit */
					// Net payment days, zero-filled in 4; 0000 when there are no payment terms.
					line = line + formatString(
							(cbi == null || cbi.getPaymentTerms() == null) ? "0"
									: nf0.format(cbi.getPaymentTerms().getNetPaymentDays()),
							4, true, '0');

					line = line + formatString("", 14, false, ' ');
					line = line + formatString(cust.getVatNumber(), 14, false, ' ');
					// Payment method 1 writes C; every other value writes T.
					line = line + formatString(((cust.getPaymentMethod() == 1) ? "C" : "T"), 1, false, ' ');
					// A run of blanks and constant flags follows, with the country code, a 0, the
					// loading program in 5 characters and the service team code in between, before
					// the invoice address.
					line = line + formatString("", 11, false, ' ');
					line = line + formatString("", 30, false, ' ');
					line = line + formatString("", 30, false, ' ');
					line = line + formatString("", 60, false, ' ');
					line = line + formatString("", 1, false, ' ');
					line = line + formatString("N", 1, false, ' ');
					line = line + formatString("N", 1, false, ' ');
					line = line + formatString(cust.getCountry().getCode(), 3, false, ' ');
					line = line + formatString("0", 1, true, '0');
					line = line + formatString(cust.getLoadingProgram(), 5, true, ' ');
					line = line + formatString(
							(cust.getServiceTeam() == null) ? "" : cust.getServiceTeam().getCode(), 5, false, ' ');
					line = line + formatString("", 10, false, ' ');
					line = line + formatString("I", 1, false, ' ');
					line = line + formatString("2", 1, false, ' ');
					// Invoice street and zip-plus-city are blank when the customer has no invoice
					// address. A null zip code leaves a leading space before the city, which
					// formatString trims away.
					line = line + formatString((cust.getInvoiceAddress() == null) ? ""
							: cust.getInvoiceAddress().getStreet(), 30, false, ' ');
					line = line + formatString((cust.getInvoiceAddress() == null) ? "" : ((cust.getInvoiceAddress().getZipCode() == null)
							? "" : cust.getInvoiceAddress().getZipCode()) + " " + cust.getInvoiceAddress().getCity(), 30, false, ' ');
					// The country code is written again, this time padded to 30 characters.
					line = line + formatString(cust.getCountry().getCode(), 30, false, ' ');
					StringTokenizer stlegalname = null;
					String legalname = "";
					// When the debtor is the customer itself, the debtor field is 00000000 and the
					// legal name comes from the customer. Otherwise the debtor number is written
					// and the debtor's legal name is used.
					if (cust.getDebtor().getNumber() == cust.getNumber()) {
						line = line + formatString("0", 8, true, '0');
						stlegalname = new StringTokenizer(cust.getLegalName(), "|");
					} else {
						line = line + formatString(nf0.format(cust.getDebtor().getNumber()), 8, true, '0');
						stlegalname = new StringTokenizer(cust.getDebtor().getLegalName(), "|");
					}
					// The legal name is split at '|'. The first part fills a 30-character field
					// here, and all later parts are joined without a separator into the last field
					// of the record. For example, AB|CD|EF writes AB here and CDEF at the end. A
					// name without '|' leaves the last field blank, and an empty name leaves both
					// blank.
					if (stlegalname.hasMoreTokens()) {
						legalname = stlegalname.nextToken();
						line = line + formatString(legalname, 30, false, ' ');
						legalname = "";
						StringBuilder sb = new StringBuilder(legalname);
						while (stlegalname.hasMoreTokens()) {
							sb.append(stlegalname.nextToken());
						}
						legalname = sb.toString();
					} else {
						line = line + formatString("", 30, false, ' ');
					}
					// The price concern code is right-aligned with spaces in 2 characters,
					// followed by 2 blanks and the rest of the legal name.
					line = line + formatString(cust.getPriceConcernCode(), 2, true, ' ');
					line = line + formatString("", 2, false, ' ');
					line = line + formatString(legalname, 30, false, ' ');
					// Each record is written and flushed on its own, so the rows written before a
					// failure stay in the file.
					osw.write(line + CRLF);
					osw.flush();
					// Line written with success
					if (customer_ID != prevCustomer_ID) {
						msg = formatString(nf0.format(cust.getNumber()), 10, false, ' ');
						msg = msg + formatString(cust.getName(), 30, false, ' ');
						msg = msg + formatString((cust.getExportDateFin() == null ? ""
								: dateFormatLog.format(cust.getExportDateFin())), 35, false, ' ');
						proxyPL.setMessage(msg);
						showMessage(logProcessing, msg, res);
					}
					if (customer_ID != prevCustomer_ID) {
						prevCustomer_ID = customer_ID;
						totalExported++;
						try {
							// A failure while marking the export is reported and logged but does
							// not stop the loop. The customer has already been counted.
							pdCustomer.updateCustomerForPosExport(customer_ID);
						} catch (Exception ex) {
							ExceptionHandlerServer.handle(ex);
							showMessage(logProcessing, ex.getMessage(), res);
						}
					}
					proxyPL.incrementBar();
				}
			}
			// Closing dashed line and the number of distinct customers exported.
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, res.getString("logNrExportedCust") + nf0.format(totalExported), res);
			proxyPL.setMessage(res.getString("logNrExportedCust") + nf0.format(totalExported));

		} catch (ServerArchipelException | IOException ex) {
			// Checked failures close the section with a dashed line and are then reported to the
			// handler, the listener and the log. Nothing is rethrown, so the caller goes on to the
			// department export.
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
				// An export file of zero length is removed, so an empty selection or a failure
				// before the first record leaves no file behind. A failed delete is only logged.
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted)
						throw new ServerArchipelException("Error deleting file!");
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Removes the file if it exists. Files.delete reports the reason through an IOException, which
	 * is replaced by a ServerArchipelException carrying only a fixed message.
	 */
	private void actionsFileDeletion(File file) throws ServerArchipelException {
		try {
			if (file.exists()) {
				Files.delete(file.toPath());
			}
		} catch (IOException error) {
			throw new ServerArchipelException("Error deleting file!");
		}
	}

	/**
	 * Writes one record for each department returned by the department DAO to the prefixed
	 * DEPARTMENT.ASC and stamps each as exported. It uses the same delete, create, write, flush
	 * and empty-file cleanup sequence as the customer export. Unlike that export, it writes its
	 * column heading before the query runs and chooses a status code per row.
	 */
	private void exportDepartments(ProxyCallbackProgressListener proxyPL, long custMin, long custMax, int valueSelected,
			FileWriter logProcessing, ABSResourceBundle res, String expDirectoryProteus, Charset asciiCharset,
			NumberFormat nf0, String businessUnitCode) throws ServerArchipelException {
		proxyPL.setMessage(res.getString("msgExportDeptToProteus"));
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		long totalExported = 0;
		File file = null;
		try {
			// Deleting and recreating the file means each run replaces the previous department
			// file.
			file = new File(expDirectoryProteus, businessUnitCode + "DEPARTMENT.ASC");
			this.actionsFileDeletion(file);
			try {
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
				this.closeLog(logProcessing);
				throw ioe;
			}
			// empty line
			showMessage(logProcessing, "", res);
			proxyPL.setMessage("");
			// Three-column heading (customer, department, last export date) with a 100-character
			// dashed rule.
			proxyPL.setMessage(formatString(res.getString("logCustomer"), 40, false, ' ')
					+ formatString(res.getString("logDepartment"), 36, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 40, false, ' '));
			showMessage(logProcessing,
					formatString(res.getString("logCustomer"), 40, false, ' ')
							+ formatString(res.getString("logDepartment"), 36, false, ' ')
							+ formatString(res.getString("logExpLastDate"), 40, false, ' '),
					res);
			proxyPL.setMessage(formatString("-", 100, false, '-'));
			showMessage(logProcessing, formatString("-", 100, false, '-'), res);
			// open FileOutputStream in append mode
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);
			// The DAO applies the same customer range and selection mode as the customer export.
			ArrayList<Department> depts = pdDepartment.exportDepartmentsToProteus(custMin, custMax, valueSelected);
			if (depts != null && !depts.isEmpty()) {
				proxyPL.setNoOfUnitsBar(depts.size());
				Department dept = null;
				String line = "";
				// String to write in log processing
				String msg = "";
				Iterator<Department> it = depts.iterator();
				while (it.hasNext()) {
					dept = it.next();
					line = "";
					msg = "";
					// Status code: 0070 when the department has never been exported, 0072 when it
					// is inactive, and 0071 otherwise. A never-exported inactive department gets
					// 0070, because the null check comes first.
					if (dept.getExportDate() == null) {
						line = "0070";
					} else if (!dept.isActive()) {
						line = "0072";
					} else {
						line = "0071";
					}
					// Customer number zero-filled to 8 and department number to 3, then the
					// description (30) and 6 blanks. For example, customer 1234 and department 5
					// give 00001234005 after the status code.
					line = line + formatString(nf0.format(dept.getCustomer().getNumber()), 8, true, '0');
					line = line + formatString(nf0.format(dept.getNumber()), 3, true, '0');
					line = line + formatString(dept.getDescription(), 30, false, ' ');
					line = line + formatString("", 6, false, ' ');
					osw.write(line + CRLF);
					osw.flush();
					// The log line shows the export date held before this run, because the date is
					// replaced only after logging.
					msg = formatString(nf0.format(dept.getCustomer().getNumber()), 10, false, ' ');
					msg = msg + formatString(dept.getCustomer().getName(), 30, false, ' ');
					msg = msg + formatString(nf0.format(dept.getNumber()), 6, false, ' ');
					msg = msg + formatString(dept.getDescription(), 30, false, ' ');
					msg = msg + formatString(
							(dept.getExportDate() == null ? "" : dateFormatLog.format(dept.getExportDate())), 12, false,
							' ');
					showMessage(logProcessing, msg, res);
					proxyPL.setMessage(msg);
					try {
						// If write success, update Department's export date
						dept.setExportDate(new Date(ABSCalendar.getInstance().getTimeInMillis()));
						// The department is counted before the update call, so one whose update
						// fails is still included in the total.
						totalExported++;
						pdDepartment.updateDeptForProteusExport(dept.getID());
					} catch (Exception ex) {
						// A failing update is logged and reported to the listener, and the loop
						// moves on to the next department.
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}
					proxyPL.incrementBar();
				}
			}
			showMessage(logProcessing, formatString("-", 100, false, '-'), res);
			proxyPL.setMessage(formatString("-", 100, false, '-'));
			showMessage(logProcessing, res.getString("logNrExportedDept") + nf0.format(totalExported), res);
			proxyPL.setMessage(res.getString("logNrExportedDept") + nf0.format(totalExported));

		} catch (ServerArchipelException | IOException ex) {
			// Checked failures end the department export with a dashed line and an error message;
			// nothing is rethrown.
			showMessage(logProcessing, formatString("-", 100, false, '-'), res);
			proxyPL.setMessage(formatString("-", 100, false, '-'));
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
				// A zero-length department file is removed, so an empty selection leaves no file
				// behind.
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted)
						throw new ServerArchipelException("Error deleting file!");
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Builds the name fileName_yyyyMMddHHmmss.log in a processes subfolder of the log folder,
	 * creating that folder first. new File only names the file; the caller's writer creates it.
	 */
	protected File createLogFile(String fileName) {
		// First build the file name
		Calendar cal = ABSCalendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String logMask = sdf.format(cal.getTime());
		fileName = fileName + "_" + logMask + ".log";
		// Get the logs folder
		String folder = ABSFolders.getInstance().getLogFolder() + File.separatorChar + "processes";
		// Make folder if not exist
		HelperTools.makeFolder(folder);
		return new File(folder, fileName);
	}

	/**
	 * Closes the given log writer and ignores null. A close failure is logged with the localized
	 * expToPos text, which is why the bundle is loaded here.
	 */
	private void closeLog(FileWriter fw) {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportToProteus_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		try {
			if (fw != null) {
				fw.close();
			}
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("expToPos"));
		}
	}

	/**
	 * Fits a value into a field of width strLen. Null becomes empty, tabs and line breaks are
	 * removed, and anything longer is cut. The rest is then trimmed and padded with filler:
	 * through LeftPad when rightAlign is true and through rightPad otherwise.
	 */
	private String formatString(String str, int strLen, boolean rightAlign, char filler) {
		String hlp = str;
		if (hlp == null) {
			hlp = "";
		}
		// Ensure there are no \t, \n, \r
		hlp = hlp.replace("\t", "");
		hlp = hlp.replace(CR, "");
		hlp = hlp.replace(LF, "");
		hlp = hlp.replace(CRLF, "");
		// if length of the hlp is higher than strLen, strLen characters will be
		// taken from it
		if (hlp.length() > strLen) {
			hlp = hlp.substring(0, strLen);
		}
		// Now check the length
		if (rightAlign) {
			// Right-aligned fields, such as numbers zero-filled on the left, go through LeftPad.
			hlp = ABSStringUtils.LeftPad(hlp.trim(), strLen, filler);
		} else {
			hlp = ABSStringUtils.rightPad(hlp.trim(), strLen, filler);
		}
		return hlp;
	}

	/**
	 * Writes one log line when a writer is given; with null nothing happens. A write IOException
	 * is only logged, so a logging failure does not interrupt an export.
	 */
	protected void showMessage(FileWriter fw, String message, ABSResourceBundle res) {
		if (fw != null) {
			try {
				this.addToLog(fw, message);
			} catch (IOException ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("Cannot_write_to"));
			}
		}
	}

	/**
	 * Every message ends with CRLF, so an empty message produces a blank line.
	 */
	protected void addToLog(FileWriter fw, String message) throws IOException {
		fw.write(message + CRLF);
	}

	/**
	 * Logs the weighing-category range and the product range, each only when both of its bounds
	 * are given. Then it logs the selection mode, coded here as 1 for all, 2 for only new and 3
	 * for new or changed; other values add no mode line.
	 */
	private void fillProductHeaderSelection(ProxyCallbackProgressListener proxyPL, FileWriter logProcessing,
			String minProduct, String maxProduct, String minWeighingCat, String maxWeighingCat, int valueSelected,
			ABSResourceBundle res) {
		// Fill selection header
		if (maxWeighingCat != null && minWeighingCat != null) {
			proxyPL.setMessage(res.getString("lblFromWeighingCategory_Text") + " " + minWeighingCat + " "
					+ res.getString("lblTo_Text") + " " + maxWeighingCat);
			showMessage(logProcessing,
					res.getString("lblFromWeighingCategory_Text") + " "
							+ formatString(minWeighingCat, 6, false, ' ') + res.getString("lblTo_Text") + " "
							+ formatString(maxWeighingCat, 6, false, ' '),
					res);
		}
		if (minProduct != null && maxProduct != null) {
			proxyPL.setMessage(res.getString("lblFromProduct_Text") + " " + minProduct + " "
					+ res.getString("lblTo_Text") + " " + maxProduct);
			showMessage(logProcessing,
					res.getString("lblFromProduct_Text") + " " + formatString(minProduct, 12, false, ' ')
							+ res.getString("lblTo_Text") + " " + formatString(maxProduct, 12, false, ' '),
					res);
		}

		if (valueSelected == 1) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblcbAll"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblcbAll"), res);
		}
		if (valueSelected == 2) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblOnlyNew"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblOnlyNew"), res);
		}
		if (valueSelected == 3) {
			proxyPL.setMessage(res.getString("logExport") + res.getString("lblNewChanged"));
			showMessage(logProcessing, res.getString("logExport") + res.getString("lblNewChanged"), res);
		}
	}

	/**
	 * Entry point for the product file. It reads the folder, charset, WEIGHTUNIT and business-unit
	 * settings, logging any failure, then opens a log, validates the folder and logs both totals
	 * at the end. Products are exported before weighing categories, because the weighing-category
	 * step appends to the product file when expProducts is true. The listener's process is ended
	 * in the finally block on every path, early returns included.
	 */
	public void exportProductsAndWeighingCat(ProxyCallbackProgressListener proxyPL, boolean expProducts,
			boolean expWeighingCat, String minProduct, String maxProduct, String minWeighingCat, String maxWeighingCat,
			int select, boolean activeOnly) throws ServerArchipelException {

		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportToProteus_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		String expDirectoryProteus = null;
		try {
			// name of a parameter that keeps the path of a folder where exported
			// files are created
			expDirectoryProteus = getStringSettingValue("EXPORTDIRPROTEUS");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPORTDIRPROTEUS System setting");
		}
		int chset = 0;
		try {
			chset = getIntSettingValue("EXPORTCHARSET");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " " + "EXPORTCHARSET");
			chset = 0;
		}
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		Charset asciiCharset = Charset.forName(charsetName);
		// number format with 0 no of fraction digits
		NumberFormat nf0 = NumberFormat.getInstance();
		nf0.setMinimumFractionDigits(0);
		nf0.setMaximumFractionDigits(0);
		nf0.setParseIntegerOnly(true);
		nf0.setGroupingUsed(false);
		String weightUnit = null;
		try {
			// WEIGHTUNIT becomes the unit field of every weighing-category record. If it cannot be
			// read, formatString turns the null into a blank field.
			weightUnit = getStringSettingValue("WEIGHTUNIT");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,
					res.getString("msgErrSystemSetting") + " " + "WEIGHTUNIT");
		}
		String businessUnitCode = "";
		try {
			businessUnitCode = getCurrentBusinessUnit().getCode();
			businessUnitCode = businessUnitCode + "_";
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex,
					"No business unit defined for current session! Please check");
		}
		FileWriter logProcessing = null;

		try {
			File logF = createLogFile("ExportProdWeighingCatToProteus");
			// The log is appended to only when a log of the same second-stamped name already
			// exists.
			logProcessing = new FileEncodingWriter(logF, logF.exists());
			if (expDirectoryProteus == null || "".equals(expDirectoryProteus.trim())) {
				showMessage(logProcessing, res.getString("msgNoDirectory"), res);
				this.closeLog(logProcessing);
				return;
			}
			File dir = new File(expDirectoryProteus);
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				showMessage(logProcessing, res.getString("logDirInvalid"), res);
				this.closeLog(logProcessing);
				return;
			}
			// The heading names the system user by full name, where the customer export uses
			// getName.
			if (expProducts || expWeighingCat) {
				proxyPL.setMessage(res.getString("logExpProducts"));
				showMessage(logProcessing, res.getString("logExpProducts"), res);
				SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
				String hlp = sdf.format(ABSCalendar.getInstance().getTime());
				showMessage(logProcessing, res.getString("logExpDate") + hlp, res);
				proxyPL.setMessage(res.getString("logExpDate") + hlp);
				showMessage(logProcessing, res.getString("logExpSystemUser") + getCurrentSystemUser().getFullName(),
						res);
				proxyPL.setMessage(res.getString("logExpSystemUser") + getCurrentSystemUser().getFullName());
				showMessage(logProcessing, "", res);
				if (expProducts || expWeighingCat) {
					showMessage(logProcessing,
							res.getString("logExpFileName") + " " + businessUnitCode + "PRODUCTS.ASC", res);
					proxyPL.setMessage(
							res.getString("logExpFileName") + " " + businessUnitCode + "PRODUCTS.ASC");
				}
			}
			// Totals returned by the two exporters; a step that is not selected leaves its total
			// at 0.
			long productsExported = 0L;
			long weighingCatExported = 0L;
			// Fill header
			fillProductHeaderSelection(proxyPL, logProcessing, minProduct, maxProduct, minWeighingCat, maxWeighingCat,
					select, res);
			if (expProducts) {
				productsExported = this.exportProducts(proxyPL, minProduct, maxProduct, select, activeOnly,
						logProcessing, res, expDirectoryProteus, asciiCharset, nf0, businessUnitCode);
			}
			if (expWeighingCat) {
				// expProducts tells the weighing-category step whether to recreate the file or to
				// append after the product records just written.
				weighingCatExported = this.exportWeighingCat(proxyPL, minWeighingCat, maxWeighingCat, select,
						activeOnly, logProcessing, expProducts, res, expDirectoryProteus, asciiCharset, nf0,
						weightUnit, businessUnitCode);
			}
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			if (expProducts) {
				showMessage(logProcessing,
						res.getString("logNrExportedProducts") + nf0.format(productsExported), res);
				proxyPL.setMessage(res.getString("logNrExportedProducts") + nf0.format(productsExported));
			}
			if (expWeighingCat) {
				showMessage(logProcessing, res.getString("logNrExportedWeighingCat") + nf0.format(weighingCatExported),
						res);
				proxyPL.setMessage(
						res.getString("logNrExportedWeighingCat") + nf0.format(weighingCatExported));
			}
		} catch (ProcessCancelledException pce) {
			// Caught first so that a cancellation propagates to the caller instead of being
			// handled by the next catch.
			throw pce;
		} catch (ServerArchipelException | IOException ex) {
			// Other checked errors are passed to the handler and end the run; the finally block
			// still ends the process and closes the log.
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
				// The listener's process is ended before the log is closed, on every path.
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
				if (logProcessing != null) {
					logProcessing.close();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
	}

	/**
	 * Writes one record for each product in the selection to the prefixed PRODUCT.ASC, sets each
	 * product's export date, and returns how many export dates were set. Checked failures are
	 * reported and end the loop, and the method returns the count reached so far. The finally
	 * block closes the streams and removes an empty file.
	 */
	private long exportProducts(ProxyCallbackProgressListener proxyPL, String minProduct, String maxProduct,
			int select, boolean activeOnly, FileWriter logProcessing, ABSResourceBundle res,
			String expDirectoryProteus, Charset asciiCharset, NumberFormat nf0, String businessUnitCode)
			throws ServerArchipelException {
		long totalProductsExported = 0L;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		proxyPL.setMessage(res.getString("msgExportProductsToProteus"));
		File file = null;
		try {
			// initialize the instance of File
			file = new File(expDirectoryProteus, businessUnitCode + "PRODUCT.ASC");
			// True when no file was there or the delete succeeded. File.delete gives no reason for
			// a failure, only false.
			boolean isDeleted = !file.exists() || file.delete();
			if (!isDeleted) {
				throw new ServerArchipelException("Error deleting file!");
			}
			try {
				file.createNewFile();
			} catch (IOException ioe) {
				showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
				this.closeLog(logProcessing);
				throw ioe;
			}
			// empty line
			showMessage(logProcessing, "", res);
			proxyPL.setMessage("");
			// open FileOutputStream in append mode
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);
			// get all products based on users preferences regarding category and which products he want to export
			ArrayList products = pdProduct.getProductsForProteusExport(minProduct, maxProduct, select, activeOnly);
			// The second description column comes from the language with code SV_SE. If that
			// language does not exist, the column is blank for every product.
			Language languageSVE = pdLanguage.getLanguageForCode("SV_SE");

			proxyPL.setMessage(formatString(res.getString("logProduct"), 57, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 92, false, ' '));
			showMessage(logProcessing,
					formatString(res.getString("logProduct"), 57, false, ' ')
							+ formatString(res.getString("logExpLastDate"), 92, false, ' '),
					res);

			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);

			if (products != null && !products.isEmpty()) {
				Product product = null;
				String status = "";
				boolean ok = false;
				String line = "";
				// String to write in log processing
				String msg = "";
				proxyPL.setNoOfUnitsBar(products.size());
				Iterator it = products.iterator();

				while (it.hasNext()) {

					product = (Product) it.next();
					line = "";
					msg = "";
					// Status code chosen as in the department export: never exported 0070,
					// inactive 0072, otherwise 0071.
					if (product.getExportDate() == null) {
						status = "0070";
					} else if (!product.isActive()) {
						status = "0072";
					} else {
						status = "0071";
					}
					line = status;
					line = line + this.formatString(product.getCode(), 20, false, ' ');
					String description = "";
					// Description in the session language. A missing description object and an
					// empty text both give 35 blanks.
					if (product.getDescription(this.getCurrentLanguage()) != null) {
						description = product.getDescription(this.getCurrentLanguage()).getDescription();
					}

					if (description != null && !"".equals(description)) {
						line = line + this.formatString(description, 35, false, ' ');
					} else {
						line = line + this.formatString("", 35, false, ' ');
					}
					String descriptionSVE = (languageSVE == null || product.getDescription(languageSVE) == null) ? null
							: product.getDescription(languageSVE).getDescription();
					if (descriptionSVE != null) {
						line = line + this.formatString(descriptionSVE, 35, false, ' ');
					} else {
						line = line + this.formatString("", 35, false, ' ');
					}
					// Registration unit code, 6 characters.
					line = line + this.formatString(product.getRegistrationUnit().getCode(), 6, false, ' ');
					// The theoretical weight is written without its decimal point. The double's
					// text is split at '.', and the integer part is followed by the fraction
					// digits kept by getFirstNDigits(…, 3), then zero-filled to 8. For 1.125 the
					// tokens are 1 and 125.
					String theoreticalWeight = product.getTheoreticalWeight() + "";
					String newTh = "";
					StringTokenizer st = new StringTokenizer(theoreticalWeight, ".");
					newTh = newTh + st.nextToken();
					if (st.hasMoreTokens()) {
						newTh = newTh + ABSStringUtils.getFirstNDigits(st.nextToken(), 3);
					}
					line = line + this.formatString(newTh, 8, true, '0');
					// A constant field of nine zeros.
					line = line + this.formatString("", 9, true, '0');
					// Exchange method 0 writes 0; any other value, such as 2, writes 1.
					if (product.getExchangeMethod() == 0) {
						line = line + this.formatString(nf0.format(product.getExchangeMethod()), 1, true, '0');
					} else {
						line = line + this.formatString("1", 1, true, '0');
					}
					// Modification-group values are read as Double prices, and at most the first
					// three are written. Each is multiplied by 100 and zero-filled to 9, so 12.5
					// becomes 1250 before padding. With fewer than three values no placeholder
					// fields are added, so the record is 9 characters shorter per missing price.
					ArrayList priceProduct = product.getAllModificationGroups();
					Iterator itList = priceProduct.iterator();
					int idx = 0;
					Double price = null;
					// A string builder to ensure less garbage collection by
					// the String immutable objects
					StringBuilder lineSB = new StringBuilder();
					while (itList.hasNext() && idx < 3) {
						price = (Double) itList.next();
						lineSB.append(ABSStringUtils.LeftPadAndTrim(
								ABSDateUtils.formatDoubleValue(price.doubleValue() * 100, 9, 0), 9, '0'));
						idx++;
					}
					line = line + lineSB.toString();

					// An EAN number of 1111111 is written as a blank field. Any other value, zero
					// included, is written in full, left-aligned in 20.
					line = line + this.formatString(
							(product.getEANNumber() == 1111111L) ? "" : nf0.format(product.getEANNumber()), 20, false,
							' ');
					// Wash turnover group code and product group code, 5 characters each.
					line = line + this.formatString(product.getWashTurnoverGroup().getCode(), 5, false, ' ');
					line = line + this.formatString(product.getProductGroup().getCode(), 5, false, ' ');

					// The weighing-category code and the parent product code fall back to blanks
					// when absent. getWeighingCategory itself is used without a null check; only
					// its code is tested.
					if (product.getWeighingCategory().getCode() != null) {
						line = line + this.formatString(product.getWeighingCategory().getCode(), 5, false, ' ');
					} else {
						line = line + this.formatString("", 5, false, ' ');
					}
					if (product.getParentProduct() != null && product.getParentProduct().getCode() != null) {
						line = line + this.formatString(product.getParentProduct().getCode(), 5, false, ' ');
					} else {
						line = line + this.formatString("", 5, false, ' ');
					}

					// Three blank fields and a closing N end the product record.
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 6, true, ' ');
					line = line + "N";

					osw.write(line + CRLF);
					osw.flush();

					// The log description uses the plant's language, reloaded through the DAO for
					// every product, which can differ from the session language used in the
					// record.
					long languageID = this.getCurrentPlant().getLanguage().getID();
					Language currentLanguage = new Language();
					currentLanguage.setID(languageID);
					pdLanguage.loadInfo(currentLanguage);
					String currentDescription = (product.getDescription(currentLanguage) == null) ? null
							: product.getDescription(currentLanguage).getDescription();
					msg = this.formatString(product.getCode(), 20, false, ' ');
					msg = msg + this.formatString("", 1, false, ' ');
					msg = msg + this.formatString(currentDescription, 35, false, ' ');
					msg = msg + this.formatString("", 1, false, ' ');

					// The logged export date is the one held before updateExportDate runs below.
					if (product.getExportDate() != null) {
						msg = msg + this.formatString(dateFormatLog.format(product.getExportDate()), 35, false, ' ');
					} else {
						msg = msg + this.formatString("", 35, false, ' ');
					}

					proxyPL.setMessage(msg);
					showMessage(logProcessing, msg, res);
					try {
						// A product is counted only after its update succeeds. A failing update is
						// logged and the loop moves on.
						pdProduct.updateExportDate(product.getID());
						totalProductsExported++;
					} catch (Exception ex) {
						ExceptionHandlerServer.handle(ex);
						showMessage(logProcessing, ex.getMessage(), res);
					}
					proxyPL.incrementBar();
				}
			}
		} catch (ServerArchipelException | IOException ex) {
			// Checked failures end the loop with a dashed line and an error message; the count
			// reached so far is still returned.
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
				// A zero-length file is removed. When the weighing-category step follows with
				// expProducts true, its output stream creates the file again.
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted)
						throw new ServerArchipelException("Error deleting file!");
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}

		// Number of products whose export date was updated, not the number of records written.
		return totalProductsExported;

	}

	/**
	 * Writes one record for each weighing category in the selection to the same PRODUCT.ASC file
	 * used by exportProducts, sets each category's export date, and returns how many dates were
	 * set. The record layout parallels the product record, with constants in place of product-only
	 * values. Checked failures are reported and end the loop; the finally block closes the streams
	 * and removes the file if it is still empty.
	 */
	private long exportWeighingCat(ProxyCallbackProgressListener proxyPL, String minWeighingCat, String maxWeighingCat,
			int select, boolean activeOnly, FileWriter logProcessing, boolean expProducts, ABSResourceBundle res,
			String expDirectoryProteus, Charset asciiCharset, NumberFormat nf0, String weightUnit,
			String businessUnitCode) throws ServerArchipelException {
		long totalWeighingCatExported = 0L;
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		File file = null;
		try {
			// initialize the instance of File
			file = new File(expDirectoryProteus, businessUnitCode + "PRODUCT.ASC");
			if (!expProducts) {
				try {
					// Both the delete and the create must succeed, or a ServerArchipelException
					// ends this step. createNewFile returns false when a file is still present.
					boolean ret = !file.exists() || file.delete();
					boolean isCreated = file.createNewFile();
					if (!isCreated || !ret) {
						throw new ServerArchipelException("Error creating directory!");
					}
				} catch (IOException ioe) {
					showMessage(logProcessing, res.getString("msgDirectoryInvalid"), res);
					this.closeLog(logProcessing);
					throw ioe;
				}
			}
			proxyPL.setMessage(formatString(res.getString("logWeighingCategory"), 57, false, ' ')
					+ formatString(res.getString("logExpLastDate"), 57, false, ' '));
			showMessage(logProcessing,
					formatString(res.getString("logWeighingCategory"), 92, false, ' ')
							+ formatString(res.getString("logExpLastDate"), 92, false, ' '),
					res);
			proxyPL.setMessage(formatString("-", 70, false, '-'));
			showMessage(logProcessing, formatString("-", 70, false, '-'), res);
			// open FileOutputStream in append mode
			fos = new FileOutputStream(file.getAbsolutePath(), file.exists());
			osw = new OutputStreamWriter(fos, asciiCharset);
			ArrayList<WeighingCategory> weghingCat = pdWeighingCat.getWeighingCategoryForProteusExport(minWeighingCat,
					maxWeighingCat, select, activeOnly);
			// Descriptions are written for the languages with codes FI_FI and SV_SE. When either
			// language is missing, its column is 35 blanks.
			Language languageFIN = pdLanguage.getLanguageForCode("FI_FI");
			Language languageSVE = pdLanguage.getLanguageForCode("SV_SE");

			if (weghingCat != null && !weghingCat.isEmpty()) {
				WeighingCategory weighingCategory = null;
				String status = "";
				String line = "";
				// String to write in log processing
				String msg = "";
				proxyPL.setNoOfUnitsBar(weghingCat.size());
				Iterator<WeighingCategory> it = weghingCat.iterator();

				while (it.hasNext()) {
					weighingCategory = it.next();
					line = "";
					msg = "";
					if (weighingCategory.getExportDate() == null) {
						status = "0070";
					} else if (!weighingCategory.isActive()) {
						status = "0072";
					} else {
						status = "0071";
					}
					line = status;
					line = line + this.formatString(weighingCategory.getCode(), 20, false, ' ');
					if (languageFIN == null) {
						line = line + this.formatString("", 35, false, ' ');
					} else {
						// When the language exists, getDescription is used without a null check;
						// only the text inside it may be null.
						String descriptionFIN = weighingCategory.getDescription(languageFIN).getDescription();
						if (descriptionFIN != null) {
							line = line + this.formatString(descriptionFIN, 35, false, ' ');
						} else {
							line = line + this.formatString("", 35, false, ' ');
						}
					}
					if (languageSVE == null) {
						line = line + this.formatString("", 35, false, ' ');
					} else {
						String descriptionSVE = weighingCategory.getDescription(languageSVE).getDescription();
						if (descriptionSVE != null) {
							line = line + this.formatString(descriptionSVE, 35, false, ' ');
						} else {
							line = line + this.formatString("", 35, false, ' ');
						}
					}
					// The weight unit setting in 6 characters, followed by two constant
					// zero-filled fields of 8 and 9.
					line = line + this.formatString(weightUnit, 6, false, ' ');
					line = line + this.formatString("", 8, true, '0');
					line = line + this.formatString("", 9, true, '0');
					// Writes 1 when the category has a system user ID above 0, otherwise 0.
					if (weighingCategory.getSystemUserID() > 0) {
						line = line + "1";
					} else {
						line = line + "0";
					}
					line = line + this.formatString("", 9, true, '0');
					line = line + this.formatString("", 9, true, '0');
					line = line + this.formatString("", 9, true, '0');
					// The EAN number is always written here, with no special value turned into
					// blanks as the product export does.
					line = line + this.formatString(nf0.format(weighingCategory.getEANNumber()), 20, false, ' ');
					// The turnover group's legacy code is written only when a turnover group is
					// set. Without one the field is left out rather than blanked, so the record is
					// 5 characters shorter.
					if (weighingCategory.getTurnoverGroup() != null) {
						line = line + this.formatString(weighingCategory.getTurnoverGroup().getLegacyCode(), 5, false, ' ');
					}
					// Five blank fields of 5, one of 6, and a closing N.
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 5, true, ' ');
					line = line + this.formatString("", 6, true, ' ');
					line = line + "N";
					osw.write(line + CRLF);
					osw.flush();

					String currentDescription = "";
					Language currentLanguage = null;
					// Log description in the plant language. Any failure here, including a missing
					// description, is reported, and the log then shows a blank description.
					try {
						long languageID = this.getCurrentPlant().getLanguage().getID();
						currentLanguage = new Language();
						currentLanguage.setID(languageID);
						pdLanguage.loadInfo(currentLanguage);
						currentDescription = weighingCategory.getDescription(currentLanguage).getDescription();
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}

					msg = this.formatString(weighingCategory.getCode(), 20, false, ' ');
					msg = msg + this.formatString("", 1, false, ' ');
					msg = msg + this.formatString(currentDescription, 35, false, ' ');
					msg = msg + this.formatString("", 1, false, ' ');
					if (weighingCategory.getExportDate() != null) {
						msg = msg + this.formatString(dateFormatLog.format(weighingCategory.getExportDate()), 35,
								false, ' ');
					} else {
						msg = msg + this.formatString("", 35, false, ' ');
					}
					showMessage(logProcessing, msg, res);
					proxyPL.setMessage(msg);
					try {
						// A category is counted only after its export date update succeeds; a
						// failure is logged and the loop continues.
						pdWeighingCat.updateExportDate(weighingCategory.getID());
						totalWeighingCatExported++;
					} catch (Exception ex) {
						ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
						proxyPL.setErrorMessage(ex.getMessage());
					}
					proxyPL.incrementBar();
				}
			}
		} catch (ServerArchipelException | IOException ex) {
			// Checked failures end the loop; the count reached so far is still returned to the
			// caller.
			ExceptionHandlerServer.handle(ex);
			proxyPL.setErrorMessage(ex.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error");
		} finally {
			try {
				if (osw != null) {
					osw.close();
				}
				if (fos != null) {
					fos.close();
				}
				// The shared file is deleted only when neither step wrote anything to it.
				if (file != null && file.length() < 1) {
					boolean isDeleted = file.delete();
					if (!isDeleted)
						throw new ServerArchipelException("Error deleting file!");
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}
		return totalWeighingCatExported;
	}

	/**
	 * Writes all selected invoices to one .INV file as a START line, a header and line records for
	 * each invoice, docket records, and a closing STATUS line. It also stamps each invoice's
	 * external print date and, for one cluster with only unexported invoices, moves the customers'
	 * cut-off date. It commits or rolls back the current transaction itself. Progress goes only to
	 * a listener wrapped around the callback object; no log file is written.
	 */
	public void exportInvoices(CallbackObject pl, Cluster cluster, long minCustomerNr, long maxCustomerNr, int year,
			int period, Date invoiceDate, boolean onlyNotExported) throws ServerArchipelException {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ExportToProteus_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		// name of a parameter that keeps the path of a folder where exported
		// files are created
		String expDirectoryProteus = null;
		try {
			expDirectoryProteus = getStringSettingValue("EXPORTDIRPROTEUS");
		} catch (Exception ex) {
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting EXPORTDIRPROTEUS System setting");
		}
		// Wraps the raw callback object so this method can use the same message and progress-bar
		// calls as the other exports.
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		// Week numbers and contract interval shared by every header record of this run.
		// exportInvoicesStartLine sets them once, from the first invoice.
		AtomicInteger startWeek = new AtomicInteger(0);
		AtomicInteger stopWeek = new AtomicInteger(0);
		IntervalDTO interval = new IntervalDTO();
		interval.setStartDate(null);
		interval.setStopDate(null);

		File exportFile = null;
		BufferedWriter buf = null;
		// Record count for the STATUS line: one for the START line, one per invoice header, one
		// per invoice line and one per docket record; the STATUS line itself is not counted. For
		// example, two invoices with three and one lines and no dockets give 1 + 2 + 4 = 7.
		int noOfRecords = 0;
		// Running totals of line amounts in invoice currency and converted to EUR, both written to
		// the STATUS line.
		double amount = 0;
		double amountEURO = 0;
		long id = 0;
		Currency currencyEURO = null;

		// Customers invoiced
		ArrayList customersInvoiced = new ArrayList();
		// Today's date, written as the external print date of every exported invoice.
		Date today = new Date(System.currentTimeMillis());
		try {
			// Load currency EURO
			id = HelperService.getIDByCode("CURRENCY", "CODE", "CURRENCY_ID", "EUR");
			currencyEURO = new Currency(id);
			pdCurrency.loadInfo(currencyEURO);
			// Start process
			proxyPL.startProcess();
			proxyPL.setMessage(res.getString("msgExportInvoice_1"));
			// Show current date and time
			SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
			proxyPL.setMessage(res.getString("msgExportInvoice_2") + " "
					+ sdf.format(ABSCalendar.getInstance().getTime()));
			proxyPL.setMessage(res.getString("msgExportInvoice_3") + " " + getCurrentSystemUser().getName());
			// Check root directory
			if (expDirectoryProteus == null || "".equals(expDirectoryProteus.trim())) {
				proxyPL.setErrorMessage(res.getString("msgExportInvoice_4"));
				return;
			}
			// Build export file names
			String exportFileName = getCurrentBusinessUnit().getProteusLaundryCode();
			if (exportFileName == null) {
				exportFileName = "";
			}
			if (cluster != null) {
				exportFileName = exportFileName + ABSStringUtils.LeftPadAndTrim(cluster.getCode(), 4, '0');
			} else {
				exportFileName = exportFileName + "0000";
			}
			exportFileName = exportFileName + ".INV";
			File dir = new File(expDirectoryProteus);
			if (!dir.exists() || !dir.isDirectory()) {
				proxyPL.setMessage(res.getString("logDirInvalid"));
				return;
			}
			exportFile = new File(dir.getPath() + File.separatorChar + exportFileName);
			try {
				// If the writer cannot be opened, the run ends with msgExportInvoice_5 and the
				// path, and nothing is committed.
				buf = new BufferedWriter(new FileEncodingWriter(exportFile));
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex, " ");
				proxyPL.setErrorMessage(res.getString("msgExportInvoice_5") + " " + exportFile.getPath());
				return;
			}
			// Show export file name
			proxyPL.setMessage(res.getString("msgExportInvoice_6") + " " + exportFile.getPath());
			// A cluster run shows the cluster code; otherwise the customer number range is shown.
			if (cluster != null) {
				proxyPL.setMessage(res.getString("msgExportInvoice_7") + " " + cluster.getCode());
			} else {
				proxyPL.setMessage(res.getString("msgExportInvoice_30") + " " + minCustomerNr + " "
						+ res.getString("msgExportInvoice_35") + " " + maxCustomerNr);
			}
			// Without an invoice date the selection is described by year and period; with one, by
			// that date.
			if (invoiceDate == null) {
				proxyPL.setMessage(res.getString("msgExportInvoice_8") + " " + year + "-" + period);
			} else {
				proxyPL.setMessage(res.getString("msgExportInvoice_9") + " " + invoiceDate);
			}
			proxyPL.setMessage(res.getString("msgExportInvoice_10") + " "
					+ (onlyNotExported ? res.getString("msgExportInvoice_11") : res.getString("msgExportInvoice_12")));
			proxyPL.setMessage("");
			// Get list of invoices
			ArrayList<InvoiceHeader> invoices = pdGenericInvoiceHeaderForExport.getInvoicesForProteus(
					(cluster == null ? -1 : cluster.getID()), minCustomerNr, maxCustomerNr, year, period, invoiceDate,
					onlyNotExported);
			if (invoices != null && !invoices.isEmpty()) {
				// One bar unit per invoice plus one, which is used up after the cut-off update
				// near the end.
				proxyPL.setNoOfUnitsBar(invoices.size() + 1);
				this.writeHeaderMessage(proxyPL, res);
				// This count stands for the START line, which is written together with the first
				// invoice below.
				noOfRecords++;
				Iterator<InvoiceHeader> it = invoices.iterator();
				InvoiceHeader ih;
				InvoiceLine il;
				boolean isFirstInvoiceHeader = true;
				while (it.hasNext()) {
					ih = it.next();
					// The customer of every exported invoice is collected for the cut-off update.
					customersInvoiced.add(ih.getCustomer().getID());
					// The START line is written only before the first invoice and uses that
					// invoice's contract dates. Those dates and weeks then stay in startWeek,
					// stopWeek and interval for every header of the file.
					if (isFirstInvoiceHeader) {
						// Export starting line
						this.exportInvoicesStartLine(buf, cluster, year, period, ih, startWeek, stopWeek, interval);
						isFirstInvoiceHeader = false;
					}
					// Export invoice header
					this.exportInvoicesHeader(buf, ih, startWeek, stopWeek, interval);
					noOfRecords++;
					Iterator itl = ih.getInvoiceLines().iterator();
					// Export invoice lines: type A, type B1, type B2
					long prevInvLineID = -1;
					while (itl.hasNext()) {
						il = (InvoiceLine) itl.next();
						// Frequency ID 40 or 20, for a default business unit not accepted by
						// isBUCodeFromLST, writes an A record.
						if (((ih.getInvoiceFrequency().getID() == 40) || (ih.getInvoiceFrequency().getID() == 20))
								&& !ABSSystemUtils.isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode())) {
							this.exportInvoicesLineA(buf, ih, il);
						}
						// Frequency 10 to 80 other than 20 and 40, or frequency 20 or 40 for a
						// business unit accepted by isBUCodeFromLST, writes a B1 record. Within
						// those frequencies this is exactly the complement of the A test, so a
						// line never gets both.
						if ((ih.getInvoiceFrequency().getID() >= 10 && ih.getInvoiceFrequency().getID() <= 80
								&& ih.getInvoiceFrequency().getID() != 40 && ih.getInvoiceFrequency().getID() != 20)
								|| (((ih.getInvoiceFrequency().getID() == 40)
										|| (ih.getInvoiceFrequency().getID() == 20))
										&& ABSSystemUtils
												.isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode()))) {
							this.exportInvoicesLineB1(buf, ih, il);
						}
						// Frequency 105 with default business-unit code 2215 writes a B2 record.
						// Since 105 lies outside both tests above, a line gets at most one record.
						// Frequencies that match none of the three get no line record but are
						// still counted in noOfRecords.
						if (ih.getInvoiceFrequency().getID() == 105 && "2215".equals(ih.getCustomer().getDefaultBU().getCode())) {
							this.exportInvoicesLineB2(buf, ih, il);
						}
						noOfRecords++;
						if (il.getID() != prevInvLineID) {
							// amountEURO converts each amount with the invoice currency's rate
							// divided by the EUR rate. For example, an amount of 100 with rate 2
							// and EUR rate 4 adds 50.
							amount = amount + il.getAmount();
							amountEURO = amountEURO + (il.getAmount() * ih.getCurrency().getExchangeRate()
									/ currencyEURO.getExchangeRate());
						}
						prevInvLineID = il.getID();
					}
					// Docket records are written only for business units not accepted by
					// isBUCodeFromLST: one record per stockroom of the invoice's business unit.
					if (!ABSSystemUtils.isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode())) {
						// Export Docket lines
						List dockets = ih.getInvoiceBusinessUnit().getAllStockrooms();
						if (dockets != null && !dockets.isEmpty()) {
							Iterator itd = dockets.iterator();
							Department dep;
							while (itd.hasNext()) {
								dep = (Department) itd.next();
								exportInvoicesDockets(buf, ih, dep);
								noOfRecords++;
							}
						}
					}
					// update field EXTERNALPRINTDATE from INVOICEHEADER with today date
					pdCurrency.updateColumn("INVOICEHEADER", "EXTERNALPRINTDATE", ih.getID(), today);
					this.writeMessage(proxyPL, ih);
					proxyPL.incrementBar();
				}
				// The STATUS line is written only when at least one invoice was found, so an empty
				// selection writes neither a START nor a STATUS line.
				this.exportInvoicesEndRecord(buf, exportFileName, noOfRecords, amount, amountEURO);
				this.writeFooterMessage(proxyPL, invoices.size(), res);
			} else {
				proxyPL.setNoOfUnitsBar(1);
			}
			// Runs only for exports limited to unexported invoices of one cluster. The date passed
			// is one day before invoiceDate.
			if (onlyNotExported && cluster != null) {
				// update customers activities table
				updateCustomerActivities(proxyPL, cluster.getID(), ABSDateUtils.getDatePlusDays(invoiceDate, -1),
						customersInvoiced, getCurrentBusinessUnit().getID());
			}
			// Uses the extra bar unit reserved above, or the single unit set for an empty
			// selection.
			proxyPL.incrementBar();
			// Commits the print-date stamps and the cut-off changes together.
			Transaction.commit();
		} catch (ServerArchipelException ex) {
			// Only a ServerArchipelException rolls back here. Failures inside the record writers
			// are mostly passed to the handler without ending the run.
			Transaction.rollback();
			ExceptionHandlerServer.handle(ex);
			return;
		} finally {
			try {
				// Ends the process and closes the file writer on every path, early returns
				// included.
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
				if (buf != null) {
					buf.close();
				}
			} catch (Exception ex) {
				ExceptionHandlerServer.handle(ex);
			}
		}
	}

	/**
	 * Column titles padded to 16, 14, 32, 32 and 12 characters, followed by a 106-character dashed
	 * rule of the same total width.
	 */
	private void writeHeaderMessage(ProxyCallbackProgressListener proxyPL, ABSResourceBundle res) {
		proxyPL.setMessage(ABSStringUtils.rightPadAndTrim(res.getString("msgExportInvoice_13"), 16, ' ')
				+ ABSStringUtils.rightPadAndTrim(res.getString("msgExportInvoice_14"), 14, ' ')
				+ ABSStringUtils.rightPadAndTrim(res.getString("msgExportInvoice_15"), 32, ' ')
				+ ABSStringUtils.rightPadAndTrim(res.getString("msgExportInvoice_16"), 32, ' ')
				+ ABSStringUtils.rightPadAndTrim(res.getString("msgExportInvoice_17"), 12, ' '));
		proxyPL.setMessage(ABSStringUtils.rightPadAndTrim("-", 106, '-'));
	}

	/**
	 * One progress line per invoice: invoice number (16), invoice date (14), debtor number and
	 * name (10 + space + 21 = 32), customer number and name (32), and external print date (12),
	 * matching the header columns.
	 */
	private void writeMessage(ProxyCallbackProgressListener proxyPL, InvoiceHeader ih) {
		proxyPL.setMessage(
				ABSStringUtils.rightPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 16, ' ')
						+ ABSStringUtils.rightPadAndTrim(ih.getInvoiceDate().toString(), 14, ' ')
						+ ABSStringUtils.rightPadAndTrim(String.valueOf(ih.getDebtor().getNumber()), 10, ' ') + " "
						+ ABSStringUtils.rightPadAndTrim(ih.getDebtor().getName(), 21, ' ')
						+ ABSStringUtils.rightPadAndTrim(String.valueOf(ih.getCustomer().getNumber()), 10, ' ') + " "
						+ ABSStringUtils.rightPadAndTrim(ih.getCustomer().getName(), 21, ' ')
						+ ABSStringUtils.rightPadAndTrim(
								(ih.getExternalPrintDate() != null ? ih.getExternalPrintDate().toString() : " "), 12,
								' '));
	}

	/**
	 * Closing rule followed by the number of invoices in the export.
	 */
	private void writeFooterMessage(ProxyCallbackProgressListener proxyPL, int noOfInvoices,
			ABSResourceBundle res) {
		proxyPL.setMessage(ABSStringUtils.rightPadAndTrim("-", 106, '-'));
		proxyPL.setMessage(res.getString("msgExportInvoice_18") + " " + noOfInvoices);
	}

	/**
	 * Resets the shared interval and week holders and fills them from the invoice's contract start
	 * and end dates. It then writes the START line: START, the cluster code in 4 or 0000, the
	 * year's last two digits, the period zero-filled to 2, start and end dates as YYMMDD, and for
	 * each date the last two digits of its week-based year plus its week number in 2. Any
	 * exception is passed to the handler and the line is skipped.
	 */
	private void exportInvoicesStartLine(BufferedWriter buf, Cluster cluster, int year, int period, InvoiceHeader ih,
			AtomicInteger startWeek, AtomicInteger stopWeek, IntervalDTO interval) throws ServerArchipelException {
		String line = "";
		try {
			startWeek.set(0);
			stopWeek.set(0);
			interval.setStartDate(null);
			interval.setStopDate(null);
			interval.setStartDate(ih.getContractStartDate());
			interval.setStopDate(ih.getContractEndDate());
			startWeek.set(ABSDateUtils.getWeekNumber(interval.getStartDate()));
			stopWeek.set(ABSDateUtils.getWeekNumber(interval.getStopDate()));

			// substring(2) keeps the last two digits of a four-digit year, and period 3 is written
			// as 03.
			line = "START"
					+ (cluster != null ? ABSStringUtils.LeftPadAndTrim(cluster.getCode(), 4, '0') : "0000")
					+ String.valueOf(year).substring(2)
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(period), 2, '0')
					+ ABSStringUtils.getYYMMDD(interval.getStartDate())
					+ ABSStringUtils.getYYMMDD(interval.getStopDate()) + String
							.valueOf(ABSDateUtils.getYearNumberOfWeek(interval.getStartDate())).substring(2)
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(startWeek), 2, '0')
					+ String.valueOf(ABSDateUtils.getYearNumberOfWeek(interval.getStopDate())).substring(2)
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes the closing STATUS record: STATUS, the file name padded to 12, the record count
	 * zero-filled to 9, the invoiced total, the EUR total written twice, and 40 blanks. Exceptions
	 * are passed to the handler and the line is skipped.
	 */
	private void exportInvoicesEndRecord(BufferedWriter buf, String fileName, int noRecords, double amntInvoiced,
			double amntInvoicedEURO) throws ServerArchipelException {
		String line = "";
		try {
			line = "STATUS" + ABSStringUtils.rightPadAndTrim(fileName, 12, ' ')
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(noRecords), 9, '0');
			// The invoiced total is written in hundredths, zero-filled to 9; a zero or negative
			// total writes nine zeros.
			if (amntInvoiced > 0) {
				line = line + ABSStringUtils
						.LeftPadAndTrim(ABSDateUtils.formatDoubleValue(amntInvoiced * 100, 9, 0), 9, '0');
			} else {
				line = line + ABSStringUtils.LeftPadAndTrim("0", 9, '0');
			}
			// A positive EUR total is written in hundredths in 9 digits. A zero or negative total
			// writes a minus sign and the rounded absolute value in 8, so -5.5 gives -00000550 and
			// 0 gives -00000000.
			if (amntInvoicedEURO > 0) {
				line = line + ABSStringUtils
						.LeftPadAndTrim(ABSDateUtils.formatDoubleValue(amntInvoicedEURO * 100, 9, 0), 9, '0');
			} else {
				line = line + "-" + ABSStringUtils
						.LeftPadAndTrim(truncateDouble((amntInvoicedEURO * -1) * 100), 8, '0');
			}
			// A second EUR field follows, formatted by formatDoubleValue whatever the sign, then
			// 40 blanks.
			line = line + ABSStringUtils.LeftPadAndTrim(ABSDateUtils.formatDoubleValue(amntInvoicedEURO * 100, 9, 0),
					9, '0');
			line = line + ABSStringUtils.LeftPadAndTrim(" ", 40, ' ');
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes the 0010 header record for one invoice. The week fields come either from the invoice
	 * itself or from the shared holders set by the START line, depending on isDedicateBU.
	 * Exceptions are passed to the handler and the record is skipped.
	 */
	private void exportInvoicesHeader(BufferedWriter buf, InvoiceHeader ih, AtomicInteger startWeek,
			AtomicInteger stopWeek, IntervalDTO interval) throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		boolean isDedicateBU = ABSSystemUtils.isBUCodeFromLST(ih.getCustomer().getDefaultBU().getCode());
		try {
			// Invoice business unit (4), invoice number (10), debtor (8) and customer (8)
			// zero-filled, invoice date as YYMMDD, then chain code (4 or 0000), region and
			// division (2 each or blanks), start date, and next period end date, falling back to
			// end date or six blanks.
			line = "0010"
					+ ABSStringUtils.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					// InvoiceNumber
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0')
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getDebtor().getNumber()), 8, '0')
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getCustomer().getNumber()), 8, '0')
					+ ABSStringUtils.getYYMMDD(ih.getInvoiceDate())
					+ (ih.getDebtor().getChain().getCode() != null ? ABSStringUtils
							.LeftPadAndTrim(ih.getDebtor().getChain().getCode(), 4, '0') : "0000")
					+ (ih.getInvoiceBusinessUnit().getRegion().getCode() != null
							? ABSStringUtils
									.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getRegion().getCode(), 2, ' ')
							: "  ")
					+ (ih.getInvoiceBusinessUnit().getDivision() != null ? ABSStringUtils
							.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getDivision().getCode(), 2, ' ') : "  ")
					+ (ih.getStartDate() != null ? ABSStringUtils.getYYMMDD(ih.getStartDate()) : blank6)
					+ (ih.getNextPeriodEndDate() != null ? ABSStringUtils.getYYMMDD(ih.getNextPeriodEndDate())
							: (ih.getEndDate() != null ? ABSStringUtils.getYYMMDD(ih.getEndDate()) : blank6));
			// With isDedicateBU the invoice's own start year and week are used, or four blanks
			// when the week is 0. Otherwise the shared week from the first invoice's contract
			// start is used.
			if (isDedicateBU) {
				line = line
						+ ((ih.getStartWeek() != 0) ? String.valueOf(ih.getStartYear()).substring(2)
								+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getStartWeek()), 2, '0') : blank4);
			} else {
				line = line + String.valueOf(ABSDateUtils.getYearNumberOfWeek(interval.getStartDate())).substring(2)
						+ ABSStringUtils.LeftPadAndTrim(String.valueOf(startWeek), 2, '0');
			}
			// With isDedicateBU and a next period end date, the year comes from that date but the
			// week comes from the shared stopWeek. Otherwise the invoice's own end year and week
			// are used, or four blanks. Non-isDedicateBU headers always use the shared end week.
			if (isDedicateBU) {
				if (ih.getNextPeriodEndDate() != null) {
					line = line
							+ String.valueOf(ABSDateUtils.getYearNumberOfWeek(ih.getNextPeriodEndDate())).substring(2)
							+ ABSStringUtils.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
				} else {
					line = line
							+ ((ih.getEndWeek() != 0) ? String.valueOf(ih.getEndYear()).substring(2)
									+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getEndWeek()), 2, '0') : blank4);
				}
			} else {
				line = line + String.valueOf(ABSDateUtils.getYearNumberOfWeek(interval.getStopDate())).substring(2)
						+ ABSStringUtils.LeftPadAndTrim(String.valueOf(stopWeek), 2, '0');
			}
			// Currency code in 3, then 2 when the amount to pay is negative and 1 otherwise, then
			// six blanks.
			line = line + ABSStringUtils.rightPadAndTrim(ih.getCurrency().getCode(), 3, ' ')
					+ (ih.getPayThisAmount() < 0 ? "2" : "1") + blank6;
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Maps the line type to its two-letter code. A line whose type gives the same code as type 2
	 * (WA, which type 26 also yields) becomes CO when its code sorts between 6000 and 6999. The
	 * comparison is on strings, so 6123 and 60001 qualify, while 7000 and 6 do not.
	 */
	private String getCorrectTransactionType(InvoiceLine il) {
		String transactionType = this.getTransactionType(il.getInvoiceLineType().getID());
		String transactionTypeWash = this.getTransactionType(2L);
		// if line type is Wash and the code is between 6000 and 6999 use CO
		if (transactionType.equals(transactionTypeWash)
				&& (il.getCode().compareTo("6000") >= 0 && il.getCode().compareTo("6999") <= 0)) {
			transactionType = "CO";
		}
		return transactionType;
	}

	/**
	 * Writes a 0021 (A) record for one invoice line. Its fields are business unit, invoice number,
	 * item code, rounded price (9), discount percentage (5), description (3), six zeros,
	 * transaction type, and a series of 8-digit piece counts from the line's cost-center values,
	 * followed by a space. Exceptions are passed to the handler and the record is skipped.
	 */
	private void exportInvoicesLineA(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il) throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";
		try {
			line = "0021"
					+ ABSStringUtils.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					// InvoiceNumber
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');
			// Line type 12 writes the fixed prep-charge item code plus the adjustment reason code
			// padded to 2, or two spaces. Other types write their own code in 6.
			if (il.getInvoiceLineType().getID() == 12) {
				line = line
						+ PREP_CHARGE_LST_CODE // 9034
						+ ABSStringUtils.rightPad(il.getAdjustmentReason() != null ? il.getAdjustmentReason().getCode()
								: "", 2, ' ');
			} else {
				line = line + ABSStringUtils.rightPadAndTrim(il.getCode(), 6, ' ');
			}

			// The price and discount are rounded to whole numbers by truncateDouble; they are not
			// scaled to hundredths as quantities are.
			line = line + ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					+ ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getDiscountPercentage()), 5, '0')
					+ ABSStringUtils.LeftPadAndTrim(il.getDescription(), 3, '0')
					+ ABSStringUtils.LeftPadAndTrim("0", 6, '0');
			line = line + this.getCorrectTransactionType(il);
			List costCentersInvoiceLines = il.getAllCostCenterInvoiceLines();
			StringBuilder lineSB = new StringBuilder();
			if (costCentersInvoiceLines != null) {
				Iterator it = costCentersInvoiceLines.iterator();
				double pcs = 0.0;
				int weekNo = -1;
				// First element is written as zero
				if (it.hasNext()) {
					pcs = (Double) it.next();
					line = line + ABSStringUtils.LeftPadAndTrim("0", 8, '0');
					weekNo++;
				}
				while (it.hasNext()) {
					weekNo++;
					pcs = (Double) it.next();
					// For frequency 20, the values at week positions 3 and 4 are written as zeros.
					// For example, the values 5, 6, 7, 8, 9 give 0, 6, 7, 0, 0.
					if (ih.getInvoiceFrequency().getID() == 20 && (weekNo == 3 || weekNo == 4)) {
						lineSB.append(ABSStringUtils.LeftPadAndTrim("0", 8, '0'));
						continue;
					}
					lineSB.append(ABSStringUtils.LeftPadAndTrim(truncateDouble(pcs), 8, '0'));
				}
			} else {
				// Without cost-center values a single zero field of 8 is written.
				line = line + ABSStringUtils.LeftPadAndTrim("0", 8, '0');
			}
			line = line + lineSB.toString()
					+ " "; // filler
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes a 0022 (B1) record for one invoice line. Its fields are business unit, invoice
	 * number, item code, ten zeros, start and stop year-week, billed quantity, week count, price,
	 * discount, description, zeros, transaction type, a space, a two-character delivery code, and
	 * 30 blanks.
	 */
	private void exportInvoicesLineB1(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il) throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";

		try {
			// start writing the line
			line = "0022"
					+ ABSStringUtils.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					// InvoiceNumber
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');
			if (il.getInvoiceLineType().getID() == 12) {
				line = line + PREP_CHARGE_LST_CODE // 9034
						+ ABSStringUtils.rightPad(il.getAdjustmentReason() != null ? il.getAdjustmentReason().getCode()
								: "", 2, ' ');
			} else {
				line = line + ABSStringUtils.rightPadAndTrim(il.getCode(), 6, ' ');
			}
			line = line + ABSStringUtils.LeftPadAndTrim("0", 10, '0');

			// The start and stop year-weeks come from getService and getTaxType, with their first
			// two characters dropped. What remains holds two year digits followed by two week
			// digits.
			String startYearWeek = String.valueOf(il.getService()).substring(2);
			line = line + ABSStringUtils.rightPadAndTrim(startYearWeek, 6, ' ');

			String stopYearWeek = String.valueOf(il.getTaxType()).substring(2);
			line = line + ABSStringUtils.rightPadAndTrim(stopYearWeek, 6, ' ');

			// The quantity is written in hundredths. A positive value is zero-filled to 8, so 1.5
			// gives 00000150. Zero or negative values write a minus sign and 7 digits, so -2 gives
			// -0000200 and 0 gives -0000000.
			if (il.getBilledQty() > 0) {
				line = line + ABSStringUtils.LeftPadAndTrim(truncateDouble((il.getBilledQty() * 100)), 8, '0');
			} else {
				line = line + "-" + ABSStringUtils
						.LeftPadAndTrim(truncateDouble((il.getBilledQty() * -1) * 100), 7, '0');
			}

			// The two year digits and two week digits are parsed back to numbers for
			// getNoWeeksInBetween. Text that does not parse throws NumberFormatException.
			int minYear = Integer.parseInt(ABSStringUtils.getFirstNDigits(startYearWeek, 2));
			int minWeek = Integer.parseInt(ABSStringUtils.getLastNDigits(startYearWeek, 2));
			int maxYear = Integer.parseInt(ABSStringUtils.getFirstNDigits(stopYearWeek, 2));
			int maxWeek = Integer.parseInt(ABSStringUtils.getLastNDigits(stopYearWeek, 2));
			int noWeeksInBetween = ABSDateUtils.getNoWeeksInBetween(minYear, minWeek, maxYear, maxWeek);

			// The week count is written only for line type 1; every other type writes 0000.
			line = line + (il.getInvoiceLineType().getID() == 1
					? ABSStringUtils.LeftPadAndTrim(String.valueOf(noWeeksInBetween), 4, '0') : "0000");

			line = line + ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					+ ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getDiscountPercentage()), 5, '0')
					+ ABSStringUtils.LeftPadAndTrim(il.getDescription(), 3, '0')
					+ ABSStringUtils.LeftPadAndTrim("0", 6, '0');
			line = line + this.getCorrectTransactionType(il);
			line = line + " ";
			// get the first two digits from delivery code
			String delCode = "";
			// The delivery code is taken only from product lines that carry a delivery scheme
			// code; all other lines write two blanks.
			if (il instanceof InvoiceLineProduct && ((InvoiceLineProduct) il).getDeliverySchemeCode() != null) {
				delCode = ((InvoiceLineProduct) il).getDeliverySchemeCode();
				// Leading zeros are stripped before the first two characters are taken.
				while (!"".equals(delCode) && delCode.startsWith("0")) {
					delCode = delCode.substring(1, delCode.length());
				}
				if (delCode.length() >= 2) {
					delCode = delCode.substring(0, 2);
					// Both characters are kept only when the second is a nonzero digit. For
					// example, 0012 gives 12, 0105 gives 1 (from 10), 0A5 gives A5, and 03 gives
					// 3.
					if (Character.isDigit(delCode.charAt(1)) && !"0".equals(String.valueOf(delCode.charAt(1)))) {
						line = line + ABSStringUtils.rightPadAndTrim(delCode, 2, ' ');
					} else {
						line = line + ABSStringUtils.rightPadAndTrim(delCode.substring(0, 1), 2, ' ');
					}
				} else {
					line = line + ABSStringUtils.rightPadAndTrim(delCode, 2, ' ');
				}
			} else {
				line = line + ABSStringUtils.rightPadAndTrim(delCode, 2, ' ');
			}
			// last 30 characters are blank
			line = line + ABSStringUtils.LeftPadAndTrim("", 30, ' ');
			// New line (carage return)
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (IOException ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}
	
	/**
	 * Writes a 0022 (B2) record for one invoice line. It has the same leading fields as B1, but
	 * the invoice's start and end dates as YYMMDD replace the year-weeks, the adjustment billed
	 * quantity replaces the week count, the discount is always zero, and the delivery code is
	 * always blank. Exceptions are passed to the handler and the record is skipped.
	 */
	private void exportInvoicesLineB2(BufferedWriter buf, InvoiceHeader ih, InvoiceLine il)
			throws ServerArchipelException {
		String line = "";
		String blank6 = "      ";
		String blank4 = "    ";

		try {
			line = "0022"
					+ ABSStringUtils.LeftPadAndTrim(ih.getInvoiceBusinessUnit() != null ? ih.getInvoiceBusinessUnit().getCode(): "", 4, '0')
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0');
			if (il.getInvoiceLineType() != null && il.getInvoiceLineType().getID() == 12) {
				line = line + PREP_CHARGE_LST_CODE // 9034
						+ ABSStringUtils
								.rightPad(il.getAdjustmentReason() != null ? il.getAdjustmentReason().getCode() : "",
										2, ' ');
			} else {
				line = line + ABSStringUtils.rightPadAndTrim(il.getCode(), 6, ' ');
			}
			line = line
					// filler
					+ ABSStringUtils.LeftPadAndTrim("0",
							10, '0') + ABSStringUtils.getYYMMDD(ih.getStartDate())
					+ ABSStringUtils.getYYMMDD(ih.getEndDate())
					+ (il.getBilledQty() > 0 ? ABSStringUtils.LeftPadAndTrim(
							truncateDouble((il.getBilledQty() * 100)), 8, '0')
							: "-" + ABSStringUtils.LeftPadAndTrim(
									truncateDouble((il.getBilledQty() * -1) * 100), 7, '0'))
					// InvoiceLineB2AdjustmentBillingQty
					+ (il.getAdjustmentBilledQty() == -999 ? "0000"
							: ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getAdjustmentBilledQty()), 4, '0'))
					// InvoiceLineB2Price
					+ ABSStringUtils.LeftPadAndTrim(truncateDouble(il.getPrice()), 9, '0')
					// InvoiceLineB2DiscountPercentage
					+ ABSStringUtils.LeftPadAndTrim("0", 5, '0')
					// Format description
					+ ABSStringUtils.LeftPadAndTrim(il.getDescription(), 3, '0')
					// Filler
					+ ABSStringUtils.LeftPadAndTrim("0", 6, '0')
					// get the correct transaction type for accesories
					+ this.getCorrectTransactionType(il)
					// filler
					+ " ";

			// last 32 characters are blank
			line = line
					// InvoiceLineB2DeliveryCode
					+ ABSStringUtils.rightPadAndTrim("", 2, ' ')
					// last spaces
					+ ABSStringUtils.LeftPadAndTrim("", 30, ' ');
			// New line (carage return)
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Writes a 0050 docket record: business unit, invoice number, department number zero-filled to
	 * 3, DN, six zeros, and the department's sort address padded with '0' to 56. Exceptions are
	 * passed to the handler and the record is skipped.
	 */
	private void exportInvoicesDockets(BufferedWriter buf, InvoiceHeader ih, Department dep)
			throws ServerArchipelException {
		String line = "";
		try {
			// start writing the line
			line = "0050"
					+ ABSStringUtils.LeftPadAndTrim(ih.getInvoiceBusinessUnit().getCode(), 4, '0')
					// InvoiceNumber
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(ih.getInvoiceNumber()), 10, '0')
					// DocketField;
					+ ABSStringUtils.LeftPadAndTrim(String.valueOf(dep.getNumber()), 3, '0')
					// dockactFiller:
					+ "DN" // code
					+ ABSStringUtils.LeftPadAndTrim("000000", 6, '0')
					+ ABSStringUtils.rightPadAndTrim(dep.getSortAddress(),
							56, '0'); // desc
			// New line (return carage )
			buf.write(line);
			buf.newLine();
			buf.flush();
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Maps invoice line type IDs 1 to 27 to two-letter transaction codes. 2 and 26 both give WA,
	 * and 15 and 17 both give MI. The ID is cast to int before the switch.
	 */
	private String getTransactionType(long invoiceLineTypeID) {
		switch ((int) invoiceLineTypeID) {
			case 1 : {
				return "RE";
			}
			case 2 : {
				return "WA";
			}
			case 3 : {
				return "SW";
			}
			case 4 : {
				return "CW";
			}
			case 5 : {
				return "SA";
			}
			case 6 : {
				return "RP";
			}
			case 7 : {
				return "RC";
			}
			case 8 : {
				return "AR";
			}
			case 9 : {
				return "LC";
			}
			case 10 : {
				return "CL";
			}
			case 11 : {
				return "IN";
			}
			case 12 : {
				return "MU";// PrepCharges
			}
			case 13 : {
				return "FC";
			}
			case 14 : {
				return "CD";
			}
			case 15 : {
				return "MI";
			}
			case 16 : {
				return "SC";
			}
			case 17 : {
				return "MI";
			}
			case 18 : {
				return "TX";
			}
			case 19 : {
				return "ER";
			}
			case 20 : {
				return "LR";
			}
			case 21 : {
				return "LS";
			}
			case 22 : {
				return "LE";
			}
			case 23 : {
				return "ST";
			}
			case 24 : {
				return "LO";
			}
			case 25 : {
				return "RV";
			}
			case 26 : {
				return "WA";
			}
			case 27 : {
				return "LA";
			}
		}
		// Any ID outside 1 to 27 gives two spaces, so the record keeps its width.
		return "  ";
	}

	/**
	 * Rounds a double value and converts it into an integer-like string.
	 */
	private static String truncateDouble(double d) {
		// Rounds to zero decimals through ABSNumberUtils, then converts to int, so 149.6 gives
		// 150. Values beyond the int range saturate at Integer.MAX_VALUE or MIN_VALUE under Java's
		// narrowing rules.
		double r = ABSNumberUtils.round(d, 0);
		return Integer.toString(Double.valueOf(r).intValue());
	}

	/**
	 * Moves the cut-off date for customers of the cluster after an invoice export. The caller
	 * passes invoiceDate minus one day, and the customer query receives that date plus one day,
	 * which is the original invoice date. The activity update then uses the earlier date, and only
	 * when the query returned at least one customer.
	 */
	private void updateCustomerActivities(ProxyCallbackProgressListener proxyPL, long clusterID, Date invoiceDate,
			ArrayList customersInvoiced, long currentBU_ID) throws ServerArchipelException {
		proxyPL.setMessage(" ");
		proxyPL.setMessage("Change cut-off date for the fallowing customers : ");
		proxyPL.setMessage(ABSStringUtils.LeftPadAndTrim("Customer_id", 20, ' ')
				+ ABSStringUtils.LeftPadAndTrim("Customer number", 20, ' '));
		ArrayList customerIDs = pdCustomer.getCustomerInACluster(proxyPL, customersInvoiced, clusterID,
				ABSDateUtils.getDatePlusDays(invoiceDate, 1), currentBU_ID);
		if (customerIDs != null && !customerIDs.isEmpty()) {
			pdCustomerActivities.updateCustomerActivities(customerIDs, invoiceDate, currentBU_ID);
		}
	}
}
