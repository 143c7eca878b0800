/*
 * Emails invoice, client-invoice and statement PDFs that were exported into a per-debtor folder
 * under the PDFEXPORTPATH setting. There are three entry paths: a scheduled run per plant
 * (sendInvoicesByEmail into the private sendInvoices), a single-document send that appends to a
 * shared log file (sendInvoice), and a list send from a session (sendAllInvoices into the public
 * sendInvoices). Each path reads the SMTP settings and an EmailSetting for the business unit and
 * document type. It then selects files whose names carry "_" plus the invoice number, optionally
 * merges them or overlays a PDF template on them, checks the total size, and sends the mail.
 * Finally it writes EMAILSTATUS, and where empty EMAILADDRESS, on the invoice headers. The subject
 * placeholders #B, #D and #N are filled from the customers and invoice numbers gathered for each
 * email, and the fill helpers with COL_SIZES lay out fixed-width lines for the log.
 */
package obvatia.bl.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.ApplicationAccessService;
import obvatia.bl.applicationaccess.EmailSetting;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.ContactPerson;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.customer.IPDContactPerson;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.mail.MailSender;
import obvatia.mail.SendEmailException;
import obvatia.pdf.PdfUtils;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSEmailUtil;
import obvatia.util.ABSFileUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ExceptionHandler;
import obvatia.util.ProcessCancelledException;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.io.FileFilter;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.BasicFileAttributes;
import java.sql.Timestamp;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.log4j.Logger;
import org.springframework.stereotype.Service;

@Service
public class EmailInvoicesProcess implements MethodObject {

	/**
	 * Key under which the list send stores a pay-by-list file in an address's map of invoice
	 * entries. With ".pdf" appended it is also the lower-case file-name ending that marks such a
	 * file.
	 */
	private static final String PAYBYLIST = "paybylist";

	private ApplicationAccessService applicationAccessService;

	private static final String SPACE = " ";
	/**
	 * Stamps renamed PayByList files as year, month, day, an underscore, then hour and minute, so
	 * a sent PayByList.pdf no longer matches the "paybylist.pdf" ending that the file filters
	 * accept.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmm");
	/**
	 * Passed by sendInvoice to StatementGeneratorProcess.attachAndPrintInvoices when invoice
	 * copies are generated for a statement.
	 */
	private static final int STATEMENTEMAILANDPRINT_NOTUSED = 99;

	public static final String NEWLINE = "\r\n";
	public static final int LEFT = 1;
	public static final int RIGHT = 2;
	public static final int CENTER = 3;
	public static final String EMAIL_SEPARATOR = "; ";
	
	public static final int COMPORT_DEFAULT = 1;
	public static final int FLOWCONTROL_DEFAULT = 1;
	
	/**
	 * Column widths of the sent-mail log table, in the order customer number, name, send-to
	 * address and file name; getHeader, getMsgEmailSent and writeMsgSent index the array in that
	 * order.
	 */
	private static final int[] COL_SIZES = new int[] { 10, 40, 60, 255 };                                      
	/**
	 * Milliseconds that sendInvoice sleeps after posting an oversize or send-error message to the
	 * progress listener.
	 */
	private static final int TIME_TO_WAIT_FOR_LOG_DISPLAY = 2000; // mili-seconds

	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDBusinessUnit pdBusinessUnit;
	private IPDCustomer pdCustomer;
	private IPDContactPerson pdContactPerson;
	private IPDLanguage pdLanguage;
	private IPDStatementLine pdStatementLine;

	private static final Logger logger = Logger.getLogger(EmailInvoicesProcess.class);
	private AppServerCache appServerCache;
	private CallbackManager callbackManager;
	
	/**
	 * Send invoices using email.
	 */
	public void sendInvoicesByEmail(PlantProcess plantprocess, int processType) throws Exception {
		// The plant settings are read before any work starts. msg is set to the matching "not
		// defined" text before each lookup, so a ServerArchipelException from that lookup becomes
		// a SendEmailException naming the setting. The DEBUG_LEVEL lookup runs while msg is still
		// empty.
		ABSResourceBundle res = ABSResourceBundle.getBundle("SendInvoice_Res");
		String msg = "";
		Plant plant = plantprocess.getPlant();
		// A plant process without a plant falls back to the plant of the current session.
		if (plant == null) {
			plant = getCurrentPlant();
		}

		boolean debug = false;
		String pdfExportPath = null;
		int emailMergePDF = 0;
		boolean isSettlementActive = false;
		try {
			// Debug log
			debug = getIntSettingValue(plant, "DEBUG_LEVEL") != 0;
			// PDF export path
			msg = res.getString("System_Setting") + " PDFEXPORTPATH " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			pdfExportPath = getStringSettingValue(plant, "PDFEXPORTPATH");
			// Per-debtor folders are built as pdfExportPath + debtor number + separator, so the
			// path must end with a separator.
			if (!pdfExportPath.endsWith(File.separator)) {
				pdfExportPath = pdfExportPath + File.separator;
			}
			// Merge PDF
			msg = res.getString("System_Setting") + " EMAILMERGEPDF " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			emailMergePDF = getIntSettingValue(plant, "EMAILMERGEPDF");
			msg = res.getString("System_Setting") + " SETTLEMENTACTIVE " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			isSettlementActive = getBooleanSettingValue(plant,"SETTLEMENTACTIVE");
		} catch (ServerArchipelException e) {
			throw new SendEmailException(msg);
		}
		// The settings read above are handed over, and sendInvoices resolves the plant again in
		// the same way.
		sendInvoices(plantprocess, processType, res, debug, pdfExportPath, emailMergePDF, isSettlementActive);

	}

	/**
	 * Scheduled send for one plant. It first exports PDFs or statements, then loads the headers
	 * that are ready to send and sends one email per header group, committing or rolling back each
	 * group on its own. A second loop sends pay-by-list files to customers that have no invoices,
	 * and the run ends with totals written to the log. Any failure leaves allSentSuccessfull
	 * false, and the plant process then gets status 6.
	 */
	private void sendInvoices(PlantProcess plantprocess, int processType, ABSResourceBundle res, boolean debug, String pdfExportPath, int emailMergePDF, boolean isSettlementActive) throws Exception {
		
		Plant plant = plantprocess.getPlant();
		
		if (plant == null) {
			plant = getCurrentPlant();
		}
		// When a log job is attached it is bound to the plant, and prepareLog then uses the job's
		// ID, destination and plant code for the log name.
		final AbsLogProcessJob absLogProcessJob = plantprocess.getAbsLogProcessJob();

		if(absLogProcessJob != null) {
			absLogProcessJob.setPlant(plant);
		}
		
		ScheduledProcessLogFile log = null;
		int documentType = getDocumentType(processType);
		String docType = null;
		ArrayList<Long> checkedInvoices = new ArrayList<Long>();
		ArrayList<InvoiceHeader> invoices = new ArrayList<InvoiceHeader>();
		ArrayList<Customer> payByCustomers = new ArrayList<Customer>();
		long absLogProcessJobID = -1;
		int systemSettingLogDestination = 1;
		// Only when CREATEINVOICEPDFEMAIL equals 1 does a periodical run (process type 21) export
		// invoice PDFs before sending; other types export regardless, except 22.
		boolean needsToCreateInvoicePDF = 1 == getIntSettingValue(plant,"CREATEINVOICEPDFEMAIL");

		// When this module flag is off, payByCustomers stays empty and the second loop never runs.
		boolean hasExtInvoicesTralFors = hasModule(ABSModules.EXTINVOICESTRALFORS);
		String emailPdfMaximumSize = getStringSettingValue(plant, "EMAILPDFMAXIMUMSIZE");
		// EMAILPDFMAXIMUMSIZE holds megabytes; a value of "5" gives 5 × 1048576 = 5242880 bytes. A
		// value that is not a number makes Long.parseLong throw before the try block, so no log
		// file is opened.
		Long bytesEmailPdfMaximumSize = 1048576L * Long.parseLong(emailPdfMaximumSize);
		// The largest number of invoice lines a statement may have and still get invoice copies
		// attached; checkSizeForInvoicesToAttach compares against it.
		int ssMAXSTATEMENTSIZEFOREMAIL = getIntSettingValue("MAXSTATEMENTSIZEFOREMAIL");
		
		try {
			docType = getDocumentTypeText(res, documentType);
			
			// prepareLog takes the job ID and destination from the job when there is one. The two
			// locals passed here only act as defaults when no job is attached.
			log = prepareLog(absLogProcessJob, docType, absLogProcessJobID, systemSettingLogDestination);

			// One MailSender serves the whole run. setMailSettingsPerBU reconfigures it whenever
			// the business unit or plant changes.
			MailSender mailSender = setMailDebugLevel(debug);
			
			// Process type 22 generates the statements through StatementGeneratorProcess instead
			// of exporting invoices. Errors from the invoice export are logged and not thrown, so
			// files exported earlier can still be sent.
			if (processType == 22) {
				exportStatementsToPDF(plantprocess, processType, plant, res, documentType);
			} else if (!isPeriodicalInvoice(processType)|| (isPeriodicalInvoice(processType) && needsToCreateInvoicePDF)) {
				// first save the PDF version of the invoices/statements (.pdf)
				try {
					exportInvoicesToPDF(plant.getID(), documentType, isDirectInvoice(processType), pdfExportPath);
				} catch (Exception ex) {
					writeError(log,
							res.getString("Error_while1") + " " + res.getString("msgExporting_pdf") + " " + res.getString("Reason_") + " " + ex.getMessage());
				}
			}
			// now retrieve all invoices that should be emailed
			try {
				// The direct-invoice flag is true only for process type 25. Any failure in these
				// two lookups is logged and rethrown, which ends the run through the finally
				// block.
				invoices = pdInvoiceHeader.getInvoicesReadyToSend(plant.getID(), documentType, isDirectInvoice(processType));

				if (hasExtInvoicesTralFors) {
					payByCustomers = pdCustomer.getAllPayByCustomersForEmailInvoices(plant.getID(), documentType, isDirectInvoice(processType));
				}
			} catch (Exception ex) {
				writeError(log, res.getString("Error_while") + " " + docType + " " + res.getString("to_be_emailed_") + res.getString("Reason_") + ex.getMessage());
				throw ex;
			}

			// With nothing to send the method returns early; the finally block still ends the log.
			if (invoices.isEmpty() && payByCustomers.isEmpty()) {
				writeError(log, res.getString("No") + " " + docType + " " + res.getString("to") + " " + res.getString("email") + " " + res.getString("have_been_found_"));
				if (isPayByCustomerAndDocTypeValid(documentType, hasExtInvoicesTralFors)) {
					writeError(log, res.getString("No") + " " + res.getString("payByListsForCustomersWithNoInvoices") + " " + res.getString("to") + " " + res.getString("email") + " " + res.getString("have_been_found_"));
				}
				return;
			}

			boolean	hasInvoiceScript = hasModule(ABSModules.INVOICESCRIPT);
			
			// The status ID for code 2 of the "IN" group, used only to filter the query for the
			// members of a consolidation.
			long statusSettled = appServerCache.getStatusID("IN","2", getCurrentLocale()); // Settled
			
			// These values carry over from one iteration to the next. The email setting, subject
			// template and template flags are reloaded only when an invoice's business unit
			// differs from the previous one, and the flags are only ever set to true.
			EmailSetting emailSetting = null;
			String subject = null;
			long lastInvoiceBusinessUnitID = -1;
			long lastPlantID = -1;
			// The column header is written once, before the first sent-email line of either loop.
			boolean hasHeader = false;
			boolean hasBillToTemplate = false;
			boolean hasDelToTemplate = false;
			boolean hasInvoiceNumberTemplate = false;
			boolean allSentSuccessfull = true;
	
			int sendErrors = 0;
			int sendSuccess = 0;
			// Each pass handles one header. Its database work is committed at the end of the pass,
			// or rolled back in the catch, so one failing invoice does not undo the others.
			for (int i = 0; i < invoices.size(); i++) {
				InvoiceHeader ih = invoices.get(i);
				// On a change of business unit the unit is loaded, the mail account is
				// reconfigured from its plant, and the EmailSetting is fetched. All of this sits
				// outside the per-invoice try, so a missing setting ends the whole run.
				if (ih.getInvoiceBusinessUnit().getID() != lastInvoiceBusinessUnitID) {
					lastInvoiceBusinessUnitID = ih.getInvoiceBusinessUnit().getID();
					BusinessUnit bu = new BusinessUnit(ih.getInvoiceBusinessUnit().getID());
					pdBusinessUnit.load(bu);
					lastPlantID = bu.getPlant().getID();
					// Throws if a required SMTP setting is missing, after logging which one.
					setMailSettingsPerBU(plant, res, log, bu, null, null, mailSender);
					
					// Document types 1 and 2 map unchanged to email document types, and 3 maps to
					// 24.
					emailSetting = Main.getBean(ABSEmailUtil.class).getEmailSettingForBUAndDocType(bu,decodeEmailDocTypeFromInvoiceHeaderDocType(documentType));
					if (emailSetting == null) {
						String msg = res.getString("Email_Settings_for") + " " + plant.getCode() + " " + res.getString("for_document_type") + " " + docType + " "
								+ res.getString("not_defined_process");
	
						writeError(log, msg);
						throw new Exception(msg);
					}
					// The subject is the raw template. calculateEmailSubject builds each email's
					// subject from this local value, not from emailSetting.
					subject = emailSetting.getSubject();
	
					if (subject.contains("#B")) {
						hasBillToTemplate = true;
					}
					if (subject.contains("#D")) {
						hasDelToTemplate = true;
					}
					if (subject.contains("#N")) {
						hasInvoiceNumberTemplate = true;
					}
				}
				writeLogInDebugMode(log, "Start process of invoice header=" + ih.getInvoiceNumber(), debug);
				
				// A suffix naming the debtor number and, when present, the client number, added to
				// error lines for this invoice.
				String billToCustomerNumber = getBillToCustomerAndClientNumberMsg(res,ih);
				
				try {
					// A parent ID of -999 marks an invoice outside any consolidation. A non-direct
					// invoice run that meets the root of a consolidation fetches all its members
					// when the debtor's EmailConsolidatedInvoice is 0. Standalone invoices, roots,
					// statements and direct invoices go on as themselves. Children of a
					// consolidation are skipped further down.
					ArrayList<InvoiceHeader> invoicesFound = new ArrayList<InvoiceHeader>();
					// default invoicesFound contains invoice ih only. But, for consolidated invoice --> invoicesFound contains additional all
					// individual invoices in this consolidation
					if(!isDirectInvoice(processType) && (getDocumentType(processType) == 1) 
							&& ih.getParentInvoiceHeaderID() != -999L && ih.getID() == ih.getParentInvoiceHeaderID() && ih.getDebtor().getCustomerBillingInfo().getEmailConsolidatedInvoice() == 0)
					{	
						// Only for the root invoice of a consolidation (INVOICEHEADER.PARENTINVOICEHEADER_ID equal to INVOICEHEADER.ID)
						invoicesFound = pdInvoiceHeader.getConsolidatedInvoicesToPrint(null, -1, -1, -1, -1, ih.getInvoiceNumber(),ih.getInvoiceNumber(),
								ih.getInvoiceDate(), ih.getInvoiceDate(),statusSettled, false, true, true, false, true, -1L);
						writeLogInDebugMode(log, "	found " + invoicesFound.size() + " consolidated invoices for " + ih.getInvoiceNumber(),debug);
					} else if (isDirectInvoice(processType) || (getDocumentType(processType) != 1)
							|| ih.getParentInvoiceHeaderID() == -999L || ih.getID() == ih.getParentInvoiceHeaderID()){
						// In case of invoicing type consolidated, not send separately invoices which has parentInvoiceHeaderID different than -999 (belongs to consolidation run).
						if (getDocumentType(processType) == 1 && ih.getSplitUpCode() != null) {
							// An invoice split up by cost center is sent once, under the smallest
							// number among its siblings. For example, siblings 103, 104 and 105
							// read in that order are sent when 103 is handled. Later, 104 and 105
							// find 103 in checkedInvoices and are only marked as sent.
							invoicesFound = pdInvoiceHeader.getAddSplitUpInvoices(
									ih.getID(),ih.getCustomer().getID(),ih.getInvoiceDate(), ih.getInvoiceFrequency().getID(),
									ih.getInvoiceBusinessUnit().getID());
						writeLogInDebugMode(log, "	found splitup invoices for " + ih.getInvoiceNumber(),debug);
							// get min invoice number of invoices splitted by cost center
							InvoiceHeader minInvoice = ih;
							// The minimum is taken over the siblings that were returned, starting
							// from the current invoice.
							for(InvoiceHeader ihSplitup:invoicesFound) {
								if(ihSplitup.getInvoiceNumber() < minInvoice.getInvoiceNumber())
								  minInvoice = ihSplitup;
							}
							writeLogInDebugMode(log, "	search if minInvoice " + minInvoice.getInvoiceNumber() +  " was already sent",debug);
							// A linear scan of every invoice number checked so far in this run.
							boolean sendNow = true;
							
							for (int j = 0; j < checkedInvoices.size(); j++) {
								if (minInvoice.getInvoiceNumber() == checkedInvoices.get(j)){
									sendNow = false;
									break;
								}
							}
							if(!sendNow) {
									write(log, res.getString("Splitup_Invoice_per") + ih.getInvoiceNumber() + res.getString("already_tried_to_send"));
									// The status goes through the proxied @AbsTransactional
									// method, and continue skips the commit at the end of the
									// pass. The invoice counts as a success even though no new
									// email is sent.
									runThroughProxy(this).updateEmailStatus(ih, 2);
									sendSuccess++;
									checkedInvoices.add(ih.getInvoiceNumber());
									continue;
							}
							// 	send this Minimum Invoice Number from those invoices Splitted by Cost Center 
							 writeLogInDebugMode(log, "	send this Minimum Invoice Number from those invoices Splitted by Cost Center ",debug);
							// A sibling from the split-up query is reloaded with full export
							// details before it replaces ih.
							if(!minInvoice.equals(ih)) {
								minInvoice = pdInvoiceHeader.getInvoiceInfoForExport(minInvoice);
							}
							invoicesFound.add(ih);
							// From here on the recipient, folder, subject data and status updates
							// use the smallest-numbered sibling, while the original ih travels on
							// inside invoicesFound.
							ih = minInvoice;
						}
						else
							invoicesFound.add(ih);
					} else {
						// Child consolidated invoice
						writeLogInDebugMode(log, "	Child invoice: " + ih.getInvoiceNumber(),debug);
						continue;
					}
					// Every invoice in this group is marked as checked before the send is tried,
					// so its split-up siblings are skipped later even if this send fails.
					invoicesFound.stream().map(InvoiceHeader::getInvoiceNumber).forEach(checkedInvoices::add);
					String toEmail = null;
					// A missing or blank address counts as an error for the invoice and moves on
					// to the next one without touching the database.
					toEmail =  getEmailToSendInvoiceOrStatement(ih, isSettlementActive);
					if (toEmail == null || toEmail.isBlank()) {
						allSentSuccessfull = false;
						sendErrors++;
						writeError(log, res.getString("Error_while_sending") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + ". " + res.getString("To_Email_not_found_"));
						continue;
					}
					writeLogInDebugMode(log, "	search file(s) to export:", debug);
					
					// Exported files are looked up in a folder named after the debtor number.
					String folderExport = pdfExportPath + ih.getDebtor().getNumber() + File.separator;

					try {
						// A missing folder counts as a send error, and the loop moves on.
						ABSFileUtils.checkFolderExists(folderExport);
					} catch (FileNotFoundException fnfe) {
						allSentSuccessfull = false;
						sendErrors++;
						writeError(log,
								res.getString("Error_while_sending2") + " " + res.getString("email") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + ". " 
						+ res.getString("Folder")+ " " + folderExport + " " + res.getString("not_found_") );
						continue;
					}

					// This list is the same object as invoicesFound, so the statement's related
					// invoices added below also become part of invoicesFound.
					ArrayList<InvoiceHeader> listInvoicesToSend = invoicesFound;
					ArrayList<String>  listFilesToSend = new ArrayList<String> ();
					ArrayList<String>  mergedFilesToSend = new ArrayList<String> ();
					ArrayList<InvoiceHeader> invoicesSent = new ArrayList<InvoiceHeader>();
					List <Long> listDelToCustomers = new ArrayList<Long>();
					List <Long> listBillToCustomers = new ArrayList<Long>();
					List <Long> listInvoiceNumbersForTemplate = new ArrayList<Long>();
			
					boolean isConsolidated = false;

					// For a statement whose debtor wants invoice copies, each related invoice is
					// added as a type-1 header when the statement's line count is within
					// MAXSTATEMENTSIZEFOREMAIL. Otherwise checkSizeForInvoicesToAttach writes a
					// warning and only the statement goes out.
					if (documentType == 2)
					{
						if (ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && checkSizeForInvoicesToAttach(null,null,log,null,ih.getInvoiceNumber(), ssMAXSTATEMENTSIZEFOREMAIL, pdStatementLine))
						{
							List <Long> relatedInvoices = pdStatementLine.getInvoiceIDsToPrintForStatement(ih.getInvoiceNumber());
							for (int k = 0; k < relatedInvoices.size(); k++){
								listInvoicesToSend.add(pdInvoiceHeader.getDocumentHeaderByNumber((relatedInvoices.get(k)).longValue(), 1));
							}
						}
					}
					// Passed to the file filter, where together with process type 22 it turns on
					// the invoice-date handling of duplicate file names.
					boolean mergePDFandAttachInvoiceCopies = ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && ih.getDebtor().getCustomerBillingInfo().isMergePDF();
					// Collect all files to send for the invoice header and store them in ArrayList listFilesToSend
					for (int inv = 0; inv < listInvoicesToSend.size(); inv++)
					{
						InvoiceHeader invoiceToSend = listInvoicesToSend.get(inv); 
						long invoiceNumberToSend = invoiceToSend.getInvoiceNumber();
						writeLogInDebugMode(log, "	Email invoice=" + invoiceNumberToSend, debug);
						// Every argument before debug is null, so searchForFilesToSend scans the
						// folder only once, without waiting.
						File[] filesToSend = searchForFilesToSend(null, null, null, null, debug, invoiceToSend,folderExport, isDirectInvoice(processType), emailMergePDF,hasInvoiceScript, processType, mergePDFandAttachInvoiceCopies);
						String debugfileNames = "";
						int sizeBefore = listFilesToSend.size();
						int j=0;
						// Each readable file gets the business unit's PDF template overlaid in
						// place, unless its name contains "acceptgiro". It is then added once to
						// the files to send, and its invoice is added once to invoicesSent.
						while (filesToSend != null && j < filesToSend.length) {
							String fileNameToSend = filesToSend[j].getAbsolutePath();
							if (debug)
								debugfileNames += filesToSend[j].getPath() + ";";
							File file = new File(fileNameToSend);
							// The first file that is missing or unreadable stops the scan for this
							// invoice and counts as an error.
							if (file.exists() && file.canRead()) {
								String pdfTemplatePath = invoiceToSend.getInvoiceBusinessUnit().getInvoicePdfTemplate();

								// An overlay failure is only logged, and the file is sent without
								// the template.
								if (pdfTemplatePath != null && !pdfTemplatePath.isEmpty() && !fileNameToSend.toLowerCase().contains("acceptgiro")) {
									try {
										PdfUtils.overlayPdfWholeDocument(fileNameToSend, pdfTemplatePath, fileNameToSend);
									} catch (IOException e) {
										writeError(log,
												"Problem with adding the overlay to the document. Message: "
														+ e.getMessage());
									}
								}

								// The same path can be found for several invoices of a group; it
								// is kept only once.
								if(!listFilesToSend.contains(fileNameToSend))
									listFilesToSend.add(fileNameToSend);
								if(!invoicesSent.contains(invoiceToSend))
									invoicesSent.add(invoiceToSend);	
								j++;
							} else {
								allSentSuccessfull = false;
								sendErrors++;
								writeError(log, res.getString("Error_while1") + res.getString("emailing") + " " + docType + " " + invoiceToSend.getInvoiceNumber() + ". " + res.getString("File") + " " + fileNameToSend
										+ " " + res.getString("not_found_"));
								// Drops the files this invoice added before the failure, going
								// back to the list size recorded before its scan.
								while (listFilesToSend.size() > sizeBefore) { // remove files for this invoice if
																	 // something wrong happened
									listFilesToSend.remove(listFilesToSend.size()-1);
								}
								break;
							}
						}
						// The check is on the list for the whole group, so it reports an error
						// only while no earlier invoice of the group has supplied a file.
						if (listFilesToSend.isEmpty()) {
							allSentSuccessfull = false;
							sendErrors++;
							writeError(log, res.getString("Error_while_sending3") + " " + res.getString("email") + " " + docType + " " + invoiceToSend.getInvoiceNumber() + billToCustomerNumber + ". " + res.getString("File_s_not_found_"));
						} else if (!"".equals(debugfileNames))
							writeLogInDebugMode(log, "	" + debugfileNames, debug);
					}
					
					// The subject lists are fresh for each header, so each holds at most one
					// customer number.
					if (hasDelToTemplate) {
						if (!listDelToCustomers.contains(ih.getCustomer().getNumber())) {
							listDelToCustomers.add(ih.getCustomer().getNumber());
						}
					}

					// The debtor is recorded when #B is in the template, or when #D is and the
					// invoice belongs to a consolidation.
					if ((hasBillToTemplate) || (hasDelToTemplate && (ih.getParentInvoiceHeaderID() != -999L))) {
						if (!listBillToCustomers.contains(ih.getDebtor().getNumber())) {
							listBillToCustomers.add(ih.getDebtor().getNumber());
						}
					}

					// Only the root of a consolidation has an ID equal to its parent ID.
					if (ih.getParentInvoiceHeaderID() == ih.getID()) {
						isConsolidated = true;
					}

					// For a root, the list is reset to its own number; for a standalone invoice,
					// its number is appended.
					if (hasInvoiceNumberTemplate) {
						addInvoiceNumbersForTemplate(ih, listInvoiceNumbersForTemplate);
					}

					if (emailSetting != null) {
						
						writeLogInDebugMode(log, "	Start sending to email: " + toEmail, debug);

						// log header
						if (!hasHeader) {
							// The header line is written just before the first sent-email line.
							writeHeader(log, res);
							hasHeader = true;
						}
						// With EMAILMERGEPDF above 0, all files are merged in creation-time order
						// into <first invoice number>_invoicedocuments.pdf in the debtor folder.
						// With the INVOICESCRIPT module, only names containing ".PDF" are merged,
						// and the other files are attached after the merged file.
						if(emailMergePDF > 0 && !listFilesToSend.isEmpty())
						{
							List <String> listFilesToMerge = getFilesInCreationTimestampOrder(listFilesToSend);
							List <String> otherFiles = new ArrayList <String>();
							if(hasInvoiceScript) {
								List <String> listFilesToMergeOnlyPDF = new ArrayList <String>();
								for(String checkFile:listFilesToMerge) {
									if(checkFile.toUpperCase().contains(".PDF"))
										listFilesToMergeOnlyPDF.add(checkFile);
									else
										otherFiles.add(checkFile);
								}
								listFilesToMerge = listFilesToMergeOnlyPDF;
							}
							// The merged file is named after the first header in invoicesFound;
							// for a split-up group this is the first sibling the query returned.
							PdfUtils.mergePdfFiles(folderExport + invoicesFound.get(0).getInvoiceNumber() + "_invoicedocuments.pdf", listFilesToMerge);
							mergedFilesToSend.add(folderExport + invoicesFound.get(0).getInvoiceNumber() + "_invoicedocuments.pdf");
							listFilesToSend = mergedFilesToSend;  
							listFilesToSend.addAll(otherFiles);
						}
						
						// For a statement whose debtor wants copies merged, everything is merged
						// into a single Statement_<number>_InvoiceCopies.pdf attachment.
						if(documentType == 2 && ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && ih.getDebtor().getCustomerBillingInfo().isMergePDF())
						{
							mergedFilesToSend = new ArrayList<String> ();
							// Keeps the first file, which is the statement, at the front and sorts
							// the copies after it.
							orderInvoicesForMerge(listFilesToSend);
							Runtime rt = Runtime.getRuntime();
							// Used heap is total minus free memory; with 512 MB total and 128 MB
							// free the log shows 384mb.
							long freeMemory = rt.freeMemory();
							long totalMemory = rt.totalMemory();
							logger.info("EXTRA LOGGING Info before merging to PDF : " +
									"Plant code " + plant.getCode() + ", customer number " + ih.getDebtor().getNumber()
									+ ", invoice number " + invoicesFound.get(0).getInvoiceNumber() + ", listFilesToSend size " + listFilesToSend.size()
									+", memory available: " + (totalMemory - freeMemory) / (1024 * 1024) + "mb");

							String documentName = "Statement_" + invoicesFound.get(0).getInvoiceNumber() + "_InvoiceCopies.pdf";
							// Drops a merged file of the same name left by an earlier run, so the
							// merge does not read its own output.
							listFilesToSend.removeIf(p -> p.contains(documentName));
							PdfUtils.mergePdfFiles(folderExport + documentName, listFilesToSend);
							mergedFilesToSend.add(folderExport + documentName);
							listFilesToSend = mergedFilesToSend;
						}

						// The array sent to the mail sender holds the same paths in the same order
						// as the list.
						String[] fileVector = new String[listFilesToSend.size()] ;
						// No attachment means no email. The header gets email status 1 through the
						// proxied method, and the pass ends without commit or success count.
						if (listFilesToSend.isEmpty()) {
							writeError(log, res.getString("msgNoFileFound"));
							runThroughProxy(this).updateEmailStatus(ih, 1);
							continue;
						} else {
							for(int j = 0; j < listFilesToSend.size(); j++)
								fileVector[j] =  listFilesToSend.get(j);
							
							// The size limit applies only to statements. An oversized email is not
							// sent, and the header gets email status 4.
							boolean isGreater = isEmailGreaterThanPdfMaximumSize(documentType,bytesEmailPdfMaximumSize, emailSetting, listFilesToSend, log, res);
							if(isGreater) {
								runThroughProxy(this).updateEmailStatus(ih, 4);
								continue;
							}
							else {
								// The template was loaded when the business unit changed, so this
								// is a fallback in case it is still null.
								if(subject == null)
									subject = emailSetting.getSubject();
								String tmpSubject = subject;
								
								tmpSubject = calculateEmailSubject(hasBillToTemplate, hasDelToTemplate, hasInvoiceNumberTemplate, listDelToCustomers, listBillToCustomers, listInvoiceNumbersForTemplate, isConsolidated, subject);

								// prepareAndSendMail reads the subject from emailSetting, so the
								// computed subject is set on it before the call and the template
								// is restored after a successful send. A failed send leaves the
								// computed subject there, but the next email is again built from
								// the local template.
								emailSetting.setSubject(tmpSubject);// setSubject
								
								// off the sending main process to get the delay inside the Mail Sender before sending the next mail! ('EmailSettings' table) 
								if(emailSetting.getDelay() > 0)
									Thread.sleep(emailSetting.getDelay());
								
								try {
									// A SendEmailException is logged and the pass ends with
									// neither commit nor rollback. Other exceptions fall into the
									// catch below and roll back.
									prepareAndSendMail(toEmail, emailSetting, fileVector, mailSender);
								} catch (SendEmailException e) {
									allSentSuccessfull = false;
									sendErrors++;
									String msgErr = res.getString("Error_while_sending") + " " + docType + " " + ih.getInvoiceNumber() + " to customer number" + billToCustomerNumber + ". " + e.getMessage();
									writeError(log, msgErr);
									continue;
								}
								// set original subject
								emailSetting.setSubject(subject);
								
								// Logs one table row with the debtor, the address and the base
								// name of each attachment.
								writeEmailSent(log, ih.getDebtor().getNumber(), ih.getDebtor().getName(), toEmail, fileVector);
								
								writeLogInDebugMode(log, "	End sending email ", debug);
								
								// Status 2 is written on the statement alone, or on every header
								// that supplied a file, and the address is filled in where a
								// header had none.
								updateInvoiceHeaderEmailStatusAndAdress(ih,toEmail,invoicesSent, documentType);
								
								// The debtor folder's PayByList.pdf, if any, is renamed with a
								// time stamp so the next run does not match it again. A failed
								// rename, including when no such file exists, is only logged.
								File payByListFile = new File(folderExport, "PayByList.pdf");

								boolean fileRenamed = payByListFile.renameTo(new File(folderExport, "PayByList_" + sdf.format(ABSCalendar.getInstance().getTime()) + ".pdf"));
								if (!fileRenamed) {
									ExceptionHandlerServer.addToLogOnly(res.getString("Cannot_send_invoices"));
								}
							}
							writeLogInDebugMode(log, "	 update email status of " + ih.getInvoiceNumber(), debug);
						}
					}
					// The per-invoice database work is committed only after the email has gone
					// out.
					Transaction.commit();
					sendSuccess++;
				} catch (Exception ex) {
					// Any failure of this invoice undoes its uncommitted updates and is logged.
					// The loop then goes on with the next header.
					Transaction.rollback();
					allSentSuccessfull = false;
					sendErrors++;
					String msg = res.getString("Error_while_sending2") + " " + res.getString("email") + " " 
					+ docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + " ";
					// An exception without a message gets a hint to check the email settings
					// instead.
					if (ex.getMessage() == null) {
						msg += res.getString("Check_your") + " " + res.getString("email") + " " + res.getString("settings") + "!";
					} else {
						msg += res.getString("Reason_") + ex.getMessage();
					}
					writeError(log, msg);
					ExceptionHandlerServer.handleWithLogOnly(ex, msg);
				}
			}

			// Pay-by-list customers are handled after all invoices and have their own success and
			// error counters.
			int sendErrorsCust = 0;
			int sendSuccessCust = 0;
			long lastBuID = -1;
			for (int i = 0; i < payByCustomers.size(); i++) {
				Customer customer = payByCustomers.get(i);
				// The mail account and EmailSetting are reloaded only when the customer's plant
				// differs from the last plant seen, starting from the one the invoice loop left.
				// Business units of the same plant therefore share the EmailSetting loaded first.
				if (customer.getDefaultBU().getID() != lastBuID) {
					lastBuID = customer.getDefaultBU().getID();
					BusinessUnit bu = customer.getDefaultBU();
					if (bu.getPlant().getID() != lastPlantID) {
						lastPlantID = bu.getPlant().getID();
						setMailSettingsPerBU(plant, res, log, bu, null, null, mailSender);
						
						emailSetting = Main.getBean(ABSEmailUtil.class).getEmailSettingForBUAndDocType(bu,decodeEmailDocTypeFromInvoiceHeaderDocType(documentType));
						if (emailSetting == null) {
							String msg = res.getString("Email_Settings_for") + " " + bu.getPlant().getCode() + " " + res.getString("for_document_type") + " " + docType + " "
									+ res.getString("not_defined_process");
		
							writeError(log, msg);
							throw new Exception(msg);
						}
					}
				}

				try {
					writeLogInDebugMode(log, "	Email payByList=" + customer.getNumber(), debug);
					// A customer without an invoice contact person is skipped without counting as
					// an error.
					ContactPerson contactPerson = pdContactPerson.getInvoiceContactPerson(customer.getID());
					if (contactPerson != null) {

						String toEmail = null;
						toEmail = contactPerson.getEMail();

						if (toEmail == null || toEmail.isBlank()) {
							allSentSuccessfull = false;
							sendErrorsCust++;
							writeError(log, res.getString("Error_while_sending") + " " + res.getString("paybylistForCustomer") + " " + customer.getNumber() + ". " + res.getString("To_Email_not_found_"));
							continue;
						}

						writeLogInDebugMode(log, "	search paybylist.pdf to export:", debug);

						// Unlike the invoice loop, a missing debtor folder is skipped without
						// logging or counting.
						String folderExport = pdfExportPath + customer.getNumber() + File.separator;

						try {
							ABSFileUtils.checkFolderExists(folderExport);
						} catch (FileNotFoundException fnfe) {
							continue;
						}
						
						File folderWithExports = new File(folderExport);
						ArrayList<String>  listFilesToSend = new ArrayList<String> ();
						// Only files whose path ends in paybylist.pdf, in any case, are attached.
						File[] filesToSend = folderWithExports.listFiles(new FileFilter() {
							public boolean accept(File pathname) {
								String fileName = pathname.getAbsolutePath().toLowerCase();
								return (fileName.endsWith("paybylist.pdf"));
							}
						});
						String debugfileNames = "";
						for (int j=0; filesToSend != null && j <filesToSend.length; j++) {
							String fileNameToSend = filesToSend[j].getAbsolutePath();
							if (debug)
								debugfileNames += filesToSend[j].getPath() + ";";
							File file = new File(fileNameToSend);
							if (file.exists() && file.canRead()) {
								listFilesToSend.add(fileNameToSend);
							} else {
								allSentSuccessfull = false;
								sendErrorsCust++;
								writeError(log, res.getString("Error_while1") + res.getString("emailing") + " " + customer.getNumber() + ". " + res.getString("File") + " " + fileNameToSend + " " + res.getString("not_found_"));
								break;								
							}
						}
						// Having no readable pay-by-list file counts as an error for the customer.
						if (listFilesToSend.isEmpty()) {
							allSentSuccessfull = false;
							sendErrorsCust++;
							writeError(log, res.getString("Error_while_sending3") + " " + res.getString("email") + " " + customer.getNumber() + ". " + res.getString("File_s_not_found_"));
							continue;
						}

						// The same statement-only size check as for invoices; an oversized email
						// is skipped without any status update.
						if(isEmailGreaterThanPdfMaximumSize(documentType,bytesEmailPdfMaximumSize, emailSetting, listFilesToSend, log, res)) 
							continue;

						writeLogInDebugMode(log, "	Start sending to email: " + toEmail, debug);

						// log header
						if (!hasHeader) {
							writeHeader(log, res);
							hasHeader = true;
						}

						String[] fileVector = new String[listFilesToSend.size()] ;
						for(int j = 0; j < listFilesToSend.size(); j++) {
							fileVector[j] =  listFilesToSend.get(j);
						}
						
						// off the sending main process to get the delay inside the Mail Sender before sending the next mail! ('EmailSettings' table) 
						if(emailSetting.getDelay() > 0)
							Thread.sleep(emailSetting.getDelay());
						
						try {
							prepareAndSendMail(toEmail, emailSetting, fileVector, mailSender);
						} catch (SendEmailException e) {
							allSentSuccessfull = false;
							sendErrors++;
							String msgErr = res.getString("Error_while_sending") + " " + docType + " for customer number" + customer.getNumber() + ". " + e.getMessage();
							writeError(log, msgErr);
							continue;
						}
						writeEmailSent(log, customer.getNumber(), customer.getName(), toEmail, fileVector);
						
						writeLogInDebugMode(log, "	End sending email ", debug);
						
						File payByListFile = new File(folderExport, "PayByList.pdf");
						// renaming the payByList.pdf to prevent that it's emailed again in the next run.
						boolean fileRenamed = payByListFile.renameTo(new File(folderExport, "PayByList_" + sdf.format(ABSCalendar.getInstance().getTime()) + ".pdf"));
						if (!fileRenamed) {
							ExceptionHandlerServer.addToLogOnly(res.getString("Cannot_send_invoices"));
						}
						// Each customer's work is committed on its own after a successful send.
						Transaction.commit();
						sendSuccessCust++;
					}
				} catch (Exception ex) {
					Transaction.rollback();
					allSentSuccessfull = false;
					sendErrorsCust++;
					String msg = res.getString("Error_while_sending2") + " " + res.getString("email") + " " 
					+ res.getString("paybylistForCustomer") + " " + customer.getNumber() + " ";
					if (ex.getMessage() == null) {
						msg += res.getString("Check_your") + " " + res.getString("email") + " " + res.getString("settings") + "!";
					} else {
						msg += res.getString("Reason_") + ex.getMessage();
					}
					writeError(log, msg);
					ExceptionHandlerServer.handleWithLogOnly(ex, msg);
				}
			}

			// The totals are written after both loops. The error part is added only when at least
			// one invoice failed.
			String msg = res.getString("Total_of") + " " + sendSuccess + " " + docType + " "
					+ res.getString("sent_by") + res.getString("email") + ".";
			if (sendErrors > 0) {
				msg += sendErrors + " " + docType + " " + res.getString("could_not_be_sent") + "!";
			}
			write(log, msg);

			// Pay-by-list totals appear only when the module flag is set and the document type is
			// not 3, the same condition used for the empty-run message.
			if (isPayByCustomerAndDocTypeValid(documentType, hasExtInvoicesTralFors)) {
				msg = res.getString("Total_of") + " " + sendSuccessCust + " " + res.getString("payByListsForCustomersWithNoInvoices")
						+ " " + res.getString("sent_by") + res.getString("email") + ".";
				if (sendErrorsCust > 0) {
					msg += sendErrorsCust + " " + res.getString("payByListsForCustomersWithNoInvoices") + " "
							+ res.getString("could_not_be_sent") + "!";
				}
				write(log, msg);
			}

			// Status 6 marks the plant process when any invoice or pay-by-list email failed.
			if (!allSentSuccessfull)
				plantprocess.setStatus(6);
			
		} finally {
			// The lists are emptied and the log is ended even when the run throws. A failure to
			// end the log is only logged, so it never hides the original exception.
			if (checkedInvoices != null) {
				checkedInvoices.clear();
				checkedInvoices = null;
			}
			if (invoices != null) {
				invoices.clear();
				invoices = null;
			}
			try {
				if(log != null)
					log.end();
			} catch (Exception ex) {
				ExceptionHandlerServer.handleWithLogOnly(ex,"");
			}
		}
	}

	/**
	 * Wraps the size check and writes the oversize message to the scheduled log at level 2 when
	 * the limit is exceeded.
	 */
	private boolean isEmailGreaterThanPdfMaximumSize(int documentType, Long bytesEmailPdfMaximumSize, EmailSetting emailSetting, ArrayList<String> listFilesToSend, ScheduledProcessLogFile log, ABSResourceBundle res) throws ServerArchipelException {
		boolean isGreater = isEmailGreaterThanPdfMaximumSize(documentType, bytesEmailPdfMaximumSize, emailSetting, listFilesToSend);
		if(isGreater)
			log.addMessageLine(res.getString("msgEmailGreaterThanPdfMaximumSize"), 2);
		return isGreater;
	}

	/**
	 * Only statements (document type 2) with at least one file are checked; every other case
	 * returns false.
	 */
	private boolean isEmailGreaterThanPdfMaximumSize(int documentType, Long bytesEmailPdfMaximumSize, EmailSetting emailSetting, ArrayList<String> listFilesToSend) {
		if(documentType == 2 && listFilesToSend != null && !listFilesToSend.isEmpty())
		{
			// The body's length in platform-encoded bytes plus the file sizes. For example, a
			// 2,000-byte body with files of 3,000,000 bytes stays under a 3-MB limit of 3,145,728
			// bytes.
			Long bytesAttachments = emailSetting.getBody().getBytes().length + getAttachmentsSize(listFilesToSend);
			return bytesAttachments > bytesEmailPdfMaximumSize;
		}
		return false;
	}

	/**
	 * Sums the lengths of the paths that exist as regular files; missing paths add nothing.
	 */
	private long getAttachmentsSize(ArrayList<String> listFilesToSend) {
		return listFilesToSend.stream().filter(file->(new File(file).exists() && new File(file).isFile())).mapToLong(file->(new File(file).length())).sum();
	}

	/**
	 * A standalone invoice (parent -999) appends its number. A consolidation root replaces the
	 * list with its own number, so only the root appears in the subject, and a child adds nothing.
	 */
	private void addInvoiceNumbersForTemplate(InvoiceHeader ih, List<Long> listInvoiceNumbersForTemplate) {
		if (ih.getParentInvoiceHeaderID() == -999){
			listInvoiceNumbersForTemplate.add(ih.getInvoiceNumber());
		} else {
			if (ih.getParentInvoiceHeaderID() == ih.getID()){
				listInvoiceNumbersForTemplate.clear();
				listInvoiceNumbersForTemplate.add(ih.getInvoiceNumber());
			}
		}
	}

	/**
	 * The pay-by-list messages apply only with the module flag on, and never to document type 3.
	 */
	private boolean isPayByCustomerAndDocTypeValid(int documentType, boolean hasExtInvoicesTralFors) {
		return hasExtInvoicesTralFors && documentType != 3;
	}

	@AbsTransactional(doCommit = true)
	public void updateEmailStatus(InvoiceHeader ih, int status) throws ServerArchipelException {
		pdInvoiceHeader.updateEmailStatus(ih.getID(),status);
	}

	/**
	 * The log is named "BatchEmail" + document type text, with "_" + plant code when a job is
	 * attached, and stamped with the current time.
	 */
	private ScheduledProcessLogFile prepareLog(AbsLogProcessJob absLogProcessJob, String docType, long absLogProcessJobID, int systemSettingLogDestination) throws ServerArchipelException {
		String plantIdStrForFileName = "";
		if(absLogProcessJob != null) {
			absLogProcessJobID = absLogProcessJob.getID();
			// Destination 2 when the job also writes to a file, otherwise 0.
			systemSettingLogDestination = absLogProcessJob.isWriteAlsoInFile() ? 2 : 0;
			plantIdStrForFileName = "_" + absLogProcessJob.getPlant().getCode();
		}
		ScheduledProcessLogFile log = new ScheduledProcessLogFile("BatchEmail" + docType + plantIdStrForFileName, 
				ABSStringUtils.getTimestampToString(new Timestamp(System.currentTimeMillis())),absLogProcessJobID,systemSettingLogDestination);
		return log;
	}

	/**
	 * Keeps the first path in place and sorts the others by the text between their last underscore
	 * and ".pdf". For example, [stmt.pdf, a_300.pdf, b_200.pdf] becomes [stmt.pdf, b_200.pdf,
	 * a_300.pdf].
	 */
	private void orderInvoicesForMerge(ArrayList<String> listFilesToSend) {
		if(listFilesToSend == null || listFilesToSend.isEmpty())
			return;
		// The statement's own file is assumed to come first in the list.
		String statementName = listFilesToSend.get(0);
		listFilesToSend.remove(0);
		Collections.sort(listFilesToSend, new MyFileNameInvoiceComparator());
		listFilesToSend.add(0, statementName);
	}

	/**
	 * Creates a fresh sender with only the debug flag set; the account data comes from
	 * setMailSettingsPerBU.
	 */
	private MailSender setMailDebugLevel(boolean debug) {
		MailSender mailSender = new MailSender();
		mailSender.setDebug(debug);
		return mailSender;
	}

	/**
	 * Sets server, user, password, port and STARTTLS on the sender from the plant of the given
	 * business unit. On failure the last prepared msg is written to the scheduled log, or to the
	 * writer and listener when a listener is given, and the exception is rethrown.
	 */
	private void setMailSettingsPerBU(Plant plant, ABSResourceBundle res, ScheduledProcessLogFile log, BusinessUnit bu, ProxyCallbackProgressListener proxyPL, OutputStreamWriter outPutLog, MailSender mailSender) throws Exception {
		String msg = "";
		try {
			msg = res.getString("System_Setting") + " SMTPSERVERNAME " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			setSMTPServerName(msg, bu, mailSender);
			msg = res.getString("System_Setting") + " MAILUSERNAME " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			setMailUserName(msg, bu, mailSender);
			msg = res.getString("System_Setting") + " MAILUSERPASSWORD " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			setMailUserPass(msg, bu, mailSender);
			msg = res.getString("System_Setting") + " MAILPORT " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			setMailPort(msg, bu, mailSender);
			// EMAILVIASECURESMTPS turns STARTTLS on or off.
			setEmailViaSecureSMTPs(bu, mailSender);
		} catch (Exception e) {
			if(proxyPL == null)
				writeError(log,msg);
			else
				writeMsg(outPutLog, proxyPL, msg, true);
			throw e;
		}
		
	}

	private void setEmailViaSecureSMTPs(BusinessUnit bu, MailSender mailSender) throws Exception {
		boolean emailViaSecureSMTPs = getBooleanSettingValue(bu.getPlant(),"EMAILVIASECURESMTPS");
		mailSender.setUseSTARTTLS(emailViaSecureSMTPs);
	}

	/**
	 * The port is set on the sender before the check, so a value of 0 is stored and then rejected.
	 */
	private void setMailPort(String msg, BusinessUnit bu, MailSender mailSender) throws Exception {
		int mailPort = 0;
		mailPort = getIntSettingValue(bu.getPlant(), "MAILPORT");
		mailSender.setMailPort(mailPort);
		if (mailPort == 0) {
			throw new Exception(msg);
		}
	}

	/**
	 * The user name, password and server setters share one pattern: the value is set first, then
	 * null throws the prepared message.
	 */
	private void setMailUserPass(String msg, BusinessUnit bu, MailSender mailSender) throws Exception {
		String mailUserPass = null;
		mailUserPass = getStringSettingValue(bu.getPlant(), "MAILUSERPASSWORD");
		mailSender.setPassword(mailUserPass);
		if (mailUserPass == null) {
			throw new Exception(msg);
		}
	}

	private void setMailUserName(String msg, BusinessUnit bu, MailSender mailSender) throws Exception {
		String mailUserName = null;
		mailUserName = getStringSettingValue(bu.getPlant(), "MAILUSERNAME");
		mailSender.setUserName(mailUserName);
		if (mailUserName == null) {
			throw new Exception(msg);
		}
	}

	private String setSMTPServerName(String msg, BusinessUnit bu, MailSender mailSender) throws Exception {
		String smtpServerName = null;
		smtpServerName = getStringSettingValue(bu.getPlant(), "SMTPSERVERNAME");
		mailSender.setSmtpServer(smtpServerName);
		if (smtpServerName == null) {
			throw new Exception(msg);
		}
		return smtpServerName;
	}
	
	/**
	 * Fills #B and #D, then #N. For a consolidation, more than one bill-to customer gives
	 * "<Multiple>", and exactly one gives that number. Otherwise, more than one customer of a used
	 * kind gives "<Multiple>", and a single one is put in its placeholder. For example, "Invoice
	 * #N for #B" with bill-to [4711], invoice numbers [1001] and no consolidation becomes "Invoice
	 * 1001 for 4711".
	 */
	private static String calculateEmailSubject(boolean hasBillToTemplate,
			boolean hasDelToTemplate, boolean hasInvoiceNumberTemplate,
			List<Long> listDelToCustomers, List<Long> listBillToCustomers,
			List<Long> listInvoiceNumbersForTemplate, boolean isConsolidated,
			String subject) {
		String newSubject = subject;
		// Without #B or #D in the template, the subject goes unchanged to the invoice-number step.
		if (hasDelToTemplate || hasBillToTemplate) {
			if (isConsolidated) {
				if (listBillToCustomers.size() > 1) {
					newSubject = replaceCustomerInEmailSubjectTemplate(subject, null, true, true, true);
				} else if (listBillToCustomers.size() == 1) {
					newSubject = replaceCustomerInEmailSubjectTemplate(subject, listBillToCustomers.get(0), false, true, true);
				}
			
			}else { 
				// Several delivery-to or bill-to customers both lead to "<Multiple>" at the first
				// placeholder.
				if (hasDelToTemplate && listDelToCustomers.size() > 1
						|| hasBillToTemplate && listBillToCustomers.size() > 1) {
					newSubject = replaceCustomerInEmailSubjectTemplate(subject, null, true, true, true);
				} else {
					// if only 1 delivery-to or bill-to customer add its
					// customer number
					if (hasDelToTemplate && listDelToCustomers.size() == 1)
						newSubject = replaceCustomerInEmailSubjectTemplate(subject, listDelToCustomers.get(0),
								false, true, false);
					// Built from the template, not from the delivery-to result above.
					if (hasBillToTemplate && listBillToCustomers.size() == 1)
						newSubject = replaceCustomerInEmailSubjectTemplate(subject,
								listBillToCustomers.get(0), false, false, true);
				}
			}
		}
		
		// Callers set this flag only when the template contains #N.
		if (hasInvoiceNumberTemplate) {
			newSubject = replaceInvoiceNumberInEmailSubjectTemplate(newSubject, listInvoiceNumbersForTemplate, isConsolidated);
		}
		return newSubject;
	}

	/**
	 * For a statement run on a statement header, only that header gets status 2, and the attached
	 * invoice copies are left alone. Otherwise every header that supplied a file gets status 2, or
	 * ih alone when none did, and a header without an address receives the one used.
	 */
	private void updateInvoiceHeaderEmailStatusAndAdress(InvoiceHeader ih, String toEmail, ArrayList<InvoiceHeader> invoicesSent, int documentType) throws ServerArchipelException {
		if (documentType == 2
				&& ih.getDocumentType() == 2) {
			pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 2, java.sql.Types.INTEGER);
		} else{
			
			// invoicesSent is empty when no file was found, for example for a split-up group whose
			// files are missing.
			if(invoicesSent != null && !invoicesSent.isEmpty())
				for (InvoiceHeader ihSent: invoicesSent) {
					pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", ihSent.getID(), 2, java.sql.Types.INTEGER);
					if (ihSent.getEmailAddress() == null && toEmail != null)
						pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILADDRESS", ihSent.getID(), toEmail, java.sql.Types.VARCHAR);
				}
			else {
				pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", ih.getID(), 2, java.sql.Types.INTEGER);
				if (ih.getEmailAddress() == null && toEmail != null)
					pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILADDRESS", ih.getID(), toEmail, java.sql.Types.VARCHAR);
			}
		}
	}

	/**
	 * Maps document type 1 and 3 to their texts, and every other value to the statements text.
	 */
	private String getDocumentTypeText(ABSResourceBundle res, int documentType) {
		String docType;
		if (documentType == 1)
			docType = res.getString("Invoices");
		else if (documentType == 3)
			docType = res.getString("clientInvoices");
		else
			docType = res.getString("Statements");
		return docType;
	}

	/**
	 * Writes only when the run's DEBUG_LEVEL is not 0.
	 */
	private void writeLogInDebugMode(ScheduledProcessLogFile log, String msg, boolean debug) throws Exception {
		if(debug)
			write(log, msg);
	}

	/**
	 * Level -1 marks a normal line. A logging failure goes to ExceptionHandlerServer.handle.
	 */
	private void write(ScheduledProcessLogFile log, String msg) throws Exception {
		try {
			log.addMessageLine(msg,-1,true);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}

	/**
	 * Level 3 marks an error line.
	 */
	private void writeError(ScheduledProcessLogFile log,String msg) throws Exception {
		try {
			log.addMessageLine(msg, 3,true);
		} catch (Exception ex) {
			ExceptionHandlerServer.handle(ex);
		}
	}
	
	/**
	 * Each column name is padded to its COL_SIZES width in RIGHT mode and followed by a space;
	 * longer names are cut to the width.
	 */
	private static String getHeader(ABSResourceBundle res) {
		String[] colNames = new String[] { res.getString("Customer") + "#", res.getString("Name"), 
				res.getString("Send_to"), res.getString("Filename") };
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < colNames.length; i++) {
			// Appends each padded column name and its trailing space to the header line.
			ABSStringUtils.concatenateStringsToStringBuilder(builder,fill(colNames[i], COL_SIZES[i], RIGHT) + SPACE);
		}
		return builder.toString();
	}

	private void writeHeader(ScheduledProcessLogFile log, ABSResourceBundle res) throws Exception {
		String s = getHeader(res);
		write(log, s);
	}

	/**
	 * Builds one table row. The customer number is padded to 10 in LEFT mode and the name is cut
	 * to 40. The address and the base name of each file are padded without cutting and then
	 * trimmed, so long values keep their full length.
	 */
	private static String getMsgEmailSent(long customerNumber, String customerName, String sendTo, String[] fileVector) {
		String s = "";
		// Truncation is off here, so a longer number keeps all its digits.
		s += fill("" + customerNumber, COL_SIZES[0], LEFT , false) + " ";
		s += fill(customerName, COL_SIZES[1], RIGHT) + " ";
		s += fill(sendTo, COL_SIZES[2], RIGHT, false).trim() + "  ";
		String filename = null;
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < fileVector.length; i++) {
				filename = getFileName(fileVector[i]);
				ABSStringUtils.concatenateStringsToStringBuilder(builder," " + fill(filename,COL_SIZES[3], RIGHT, false).trim() + " ");
		}
		s +=builder.toString();
		return s;
	}
	
	/**
	 * Copies the list into an array and formats the same row.
	 */
	public static String getMsgEmailSent(long customerNumber, String customerName,String sendTo, ArrayList<String> listFilesToSend ) {
		String[] fileVector = new String[listFilesToSend.size()] ;
		for(int j = 0; j < listFilesToSend.size(); j++)
			fileVector[j] =  listFilesToSend.get(j);
		return getMsgEmailSent( customerNumber,  customerName, sendTo,fileVector);
	}

	private void writeEmailSent(ScheduledProcessLogFile log, long customerNumber, String customerName, String sendTo, String[] fileVector) throws Exception {
		String s = getMsgEmailSent(customerNumber, customerName, sendTo, fileVector);
		write(log, s);
	}

	/**
	 * Returns that many spaces; 0 or a negative count gives an empty string.
	 */
	public static String fill(int noSpaces) {
		StringBuilder returnData = new StringBuilder();
		for (int i = 0; i < noSpaces; i++) {
			ABSStringUtils.concatenateStringsToStringBuilder(returnData," ");
		}
		return returnData.toString();
	}

	public static String fill(String value, int columns) {
		return fill(value, columns, LEFT);
	}

	public static String fill(String value, int columns, int padding) {
		return fill(value, columns, padding, true);
	}

	/**
	 * Null gives a string of spaces the width of the column. Otherwise the value is trimmed, cut
	 * to the width when truncate is set, and padded in the requested mode.
	 */
	public static String fill(String value, int columns, int padding, boolean truncate) {
		// Null is padded to the full width instead of being formatted.
		if (value == null) {
			return fill(columns);
		}
		String s = "";
		s = value.trim();
		// Without truncation a longer value stays longer than the column; spaces is clamped to 0
		// below.
		if (truncate) {
			if (s.length() > columns) {
				s = s.substring(0, columns);
			}
		}
		int spaces = (columns - s.length());
		if (spaces < 0) {
			spaces = 0;
		}
		// An unknown padding mode returns the trimmed value unpadded.
		switch (padding) {
		case LEFT:
			s = ABSStringUtils.LeftPad(s, columns, ' ');
			break;
		case CENTER:
			// The extra space goes to the left when the count is odd. For example, "ab" in 7
			// columns has 5 spaces: 3 on the left and 2 on the right.
			s = fill(spaces - (spaces / 2)) + s + fill(spaces / 2);
			break;
		case RIGHT:
			s = ABSStringUtils.rightPad(s, columns, ' ');
			break;
		}
		return s;

	}

	/**
	 * Writes the message with CRLF to the writer when there is one. It also posts the
	 * right-trimmed text to the listener, as an error when the flag is set and as a message
	 * otherwise.
	 */
	private static void writeMsg(OutputStreamWriter log, ProxyCallbackProgressListener proxyPL, String msg, boolean error) throws Exception {
		 try {
		       if (log != null) {
			        log.write(msg + NEWLINE);
			        log.flush();
			    }
			  if (proxyPL != null) {
		        if (error){
		          proxyPL.setErrorMessage(obvatia.util.ABSStringUtils.rightTrim(msg));
		        }
		        else {
		          proxyPL.setMessage(obvatia.util.ABSStringUtils.rightTrim(msg));
		        }
		      }
		  }
		  catch (obvatia.util.ProcessCancelledException pce) {
		      // A cancellation raised while posting to the listener goes to the exception handler
		      // instead of ending the caller.
		      ExceptionHandlerServer.handle(pce," ");
		  }
		  catch (Exception ex) {
		    proxyPL.setErrorMessage(ex.getMessage());
		    ExceptionHandlerServer.handle(ex," " );
		  }
	}
	
  /**
   * The first call, with logName null, creates a "processes" folder under the log folder. It
   * starts a new file "EmailInvoices_" or "EmailStatements_" plus a time stamp, writes a start
   * line and the column header, and returns the path. Later calls append the right-trimmed msg to
   * that path.
   */
  public static String writeSendInvoicesLog(CallbackObject pl, String logName, String msg, int documentType, boolean addCallbackMessage) throws ServerArchipelException {
	  ABSResourceBundle res = ABSResourceBundle.getBundle("SendInvoice_Res");
    OutputStreamWriter log = null;
    FileOutputStream file = null;
    try {
      boolean firstTime = (logName == null);
      // A missing folder is created. A failed mkdir is only logged, and opening the file below
      // then fails inside the try.
      if (firstTime) {
        String path2 = ABSFolders.getInstance().getLogFolder() + File.separator + "processes";
        File dir2 = new File(path2);
        if (!dir2.exists() || !dir2.isDirectory()) {
		   boolean folderCreated = dir2.mkdir();
		   if(!folderCreated)
        	    ExceptionHandlerServer.addToLogOnly(res.getString("Cannot_send_invoices"));
        }
        path2 = dir2.getPath();
        // Only document type 1 gives the invoices name; every other type, 3 included, gives the
        // statements name.
        String fileName = "Email"+(documentType == 1?"Invoices":"Statements")+"_";
        if (logName == null) {
          logName = path2 + File.separator + fileName 
              + ABSStringUtils.getTimestampToString(
              new Timestamp(System.currentTimeMillis())) + ".log";
        }
        
      }
      // The first call opens the file in overwrite mode, later calls in append mode.
      file = new FileOutputStream(logName, !firstTime);
      log = new OutputStreamWriter(file, StandardCharsets.UTF_8);
      // On the first call pl must not be null if addCallbackMessage is set, because there is no
      // null check in this branch.
      if (firstTime) {
    	  
    	  String msg2 = null; 
    	  msg2 = res.getString("Batch_Email_Reports");
          
        log.write(msg2 + " " + res.getString("started_on") + " " + new Date());
        
        log.write(NEWLINE);
        log.flush();
        String s = getHeader(res);
        log.write(s + NEWLINE);
        log.flush();
        if(addCallbackMessage)
        	pl.setMessage(s);
      } else {
    	// Later calls write only the message; msg and the listener are ignored on the first call.
    	String s = obvatia.util.ABSStringUtils.rightTrim(msg) + NEWLINE;
        log.write(s); log.flush();
        if (addCallbackMessage && pl != null) 
        	pl.setMessage(s);
      }
    }
    catch (Exception ex) {
      ExceptionHandlerServer.handle(ex," ");
    }
    finally {
      try {
        if (file != null) {file.close();}
        if (log != null) {log.close();}
      }
      catch (Exception ex) {
        ExceptionHandlerServer.handle(ex," ");
      }
      file = null;
      log = null;
    }
    // The caller passes this path back on later calls.
    return logName;
  }
  
  /**
   * Writes the table row to the writer and returns a sentence naming the invoice, the address and
   * the files, which is also posted to the listener. It returns "" when an exception occurred
   * before the sentence was built.
   */
  public static String writeMsgSent(OutputStreamWriter log, ProxyCallbackProgressListener proxyPL, long invoiceNumber, long customerNumber, String customerName, String sendTo, ArrayList<String> fileVector , ABSResourceBundle res) throws Exception {
	  String msg = "";
	  try {
		  String s = getMsgEmailSent(customerNumber, customerName, sendTo, fileVector);
	        if (log != null) {
	        	log.write(s + NEWLINE );
	        	log.flush();
	        }
	        // The files are listed by the full path passed in, not by base name as in the table
	        // row.
	        s = res.getString("Invoice") + " " + invoiceNumber + " " + res.getString("sent_successfully_to") + " " + res.getString("email") +  " " + sendTo + "." + res.getString("Files_sent")+ " ";
	        StringBuilder builder = new StringBuilder();	        
			for (int i = 0; i < fileVector.size(); i++) {
				ABSStringUtils.concatenateStringsToStringBuilder(builder,fill(fileVector.get(i), COL_SIZES[3], RIGHT, false).trim() + " ");
			}
			s += builder.toString();	        
	        msg = obvatia.util.ABSStringUtils.rightTrim(s);
	        if(proxyPL != null)
	        	proxyPL.setMessage(msg);
	      } catch (ProcessCancelledException pce) {
	        ExceptionHandlerServer.handleWithLogOnly(pce,"");
	      } catch (Exception ex) {
	        if(proxyPL != null)
	        	proxyPL.setErrorMessage(ex.getMessage());
	        ExceptionHandlerServer.handle(ex," ");
	      }
	  return msg;
  }
  

  /**
   * Sends one invoice or statement picked from a dialog, using the session's current plant and
   * business unit. Progress and errors go to the log file logName, which must already exist, and
   * to a listener built on pl. Every exception inside the outer try ends in handleWithLogOnly, so
   * failures surface through the log and listener rather than through a throw.
   */
  public  void sendInvoice(CallbackObject pl, String logName, long invoiceHeaderID, int documentType)
      throws ServerArchipelException {
    ABSResourceBundle res = ABSResourceBundle.getBundle(
        "SendInvoice_Res");
    String toEmail = null;
    String msg = null;
    String msg2 = null;
    InvoiceHeader ih = null;
    OutputStreamWriter log = null;
    ProxyCallbackProgressListener proxyPL = null;
    // Company-code flag, forwarded to attachAndPrintInvoices.
    boolean isAMM = CustomerCode.AMM.getCode().equalsIgnoreCase(getCompanyShortName());
    try {
	  
	  boolean debug = false;
		String pdfExportPath = null;
		// The line limit is read before the setting block, so a failure here is not turned into a
		// SendEmailException.
		int ssMAXSTATEMENTSIZEFOREMAIL = getIntSettingValue("MAXSTATEMENTSIZEFOREMAIL");
	  
	  Plant plant = getCurrentPlant();
	  
	  // DEBUG_LEVEL is read first, while msg still holds null.
	  try {
			// Debug log
			debug = getIntSettingValue("DEBUG_LEVEL") != 0;
			// PDF export path
			msg = res.getString("System_Setting") + " PDFEXPORTPATH " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			pdfExportPath = getStringSettingValue("PDFEXPORTPATH");
			if (!pdfExportPath.endsWith(File.separator)) {
				pdfExportPath = pdfExportPath + File.separator;
			}
	  } catch (ServerArchipelException e) {
			throw new SendEmailException(msg);
	  }
	  
      ih = new InvoiceHeader(invoiceHeaderID);
      ih.setDocumentType(documentType);
      // The document type is set before loading, so the export data matches invoice or statement.
      ih = pdInvoiceHeader.getInvoiceInfoForExport(ih);
      try {
      String docType = documentType == 1?res.getString("Invoice"):res.getString("Statement");
      MailSender mailSender ;
      EmailSetting emailSetting = null;
      boolean hasBillToTemplate = false;
      boolean hasDelToTemplate = false;
      boolean hasInvoiceNumberTemplate = false;
      // Opened in append mode on the file started by writeSendInvoicesLog.
      log = new OutputStreamWriter(new FileOutputStream(logName,true), StandardCharsets.UTF_8);
      // The listener is marked as already started, so its process state is not set up a second
      // time.
      proxyPL = new ProxyCallbackProgressListener(pl);
      proxyPL.startProcess();
      proxyPL.setProcessAlreadyStarted();
      mailSender = setMailDebugLevel(debug);
      
      // SMTP data comes from the session's current business unit; an error names the missing
      // setting on both the writer and the listener.
      setMailSettingsPerBU(plant, res, null, getCurrentBusinessUnit(), proxyPL, log, mailSender);
      
      // A missing EmailSetting is reported and thrown, ending in the inner catch.
      emailSetting = Main.getBean(ABSEmailUtil.class).getEmailSettingForBUAndDocType(getCurrentBusinessUnit(),decodeEmailDocTypeFromInvoiceHeaderDocType(documentType));
      if (emailSetting == null) {
    	msg2 = res.getString("Email_Settings_for") + " " + 
              getCurrentPlant().getCode() + " " +
              res.getString("for_document_type") + " " +
              docType + " " + res.getString("not_defined_process");
        msg = msg2;
        writeMsg(log, proxyPL, msg, true);
        throw new Exception(msg);
      }
      // The placeholders are checked on the stored subject, as in the other paths.
      if (emailSetting.getSubject().contains("#B")) {
    	  hasBillToTemplate = true;
      }
      if (emailSetting.getSubject().contains("#D")) {
    	  hasDelToTemplate = true;
      }
      if (emailSetting.getSubject().contains("#N")) {
    	  hasInvoiceNumberTemplate = true;
      }
     
	  String billToCustomerNumber = getBillToCustomerAndClientNumberMsg(res,ih);

      // SETTLEMENTACTIVE is read here and decides how the recipient is resolved.
      toEmail = getEmailToSendInvoiceOrStatement(ih, getBooleanSettingValue(plant, "SETTLEMENTACTIVE"));
      if (toEmail == null || toEmail.isBlank()) {
          msg2 = res.getString("Error_while_sending") + " " + docType +
          " " + ih.getInvoiceNumber() +billToCustomerNumber+". " + res.getString("To_Email_not_found_");
          writeMsg(log, proxyPL, msg2, true);
          return;       
      }
      
      // The files come from the debtor's folder under the export path.
      String folderExport = pdfExportPath + ih.getDebtor().getNumber() + File.separator;

      try {
		ABSFileUtils.checkFolderExists(folderExport);
      } catch (FileNotFoundException fnfe) {
   	        msg2 = res.getString("Error_while_sending2") + " " + res.getString("email") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + ". " 
			+res.getString("Folder")+ " " + folderExport + " " + res.getString("not_found_");
   	        writeMsg(log, proxyPL, msg2, true);
   		    return;
      }
      File folderWithExports = new File(folderExport);
      ArrayList<String>  listFilesToSend = new ArrayList<String> ();
      
      // The selected header comes first; a statement may add its related invoices below.
      ArrayList<InvoiceHeader> listInvoicesToSend = new ArrayList<InvoiceHeader>();
      listInvoicesToSend.add(ih);
	  List <Long> listDelToCustomers = new ArrayList<Long>();
	  List <Long> listBillToCustomers = new ArrayList<Long>();
	  List <Long> listInvoiceNumbersForTemplate = new ArrayList<Long>();
	  boolean isConsolidated = false;
      
      if (documentType == 2)
      {
    	// Copies are attached only when the debtor wants them and the statement's line count is
    	// within MAXSTATEMENTSIZEFOREMAIL.
    	if (ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && checkSizeForInvoicesToAttach(null, proxyPL, null, log, ih.getInvoiceNumber(), ssMAXSTATEMENTSIZEFOREMAIL, pdStatementLine))
    	{
    		// Only with one of the two custom modules checked here are the copies first generated
    		// by attachAndPrintInvoices; otherwise they must already be in the folder.
    		if (hasModule(obvatia.bl.ABSModules.UNFCUSTOM) || hasModule(obvatia.bl.ABSModules.AMMCUSTOM))
    		{
    			boolean isMergePDF = ih.getDebtor().getCustomerBillingInfo().isMergePDF();
    	        Main.getBean(StatementGeneratorProcess.class).attachAndPrintInvoices(null, proxyPL, ih.getInvoiceNumber(), pdfExportPath, false, STATEMENTEMAILANDPRINT_NOTUSED, isMergePDF, isAMM, null, ssMAXSTATEMENTSIZEFOREMAIL);
    		}
    		// The related invoices are loaded by number as document type 1.
    		List <Long> relatedInvoices = pdStatementLine.getInvoiceIDsToPrintForStatement(ih.getInvoiceNumber());
    		for (int k = 0; k < relatedInvoices.size(); k++){
    			listInvoicesToSend.add(pdInvoiceHeader.getDocumentHeaderByNumber((relatedInvoices.get(k)).longValue(), 1));
    		}
    	}
      }

	  // Collect all files to send for the invoice header and store them in ArrayList listFilesToSend
      for (int i = 0; i < listInvoicesToSend.size(); i++)
      {
       InvoiceHeader invoiceToSend = listInvoicesToSend.get(i); 
       long invoiceNumberToSend = invoiceToSend.getInvoiceNumber();
       // Selects the PDFs whose lower-case path contains "_" + number after the first character,
       // plus any paybylist.pdf. This is a plain substring test, so invoice 12 also selects a file
       // containing _123, unlike containsInvoiceNumber.
       File[] filesToSend = folderWithExports.listFiles(new FileFilter() {
          public boolean accept(File pathname) {
              String fileName = pathname.getAbsolutePath().toLowerCase();
              // indexOf greater than 0 rejects a match at the very start of the path.
              boolean fileSelected = (fileName.indexOf("_"+invoiceNumberToSend) > 0 && fileName.endsWith(".pdf"));
            	  if (!fileSelected)
            		  return (fileName.endsWith("paybylist.pdf"));
              return true;
          }
        });
  
        for (int j=0; filesToSend != null && j <filesToSend.length; j++) {
    	   // Files whose name contains InvoiceCopies are skipped, so a merged file from an earlier
    	   // send is not attached or merged again.
    	   String fileNameToSend = filesToSend[j].getAbsolutePath();
    	   // do not add attached invoices again for statement email sending
    	   if (!fileNameToSend.contains("InvoiceCopies"))
	       {
	    	   File file = new File(fileNameToSend);
	    	   // A listed file that cannot be read stops the whole send with an error.
	    	   if (file.exists() && file.canRead()) {
	    		   listFilesToSend.add(fileNameToSend);
	    	   } else {
	    	   msg = res.getString("Error_while_sending3") + res.getString("email") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + ". " + res.getString("File_s_") + " " + fileNameToSend
	    		   	+ " " + res.getString("not_found_");
	    	   writeMsg(log, proxyPL, msg, true);
	     		   // Caught by the general catch below, so it is only logged.
	     		   throw new Exception(msg);
	    	   } 
	       }
        }  
      }
      // The subject data is gathered from the selected header alone, the same way as in the
      // scheduled path.
      if (hasDelToTemplate) {
    	  if (!listDelToCustomers.contains(ih.getCustomer().getNumber())) {
    		  listDelToCustomers.add(ih.getCustomer().getNumber());
    	  }
      }

      if ((hasBillToTemplate) || (hasDelToTemplate && (ih.getParentInvoiceHeaderID() != -999))) {
    	  if (!listBillToCustomers.contains(ih.getDebtor().getNumber())) {
    		  listBillToCustomers.add(ih.getDebtor().getNumber());
    	  }
      }

      if (ih.getParentInvoiceHeaderID() == ih.getID()) {
    	  isConsolidated = true;
      }

      if (hasInvoiceNumberTemplate) {
    	  addInvoiceNumbersForTemplate(ih, listInvoiceNumbersForTemplate);
 	  }

      // send mail
      if (emailSetting != null) {
    	  
    	// The statement stays first and the copies are sorted after it. All are merged into
    	// Statement_<number>_InvoiceCopies.PDF, which becomes the only attachment.
    	if (documentType == 2 && ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && ih.getDebtor().getCustomerBillingInfo().isMergePDF())
    	{
    		orderInvoicesForMerge(listFilesToSend);
    		ArrayList<String> mergedFilesToSend = new ArrayList<String> ();
    		// The upper-case extension still matches the lower-case filters, which lower-case the
    		// path first.
    		PdfUtils.mergePdfFiles(folderExport + "Statement_" + ih.getInvoiceNumber() + "_InvoiceCopies.PDF", listFilesToSend);
    		mergedFilesToSend.add(folderExport + "Statement_" + ih.getInvoiceNumber() + "_InvoiceCopies.PDF");
    		listFilesToSend = mergedFilesToSend;
    	}
    	ABSEmailUtil absEmailUtil = Main.getBean(ABSEmailUtil.class);
        // To, CC and BCC come from splitting the address strings with
        // ABSEmailUtil.getEmailAddresses.
        String[] to = absEmailUtil.getEmailAddresses(toEmail);
        String[] cc = absEmailUtil.getEmailAddresses(emailSetting.getToCC());
        String[] bcc = absEmailUtil.getEmailAddresses(emailSetting.getToBCC());
  	  	String[] fileVector = null;
  	  	// With no files left the send stops with a message and no status change.
  	  	if (listFilesToSend.isEmpty()) {
    		msg = res.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
                res.getString("cannot_be_sent_No");
            writeMsg(log, proxyPL, msg, true);
          } else {
        	fileVector = new String[listFilesToSend.size()] ;
          	for(int i = 0; i < listFilesToSend.size(); i++)
          		fileVector[i] =  listFilesToSend.get(i);
          	
          	// The limit is read only when there is something to send; a value that is not a number
          	// throws into the inner catch.
          	String emailPdfMaximumSize = getStringSettingValue(plant, "EMAILPDFMAXIMUMSIZE");
			Long bytesEmailPdfMaximumSize = 1048576L * Long.parseLong(emailPdfMaximumSize);
  			
			// For statements, the body plus attachments must not exceed the limit; invoices are
			// never checked.
			if(!isEmailGreaterThanPdfMaximumSize(documentType,bytesEmailPdfMaximumSize, emailSetting, listFilesToSend)) 
			{
  	  	      String subject = emailSetting.getSubject();
  	  	      // The computed subject is passed straight to the sender, so emailSetting keeps its
  	  	      // template here.
  	  	      String tmpSubject = calculateEmailSubject(hasBillToTemplate, hasDelToTemplate, hasInvoiceNumberTemplate, listDelToCustomers, listBillToCustomers, listInvoiceNumbersForTemplate, isConsolidated , subject);
  	  	      // off the sending main process to get the delay inside the Mail Sender before sending the next mail! ('EmailSettings' table)
  	  	      if(emailSetting.getDelay() > 0)
  	  	    	  Thread.sleep(emailSetting.getDelay());
  				// A SendEmailException from here is reported, the thread sleeps and the exception
  				// is rethrown.
  				mailSender.sendEmail(to, cc,bcc, emailSetting.getFromAccount(), tmpSubject, emailSetting.getBody(),fileVector);

  	  			writeMsgSent(log, proxyPL,ih.getInvoiceNumber(), ih.getDebtor().getNumber(),ih.getDebtor().getName(),toEmail,listFilesToSend,res);
  	
  	  			// Status 2 is written directly through the data layer, not through the proxied
  	  			// method.
  	  			pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS",
  	  			ih.getID(), 2, java.sql.Types.INTEGER);
  	  			
  	  			// Renames the debtor's PayByList.pdf after sending, as in the scheduled path.
  	  			File payByListFile = new File(folderExport , "PayByList.pdf");
  				// renaming the payByList.pdf to prevent that it's emailed again in the next run.
  				boolean fileRenamed = payByListFile.renameTo(new File(folderExport, "PayByList_" + sdf.format(ABSCalendar.getInstance().getTime()) +".pdf"));
  				if(!fileRenamed)
  				{
  					ExceptionHandlerServer.addToLogOnly(res.getString("Cannot_send_invoices"));
  				}
			}
			else 
			{
				// An oversized statement gets status 4 through the proxied method, and the message
				// is shown before the pause.
				runThroughProxy(this).updateEmailStatus(ih, 4);
				msg = res.getString("msgEmailGreaterThanPdfMaximumSize");
				writeMsg(log, proxyPL, msg, false);
				Thread.sleep(TIME_TO_WAIT_FOR_LOG_DISPLAY);
			}
  	  	}
      }
      }
      catch (SendEmailException ex) {
    	// Writes the send error to the log and listener, then waits so it can be read before the
    	// rethrow.
    	msg = res.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
        res.getString("cannot_be_sent_") + " " + ex.getMessage();
    	writeMsg(log, proxyPL, msg, true);
    	Thread.sleep(TIME_TO_WAIT_FOR_LOG_DISPLAY);
    	// Rethrown to the outer catch, which only logs it.
    	throw ex;
      }
      catch (Exception ex) {
        // Other failures inside the send go only to the server log; neither the writer nor the
        // listener hears of them here.
        msg = res.getString("Invoice") + " " + ih.getInvoiceNumber() + " " +
            res.getString("cannot_be_sent_") + " " + ex.getMessage();
        ExceptionHandlerServer.handleWithLogOnly(ex,msg);
      }
    }
    catch (Exception e) {
      // The outer catch logs everything that escapes, including the rethrown SendEmailException.
      ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
    }
    finally {
      try {
        if (log != null) {
        	log.close();
        }
      }
      catch (IOException ioe) {
    	  ExceptionHandlerServer.handleWithLogOnly(ioe,ioe.getMessage());
      }
    }
  }
  

  /**
   * Variant for callers that write to an RALogFile instead of a log file and listener. The
   * callback, log name and dialog name are passed as null.
   */
  public  ArrayList<MailMessage> sendAllInvoices(RALogFile raLogFile, ArrayList<InvoiceHeader> invoices, int documentType, Session session, IPDInvoiceHeader pdInvoiceHeader, IPDBusinessUnit pdBusinessUnit, 
		  IPDRouteTransaction pdRouteTransaction, IPDStatementLine pdStatementLine, IPDCustomer pdCustomer)
	      throws ServerArchipelException {

    return sendAllInvoices(null, null, invoices, documentType, session, pdInvoiceHeader, pdBusinessUnit, null,raLogFile,pdRouteTransaction,pdStatementLine,pdCustomer);
  }

  /**
   * Sends a list of invoices chosen in a session and returns the messages produced, errors flagged
   * true. The work runs through the proxied public sendInvoices. The messages list is filled by
   * that method, and exceptions are logged rather than thrown.
   */
  public  ArrayList<MailMessage> sendAllInvoices(CallbackObject pl, String logName,ArrayList<InvoiceHeader> invoices, int documentType, Session session, IPDInvoiceHeader pdInvoiceHeader, IPDBusinessUnit pdBusinessUnit, String dlgName, RALogFile raLogFile, IPDRouteTransaction pdRouteTransaction, IPDStatementLine pdStatementLine, IPDCustomer pdCustomer)
	      throws ServerArchipelException {

    String msg = null;
    InvoiceHeader firstInvoiceHeader = null;
    OutputStreamWriter log = null;
    ProxyCallbackProgressListener proxyPL = null;
    ArrayList<MailMessage> messages = new ArrayList<MailMessage>();
    ABSResourceBundle res = ABSResourceBundle.getBundle(
        "SendInvoice_Res");
    try {
    	
        boolean debug = false;
        try {
  	      // msg is still null here, so a failure gives a SendEmailException without text.
  	      debug = getIntSettingValue("DEBUG_LEVEL") != 0;
  	    } catch (ServerArchipelException e) {
  	      throw new SendEmailException(msg);
  	    }
    	
	    // The plant comes from the session's current business unit, not from the invoices.
	    Plant plant = session.getCurrentBusinessUnit().getPlant();
	    
	    // An empty or null list returns one error message; log and proxyPL are still null here, so
	    // it is only written when an RALogFile is given.
	    if (invoices == null || invoices.isEmpty()){
	    	String message = res.getString("Cannot_send_invoices");
	    	messages.add(new MailMessage(message,true));
	        // With no RALogFile, writeMsg receives a null writer and listener and writes nothing.
	        writeInLogFileAsError(raLogFile, message, log, proxyPL);
	    	return messages;
	    }
	    
	    
      // Without an RALogFile the log file is opened in append mode and progress goes to a listener
      // built on pl.
      if(raLogFile == null)
      {
	      log = new OutputStreamWriter(new FileOutputStream(logName, true), StandardCharsets.UTF_8);
	      proxyPL = new ProxyCallbackProgressListener(pl);
	      proxyPL.setProcessAlreadyStarted();
      }
      
      // Company-code flags; either one makes the first header load with the second argument of
      // getInvoiceInfoForExport set.
      boolean isSMG = CustomerCode.SMG.getCode().equalsIgnoreCase(getCompanyShortName());
      
      boolean isAMM = CustomerCode.AMM.getCode().equalsIgnoreCase(getCompanyShortName());
      
      // The first header is loaded only to name the invoice and debtor in messages.
      if (documentType == 3)
		firstInvoiceHeader = pdInvoiceHeader.getClientInvoiceInfoForExport(invoices.get(0));
      else
    	  firstInvoiceHeader = pdInvoiceHeader.getInvoiceInfoForExport(invoices.get(0), (isSMG || isAMM));

      try {
		// The proxied call lets sendInvoices run as a separate bean method, sharing the log,
		// listener and messages list passed in.
		runThroughProxy(this).sendInvoices(invoices,documentType, session, pdInvoiceHeader, pdBusinessUnit, dlgName, raLogFile,
				pdRouteTransaction, pdStatementLine, pdCustomer, firstInvoiceHeader, log, proxyPL, res, messages, debug, plant, isSMG);
      }
      catch (SendEmailException ex) {
  		// A SendEmailException is added to the messages, logged and rethrown, then caught by the
  		// outer catch, so the messages are still returned.
  		messages.add(new MailMessage(ex.getMessage(),true));
        writeInLogFileAsError(raLogFile, ex.getMessage(), log, proxyPL);
      	throw ex;
      }
      catch (Exception ex) {
        // Other failures are logged with the first invoice's number, prefixed with a time stamp in
        // debug mode.
        msg = (debug ? ABSStringUtils.getCurrentDateTimeToString() + " ": "") + res.getString("Invoice") + " " + firstInvoiceHeader.getInvoiceNumber() + " " + 
            res.getString("cannot_be_sent_") + " " + ex.getMessage();
        ExceptionHandlerServer.handleWithLogOnly(ex,msg);
      }
    }
    catch (Exception e) {
    	ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
      }
      finally {
      try {
        if (log != null) {log.close();}
      }
      catch (IOException ioe) {ExceptionHandlerServer.handleWithLogOnly(ioe,ioe.getMessage());}
    }
    // Returned even after errors; callers tell failures apart by the error flag of each message.
    return messages;
  }


  /**
   * Groups the invoices by recipient address, then sends one email per address. The first phase
   * checks each SMTP setting and fails with a message when one is missing, then resolves each
   * invoice's address and files. The second phase merges or collects the files, sends, and writes
   * status on every header in the group. A missing address or folder for any invoice returns
   * before anything is sent.
   */
  public void sendInvoices(ArrayList<InvoiceHeader> invoices, int documentType, Session session, IPDInvoiceHeader pdInvoiceHeader, IPDBusinessUnit pdBusinessUnit, String dlgName, RALogFile raLogFile, IPDRouteTransaction pdRouteTransaction, IPDStatementLine pdStatementLine, IPDCustomer pdCustomer, InvoiceHeader firstInvoiceHeader, OutputStreamWriter log, ProxyCallbackProgressListener proxyPL, ABSResourceBundle res, ArrayList<MailMessage> messages, boolean debug, Plant plant, boolean isSMG) throws Exception {
	  
	String msg = "";
	
	String docType = null;
	if (documentType == 1)
		docType = res.getString("Invoice");
	else if (documentType == 3)
		docType = res.getString("clientInvoices");
    else
      docType = res.getString("Statement");
	
	// With this module every file carrying the invoice number is selected, and only PDFs are
	// merged.
	boolean	hasInvoiceScript = hasModule(ABSModules.INVOICESCRIPT);
	
 	try{
			String smtpServerName = null;
			int mailPort = 0;
			String mailUserName = null;
			String mailUserPass = null;
			boolean emailViaSecureSMTPs = false;
			
			EmailSetting emailSetting = null;
			boolean hasBillToTemplate = false;
			boolean hasDelToTemplate = false;
			boolean hasInvoiceNumberTemplate = false;
			String pdfExportPath = null;
	        int emailMergePDF = 0;
			// The export path and merge mode become a SendEmailException naming the setting when
			// they cannot be read.
			try {
				      // PDF export path
				      msg = res.getString("System_Setting") + " PDFEXPORTPATH " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
				      pdfExportPath = getStringSettingValue("PDFEXPORTPATH");
				      if (!pdfExportPath.endsWith(File.separator)) {
				        pdfExportPath = pdfExportPath + File.separator;
				      }
				      // Merge PDF
				      msg = res.getString("System_Setting") + " EMAILMERGEPDF " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
				      emailMergePDF = getIntSettingValue(plant,"EMAILMERGEPDF");
			} catch (ServerArchipelException e) {
			      throw new SendEmailException(msg);
			}
			
			// SMTP Server name
			msg = res.getString("System_Setting") + " SMTPSERVERNAME " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			// Each SMTP setting follows the same pattern: a lookup error or null value adds an
			// error message, logs it and throws, which the catch at the end turns into one more
			// message.
			try {
				smtpServerName = getStringSettingValue(plant,"SMTPSERVERNAME");
			} catch (Exception e) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw e;
			}
			// Null means the setting exists without a value; both cases stop the send.
			if (smtpServerName == null) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw new Exception(msg);
			}
			// SMTP Mail user name
			msg = res.getString("System_Setting") + " MAILUSERNAME " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			try {
				mailUserName = getStringSettingValue(plant,"MAILUSERNAME");
			} catch (Exception e) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw e;
			}
			if (mailUserName == null) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw new Exception(msg);
			}
			// SMTP Mail user password
			msg = res.getString("System_Setting") + " MAILUSERPASSWORD " + res.getString("for_plant") + " " + 
					plant.getCode() + " " + res.getString("not_defined_process");
			try {
				mailUserPass = getStringSettingValue(plant,"MAILUSERPASSWORD");
			} catch (Exception e) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw e;
			}
			if (mailUserPass == null) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw new Exception(msg);
			}
			// SMTP Mail port
			msg = res.getString("System_Setting") + " MAILPORT " + res.getString("for_plant") + " " + plant.getCode() + " " + res.getString("not_defined_process");
			try {
				mailPort = getIntSettingValue(plant,"MAILPORT");
			} catch (Exception e) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw e;
			}
			// A port of 0 is treated as missing.
			if (mailPort == 0) {
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				throw new Exception(msg);
			}
			// SMTP Mail secure check
			emailViaSecureSMTPs = getBooleanSettingValue(plant,"EMAILVIASECURESMTPS");
			
			// The EmailSetting is looked up for the session's current business unit, given the
			// session's plant.
			BusinessUnit currentBU = session.getCurrentBusinessUnit();
			// Sets the plant on the object the session returned.
			currentBU.setPlant(plant);
			
			// A missing setting for the decoded document type stops the send with a message.
			emailSetting = Main.getBean(ABSEmailUtil.class).getEmailSettingForBUAndDocType(currentBU,decodeEmailDocTypeFromInvoiceHeaderDocType(documentType));
	        if (emailSetting == null) {
	        	msg = res.getString("Email_Settings_for") + " " +
	              session.getCurrentBusinessUnit().getPlant().getCode() + " " +
	              res.getString("for_document_type") + " " +
	              docType + " " + res.getString("not_defined_process");
	        	 messages.add(new MailMessage(msg,true));
	        	 writeInLogFileAsError(raLogFile, msg, log, proxyPL);
	        	 throw new Exception(msg);
	        }

	        if (emailSetting.getSubject().contains("#B")) {
	        	hasBillToTemplate = true;
	        }
	        if (emailSetting.getSubject().contains("#D")) {
	        	hasDelToTemplate = true;
	        }
	        if (emailSetting.getSubject().contains("#N")) {
	        	hasInvoiceNumberTemplate = true;
			}
	        
	        MailSender invoiceMailSender = null;
			invoiceMailSender = new MailSender();
			invoiceMailSender.setDebug(debug);
		      
	        // The first header's contact address is checked before the loop; if it is blank
	        // nothing is sent, even if other headers have addresses.
	        String toEmail = firstInvoiceHeader.getContactPerson().getEMail();
	        if (toEmail == null || toEmail.isBlank()) {
	        	msg = res.getString("Error_while_sending") + " " + docType + " " + firstInvoiceHeader.getInvoiceNumber() + " " + res.getString("forCustomerNo")  + " " +  firstInvoiceHeader.getDebtor().getNumber() + ". " +
	              res.getString("To_Email_not_found_");
	  	      messages.add(new MailMessage(msg,true));
	  	      writeInLogFileAsError(raLogFile, msg, log, proxyPL);
	  	      return;
  	        }
			
            // collect all files to be send with this email and per invoiceNumber and
            // emailAddress
			HashMap<String, HashMap<String, EmailInvoiceInfo>> listFilesToSendPerEmail = new HashMap<String, HashMap<String, EmailInvoiceInfo>>();
			
			// listFilesToSendPerEmail maps each address to entries keyed by invoice header ID (or
			// PAYBYLIST). Those entries then decide both the attachments and which headers get a
			// status. The maps declared here hold each address's invoice numbers and customer
			// numbers for the subject.
			HashMap<String, List<Long>> invoiceNumbersPerEmail = new HashMap<String, List<Long>>();
			// Kept across iterations so a child of a consolidation can join the entry of its root.
			EmailInvoiceInfo emailInfo = null;
			HashMap<String, List<Long>> delToCustomersPerEmail = new HashMap<String, List<Long>>();
			HashMap<String, List<Long>> billToCustomersPerEmail = new HashMap<String, List<Long>>();
			// Addresses that received the root of a consolidation; their subject is built in
			// consolidated mode.
			Set<String> consolidatedEmails = new HashSet<String>();
			// Decides how getEmailToSendInvoiceOrStatement resolves each recipient.
			boolean isSettlementActive = getBooleanSettingValue(plant, "SETTLEMENTACTIVE");
			int ssMAXSTATEMENTSIZEFOREMAIL = getIntSettingValue("MAXSTATEMENTSIZEFOREMAIL");

			// Each header is reloaded with export data before its address and files are resolved.
			for(InvoiceHeader ih:invoices)
			{
				// Key of this header's entry; a joined child switches it to its root's ID.
				String currentInvoiceId=String.valueOf(ih.getID());
				
				if (documentType == 3)
					ih = pdInvoiceHeader.getClientInvoiceInfoForExport(ih);
				else 
				{
					// Loads where the customer wants invoices sent, so
					// checkForDeliveryToEmailAddress can decide how the header is loaded.
					if(ih.getCustomer() != null)
						ih.getCustomer().setSendInvoiceTo(pdCustomer.getSendInvoiceTo(ih.getCustomer()));
					
					// The second argument is true when the customer sends invoices to the
					// delivery-to customer; without a customer the company-code flag decides.
					ih = pdInvoiceHeader.getInvoiceInfoForExport(ih, checkForDeliveryToEmailAddress(isSMG,ih));
				}
			  
				// The recipient is resolved per header, so headers of one list can go to different
				// addresses.
				toEmail = getEmailToSendInvoiceOrStatement(ih, isSettlementActive);
				
				String billToCustomerNumber = getBillToCustomerAndClientNumberMsg(res,ih);

				// One header without an address ends the whole method before any email is sent.
				if (toEmail == null || toEmail.isBlank()) {
        		   msg =  res.getString("Error_while_sending") + " " + docType + " " + ih.getInvoiceNumber() +billToCustomerNumber+ ". " + res.getString("To_Email_not_found_");
        		   messages.add(new MailMessage(msg,true));
        		   writeInLogFileAsError(raLogFile, msg, log, proxyPL);
    	           return;
			    }
			
			    // A missing debtor folder also ends the method before anything is sent.
			    String folderExport = pdfExportPath + ih.getDebtor().getNumber() + File.separator;

				try {
					ABSFileUtils.checkFolderExists(folderExport);
				} catch (FileNotFoundException fnfe) {
	   	        msg = res.getString("Error_while_sending2") + " " + res.getString("email") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber + ". " 
				+res.getString("Folder")+ " " + folderExport + " " + res.getString("not_found_");
	   	        messages.add(new MailMessage(msg,true));
	   	        writeInLogFileAsError(raLogFile, msg, log, proxyPL);
	   		    return;
				}
			    			    
			    // Passed to the filter, which uses it only together with process type 22; here -1
			    // is passed.
			    boolean mergePDFandAttachInvoiceCopies = ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && ih.getDebtor().getCustomerBillingInfo().isMergePDF();
				File[] filesToSend = searchForFilesToSend(dlgName, raLogFile, log, proxyPL, debug, ih,folderExport, false, emailMergePDF, hasInvoiceScript, -1, mergePDFandAttachInvoiceCopies);
			  writeDebug(raLogFile,"	 Files found " + (filesToSend == null?"-none-":""+filesToSend.length) ,log,proxyPL,debug);
			  // For a statement whose debtor wants copies, the copies' files are added after the
			  // statement's own files, but only when both were found.
			  if (pdStatementLine != null && ih.getDocumentType() == 2 && ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies())
			  {
	    		File[] newFilesToSend = attachInvoicesToStatements(raLogFile, pdStatementLine, debug, ih, folderExport, filesToSend, emailMergePDF, hasInvoiceScript,  log,  proxyPL, ssMAXSTATEMENTSIZEFOREMAIL);
	    		if (newFilesToSend.length > 0)
	    			filesToSend = newFilesToSend;
			  }

			  // The map for this address is created fresh or taken from the outer map, so headers
			  // sharing an address add to one map.
			  HashMap<String, EmailInvoiceInfo> invoicesPerEmailAddress = new HashMap<String, EmailInvoiceInfo>();
			  
			  // The existing map is reused, so its entries and files stay together.
			  if (listFilesToSendPerEmail.containsKey(toEmail)){
				  invoicesPerEmailAddress = listFilesToSendPerEmail.get(toEmail);
				}
			  
			  // The subject lists are created per address on first use and shared by every header
			  // sent there.
			  List<Long> listDelToCustomers = delToCustomersPerEmail.computeIfAbsent(toEmail, k -> new ArrayList<Long>());
			  List<Long> listBillToCustomers = billToCustomersPerEmail.computeIfAbsent(toEmail, k -> new ArrayList<Long>());
			  List<Long> listInvoiceNumbersForTemplate = invoiceNumbersPerEmail.computeIfAbsent(toEmail, k -> new ArrayList<Long>());

			  // A child of a consolidation joins its root's entry. If the root has no entry for
			  // this address yet, the child gets an entry of its own.
			  if ((ih.getParentInvoiceHeaderID() != -999) && (ih.getParentInvoiceHeaderID() != ih.getID())){
				  emailInfo = invoicesPerEmailAddress.get(String.valueOf(ih.getParentInvoiceHeaderID()));
				  if (emailInfo != null) {
					  currentInvoiceId = String.valueOf(ih.getParentInvoiceHeaderID());
					  emailInfo.getChildConsolidatedInvoiceIDList().add(ih.getID());
				  }
			  }
			  
			  // A standalone invoice or root always starts a new entry. A child does too when its
			  // root has no entry yet for this address, as the comment above says.
			  if (ih.getParentInvoiceHeaderID() == -999 || ih.getParentInvoiceHeaderID() == ih.getID() || emailInfo == null){
				  emailInfo = new EmailInvoiceInfo();
				  emailInfo.setInvoiceNumber(ih.getInvoiceNumber());
				  emailInfo.setInvoiceHeaderID(ih.getID());
				  emailInfo.setEmailAddress(ih.getEmailAddress());
			  }
			  
	  	      // Customers for the subject are collected per address with the same rules as the
	  	      // other paths.
	  	      if (hasDelToTemplate) {
	  	    	  if (!listDelToCustomers.contains(ih.getCustomer().getNumber())) {
	  	    		  listDelToCustomers.add(ih.getCustomer().getNumber());
	  	    	  }
	  	      }
	
	  	      if ((hasBillToTemplate) || (hasDelToTemplate && (ih.getParentInvoiceHeaderID() != -999))) {
	  	    	  if (!listBillToCustomers.contains(ih.getDebtor().getNumber())) {
	  	    		  listBillToCustomers.add(ih.getDebtor().getNumber());
	  	    	  }
	  	      }
	
	  	      // One root among the headers for an address makes its whole email consolidated.
	  	      if (ih.getParentInvoiceHeaderID() == ih.getID()) {
	  	    	  consolidatedEmails.add(toEmail);
	  	      }

	  	      if (hasInvoiceNumberTemplate) {
	  	    	  addInvoiceNumbersForTemplate(ih, listInvoiceNumbersForTemplate);
	  	      }
	  	      
			  String fileNameToSend = "";
		      // Every readable file is assigned; a missing or unreadable one aborts the whole
		      // method.
		      for (int j=0; filesToSend != null && j <filesToSend.length; j++) {
		    		   fileNameToSend = filesToSend[j].getAbsolutePath();
		    		   File file = new File(fileNameToSend);
		    		   writeDebug(raLogFile,"\t\t checking file " + fileNameToSend,log,proxyPL,debug);
			    	   if (file.exists() && file.canRead()) {
			    		   // The first pay-by-list file for an address gets its own entry under
			    		   // PAYBYLIST, carrying this header's ID; later ones for the same address
			    		   // are ignored.
			    		   if (file.getName().toLowerCase().endsWith(PAYBYLIST+".pdf")){
			    			   if (!invoicesPerEmailAddress.containsKey(PAYBYLIST)){
			    				   EmailInvoiceInfo emailInfoPBL = new EmailInvoiceInfo();
			    				   emailInfoPBL.setInvoiceNumber(ih.getInvoiceNumber());
			  	    			   emailInfoPBL.setInvoiceHeaderID(ih.getID());
			  	    			   emailInfoPBL.setEmailAddress(ih.getEmailAddress()); 
			  	    			   emailInfoPBL.getListFilesToSend().add(fileNameToSend);
			    				   invoicesPerEmailAddress.put(PAYBYLIST, emailInfoPBL);
			    			   }
			    		   }else{
			    			   // Other files join the current entry once, and the entry is stored
			    			   // under currentInvoiceId in the per-address map.
			    			   ArrayList<String > listFilesToSend = emailInfo.getListFilesToSend();
     			    		   if(!listFilesToSend.contains(fileNameToSend))
     			    			   listFilesToSend.add(fileNameToSend);
				    		   // The per-address map is stored in the outer map only from this
				    		   // branch.
				    		   invoicesPerEmailAddress.put(currentInvoiceId, emailInfo);
				    		   listFilesToSendPerEmail.put(toEmail,invoicesPerEmailAddress);
				    		   if(debug && listFilesToSend.isEmpty()) {
					   				msg = ABSStringUtils.getCurrentDateTimeToString() + "  listFilesToSend.isEmpty() because "+ fileNameToSend + " " + res.getString("not_found_") + " in " + folderExport;
					   				messages.add(new MailMessage(msg,true));
									writeInLogFileAsError(raLogFile, msg, log, proxyPL);
				    		   }
			    		   }
			    	   } else {
			    		   writeDebug(raLogFile,"\t\t checking file " + fileNameToSend + " failed file.exists()=" + file.exists() + ", file.canRead()=" + file.canRead(),log,proxyPL,debug);
			    		   msg = res.getString("Error_while_sending3") + res.getString("email") + " " + docType + " " + ih.getInvoiceNumber() + billToCustomerNumber+ ". " + res.getString("File_s_") + " " + fileNameToSend
			    		   	+ " " + res.getString("not_found_");
			    		   messages.add(new MailMessage(msg,true));
			    		   writeInLogFileAsError(raLogFile, msg, log, proxyPL);
			    		   if(debug) {
			    			   msg = ABSStringUtils.getCurrentDateTimeToString() + " " + fileNameToSend + " in " + folderExport + " cannot be read or not exist";
			    			   messages.add(new MailMessage(msg,true));
			    			   writeInLogFileAsError(raLogFile, msg, log, proxyPL);
			    		   }
			    		   // The thrown exception has no message; the catch at the end reports it
			    		   // as "cannot be sent" with the first invoice's number.
			    		   throw new Exception();
			    	   }
		      }
			}

      		// Megabytes turned into bytes, as in the scheduled path.
      		String emailPdfMaximumSize = getStringSettingValue(plant, "EMAILPDFMAXIMUMSIZE");
			Long bytesEmailPdfMaximumSize = 1048576L * Long.parseLong(emailPdfMaximumSize);
			
			// The sender is configured only after all headers are grouped, so an early return
			// leaves it unused.
			invoiceMailSender.setSmtpServer(smtpServerName);
			invoiceMailSender.setMailPort(mailPort);
			invoiceMailSender.setUserName(mailUserName);
			invoiceMailSender.setPassword(mailUserPass);
			invoiceMailSender.setUseSTARTTLS(emailViaSecureSMTPs);
			ABSEmailUtil absEmailUtil = Main.getBean(ABSEmailUtil.class);
			
			// CC and BCC are the same for every address.
			String[] cc = absEmailUtil.getEmailAddresses(emailSetting.getToCC());
			String[] bcc = absEmailUtil.getEmailAddresses(emailSetting.getToBCC());
			
			ArrayList<String > listFilesToSend ;
			Set<String> emailKeySet = listFilesToSendPerEmail.keySet(); 
			// One email per distinct address, in the key order of the HashMap.
			for(String emailAddress:emailKeySet){
				String[] to = absEmailUtil.getEmailAddresses(emailAddress);
				// With EMAILMERGEPDF 0 the files of all entries are attached as they are, the
				// pay-by-list file included.
				if (emailMergePDF == 0)
					listFilesToSend = listFilesToSendPerEmail.get(emailAddress).values().stream()
										.flatMap(x -> x.getListFilesToSend().stream())
										.collect(Collectors.toCollection(ArrayList::new));
				else
				{
					// With merging on, the pay-by-list file goes first and its entry is removed,
					// so updateEmailStatus no longer sees that entry for this address.
					listFilesToSend = new ArrayList<String>();  
					if(listFilesToSendPerEmail.get(emailAddress).containsKey(PAYBYLIST)) {
		    			 // Only the first file of the pay-by-list entry is taken.
		    			 listFilesToSend.add(listFilesToSendPerEmail.get(emailAddress).get(PAYBYLIST).getListFilesToSend().get(0));
		    			 listFilesToSendPerEmail.get(emailAddress).remove(PAYBYLIST);
		    		} 
		    		// Each entry becomes its own merged file, so an address receiving three
		    		// invoices gets three merged PDFs.
		    		for(EmailInvoiceInfo eii:listFilesToSendPerEmail.get(emailAddress).values()) {
		    			if(eii.getListFilesToSend() != null && !eii.getListFilesToSend().isEmpty())
		    			{
			    		 // The merged file is written to the folder of the entry's first file.
			    		 String folderExport = new File(eii.getListFilesToSend().get(0)).getParent();
			    		 List <String> listFilesToMerge = getFilesInCreationTimestampOrder(eii.getListFilesToSend());
			    		 if(hasInvoiceScript) {
			    			 List <String> listFilesToMergeOnlyPDF = new ArrayList <String>();
			    			 List <String> otherFiles = new ArrayList <String>();
				    		 for(String checkFile:listFilesToMerge) {
				    			 if(checkFile.toUpperCase().contains(".PDF"))
				    				 listFilesToMergeOnlyPDF.add(checkFile);
				    			 else
				    				 otherFiles.add(checkFile);
				    		 }
				    		 listFilesToMerge = listFilesToMergeOnlyPDF;
				    		 listFilesToSend.addAll(otherFiles);
			    		 }
			    		 // Named after the entry's invoice number, with "_invoicedocuments.pdf"
			    		 // appended.
			    		 PdfUtils.mergePdfFiles(folderExport + File.separator + eii.getInvoiceNumber() + "_invoicedocuments.pdf", listFilesToMerge);
			    		 listFilesToSend.add(folderExport + File.separator + eii.getInvoiceNumber() + "_invoicedocuments.pdf");
		    			}
		    		}
				}
				String[] fileVector = null;
				if(!listFilesToSend.isEmpty()) {
					// The template of the first header's business unit is used for every address
					// in this call.
					pdBusinessUnit.loadInfo(invoices.get(0).getInvoiceBusinessUnit());
					String pdfTemplatePath = invoices.get(0).getInvoiceBusinessUnit().getInvoicePdfTemplate();
					// Removes repeated paths before the template overlay, so no file is overlaid
					// twice in one email.
					listFilesToSend = listFilesToSend.stream().distinct().collect(Collectors.toCollection(ArrayList::new));
					// The overlay rewrites each file in place, except files whose name contains
					// "acceptgiro"; a failure is logged and the file is sent as it is.
					if(pdfTemplatePath != null && !pdfTemplatePath.isEmpty() && !listFilesToSend.isEmpty()) {
						for (String fileToSend : listFilesToSend){
							if (!fileToSend.toLowerCase().contains("acceptgiro")){
								try {					
									PdfUtils.overlayPdfWholeDocument(fileToSend, pdfTemplatePath, fileToSend);
								} catch (IOException e) {
									msg = "Problem with adding the overlay to the document. Continue without templating the document. Message: "+ e.getMessage();
									writeInLogFileAsError(raLogFile, msg, log, proxyPL);
								}
							}
						}
					}
					// Only statements are checked against the limit; an oversized email is not
					// sent, and its headers get status 4.
					boolean isGreater = isEmailGreaterThanPdfMaximumSize(documentType,bytesEmailPdfMaximumSize, emailSetting, listFilesToSend);
					if(isGreater) {
						// Status 4 goes on every entry and child of this address, and linked route
						// transactions are marked processed.
						updateEmailStatus(pdInvoiceHeader, raLogFile, pdRouteTransaction, emailSetting, listFilesToSendPerEmail, emailAddress, 4);
						msg = res.getString("msgEmailGreaterThanPdfMaximumSize");
						writeMsg(log, proxyPL, msg, false);
						if (raLogFile != null)
						   raLogFile.write(emailAddress + " " + msg,2);	
					} else {
					// The array holds the distinct paths in list order.
					fileVector = new String[listFilesToSend.size()] ;
					for(int i = 0; i < listFilesToSend.size(); i++)
						fileVector[i] =  listFilesToSend.get(i);
					
					try {
						String subject = emailSetting.getSubject();

        				// The subject is built from the customers and numbers collected for this
        				// address only.
        				subject = calculateEmailSubject(hasBillToTemplate, hasDelToTemplate, hasInvoiceNumberTemplate, delToCustomersPerEmail.get(emailAddress), billToCustomersPerEmail.get(emailAddress), invoiceNumbersPerEmail.get(emailAddress), consolidatedEmails.contains(emailAddress), subject);
					    // off the sending main process to get the delay inside the Mail Sender before sending the next mail! ('EmailSettings' table)
					    if(emailSetting.getDelay() > 0)
					    	Thread.sleep(emailSetting.getDelay());
						// A send failure is reported with the first invoice's number and the
						// address, then the loop goes on with the next address without any status
						// change.
						invoiceMailSender.sendEmail(to, cc,bcc, emailSetting.getFromAccount(), subject, emailSetting.getBody(),fileVector);
					} catch (Exception eSend) {
				        // The time stamp starts this message whether or not debug is on.
				        msg = ABSStringUtils.getCurrentDateTimeToString() + " " + res.getString("Invoice") + " " + firstInvoiceHeader.getInvoiceNumber() + " cannot be sent by Email to: " +
				        		emailAddress + "!\nError: " + eSend.getMessage();
				        messages.add(new MailMessage(msg,true));
							writeInLogFileAsError(raLogFile, msg, log, proxyPL);
					    continue;
					}
	            
					// Status 2 for every header and child grouped under this address.
					updateEmailStatus(pdInvoiceHeader, raLogFile, pdRouteTransaction, emailSetting, listFilesToSendPerEmail, emailAddress, 2);
					// The success message names the first invoice and its debtor for every
					// address.
					String message = writeMsgSent(log, proxyPL, firstInvoiceHeader.getInvoiceNumber(), firstInvoiceHeader.getDebtor().getNumber(), firstInvoiceHeader.getDebtor().getName(), emailAddress, listFilesToSend, res);
					messages.add(new MailMessage(message,false));
					// Each PayByList.pdf sent in this email is renamed in its own debtor folder.
					for (String sentFile : listFilesToSend) {
						File payByListFile = new File(sentFile);
						if (payByListFile.getName().equalsIgnoreCase("PayByList.pdf") && payByListFile.exists()) {
							boolean fileRenamed = payByListFile.renameTo(new File(payByListFile.getParentFile(), "PayByList_" + sdf.format(ABSCalendar.getInstance().getTime()) + ".pdf"));
							if (!fileRenamed) {
								ExceptionHandlerServer.addToLogOnly(res.getString("Cannot_send_invoices"));
							}
						}
					}
				}
			}else {
				// No file was collected for this address, so no email is sent and nothing is
				// updated.
				StringBuilder msgError = new StringBuilder(res.getString("Invoice") + " " + firstInvoiceHeader.getInvoiceNumber() + " " + res.getString("cannot_be_sent_No"));
				if(debug) {
					msgError = msgError.append(" " + ABSStringUtils.getCurrentDateTimeToString() + " listFilesToSend is empty");
				}
				msg = msgError.toString();
				messages.add(new MailMessage(msg,true));
				writeInLogFileAsError(raLogFile, msg, log, proxyPL);
			}
		}
	}catch (Exception e) {
	// Any failure before or during the sending loop ends here; emails already sent stay sent.
	msg = (debug ? ABSStringUtils.getCurrentDateTimeToString() + " ": "") + res.getString("Invoice") + " " + firstInvoiceHeader.getInvoiceNumber() + " " + 
			res.getString("cannot_be_sent_") + " " + e.getMessage();
	ExceptionHandlerServer.handleWithLogOnly(e, msg);
	messages.add(new MailMessage(msg,true));
	writeInLogFileAsError(raLogFile, msg, log, proxyPL);
	}
}
  
  /**
   * Writes the status on every grouped header of the address and on its consolidation children.
   * When pdRouteTransaction is given, the route transactions of each header are also marked
   * processed. With status 2 it then fills in the address on headers that had none and logs each
   * sent document.
   */
  private void updateEmailStatus(IPDInvoiceHeader pdInvoiceHeader, RALogFile raLogFile, IPDRouteTransaction pdRouteTransaction, EmailSetting emailSetting, HashMap<String, HashMap<String, EmailInvoiceInfo>> listFilesToSendPerEmail, String emailAddress, int status)
		  throws ServerArchipelException {
	// Entries removed earlier, such as the PAYBYLIST entry in merge mode, are not updated.
	for (EmailInvoiceInfo emailInvoiceInfo : listFilesToSendPerEmail.get(emailAddress).values()) {
		pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", emailInvoiceInfo.getInvoiceHeaderID(),
				status, java.sql.Types.INTEGER);
		for (long childConsolidatedInvoiceID: emailInvoiceInfo.getChildConsolidatedInvoiceIDList()){
			pdInvoiceHeader.updateColumn("INVOICEHEADER", "EMAILSTATUS", childConsolidatedInvoiceID, status, java.sql.Types.INTEGER);
		}
		// The route update runs for both status 2 and status 4.
		if(pdRouteTransaction != null)
			pdRouteTransaction.updateTransWithIHToProcessed(emailInvoiceInfo.getInvoiceHeaderID(), 2, null);
		// Status 4 means nothing was sent, so the address and the log line are skipped.
		if(status == 4)
			continue;
		// The entry's address was copied from the header when the entry was made, so only headers
		// without an address receive this one; children never do.
		if (emailInvoiceInfo.getEmailAddress() == null && emailAddress != null) {
			pdInvoiceHeader.updateColumn("INVOICEHEADER","EMAILADDRESS",emailInvoiceInfo.getInvoiceHeaderID(), emailAddress, java.sql.Types.VARCHAR);
		}
		// The text is "Invoice" for email document type 1 and "Statement" for every other type.
		if (raLogFile != null)
			raLogFile.write((emailSetting.getDocumentType() == 1?"Invoice":"Statement") + " " + emailInvoiceInfo.getInvoiceNumber() + " sent by email to "+emailInvoiceInfo.getEmailAddress(),1);
	}
  }

  /**
   * Builds a suffix of the debtor number and, when the header has a client, the client number,
   * each with its resource text before it. It is empty when res or the header is null.
   */
  private String getBillToCustomerAndClientNumberMsg(ABSResourceBundle res, InvoiceHeader ih) {
	  StringBuilder msg = new StringBuilder();
	  if(res == null || ih == null)
		  return msg.toString();
	  	if(ih.getDebtor() != null) {
	  		msg.append(" " + res.getString("forCustomerNo") + " " + ih.getDebtor().getNumber());
	  	}
	  	if(ih.getInvoiceHeaderClient() != null && ih.getInvoiceHeaderClient().getClient() != null) {
	  		msg.append( " " + res.getString("forClientNo") + " " + ih.getInvoiceHeaderClient().getClient().getClientNumber());
	  	}
	  	return msg.toString();
  }

	/**
	 * Sorts paths by file creation time, read on every comparison. When the file system has no
	 * creation time, Files.readAttributes gives an implementation-specific value, often the
	 * last-modified time. A pair that cannot be read compares equal, and the stable stream sort
	 * keeps such files in input order.
	 */
	public static ArrayList<String> getFilesInCreationTimestampOrder(List <String> files)  
	{  
		ArrayList<String> filesInOrder = new ArrayList<String>();
	    // Both files' attributes are read each time two paths are compared.
	    Comparator<String> comparator = (f1, f2) -> {
            try {
					Path filePath1 = Paths.get(f1);
					BasicFileAttributes attr1 = Files.readAttributes(filePath1, BasicFileAttributes.class);
					Path filePath2 = Paths.get(f2);
					BasicFileAttributes attr2 = Files.readAttributes(filePath2, BasicFileAttributes.class);
	                return attr1.creationTime().compareTo(attr2.creationTime());
	            } catch (IOException e) {
	                    e.printStackTrace();
	                    return 0;
	            }
	    };
	    // Returns a new list; the input is left unchanged.
	    filesInOrder.addAll(files.stream().sorted(comparator).collect(Collectors.toList()));
	    return filesInOrder;
	}  
	
	/**
	 * True when the customer sends invoices to the delivery-to customer; a header without a
	 * customer uses the company-code flag.
	 */
	private boolean checkForDeliveryToEmailAddress(boolean isSMG, InvoiceHeader ih) {
		return ih.getCustomer() !=null ? ih.getCustomer().getSendInvoiceTo() == Customer.SENDINVOICETO_DELTO_CUSTOMER : isSMG;
	}
	
	/**
	 * Writes errors at level 3 to the RALogFile when there is one, and to the writer and listener
	 * otherwise.
	 */
	private static void writeInLogFileAsError(RALogFile raLogFile, String msg, OutputStreamWriter log,ProxyCallbackProgressListener proxyPL) throws Exception {
		if (raLogFile != null) {
			raLogFile.write(msg, 3);
		}else
			writeMsg(log, proxyPL, msg, true);
	}
	
	/**
	 * Adds invoice-copy files after the statement's own files. It returns an empty array when the
	 * statement has no files or no copy was found, and the caller keeps its original files in that
	 * case.
	 */
	private File[] attachInvoicesToStatements(RALogFile raLogFile,IPDStatementLine pdStatementLine, boolean debug, InvoiceHeader ih, String folderExport, File[] filesToSend, int emailMergePDF, boolean hasInvoiceScript, OutputStreamWriter log, ProxyCallbackProgressListener proxyPL, int ssMAXSTATEMENTSIZEFOREMAIL)
			throws Exception 
	{
		// With no statement file there is nothing to attach copies to.
		if (filesToSend.length == 0)
			return new File[0];
		
		File[] attachInvoicesToSend = attachInvoicesToStatements(raLogFile, debug, folderExport, ih ,pdStatementLine, emailMergePDF, hasInvoiceScript, log, proxyPL, ssMAXSTATEMENTSIZEFOREMAIL);
		if (attachInvoicesToSend.length == 0)
			return new File[0];
		// The statement's files come first so orderInvoicesForMerge and the merge keep the
		// statement at the front.
		List<File> mergeFilesToSend = new ArrayList<File> ();
		mergeFilesToSend.addAll(Arrays.asList(filesToSend));
		mergeFilesToSend.addAll(Arrays.asList(attachInvoicesToSend));
		
		File[] newFilesToSend = new File[mergeFilesToSend.size()];
		mergeFilesToSend.toArray(newFilesToSend);
		
		return newFilesToSend;
	}

	// Search the export folder for the files of the invoice, retrying once per second until files are found or WAIT_SECONDS is reached
	private File[] searchForFilesToSend(String dlgName, RALogFile raLogFile, OutputStreamWriter log,
			ProxyCallbackProgressListener proxyPL, boolean debug, InvoiceHeader ih, String folderExport, boolean sendDirectInvoice, int emailMergePDF, boolean hasInvoiceScript, int processType, boolean mergePDFandAttachInvoiceCopies) throws Exception 
	{
		// Only when dlgName is "MaintainInvoices" does the counter start at 1, giving up to 30
		// scans with a 1-second sleep between them (29 sleeps). Any other dlgName, including null,
		// starts it at 30, so the folder is scanned once without waiting.
		File folderWithExports = new File(folderExport);
		final int WAIT_SECONDS = 30;
		int waitCounter = 1;
		if(dlgName == null)
			waitCounter = 30;
		else if(!"MaintainInvoices".equals(dlgName))
			waitCounter = 30;
		File[] filesToSend = null;
		if(raLogFile != null || log != null)
			writeDebug(raLogFile, "	 Checking for files into " + folderExport, log, proxyPL, debug);
		// Scans until a file is found or the counter passes WAIT_SECONDS; the result may be null
		// or empty.
		while((filesToSend == null || filesToSend.length == 0) && waitCounter <= WAIT_SECONDS)
		{
			filesToSend = filterFilesToSend(ih, sendDirectInvoice, hasInvoiceScript, folderWithExports, emailMergePDF, processType, mergePDFandAttachInvoiceCopies);
			if (filesToSend == null || filesToSend.length == 0){
				if(waitCounter < WAIT_SECONDS ) {
					writeDebug(raLogFile,"	 No files could be read from "+folderExport+" ... waiting 1 second... " + waitCounter,log,proxyPL,debug);
					try {
						// No sleep follows the last scan.
						Thread.sleep(1000); // wait 1 second
					} catch (InterruptedException e) {
						ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
						// The interrupt flag is restored. Each later sleep then throws at once, so
						// the remaining scans run back to back.
						Thread.currentThread().interrupt();
					} 
				}
			}
			
			waitCounter ++;
		}
		return filesToSend;
	}

	/**
	 * Selects the files in the debtor folder that belong to the invoice. A direct invoice matches
	 * its directinvoice_ or directinvoiceeu_ names or the general rule, and never a purchaseorder
	 * file. Other invoices always take paybylist.pdf and otherwise follow matchInvoiceToFileName.
	 */
	private static File[] filterFilesToSend(InvoiceHeader ih, boolean sendDirectInvoice, boolean hasInvoiceScript,
											File folderWithExports, int emailMergePDF, int processType, boolean mergePDFandAttachInvoiceCopies) {
		long invoiceNumberToSend = ih.getInvoiceNumber();
		// With EMAILMERGEPDF 2, a child of a consolidation does not take its own
		// invoice_<number>.pdf.
		boolean excludeChildInvoiceFile = emailMergePDF == 2 && ih.getParentInvoiceHeaderID() != -999L && ih.getParentInvoiceHeaderID() != ih.getID();
		// Duplicate names are settled by invoice date only for process type 22 with an invoice
		// whose debtor wants copies merged.
		boolean checkInvoiceDate = processType == 22 && ih.getDocumentType() == 1 && mergePDFandAttachInvoiceCopies;
		java.sql.Date invoiceDate =  checkInvoiceDate ? ih.getInvoiceDate() : null;
		Map <Long, String> filesPerInvoiceNumber  = new HashMap<Long, String>();
		// The map is created once per listing and shared by every file tested in it.
		return folderWithExports.listFiles(pathname -> {
			String fileName = pathname.getAbsolutePath().toLowerCase();
			// Paths are lower-cased before any test, so file names match in any case.
			if (sendDirectInvoice) {
				if(fileName.indexOf("purchaseorder") != -1)
					return false;
				return (fileName.endsWith("directinvoice_" + invoiceNumberToSend + ".pdf")
						|| fileName.endsWith("directinvoiceeu_" + invoiceNumberToSend + ".pdf")
						|| matchInvoiceToFileName(invoiceNumberToSend, fileName, hasInvoiceScript, invoiceDate, filesPerInvoiceNumber));
			}

			// Every pay-by-list file in the folder is selected for any invoice of the debtor.
			if (fileName.endsWith("paybylist.pdf"))
				return true;
			if (excludeChildInvoiceFile) {
				// "Invoice.rpt" lower-cased and cut at the dot gives "invoice". For invoice 5001
				// this excludes names ending "invoice_5001.pdf", which also covers
				// "directinvoice_5001.pdf".
				String invoiceReport = "Invoice.rpt";
				if (fileName.endsWith(invoiceReport.toLowerCase().substring(0, invoiceReport.lastIndexOf('.')) + "_" + invoiceNumberToSend + ".pdf"))
					return false;
			}
			return matchInvoiceToFileName(invoiceNumberToSend, fileName, hasInvoiceScript, invoiceDate, filesPerInvoiceNumber);
		});
	}

	// With the invoice script module every file containing _ + invoice number is selected;
	// otherwise only the .pdf files containing _ + invoice number are selected. A further digit
	// after the number makes it another invoice's number, so invoice 12 does not match "_123".
	private static boolean matchInvoiceToFileName(long invoiceNumber, String fileName, boolean hasInvoiceScript, java.sql.Date invoiceDate, Map <Long, String> filesPerInvoiceNumber) {
		// With the invoice script module, any file containing the number is selected, and there is
		// no duplicate check.
		if(hasInvoiceScript)
			return containsInvoiceNumber(fileName, invoiceNumber);
		// Otherwise only PDFs containing the number are candidates, and the map decides among
		// several of them.
		boolean selectCurrentFile = containsInvoiceNumber(fileName, invoiceNumber) && fileName.endsWith(".pdf");
		// only add to list the file if it is not already added
		if(selectCurrentFile) {
			// The first candidate for a number is always selected and remembered. File.listFiles
			// gives no order, so which file comes first depends on the listing.
			if(filesPerInvoiceNumber.get(invoiceNumber) == null)
				filesPerInvoiceNumber.put(invoiceNumber, fileName);
			else
			{
				String fileInMap = filesPerInvoiceNumber.get(invoiceNumber);
				// A later candidate is rejected when no date is set, or when the remembered name
				// contains "_" plus the date in java.sql.Date's yyyy-mm-dd form. Otherwise it is
				// selected and remembered in place of the first, which stays selected.
				if(fileInMap.equals(fileName) || invoiceDate == null || fileInMap.contains("_"+invoiceDate))
					return false;
				else
					filesPerInvoiceNumber.put(invoiceNumber, fileName);
			}
		}
		return selectCurrentFile;
	}
	  
	/**
	 * Matches "_" plus the number not followed by a digit. For number 12, "inv_12.pdf" and
	 * "inv_12a.pdf" match but "inv_123.pdf" does not.
	 */
	private static boolean containsInvoiceNumber(String fileName, long invoiceNumber) {
		return Pattern.compile("_" + invoiceNumber + "(?!\\d)").matcher(fileName).find();
	}

	/**
	 * Writes only in debug mode: level 5 to the RALogFile, otherwise a normal message to the
	 * writer and listener.
	 */
	private static void writeDebug(RALogFile raLogFile, String msg, OutputStreamWriter log,
			ProxyCallbackProgressListener proxyPL, boolean debug) throws Exception {
		if(debug){
	    	  if(raLogFile != null)
	    		  raLogFile.write(msg, 5);
		      else
		    	  writeMsg(log, proxyPL, msg, false);
		}
	}
	
	/**
	 * Finds the files of each invoice related to a statement, provided the statement's line count
	 * is within MAXSTATEMENTSIZEFOREMAIL, and returns them in the order the invoices were listed.
	 */
	private File[] attachInvoicesToStatements(RALogFile raLogFile, boolean debug, String folderExport, InvoiceHeader ih,
			IPDStatementLine pdStatementLine, int emailMergePDF, boolean hasInvoiceScript, OutputStreamWriter log, ProxyCallbackProgressListener proxyPL, int ssMAXSTATEMENTSIZEFOREMAIL)
			throws Exception 
	{
		long invoiceNumber = ih.getInvoiceNumber();
		ArrayList<File> filesToSend = new ArrayList<File>();
		// Above the limit a warning is written and an empty array is returned.
		if (checkSizeForInvoicesToAttach(raLogFile, proxyPL, null, log, invoiceNumber, ssMAXSTATEMENTSIZEFOREMAIL, pdStatementLine))
		{
			List<Long> relatedInvoices = pdStatementLine.getInvoiceIDsToPrintForStatement(invoiceNumber);
			if (relatedInvoices == null)
				return new File[0];
			boolean mergePDFandAttachInvoiceCopies = ih.getDebtor().getCustomerBillingInfo().isAttachInvoiceCopies() && ih.getDebtor().getCustomerBillingInfo().isMergePDF();
			for (Long invoiceNo : relatedInvoices)
			{
				// Each related value builds a new InvoiceHeader, and the null dialog name makes it
				// a single scan.
				File[] fileFoundPerInvoice = searchForFilesToSend(null, raLogFile, null, null, debug, new InvoiceHeader(invoiceNo.longValue()),folderExport,false, emailMergePDF, hasInvoiceScript, -1, mergePDFandAttachInvoiceCopies);
				for (int i = 0; fileFoundPerInvoice != null && i < fileFoundPerInvoice.length; i++)
				{
					filesToSend.add(fileFoundPerInvoice[i]);
				}
			}
		}
		
		File[] filesToSendArray = new File[filesToSend.size()];
		filesToSend.toArray(filesToSendArray);
		
		return filesToSendArray;
	}
	
	/**
	 * Only process type 25 is treated as a direct invoice.
	 */
	private static boolean isDirectInvoice(int processType) {
		return (processType == 25);
	}
	
	/**
	 * Process type 138 gives 3, types 21 and 25 give 1, and every other type gives 2; for example,
	 * 22 gives 2.
	 */
	private static int getDocumentType(int processType) {
		if(processType == 138)
			return 3;
	    return ((processType == 21 || isDirectInvoice(processType))? 
			      1 :  2);
	}
	
	/**
	 * Exports to PDF the headers the data layer marks for export: client invoices for document
	 * type 3, otherwise invoices of the plant. The export routine is chosen per header by the
	 * invoice type that getInvoiceType reports. Headers that get a file name back are marked with
	 * email status 1.
	 */
	private void exportInvoicesToPDF(long plantID, int documentType, boolean isSendDirectInvoiceProcess, String pdfExportPath) throws Exception {

    boolean ssSETTLEMENTACTIVE = false;
	  String ssWEIGHTUNIT = "";
    boolean ssDIRECTUSEMAILFULLCREDITIN = false;
      
    // A failure reading these settings is only logged, and the defaults (false, "" and false) stay
    // in force.
    try {
      ssSETTLEMENTACTIVE = getBooleanSettingValue(new Plant(plantID), "SETTLEMENTACTIVE");
  	  ssWEIGHTUNIT = getStringSettingValue(new Plant(plantID), "WEIGHTUNIT");
  	  ssDIRECTUSEMAILFULLCREDITIN = getBooleanSettingValue("DIRECTUSEMAILFULLCREDITIN");
    }
    catch (Exception e) {
      ExceptionHandlerServer.handleWithLogOnly(e,"SETTLEMENTACTIVE = "+ssSETTLEMENTACTIVE+"WEIGHTUNIT = "+ssWEIGHTUNIT+"DIRECTUSEMAILFULLCREDITIN = "+ssDIRECTUSEMAILFULLCREDITIN);
    }

    try {

      // Nothing to export returns quietly.
      List<InvoiceHeader> returnData = null;
      if (documentType == 3)
		  returnData = pdInvoiceHeader.getClientInvoicesToExportToPDF();
	  else
      	returnData = pdInvoiceHeader.getInvoicesToExportToPDF(-1, isSendDirectInvoiceProcess, plantID);
      
      if (returnData == null || returnData.isEmpty()) {
        return;
      }
      
      InvoiceHeader invoiceHeader = null;
      String pdfInvoiceFileName = null;
      SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
      // The report sender is initialised once with the export path for all headers.
      sendReportsFromServer.initialize(pdfExportPath, 0);

      for (int i=0; i <returnData.size(); i++) {
        invoiceHeader = returnData.get(i);
      
        // Invoice types 1, 2 and 3 select the consolidated, EU direct and US direct exports; every
        // other value selects the periodical export.
        int type = SendReportsFromServer.getInvoiceType(invoiceHeader.getID(), invoiceHeader.getParentInvoiceHeaderID(),
        		invoiceHeader.getInvoiceFrequency().getInvoiceFrequencyNumber(), ssSETTLEMENTACTIVE);

        pdInvoiceHeader.loadInfo(invoiceHeader);

        // Headers with an amount of 0 are exported only when settlement and
        // DIRECTUSEMAILFULLCREDITIN are both on.
        if (invoiceHeader.getPayThisAmount() != 0.0 || (ssSETTLEMENTACTIVE && ssDIRECTUSEMAILFULLCREDITIN)) {
			// With the custom module checked here, debtors that want neither invoices nor direct
			// invoices by email are skipped.
			boolean isAMM = hasModule(ABSModules.AMMCUSTOM);
        	if(isAMM && !debtorHasExportToPDF(invoiceHeader))
				continue;
          Language language = pdLanguage.getLanguageForCustomer(invoiceHeader.getCustomer().getID());
          try {
            long reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(invoiceHeader.getID(), 0);
            
            if (documentType == 3)
				pdfInvoiceFileName  = sendReportsFromServer.exportPeriodicalInvoice(invoiceHeader, reportRunID, language.getCode(), false, null);
            else {
				switch (type) {
					case 1: {
						pdfInvoiceFileName  = sendReportsFromServer.exportConsolidatedInvoice(invoiceHeader, reportRunID, language.getCode());
						break;
					}
					case 2:{
						pdfInvoiceFileName  = sendReportsFromServer.exportDirectInvoiceEU(invoiceHeader, reportRunID, language.getCode(), false);
						break;
					}
					case 3:{
						// This case builds its report parameters from the invoice number instead
						// of the header ID.
						reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(invoiceHeader.getInvoiceNumber(), 0);
						pdfInvoiceFileName  = sendReportsFromServer.exportDirectInvoiceUS(invoiceHeader, reportRunID, language.getCode(),false);
						break;
					}
					default: {
						pdfInvoiceFileName  = sendReportsFromServer.exportPeriodicalInvoice(invoiceHeader, reportRunID, language.getCode(), false, null);
					}
				}
            
	            // Appendixes are exported for every non-client invoice after its main document.
	            applicationAccessService.exportInvoiceAppendixes(sendReportsFromServer, invoiceHeader, language, false, 0, ssWEIGHTUNIT);
            }
            // Status 1 is set only when the export returned a file name.
            if (pdfInvoiceFileName != null){
              pdCustomer.updateColumn("INVOICEHEADER", "EMAILSTATUS", invoiceHeader.getID(), 1, java.sql.Types.INTEGER);
            }
          }
          catch (Exception e) {
            // When the report connection is down the error is rethrown and the remaining headers
            // are not exported; other errors are logged and the loop goes on.
            if (!sendReportsFromServer.testConnection()) {
              throw e;
            }
            ExceptionHandlerServer.handleWithLogOnly(e,"error in creating pdf invoicenum = " + invoiceHeader.getID());
          }
        }
      }
    } catch (Exception e) {
      throw e;
    }

  }
	
	

	  /**
	   * Returns true when the debtor wants invoices or direct invoices by email. Billing info
	   * missing on the header is loaded first and stored on the debtor, and any exception yields
	   * false.
	   */
	  private boolean debtorHasExportToPDF(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		    try {
				// A header whose customer cannot be loaded yields false.
				if(invoiceHeader.getDebtor().getCustomerBillingInfo() == null) {
					 Customer cust = pdInvoiceHeader.getCustomerInfoForPrint(invoiceHeader);
					 if(cust == null)
						return false;
					 invoiceHeader.getDebtor().setCustomerBillingInfo(cust.getCustomerBillingInfo());
				 }
		         boolean sendPDFByEmail = invoiceHeader.getDebtor().getCustomerBillingInfo().isSendInvoiceByEmail();
		         boolean sendDirectPDFByEmail = invoiceHeader.getDebtor().getCustomerBillingInfo().isSendDirectInvoiceByEmail();
			     return sendPDFByEmail || sendDirectPDFByEmail;
		    } catch (Exception e) {
				ExceptionHandler.handle(e);
			}
			return false;
		}

		/**
		 * Sends with the subject currently stored on emailSetting, so callers set the computed
		 * subject first. A send failure is logged and rethrown.
		 */
		private void prepareAndSendMail(String toEmail, EmailSetting emailSetting, String[] fileVector, MailSender mailSender) throws SendEmailException {
			ABSEmailUtil absEmailUtil = Main.getBean(ABSEmailUtil.class);
			String[] to = absEmailUtil.getEmailAddresses(toEmail);
			String[] cc = absEmailUtil.getEmailAddresses(emailSetting.getToCC());
			String[] bcc = absEmailUtil.getEmailAddresses(emailSetting.getToBCC());
			
			try {
				// To, CC and BCC come from splitting each address string.
				mailSender.sendEmail(to, cc, bcc, emailSetting.getFromAccount(), emailSetting.getSubject(), emailSetting.getBody(),fileVector);
			} catch (SendEmailException e) {
				ExceptionHandler.handleWithLogOnly(e,"MailSender error");
				throw e;
			}
		}

	  /**
	   * Replaces the first of #D and #B with "<Multiple>" or a customer number. A single
	   * delivery-to or bill-to replacement targets its own placeholder, and every other case uses
	   * the earlier one. For example, "Inv #D/#B" in multiple mode becomes "Inv <Multiple>/#B".
	   * Positions must be above 0, so a placeholder at the very start is not replaced.
	   */
	  public static String replaceCustomerInEmailSubjectTemplate(String subject, Long customerNumber, boolean multiple, boolean replaceDelTo, boolean replaceBillTo) {
		  String newSubject = subject == null ? "" : subject;
		  int posDelTo = newSubject.indexOf("#D");
		  int posBillTo = newSubject.indexOf("#B");
		  int pos = 0;
		  // With both placeholders present, pos is the earlier one; with only one, it is that one.
		  if (posDelTo > 0) {
			  pos = (posDelTo < posBillTo) ? posDelTo : (posBillTo > 0) ? posBillTo : posDelTo;
		  } else {
			  pos = (posBillTo > 0) ? posBillTo : 0;
		  }

		  // Without either placeholder the subject is returned unchanged, and an empty string when
		  // it was null.
		  if ((posDelTo > 0) || (posBillTo > 0)) {
			  if (multiple) {
				  newSubject = (pos > 0 ? newSubject.substring(0, pos) : "") + "<Multiple>" + (pos+2 < newSubject.length() ? newSubject.substring(pos+2, newSubject.length()): "");
			  } else {
				  // A null customer number removes the placeholder and leaves nothing in its
				  // place.
				  if (replaceDelTo && !replaceBillTo && posDelTo > 0){ //replace only delivery-to
					  newSubject = newSubject.substring(0, posDelTo) + (customerNumber != null ? customerNumber : "") + (posDelTo+2 < newSubject.length() ? newSubject.substring(posDelTo+2, newSubject.length()): "");
				  } else if (!replaceDelTo && replaceBillTo && posBillTo > 0) { //replace only bill-to
					  newSubject = newSubject.substring(0, posBillTo) + (customerNumber != null ? customerNumber : "") + (posBillTo+2 < newSubject.length() ? newSubject.substring(posBillTo+2, newSubject.length()): "");
				  } else { //replace depending on position of placeholder
					  newSubject = (pos > 0 ? newSubject.substring(0, pos) : "") + (customerNumber != null ? customerNumber : "") + (pos+2 < newSubject.length() ? newSubject.substring(pos+2, newSubject.length()): "");
				  }
			  }
		  }
		  return newSubject;
	  }

	  /**
	   * Puts the invoice numbers in place of #N. One number, or a consolidation, gives the first
	   * number; two give "a & b"; three give "a, b & c"; four or more just remove the placeholder.
	   * For example, "Nr #N" with [7, 8, 9] becomes "Nr 7, 8 & 9". Callers pass only subjects
	   * containing #N, with at least one number when one number or a consolidation applies.
	   */
	  public static String replaceInvoiceNumberInEmailSubjectTemplate(String subject, List<Long> invoiceNumbers, boolean isConsolidated) {
		  String newSubject = subject == null ? "" : subject;
		  int posInvoiceNrs = newSubject.indexOf("#N");
		  boolean bConsecutive = false;


		  // A consolidation shows only the first number even when the list holds more.
		  if (invoiceNumbers.size() == 1 || isConsolidated) {
			  newSubject = subject.substring(0, posInvoiceNrs) + invoiceNumbers.get(0) + subject.substring(posInvoiceNrs+2, subject.length());
		  } else if (invoiceNumbers.size() == 2) {
			  newSubject = subject.substring(0, posInvoiceNrs) + invoiceNumbers.get(0) + " & " + invoiceNumbers.get(1) + subject.substring(posInvoiceNrs+2, subject.length());
		  } else if (invoiceNumbers.size() == 3) {
			  newSubject = subject.substring(0, posInvoiceNrs) + invoiceNumbers.get(0) + ", " + invoiceNumbers.get(1) + " & " + invoiceNumbers.get(2) + subject.substring(posInvoiceNrs+2, subject.length());
		  } else if (invoiceNumbers.size() > 3 && bConsecutive) {
			  newSubject = subject.substring(0, posInvoiceNrs) + subject.substring(posInvoiceNrs+2, subject.length());
		  } else {
			  newSubject = subject.substring(0, posInvoiceNrs) + subject.substring(posInvoiceNrs+2, subject.length());
		  }

		  return newSubject;
	  }

	/**
	 * One grouped entry of the list send: the invoice header it stands for, its number, its stored
	 * address and the files to attach. It also holds the IDs of consolidation children whose
	 * status follows the entry's.
	 */
	public static class EmailInvoiceInfo {
		private ArrayList<String> listFilesToSend = new ArrayList<String>();
		private long invoiceNumber;
	    private long invoiceHeaderID;
	    private String emailAddress;
	    /**
	     * Filled when a child joins its root's entry, and read by updateEmailStatus.
	     */
	    private List <Long> childConsolidatedInvoiceIDList = new ArrayList<Long>();
	    private boolean consolidated;

		public void setConsolidated(boolean consolidated) {
			this.consolidated = consolidated;
		}
		public boolean isConsolidated() {
			return consolidated;
		}
		public void setListFilesToSend(ArrayList<String> listFilesToSend) {
			this.listFilesToSend = listFilesToSend;
		}
		public ArrayList<String> getListFilesToSend() {
			return listFilesToSend;
		}
		public long getInvoiceNumber() {
			return invoiceNumber;
		}
		public void setInvoiceNumber(long invoiceNumber) {
			this.invoiceNumber = invoiceNumber;
		}
		public long getInvoiceHeaderID() {
			return invoiceHeaderID;
		}
		public void setInvoiceHeaderID(long invoiceHeaderID) {
			this.invoiceHeaderID = invoiceHeaderID;
		}
		public String getEmailAddress() {
			return emailAddress;
		}
		public void setEmailAddress(String emailAddress) {
			this.emailAddress = emailAddress;
		}
		public List <Long> getChildConsolidatedInvoiceIDList() {
			return childConsolidatedInvoiceIDList;
		}
		public void setChildConsolidatedInvoiceIDList(List <Long> childConsolidatedInvoiceIDList) {
			this.childConsolidatedInvoiceIDList = childConsolidatedInvoiceIDList;
		}
	}
	
	/**
	 * Orders merge inputs by the text between the last underscore and the first ".pdf" of each
	 * lower-cased path. The text is compared as a string, so "1000" sorts before "999". A name
	 * without ".pdf" makes substring throw.
	 */
	@SuppressWarnings("rawtypes")
	private static class MyFileNameInvoiceComparator implements Comparator
	{
		public MyFileNameInvoiceComparator()
		{
		}

		// object 1 & object 2 both point to 2 pdf file names; compare the parts between the last '_' and ".pdf"
		public int compare(Object o1, Object o2)
		{
			String invoiceDate1 = ((String) o1).toLowerCase();
			String invoiceDate2 = ((String) o2).toLowerCase();
			// lastIndexOf returns -1 when there is no underscore, which makes the start 0, the
			// beginning of the path.
			int start1 = invoiceDate1.lastIndexOf('_') + 1;
			int start2 = invoiceDate2.lastIndexOf('_') + 1;
			// Lower-casing first lets names ending in ".PDF" match too.
			int end1 = invoiceDate1.indexOf(".pdf");
			int end2 = invoiceDate2.indexOf(".pdf");
			invoiceDate1 = invoiceDate1.substring(start1, end1);
			invoiceDate2 = invoiceDate2.substring(start2, end2);

			return compareStrings(invoiceDate1, invoiceDate2);
		}

		/**
		 * Orders null before any string; the compare above never passes null.
		 */
		private int compareStrings(String s1, String s2)
		{
			if (s1 == null && s2 == null)
				return 0;
			if (s1 == null)
				return -1;
			if (s2 == null)
				return 1;

			return s1.compareTo(s2);
		}
	}


	/**
	 * Generates and exports the plant's statements through StatementGeneratorProcess. Progress
	 * goes through a callback thread with a placeholder listener and a proxy that logs into the
	 * plant process's job. The proxy's process is always ended, even when generation fails.
	 */
	private void exportStatementsToPDF(PlantProcess plantProcess, int processType, Plant plant, ABSResourceBundle res, int documentType) throws Exception {
		// The last argument is passed as 3 to the statement query.
		ArrayList <Long> statements = pdInvoiceHeader.getStatementsForExportToPDF(plant.getID(), documentType, isDirectInvoice(processType), 3);
		int sortOn = getIntSettingValue(plant, "STATEMENTSORTING");
		StatementGeneratorProcess sgp = Main.getBean(StatementGeneratorProcess.class);
		// The callback name includes this object's hash code, so separate instances use different
		// names.
		CallbackObject callbackObj = new CallbackObject("StatementGenerator" + hashCode());
		// The callback thread must be running before the proxy starts reporting to it.
		CallbackThreadServer callbackThreadServer = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
		callbackThreadServer.start();
		// The proxy logs under "PrintAndExportStatements" into the plant process's job.
		ProxyCallbackProgressListenerWithLogger proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, plantProcess.getAbsLogProcessJob(), "PrintAndExportStatements", true);
		try {
			proxyPL.startProcess();
			sgp.printAndExportStatements(proxyPL, statements, sortOn, null, plantProcess);
		} catch (ServerArchipelException e) {
			proxyPL.setErrorMessage(res.getString("msgGenStatementsError") + " " + e.getMessage());
			throw e;
		}
		finally {
			// Ends the process with the current server session even after an error.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
	}

	/**
	 * Process type 21 is the periodical invoice run.
	 */
	private static boolean isPeriodicalInvoice(int processType) {
		return processType == 21;
	}


  /**
   * Returns the part after the last slash or backslash, so both path styles work. For example,
   * "C:\exp\4711\a_1.pdf" gives "a_1.pdf", and a name without a separator comes back unchanged.
   */
  private static String getFileName(String fullFilePathName) {
    int lastBackslash = fullFilePathName.lastIndexOf('\\');
    int lastSlash = fullFilePathName.lastIndexOf('/');
    // Keeps the later of the two separator positions.
    lastBackslash = lastSlash > lastBackslash ? lastSlash : lastBackslash;
    
    if (lastBackslash >= 0){
      return fullFilePathName.substring(lastBackslash + 1, fullFilePathName.length());
    }
    return fullFilePathName;
  }


  /**
   * Invoice document types 1 and 2 keep their values, 3 becomes 24, and any other value is
   * returned unchanged.
   */
  private int decodeEmailDocTypeFromInvoiceHeaderDocType(int invoiceHeaderDocType) {
	  switch(invoiceHeaderDocType) {
	  	case 1: 
	  		return 1;
	  	case 2: 
	  		return 2;
	  	case 3: 
		  return 24;
	  	
	  }
	  return invoiceHeaderDocType;
  }

  /**
   * With settlement active and a document other than a statement, the debtor's
   * EMAILDIRECTINVOICETO decides among the customer's, the debtor's or both invoice addresses.
   * Both are joined as "A; B" when they differ, and a single one is returned when the other is
   * blank. Otherwise the invoice's contact person address is used.
   */
  private String getEmailToSendInvoiceOrStatement(InvoiceHeader ih, boolean isSettlementActive) throws ServerArchipelException {
	  if(isSettlementActive && ih.getDocumentType() != 2) {
		  String email = "";
		  String email2 = "";
		  Customer c = ih.getCustomer();
	  	  Customer d = ih.getDebtor();
	  	  // The debtor's billing setting is read as an integer, with 0 as the conversion default.
	  	  int emailDirectInvoiceTo = ABSNumberUtils.toInt(HelperService.getObjectByCode("CUSTOMERBILLINGINFO", "EMAILDIRECTINVOICETO", 1, new String[] {"CUSTOMER_ID"}, new Object[] {d.getID()}), 0);
	  	  switch (emailDirectInvoiceTo) {
	  	  	// Case 1 falls back to the debtor only when the customer has no address and is a
	  	  	// different party.
	  	  	case 1:
	  	  		email = getInvoiceContactPersonEmail(c);
	  	  		if (email == null && c.getID() != d.getID())
	  	  			email = getInvoiceContactPersonEmail(d);
	  	  		break;
	  	  	case 2:
		  		email = getInvoiceContactPersonEmail(d);
		  		break;
	  	  	// Case 3 asks the debtor only when it is not the same customer; a value outside 1 to 3
	  	  	// returns "".
	  	  	case 3:
	  	  		email = getInvoiceContactPersonEmail(c);
	  	  		if (c.getID() != d.getID())
	  	  			email2 = getInvoiceContactPersonEmail(d);
	  	  		break;
	  	  }
		  // With no second address, the first is returned, whatever it holds.
		  if(email2 == null  || email2.isBlank())
			  return email;
		  if(email == null  || email.isBlank())
			  return email2;
		  return email.equals(email2) ? email : email + EMAIL_SEPARATOR + email2;
	  }
	  // Statements, and every document when settlement is off, use the header's contact person.
	  return ih.getContactPerson().getEMail();
  }


/**
 * Takes the address of the customer's contact person flagged as invoice contact, then the customer
 * object's own address, then the EMAIL column of the CUSTOMER row. It may still return null.
 */
private String getInvoiceContactPersonEmail(Customer c) throws ServerArchipelException {
	String email = null;
	try {
		// An empty result set means no invoice contact person, and the next source is tried.
		email = (String)HelperService.getObjectByCode("CONTACTPERSON", "EMAIL", 2, new String[]{"CUSTOMER_ID", "INVOICECONTACTPERSON"}, new Object[]{c.getID(), String.valueOf('Y')});
	} catch (ExhaustedResultSetException ersEx) {
		email = null;
	}
  	// Only a null address moves on to the next source; an empty string is returned as it is.
  	if (email == null)
  		email = c.getEMail();
  	if (email == null)
  		email = (String)HelperService.getObjectByCode("CUSTOMER", "EMAIL", 1, new String[] {"CUSTOMER_ID"}, new Object[] {c.getID()});
	return email;
}

/**
 * Allows invoice copies only when the statement's invoice-line count is at most the limit. For
 * example, with a limit of 50, 50 lines pass and 51 do not. Above the limit, the formatted warning
 * goes to every sink that was passed.
 */
public static boolean checkSizeForInvoicesToAttach(RALogFile raLog, ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, OutputStreamWriter writer, long statementNr, int ssMAXSTATEMENTSIZEFOREMAIL, IPDStatementLine pdStatementLine) throws ServerArchipelException, IOException {
	
	// The limit is substituted into the resource text with MessageFormat.
	if (pdStatementLine.getCountInvoiceLinesToPrintForStatement(statementNr) > ssMAXSTATEMENTSIZEFOREMAIL) {
		String message = MessageFormat.format(ABSResourceBundle.getBundle("SendInvoice_Res").getString("msgInvoicesNotAttached"), ssMAXSTATEMENTSIZEFOREMAIL);
		if(raLog != null)
			raLog.write(message, 2);
		if(proxyPL != null)
			proxyPL.setWarningMessage(message);
		if(log != null)
			log.addMessageLine(message, 2);
		if(writer != null) {
			writer.write(message + NEWLINE);
			writer.flush();
		}
		return false;
	}
	return true;
}

}
