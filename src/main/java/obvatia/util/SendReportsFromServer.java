package obvatia.util;

import obvatia.bl.Main;
import obvatia.bl.applicationaccess.ApplicationAccessMgr;
import obvatia.bl.applicationaccess.ReportParam;
import obvatia.bl.applicationaccess.ReportParamCreator;
import obvatia.bl.applicationaccess.ReportServerCluster;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceAppendix;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.ConsignmentNote;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.WeighingTicket;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.Plant;
import obvatia.bl.pwb.ClientDeliveryNote;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.applicationaccess.IPDWorkstation;
import obvatia.exceptions.ServerArchipelException;
import obvatia.newprintingengine.PrintingEngineManager;
import obvatia.newprintingengine.ReportEngineNew;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Exports reports (invoices, invoice appendices, delivery and other notes) as PDF files from the
 * application server: it writes the report's parameter rows, asks the report engine
 * (PrintingEngineManager) for the URL under which a report server renders the report (see
 * setWorkstationOnEngine for the cluster), and stores what the report server returns in the export folder.
 * One instance a run (prototype): initialize sets its export folder.
 */
@Service
@Scope("prototype")
public class SendReportsFromServer {

	private static final Logger logger = Logger.getLogger(SendReportsFromServer.class);

	/** Export mode of the emailing processes: a folder per debtor number under the export path. */
	public static final int EXPORT_PER_DEBTOR_FOLDER = 0;

	/** The operation under which the report server returns the rendered report as a document. */
	private static final int OPERATION_EXPORT = 2;
	/**
	 * 120000 ms, i.e. two minutes, applied separately to the connect and to each read.
	 */
	private static final int TIMEOUT_MILLIS = 120000;

	private IPDWorkstation pdWorkstation;

	private String exportPath;
	private int exportMode;
	/**
	 * Defaults to true until setEmailPdfPrefixNeeded changes it.
	 */
	private boolean emailPdfPrefixNeeded = true;
	private int pageCount;

	/**
	 * @param exportPath the folder the PDF files go to
	 * @param exportMode EXPORT_PER_DEBTOR_FOLDER puts each invoice in a folder named after its
	 *                   debtor's number (where the emailing processes look); any other value puts
	 *                   the files in the export path itself
	 */
	public void initialize(String exportPath, int exportMode) {
		// Ends the path with a separator so that folderFor can append the debtor number directly:
		// "/exp" becomes "/exp/" and then "/exp/1234/". A null exportPath throws
		// NullPointerException here.
		this.exportPath = exportPath.endsWith(File.separator) ? exportPath : exportPath + File.separator;
		this.exportMode = exportMode;
		// Starts the instance's count afresh.
		this.pageCount = 0;
	}

	/**
	 * Whether a file name that is made here (the caller gives none) starts with the report's name,
	 * e.g. Invoice_1234.pdf rather than 1234.pdf.
	 */
	public void setEmailPdfPrefixNeeded(boolean emailPdfPrefixNeeded) {
		this.emailPdfPrefixNeeded = emailPdfPrefixNeeded;
	}

	/**
	 * The number of pages of the last exported file (0 when it had no data).
	 */
	public int getPageCount() {
		return pageCount;
	}

	/**
	 * The report for an invoice: 1 consolidated (the root of a consolidation, or a parent that is
	 * not -999 and not positive), 2 direct EU, 3 direct US (direct invoicing, invoice frequency
	 * number 0, with settlement active), 4 periodical.
	 */
	public static int getInvoiceType(long invoiceHeaderID, long parentInvoiceHeaderID, int invoiceFrequencyNumber, boolean settlementActive) {
		// Examples: parent 0, or parent equal to the invoice's own ID, gives 1. Parent -999 or
		// parent 55 for invoice 60 goes on to the frequency: 0 gives 3 with settlement and 2
		// without; any other frequency gives 4.
		if (parentInvoiceHeaderID != -999L && (parentInvoiceHeaderID <= 0 || parentInvoiceHeaderID == invoiceHeaderID))
			return 1;
		if (invoiceFrequencyNumber == 0)
			return settlementActive ? 3 : 2;
		return 4;
	}

	/**
	 * Writes the parameter row of an invoice report (the invoice header, or the number that the
	 * direct US invoice report is keyed on, and the copy number) and returns its run ID.
	 */
	public long createReportParamForPeriodicalInvoice(long invoiceHeaderID, int copyNumber) throws ServerArchipelException {
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		// One row carrying the invoice header ID and the copy number; the returned run ID is what
		// the invoice reports read as PARAM_REPORT_RUN_ID.
		parameters.add(new ReportParam(invoiceHeaderID, copyNumber));
		return Main.getBean(ReportParamCreator.class).createReportParams(parameters);
	}

	public String exportPeriodicalInvoice(InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint, String fileName) throws ServerArchipelException {
		return exportInvoice("Invoice.rpt", ih, reportRunID, languageCode, reprint, fileName);
	}

	public String exportConsolidatedInvoice(InvoiceHeader ih, long reportRunID, String languageCode) throws ServerArchipelException {
		return exportConsolidatedInvoice(ih, reportRunID, languageCode, null);
	}

	public String exportConsolidatedInvoice(InvoiceHeader ih, long reportRunID, String languageCode, String fileName) throws ServerArchipelException {
		return exportInvoice("ConsolidatedInvoice.rpt", ih, reportRunID, languageCode, false, fileName);
	}

	public String exportDirectInvoiceEU(InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint) throws ServerArchipelException {
		return exportDirectInvoiceEU(ih, reportRunID, languageCode, reprint, null);
	}

	public String exportDirectInvoiceEU(InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint, String fileName) throws ServerArchipelException {
		return exportInvoice("DirectInvoiceEU.rpt", ih, reportRunID, languageCode, reprint, fileName);
	}

	public String exportDirectInvoiceUS(InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint) throws ServerArchipelException {
		return exportDirectInvoiceUS(ih, reportRunID, languageCode, reprint, null);
	}

	public String exportDirectInvoiceUS(InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint, String fileName) throws ServerArchipelException {
		return exportInvoice("DirectInvoice.rpt", ih, reportRunID, languageCode, reprint, fileName);
	}

	/**
	 * The statement (an invoice header of document type 2) for emailing, e.g. Statement_1234.pdf in
	 * its debtor's folder.
	 */
	public String exportStatement(InvoiceHeader statement, long reportRunID, String languageCode) throws ServerArchipelException {
		return exportInvoice("Statement.rpt", statement, reportRunID, languageCode, false, null);
	}

	public String exportInvoiceCoverPage(long invoiceHeaderID, long invoiceNumber, long customerNumber, String languageCode, String fileName) throws ServerArchipelException {
		ReportEngineNew ren = new ReportEngineNew("InvoiceCoverPage.rpt");
		// Each call writes a new parameter row with its own run ID.
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(invoiceHeaderID)));
		ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", String.valueOf(customerNumber));
		// Filed under the customer number; the invoice number names the file when no name is
		// given.
		return export(ren, folderFor(customerNumber), fileName, invoiceNumber);
	}

	/**
	 * @return the file, or null when the appendix has no data for the invoice
	 */
	public String exportInvoiceAppendix(InvoiceHeader ih, InvoiceAppendix appendix, Language language, boolean filterOnCustomerLanguage,
			long customerNumber, String weighingUnit, String fileName) throws ServerArchipelException {
		String reportName = appendix.getReportName();
		// An empty report name on the appendix falls back to the name on its definition.
		if ((reportName == null || reportName.isEmpty()) && appendix.getInvoiceAppendixDefinition() != null)
			reportName = appendix.getInvoiceAppendixDefinition().getReportName();
		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(ih.getID())));
		ren.setParameter("{?PARAM_LANGUAGECODE}", language.getCode());
		ren.setParameter("{?PARAM_FILTER_ON_CUST_LANGUAGECODE}", String.valueOf(filterOnCustomerLanguage));
		ren.setParameter("{?PARAM_CUSTOMER_NUMBER}", String.valueOf(customerNumber));
		ren.setParameter("{?PARAM_WEIGHINGUNIT}", weighingUnit);
		// Returns null when the report server returns no document.
		return export(ren, folderFor(customerNumber), fileName, ih.getInvoiceNumber());
	}

	public String exportDeliveryNote(Plant plant, PackingNote packingNote, String fileName) throws ServerArchipelException {
		return exportNote("DeliveryNote.rpt", packingNote.getID(), plant.getLanguage().getCode(), fileName, packingNote.getNoteNumber());
	}

	public String exportConsignmentNote(ConsignmentNote consignmentNote, String fileName) throws ServerArchipelException {
		// This report and ClientDeliveryNote.rpt get no language parameter.
		return exportNote("ConsignmentNote.rpt", consignmentNote.getID(), null, fileName, consignmentNote.getNoteNumber());
	}

	public String exportWeighingTicket(Plant plant, WeighingTicket weighingTicket, String fileName) throws ServerArchipelException {
		return exportNote("WeighingTicket.rpt", weighingTicket.getID(), plant.getLanguage().getCode(), fileName, weighingTicket.getTicketNumber());
	}

	public String exportSalesNote(Plant plant, WorkOrder workOrder, String fileName) throws ServerArchipelException {
		return exportNote("WorkOrder.rpt", workOrder.getID(), plant.getLanguage().getCode(), fileName, workOrder.getWorkOrderNumber());
	}

	public String exportClientDeliveryNote(ClientDeliveryNote note, String fileName) throws ServerArchipelException {
		return exportNote("ClientDeliveryNote.rpt", note.getID(), null, fileName, note.getNoteNumber());
	}

	/**
	 * Whether a report server cluster is known for the reports and the report server answers.
	 */
	public boolean testConnection() {
		try {
			// The workstation and cluster are set on the shared PrintingEngineManager instance, so
			// they are changed only under its class lock, as in export.
			synchronized (PrintingEngineManager.class) {
				setWorkstationOnEngine();
			}
			// Checks the report server base URL from the system property (or the default), not the
			// URL of the cluster just set.
			String baseURL = System.getProperty(PrintingEngineManager.REPORT_SERVER_URL_PROPERTY, PrintingEngineManager.DEFAULT_REPORT_SERVER_URL);
			HttpURLConnection connection = (HttpURLConnection) new URL(baseURL).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			try {
				// Any HTTP status counts as an answer. Only a connect or read failure, or a
				// missing cluster, gives false.
				connection.getResponseCode();
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			logger.warn("Report server cannot be reached: " + e.getMessage());
			return false;
		}
	}

	private String exportInvoice(String reportName, InvoiceHeader ih, long reportRunID, String languageCode, boolean reprint, String fileName)
			throws ServerArchipelException {
		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(reportRunID));
		ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		ren.setParameter("{?REPRINT}", String.valueOf(reprint));
		// Falls back to the bill-to customer. With neither, -1 puts the file in the export path
		// itself.
		Customer debtor = ih.getDebtor() != null ? ih.getDebtor() : ih.getBillToCustomer();
		return export(ren, folderFor(debtor == null ? -1 : debtor.getNumber()), fileName, ih.getInvoiceNumber());
	}

	private String exportNote(String reportName, long noteID, String languageCode, String fileName, long number) throws ServerArchipelException {
		ReportEngineNew ren = new ReportEngineNew(reportName);
		ren.setParameter("{?PARAM_REPORT_RUN_ID}", String.valueOf(createReportParams(noteID)));
		if (languageCode != null)
			ren.setParameter("{?PARAM_LANGUAGECODE}", languageCode);
		// Notes always go to the export path itself, never to a debtor folder.
		return export(ren, exportPath, fileName, number);
	}

	private long createReportParams(long id) throws ServerArchipelException {
		List<ReportParam> parameters = new ArrayList<ReportParam>();
		parameters.add(new ReportParam(id));
		return Main.getBean(ReportParamCreator.class).createReportParams(parameters);
	}

	private String folderFor(long debtorNumber) {
		// A negative number, such as the -1 for an invoice without a debtor, keeps the file in the
		// export path.
		if (exportMode == EXPORT_PER_DEBTOR_FOLDER && debtorNumber >= 0)
			return exportPath + debtorNumber + File.separator;
		return exportPath;
	}

	/**
	 * Has the report rendered and stores it as folder/fileName.pdf; without a file name, the name is
	 * the report's name (when the prefix is needed) and the document number, e.g. Invoice_1234.pdf.
	 * Returns null, with a page count of 0, when the report server returns no document (no data).
	 */
	private String export(ReportEngineNew ren, String folder, String fileName, long documentNumber) throws ServerArchipelException {
		// Reached only when initialize was not called.
		if (exportPath == null)
			throw new ServerArchipelException("The export of report " + ren.getReportName() + " has no export folder.");
		// Reset first, so every null return below leaves a count of 0.
		pageCount = 0;
		String name = fileName;
		if (name == null) {
			// The report name must contain a '.': "Invoice.rpt" gives "Invoice".
			String reportBase = ren.getReportName().substring(0, ren.getReportName().lastIndexOf('.'));
			// Example: document 1234 gives "Invoice_1234", or "1234" without the prefix.
			name = (emailPdfPrefixNeeded ? reportBase + "_" : "") + documentNumber;
		}
		// The extension check ignores case: "Note.PDF" is kept as it is, and "Note" becomes
		// "Note.pdf".
		File file = new File(folder, name.toLowerCase().endsWith(".pdf") ? name : name + ".pdf");
		String url;
		// Setting the cluster and taking the URL under one lock means another thread cannot switch
		// the engine to its own workstation in between.
		synchronized (PrintingEngineManager.class) {
			setWorkstationOnEngine();
			url = PrintingEngineManager.getInstance().setReportURL(OPERATION_EXPORT, ren);
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			int status = connection.getResponseCode();
			// 204 No Content means the report has no data.
			if (status == HttpURLConnection.HTTP_NO_CONTENT)
				return null;
			// Any other status than 200 ends as a ServerArchipelException below.
			if (status != HttpURLConnection.HTTP_OK)
				throw new IOException("report server answered " + status + " for " + ren.getReportName());
			byte[] document;
			try (InputStream in = connection.getInputStream()) {
				document = in.readAllBytes();
			}
			// An empty body is also treated as no data, and no file is written.
			if (document.length == 0)
				return null;
			// Creates the debtor folder when needed. Files.write replaces an existing file of the
			// same name.
			Files.createDirectories(file.getParentFile().toPath());
			Files.write(file.toPath(), document);
			// The page count is read back from the written file. A body that is not a PDF throws
			// here, and the written file stays.
			try (PDDocument pdf = PDDocument.load(file)) {
				pageCount = pdf.getNumberOfPages();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			throw new ServerArchipelException("Report " + ren.getReportName() + " cannot be exported to " + file.getPath() + ".", e.getMessage());
		} finally {
			// Also runs on the early null returns.
			if (connection != null)
				connection.disconnect();
		}
	}

	/**
	 * The report engine renders on the report server cluster of the workstation of the current
	 * session; the server's own session (scheduled processes) has no workstation or one without a code, so its reports go
	 * to the report server cluster with the lowest ID.
	 */
	private void setWorkstationOnEngine() throws ServerArchipelException {
		Session session = ServerSessionMgr.getCurrentSession();
		// Without a session the workstation ID is -1.
		Workstation workstation = new Workstation(session == null ? -1L : session.getWorkstationID());
		ReportServerCluster cluster = null;
		// Only a non-empty workstation code selects a specific cluster; a session without one is
		// treated like the server's own.
		if (session != null && session.getWorkstationCode() != null && !session.getWorkstationCode().isEmpty()) {
			workstation.setCode(session.getWorkstationCode());
			cluster = pdWorkstation.getSpecificReportServerCluster(session.getWorkstationCode());
		} else {
			Map<Long, ReportServerCluster> clusters = Main.getBean(ApplicationAccessMgr.class).buildListOfReportServers();
			if (!clusters.isEmpty())
				cluster = clusters.get(Collections.min(clusters.keySet()));
		}
		if (cluster == null)
			throw new ServerArchipelException("No report server cluster is known for the reports of " + (workstation.getCode() == null ? "the server" : "workstation " + workstation.getCode()) + ".");
		workstation.setReportServerCluster(cluster);
		PrintingEngineManager.getInstance().setWorkstationCode(workstation);
		PrintingEngineManager.getInstance().setWorkstationCluster(cluster);
	}
}
