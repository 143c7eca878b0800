package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerBillingInfo;
import obvatia.bl.customer.Language;
import obvatia.bl.plant.Plant;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.customer.IPDLanguage;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SendReportsFromServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * Puts generated statements, and the copies of the invoices that they show, as PDF files in the
 * debtors' folders under PDFEXPORTPATH, where EmailInvoicesProcess picks them up to email them.
 */
@Service
public class StatementGeneratorProcess implements MethodObject {

	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDStatementLine pdStatementLine;
	private IPDLanguage pdLanguage;

	/**
	 * Exports each statement (invoice header IDs) in the order of STATEMENTSORTING (2 by debtor
	 * name, else by debtor number), marks it ready to email (EMAILSTATUS 1) and, for debtors who
	 * get invoice copies with their statements, exports those copies too. A statement that fails
	 * is reported and the others go on.
	 */
	public void printAndExportStatements(ProxyCallbackProgressListenerWithLogger proxyPL, ArrayList<Long> statements, int sortOn, RALogFile raLog,
			PlantProcess plantProcess) throws ServerArchipelException {
		// Settings are read once per run, so every statement of the run uses the same export path,
		// size limit and module check.
		Plant plant = plantProcess.getPlant();
		String pdfExportPath = getStringSettingValue(plant, "PDFEXPORTPATH");
		int maxStatementSizeForEmail = getIntSettingValue("MAXSTATEMENTSIZEFOREMAIL");
		boolean isAMM = hasModule(obvatia.bl.ABSModules.AMMCUSTOM);

		List<InvoiceHeader> headers = new ArrayList<InvoiceHeader>();
		// All statements are loaded before any is exported, because the sort below needs the whole
		// list. A statement that cannot be loaded is reported and left out, and the rest still
		// load.
		for (Long statementID : statements) {
			InvoiceHeader statement = new InvoiceHeader(statementID.longValue());
			// The statement is looked up as document type 2. The invoice copies further down are
			// looked up as type 1.
			statement.setDocumentType(2);
			try {
				headers.add(pdInvoiceHeader.getInvoiceInfoForExport(statement));
			} catch (Exception e) {
				String msg = "Statement " + statementID + " cannot be loaded: " + e.getMessage();
				ExceptionHandlerServer.handleWithLogOnly(e, msg);
				writeError(raLog, proxyPL, msg);
			}
		}
		// Debtors with the same name are ordered by number. List.sort is stable, so statements of
		// one debtor keep the order in which they were passed in.
		Comparator<InvoiceHeader> byDebtorNumber = Comparator.comparingLong(ih -> ih.getDebtor().getNumber());
		if (sortOn == 2)
			headers.sort(Comparator.comparing((InvoiceHeader ih) -> String.valueOf(ih.getDebtor().getName())).thenComparing(byDebtorNumber));
		else
			headers.sort(byDebtorNumber);

		SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
		// Statements go into a folder per debtor under PDFEXPORTPATH.
		sendReportsFromServer.initialize(pdfExportPath, SendReportsFromServer.EXPORT_PER_DEBTOR_FOLDER);
		for (InvoiceHeader statement : headers) {
			try {
				// The debtor's language chooses the language of the statement report.
				Language language = pdLanguage.getLanguageForCustomer(statement.getDebtor().getID());
				long reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(statement.getID(), 0);
				String fileName = sendReportsFromServer.exportStatement(statement, reportRunID, language.getCode());
				// When nothing is exported, the email status stays unchanged and no invoice copies
				// are made.
				if (fileName == null) {
					writeError(raLog, proxyPL, "Statement " + statement.getInvoiceNumber() + " has no data and was not exported.");
					continue;
				}
				// The status is set only after the file exists. If the copies then fail, the
				// statement stays marked and the error is reported.
				pdInvoiceHeader.updateEmailStatus(statement.getID(), 1);
				proxyPL.setMessage("Statement " + statement.getInvoiceNumber() + " exported to " + fileName);
				CustomerBillingInfo billingInfo = statement.getDebtor().getCustomerBillingInfo();
				// A debtor without billing info gets no copies.
				if (billingInfo != null && billingInfo.isAttachInvoiceCopies()) {
					// This run prints no paper copies and has no scheduled log.
					attachAndPrintInvoices(raLog, proxyPL, statement.getInvoiceNumber(), pdfExportPath, false, 0, billingInfo.isMergePDF(), isAMM,
							null, maxStatementSizeForEmail);
				}
			} catch (Exception e) {
				String msg = "Statement " + statement.getInvoiceNumber() + " cannot be exported: " + e.getMessage();
				ExceptionHandlerServer.handleWithLogOnly(e, msg);
				writeError(raLog, proxyPL, msg);
			}
		}
	}

	/**
	 * Exports the copies of the invoices that the statement shows into the statement's debtor
	 * folder, named Invoice_NUMBER_INVOICEDATE.pdf (the invoice date tells copies of one number
	 * apart, and orders them when they are merged behind the statement), unless the statement shows
	 * more invoices than MAXSTATEMENTSIZEFOREMAIL. print, statementEmailAndPrint and isMergePDF are
	 * the statement run's choices of paper copies and merging; the merging is EmailInvoicesProcess's
	 * and the application server makes no paper copies, so the files are the same for all of them.
	 * With AMMCUSTOM, debtors who get no invoices by email get no copies (as in the invoice export).
	 */
	public void attachAndPrintInvoices(RALogFile raLog, ProxyCallbackProgressListener proxyPL, long statementNumber, String pdfExportPath, boolean print,
			int statementEmailAndPrint, boolean isMergePDF, boolean isAMM, ScheduledProcessLogFile log, int maxStatementSizeForEmail)
			throws ServerArchipelException, IOException {
		// When the size check fails, the method returns without exporting any copy.
		if (!EmailInvoicesProcess.checkSizeForInvoicesToAttach(raLog, proxyPL, log, null, statementNumber, maxStatementSizeForEmail, pdStatementLine))
			return;
		boolean settlementActive = getBooleanSettingValue("SETTLEMENTACTIVE");
		SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
		// Copies use the same path and per-debtor folders as the statement, so they land beside
		// it.
		sendReportsFromServer.initialize(pdfExportPath, SendReportsFromServer.EXPORT_PER_DEBTOR_FOLDER);
		for (Long invoiceNumber : pdStatementLine.getInvoiceIDsToPrintForStatement(statementNumber)) {
			// Each ID from the statement lines is looked up as document type 1.
			InvoiceHeader ih = pdInvoiceHeader.getInvoiceInfoForExport(pdInvoiceHeader.getDocumentHeaderByNumber(invoiceNumber.longValue(), 1));
			Customer debtor = ih.getDebtor();
			// Copies are skipped only under AMMCUSTOM, and only when the debtor has billing info
			// with both email flags off. Without billing info the copy is exported.
			if (isAMM && debtor.getCustomerBillingInfo() != null && !debtor.getCustomerBillingInfo().isSendInvoiceByEmail()
					&& !debtor.getCustomerBillingInfo().isSendDirectInvoiceByEmail())
				continue;
			// For example, invoice 1234 gives "Invoice_1234_" followed by the invoice date as
			// text.
			String fileName = "Invoice_" + ih.getInvoiceNumber() + "_" + ih.getInvoiceDate();
			// The invoice's customer sets the language, while the statement uses its debtor's.
			Language language = pdLanguage.getLanguageForCustomer(ih.getCustomer().getID());
			long reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(ih.getID(), 0);
			String exported;
			switch (SendReportsFromServer.getInvoiceType(ih.getID(), ih.getParentInvoiceHeaderID(), ih.getInvoiceFrequency().getInvoiceFrequencyNumber(), settlementActive)) {
				case 1:
					exported = sendReportsFromServer.exportConsolidatedInvoice(ih, reportRunID, language.getCode(), fileName);
					break;
				case 2:
					exported = sendReportsFromServer.exportDirectInvoiceEU(ih, reportRunID, language.getCode(), true, fileName);
					break;
				case 3:
					// The US direct invoice gets a report run made from the invoice number, not
					// the header ID. It replaces the run made above.
					reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(ih.getInvoiceNumber(), 0);
					exported = sendReportsFromServer.exportDirectInvoiceUS(ih, reportRunID, language.getCode(), true, fileName);
					break;
				default:
					exported = sendReportsFromServer.exportPeriodicalInvoice(ih, reportRunID, language.getCode(), true, fileName);
			}
			// proxyPL may be null here. A null result gives no message and no error.
			if (exported != null && proxyPL != null)
				proxyPL.setMessage("Invoice copy " + ih.getInvoiceNumber() + " of statement " + statementNumber + " exported to " + exported);
		}
	}

	/**
	 * raLog may be null, but proxyPL must not be. Errors are written at level 3.
	 */
	private static void writeError(RALogFile raLog, ProxyCallbackProgressListener proxyPL, String msg) throws ServerArchipelException {
		if (raLog != null)
			raLog.write(msg, 3);
		proxyPL.setErrorMessage(msg);
	}
}
