/*
 * Exports the invoices of a plant business unit by business unit, as report files plus a text
 * index, and packs each unit's output into a zip archive. exportInvoices drives the run: it reads
 * plant settings and opens a progress listener. For each unit that has an external invoice number
 * prefix, it fetches the invoices to export and asks SendReportsFromServer for cover page, invoice
 * and appendix files per copy, appending one CRLF-terminated index line per file. The write
 * helpers format a fixed-column report into the process log through the listener.
 * exportInvoiceAppendixes and retrieveInvoiceAppendixes handle appendix files, reusing the last
 * fetched appendix list while the same invoice id repeats.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.billing.IPDGenericInvoiceHeaderForExport;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.customer.IPDLanguage;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ABSSystemUtils;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;
import obvatia.util.SendReportsFromServer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import org.springframework.stereotype.Service;

/**
 * Exports invoices into a folder.
 */

@Service
public class ProcessExportInvoicesSMG implements IProcessExportInvoicesSMG, MethodObject {
	private static final String SPACE = " "; 
	private static final String CR = "\r"; 
	private static final String LF = "\n"; 
	/**
	 * Index lines always end with CR followed by LF, whatever the line separator of the server's
	 * platform.
	 */
	private static final String CRLF = CR + LF; 
	/**
	 * Subfolder of the export path into which a unit's index and report files are moved after
	 * zipping; a same-named file already there is deleted first.
	 */
	private static final String SUBFOLDER = "Save"; 
	/**
	 * Appended to cover page file names, e.g. I_ + bill-to number + _ + invoice number + _DB; the
	 * cover page index line uses the same two letters as a literal.
	 */
	private static final String INVOICE_COVER_PAGE_SUFFIX = "DB";
	/**
	 * Widths of the log report columns: invoice number, delivery customer, bill-to customer,
	 * amount, pages. Header, invoice, message and total lines all pad to these, so the columns
	 * line up.
	 */
	private static final int[] COLS = {20, 13, 13, 16, 8};
	/**
	 * Extra width given to the pages column in separator lines only, so a dotted line is
	 * 21+14+14+17+28 = 94 characters and reaches into the message column.
	 */
	private static final int EXPAND_LAST_COL = 20;
	
	private IPDBusinessUnit pdBusinessUnit;
	private IPDGenericInvoiceHeaderForExport pdInvoiceHeaderForExport;
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDPlant pdPlant;
	private IPDLanguage pdLanguage;
	private AppServerCache appServerCache;
	private CallbackManager callbackManager;
	/**
	 * Appendix list of the invoice last fetched on the current thread. It is read and replaced
	 * only by retrieveInvoiceAppendixes and is valid only together with the id held in the run's
	 * previousInvoiceId counter.
	 */
	private final ThreadLocal<ArrayList<InvoiceAppendix>> cachedInvoiceAppendixes = new ThreadLocal<ArrayList<InvoiceAppendix>>();

	/**
	 * Runs one export for the plant of plantProcess. Setting lookups fall back to defaults (debug
	 * off, empty weight unit, charset 0) and are only logged. Errors inside the main block set the
	 * process status to 6 and go to the progress log, and the listener is ended in the finally
	 * block.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void exportInvoices(PlantProcess plantProcess) throws ServerArchipelException {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res");
		ProxyCallbackProgressListenerWithLogger proxyPL = null;
		// Shared by every exportInvoiceAppendixes call of this run. Starting at -1 makes the first
		// invoice always trigger an appendix query, unless its id is -1.
		AtomicLong previousInvoiceId = new AtomicLong(-1);
		int debugLevel = 0;
		
		try 
		{
			debugLevel = getIntSettingValue(plantProcess.getPlant(), "DEBUG_LEVEL");
		}
		catch (Exception e) 
		{
			if (res == null)
				res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res");
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "DEBUG_LEVEL");
			debugLevel = 0;
		}
		// Debug output (separators, report server calls, file names, moves) is written only when
		// DEBUG_LEVEL is exactly 6; any other value, or a failed lookup, turns it off.
		boolean debug = (debugLevel == 6);
		
		String sysSettingWeighingUnit = "";
		try 
		{
			sysSettingWeighingUnit = getStringSettingValue(plantProcess.getPlant(), "WEIGHTUNIT");
		}
		catch (Exception e) 
		{
			if (res == null)
				res = ABSResourceBundle.getBundle("ProcessExportInvoicesSMG_Res"); 
			ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "WEIGHTUNIT");
		}

		//Set charset for export
		int chset = 0;
		try
		{
			chset = getIntSettingValue(plantProcess.getPlant(), "EXPORTCHARSET");
		}
		catch (Exception ex)
		{
			ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("errorGettingSysSetting") + " " + "EXPORTCHARSET");
			chset = 0;
		}
		// EXPORTCHARSET is mapped to a charset name by ABSStringUtils. That charset encodes the
		// index file, and value 0 is used when the setting cannot be read.
		String charsetName = ABSStringUtils.getCharsetForSystemSetting(chset);
		Charset asciiCharset = Charset.forName(charsetName);
		
		// Amounts are formatted in the session locale without grouping separators. Fraction digits
		// are set to each invoice's currency before its line and to the largest seen before the
		// unit total.
		NumberFormat nfAmt = NumberFormat.getInstance(getCurrentLocale());
		nfAmt.setGroupingUsed(false);
		
		// Used only for the date part of the zip name: eight digits, day, month, year.
		SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
		
		try
		{
			// The callback object's name carries this instance's hash code. proxyPL is bound to
			// the same callback object and to the plant process job log, and every progress and
			// log message of the run goes through it.
			CallbackObject callbackObj = new CallbackObject("ExportInvoicesExternalPrint" + this.hashCode());
			CallbackThreadServer callbackThreadServer = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
			callbackThreadServer.start();//starts process in a background!
			
			proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, plantProcess.getAbsLogProcessJob(), "ExportInvoicesExternalPrint", true);
			proxyPL.startProcess();
			proxyPL.setMessage(res.getString("titleProcess"));
			proxyPL.setMessage(res.getString("msgProcessStartedForPlant") + " " + plantProcess.getPlant().getCode());
			
			List<BusinessUnit> allBus = pdBusinessUnit.getAllBusinessUnitsOfPlant(plantProcess.getPlant().getID());
			// Without business units nothing is exported and the status is left untouched; the
			// finally block still ends the listener.
			if (allBus == null || allBus.isEmpty())
			{
				proxyPL.setWarningMessage(res.getString("msgNoBusinessUnits") + " " + plantProcess.getPlant().getCode());
				return;
			}
			
			// Status id of the invoices to export. If the cache lookup fails, the error is handled
			// and -1 is passed on to the invoice query.
			long statusId = -1;
			try
			{
				statusId = appServerCache.getStatusID("IN", "2", getCurrentLocale());
			} catch (Exception e)
			{
				ExceptionHandlerServer.handle(e);
			}
			
			//export directory location from system setting EXPDIREXTINVOICE
			String exportPath = null;
			try 
			{
				exportPath = getStringSettingValue(plantProcess.getPlant(), "EXPDIREXTINVOICE");
			}
			catch (Exception e) 
			{
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "EXPDIREXTINVOICE");
				exportPath = null;
			}
			
			// A missing or blank EXPDIREXTINVOICE stops the run before any unit is processed and
			// marks it with status 6.
			if (exportPath == null || "".equalsIgnoreCase(exportPath.trim()))
			{
				proxyPL.setErrorMessage("EXPDIREXTINVOICE" + " " +
						res.getString("msgEmptySysSettingForPlant") + " " + plantProcess.getPlant().getCode());
				//status as error, not warning
				plantProcess.setStatus(6);
				return;
			}
			
			// The report helper is initialized with the export path. A failed connection test is
			// raised as FileNotFoundException, so the outer catch shows the resource message
			// without the generic prefix.
			SendReportsFromServer sendReportsFromServer = Main.getBean(SendReportsFromServer.class);
			sendReportsFromServer.initialize(exportPath, 2);
			
			//test connection
			boolean connectionOk = sendReportsFromServer.testConnection();
			if (!connectionOk)
				throw new FileNotFoundException(res.getString("msgErrorConnectingReportServer"));
			
			// USECOPIESFORAPPENDIX chooses between exporting appendixes once per invoice copy
			// (true) and once per invoice after all copies (false). False is also the fallback
			// when the setting cannot be read.
			boolean useAppendixCopies = false;
			try 
			{
				useAppendixCopies = getBooleanSettingValue(plantProcess.getPlant(), "USECOPIESFORAPPENDIX");		
			}
			catch (Exception e) 
			{
				ExceptionHandlerServer.handleWithLogOnly(e, res.getString("errorGettingSysSetting") + " " + "USECOPIESFORAPPENDIX");
				useAppendixCopies = false;
			}
			
			//Create export directory if it doesn't exists
			boolean folderExists = true;
			// A missing folder is created with mkdirs, after a trailing separator is added when
			// absent. If it still cannot be created, the run ends with FileNotFoundException.
			File file = new File(exportPath);
			if(!file.exists())
			{
				folderExists = false;
				file = new File(exportPath.endsWith("" + File.separatorChar) ? exportPath: exportPath + File.separatorChar);
				if (! file.isDirectory())
					folderExists = file.mkdirs();
			}
			if (! folderExists)
				throw new FileNotFoundException(exportPath + " " + res.getString("folderNotFoundAndCannotBeCreated"));
            
			Plant plant = plantProcess.getPlant(); 
			// Plant and language details are loaded before the loop, so plant.getLanguage()
			// carries its code for the report calls.
			pdPlant.loadInfo(plant);
			pdLanguage.loadInfo(plant.getLanguage());
			
			proxyPL.setMessage(res.getString("msgExportLocation") + " " + exportPath);
			// The main progress bar has one step per business unit; the sub-bar is reset to each
			// unit's invoice count.
			proxyPL.setNoOfUnitsBar(allBus.size());
			
			BusinessUnit currentBu = null;
			ArrayList<InvoiceHeader> invoices = null;
			InvoiceHeader ih = null;
			ArrayList<Long> delToCustomers = null;
			String idxLine = "";
			
			double invoiceAmounts = 0;
			int decimals = 0;
			int maxNumberOfDecimals = 0;
			int noOfPages = 0;
			int totalNoOfPages = 0;
			int noOfInvoices = 0;
			int totalNoOfInvoices = 0;
			int noOfDelToCustomers = 0;
			int totalNoOfDelToCustomers = 0;
			List<String> pdfFiles = null;
			
			boolean firstInvoice;
			
			// Units are removed from allBus once handled, including units without invoices. Units
			// skipped for a missing prefix stay in the list and do not advance the progress bar.
			Iterator itBus = allBus.iterator();
			while (itBus.hasNext())
			{
				currentBu = (BusinessUnit) itBus.next();
				//put first a blank line in the log
				proxyPL.setMessage(" ");
				pdfFiles = new ArrayList<String>();
				
				//check some parameters for the business unit
				pdBusinessUnit.loadInfo(currentBu);
				currentBu.setPlant(plant);
				// The unit becomes the current session's business unit before any export call for
				// it.
				ServerSessionMgr.getCurrentSession().setBusinessUnit(currentBu);
				
				// A unit without an external invoice number prefix is skipped with a warning; no
				// sequence number is drawn and no file is written for it.
				if (currentBu.getExtInvoicesNumberPrefix() == null || 
						"".equalsIgnoreCase(currentBu.getExtInvoicesNumberPrefix()))
				{
					proxyPL.setWarningMessage(res.getString("msgErrorProcessingBu1") + ": " + currentBu.getCode() + ". " + res.getString("msgErrorProcessingBu2"));
					continue;
				}
				
				proxyPL.setMessage(res.getString("msgProcessingBu") + ": " + currentBu.getCode() + " " + currentBu.getDescription());
				
				invoices = pdInvoiceHeaderForExport.getCollectionForProcessExportInvoicesSmg(currentBu.getID(), statusId);
				
				// With no invoices the unit ends here: no sequence number, index file or zip is
				// produced.
				if (invoices == null || invoices.isEmpty())
				{
					proxyPL.setMessage(res.getString("msgNoInvoicesFound"));
					proxyPL.incrementBar();
					callbackObj.resetProcessedObjects();
					
					itBus.remove();
					continue;
				}
				
				// Per-unit counters restart here. After the invoice loop they are added to the run
				// totals used by the grand total footer.
				maxNumberOfDecimals = 0;
				invoiceAmounts = 0;
				noOfPages = 0;
				noOfInvoices = 0;
				noOfDelToCustomers = 0;
				delToCustomers = new ArrayList<Long>();
				firstInvoice = true;
				
				//get next export run number
				long sequenceNumber = pdInvoiceHeader.
					getSequenceNextVal("SEQ_EXTPRINTINVOICES_" + currentBu.getCode());
				// The run number comes from a database sequence named after the unit code, e.g.
				// unit ABC uses SEQ_EXTPRINTINVOICES_ABC. It names the index file (1234.txt) and
				// the zip, and is passed to updateInvoiceForSmgExport for each exported copy.
				proxyPL.setMessage(res.getString("msgExportRunNumber") + " " + sequenceNumber);
				//blank separator line
				proxyPL.setMessage(" ");
				
				FileOutputStream fos = null;
				OutputStreamWriter osw = null;
				// The index file is registered in pdfFiles first, so it is zipped and moved with
				// the report files. It is opened without append, so an existing file with that run
				// number is overwritten.
				String idxFileName = exportPath + File.separatorChar + sequenceNumber + ".txt";
				File idxFile = new File(idxFileName);
				try
				{
					idxFile.createNewFile();
					pdfFiles.add(idxFileName);
							
					fos = new FileOutputStream(idxFile.getAbsolutePath(), false);
					osw = new OutputStreamWriter(fos, asciiCharset);
					
					
					//write header
					writeHeader(proxyPL, res);
					
					proxyPL.setNoOfSubunitsBar(invoices.size());
					Iterator<InvoiceHeader> itIh = invoices.iterator();
					while (itIh.hasNext())
					{
					   ih = itIh.next();
					   if (debug && firstInvoice)
						   writeDottedLine(proxyPL, '-', true);
					   
					   // The copy count is the invoice's residential service value raised to at
					   // least 1: 0 gives one copy (number 0), and 3 gives copies 0, 1 and 2.
					   int invoiceCopies = ih.getContainResidentialService();
					   invoiceCopies = (invoiceCopies < 1 ? 1 : invoiceCopies);
					   
					   try
					   {
						   boolean filterOnCustomerLanguage = false;
						   Language language = plantProcess.getPlant().getLanguage();

						   String pdfInvoiceFileName = "";
						   boolean internalCustomer = false;
						   // The customer that decides the I_/A_ prefix is the bill-to customer,
						   // unless the delivery customer's send-invoice-to equals the delivery
						   // customer constant.
						   Customer internalOrExternalCust = ih.getBillToCustomer();
						   if (ih.getCustomer().getSendInvoiceTo() == Customer.SENDINVOICETO_DELTO_CUSTOMER) {
							   internalOrExternalCust = ih.getCustomer();
						   }
						   // Customers with a cover page count as internal unless a market segment
						   // is set whose id differs from the plant country id. Other customers
						   // are internal when their country id equals the plant's. Internal gives
						   // prefix I_, otherwise A_.
						   if (internalOrExternalCust.isUseCoverPage())
						   {
							   //check if marketSegment is empty...then it is the same as plant's country
							   internalCustomer = (((internalOrExternalCust.getMarketSegment() != null) && (internalOrExternalCust.getMarketSegment().getID() != plant.getCountry().getID())) ? false : true);
						   } else
						   {
							   internalCustomer = (internalOrExternalCust.getCountry().getID() == plant.getCountry().getID() ? true : false);
						   }
						   boolean externalCustomer = !internalCustomer;
						   String fileNameForExport = "";
						   
						   //first export invoice cover page
						   for (int copyNumber = 0; copyNumber < invoiceCopies; copyNumber++)
						   {
							   // The cover page is exported only for copy 0 and only when the
							   // delivery customer uses a cover page. Its index line has type DB
							   // and its pages add to the unit page count, but it is not counted
							   // as an invoice.
							   if ((copyNumber == 0) && ih.getCustomer().isUseCoverPage())
							   {
								   fileNameForExport = "I_";
								   if (externalCustomer)
								   {
									   fileNameForExport = "A_";
								   }
								   fileNameForExport += ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber() + "_" + INVOICE_COVER_PAGE_SUFFIX;
							   
								   // When the delivery customer's language translates
								   // descriptions, that language replaces the plant language for
								   // the rest of this invoice, and appendixes are then filtered on
								   // it.
								   if (ih.getCustomer().getLanguage().isTranslateDescription())
								   {
									   language = ih.getCustomer().getLanguage();
									   filterOnCustomerLanguage = true;
								   }
								   if (debug)
									   writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice cover page ihID="+ih.getID()+", languageCode="+language.getCode()+", fileNameForExport="+fileNameForExport);
								   
								   //call smg pdf service
								   pdfInvoiceFileName = sendReportsFromServer.exportInvoiceCoverPage(ih.getID(), ih.getInvoiceNumber(), ih.getBillToCustomer().getNumber(), language.getCode(), fileNameForExport);
								   pdfFiles.add(pdfInvoiceFileName);
								   //number of pages
								   int invPages = sendReportsFromServer.getPageCount();
								   noOfPages += invPages;

								   if (debug)
									   writeDebugMessageLine(proxyPL, "...invoice cover page report exported to " + pdfInvoiceFileName);
								   
								   //Write index line
								   idxLine = ih.getCustomer().getNumber() + 
								   	 	  	"," + ih.getBillToCustomer().getNumber() + 
								   	 	  	"," + ih.getInvoiceNumber() + ",DB" + "," + 
								   	 	  	invPages + CRLF;
								   osw.write(idxLine);
								   osw.flush();
							   }
							   //create params for invoice
							   long reportRunID = sendReportsFromServer.createReportParamForPeriodicalInvoice(ih.getID(), copyNumber);
							   fileNameForExport = "I_";
							   if (externalCustomer)
							   {
								   fileNameForExport = "A_";
							   }
							   fileNameForExport += ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber();
							   // Copy 0 keeps the plain name and later copies get _copyNumber,
							   // e.g. I_500_9001 and then I_500_9001_1 for bill-to 500 and invoice
							   // 9001.
							   fileNameForExport = (copyNumber > 0 ? fileNameForExport + "_" + copyNumber : fileNameForExport);

							   // The consolidated export is chosen when the parent id is not -999
							   // and is either 0 or less or the invoice's own id. For example,
							   // parent 0, or parent 50 on invoice 50, goes consolidated; parent
							   // 42 on invoice 50, or parent -999, goes to the periodical export.
							   if (debug)
								   writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice reportRunID="+reportRunID+", languageCode="+language.getCode()+", fileNameForExport="+fileNameForExport);

							   //call smg pdf service
							   if (ih.getParentInvoiceHeaderID() != -999L && 
									   (ih.getParentInvoiceHeaderID() <= 0 || ih.getParentInvoiceHeaderID() == ih.getID()))
									   pdfInvoiceFileName = sendReportsFromServer.exportConsolidatedInvoice(ih, reportRunID, language.getCode(), fileNameForExport);
							   else
							   {
								   pdfInvoiceFileName = sendReportsFromServer.exportPeriodicalInvoice(ih, reportRunID, language.getCode(), false, fileNameForExport);
							   }
							   pdfFiles.add(pdfInvoiceFileName);

							   if (debug)
								   writeDebugMessageLine(proxyPL, "...invoice report exported to " + pdfInvoiceFileName);

							   //number of pages
							   int invPages = sendReportsFromServer.getPageCount();
							   int totalInvPages = invPages;
							   noOfPages += invPages;
							   // Each copy counts as one invoice and adds its pre-billed amount,
							   // rounded to the currency's decimals, to the unit total, so three
							   // copies add the amount three times. A delivery customer number is
							   // counted once per unit.
							   decimals = ih.getCurrency().getInvoiceAmountDecimals();
							   invoiceAmounts += ABSNumberUtils.round(ih.getPreBilledAmount(), decimals);
							   if (!delToCustomers.contains(ih.getCustomer().getNumber()))
							   {
								   delToCustomers.add(ih.getCustomer().getNumber());
								   noOfDelToCustomers++;
							   }
							   // The largest decimals seen are kept for the unit total; invoices
							   // in 0- and 2-decimal currencies give a total with 2 digits.
							   nfAmt.setMinimumFractionDigits(decimals);
							   nfAmt.setMaximumFractionDigits(decimals);
							   if (decimals > maxNumberOfDecimals)
							   {
								   maxNumberOfDecimals = decimals;
							   }

							   //write ok message into process log
							   writeInvoiceLine(proxyPL, ih, null, totalInvPages, pdfInvoiceFileName, nfAmt, debug);	
							   //update invoice values				   
							   pdInvoiceHeaderForExport.updateInvoiceForSmgExport(ih.getID(), sequenceNumber);
							   noOfInvoices++;

							   //Write index line
							   idxLine = ih.getCustomer().getNumber() + 
						   	 	  	 	"," + ih.getBillToCustomer().getNumber() + 
						   	 	  	 	"," + ih.getInvoiceNumber() + ",BILL" + "," + 
						   	 	  	 	totalInvPages + CRLF;
							   osw.write(idxLine);
							   osw.flush();

							   //export invoice appendixes (only if setting to do so...)
							   if (useAppendixCopies)
							   {
								   ArrayList returnedData = exportInvoiceAppendixes(proxyPL, sendReportsFromServer, osw, 
										   		   ih, language, filterOnCustomerLanguage, 
										   		   externalCustomer, copyNumber, res, debug, sysSettingWeighingUnit, plantProcess, 
										   		   previousInvoiceId);
								   int totalPagesAppendixes = (returnedData.get(0) != null ? (Integer)returnedData.get(0) : 0);
								   ArrayList<String> aFiles = (returnedData.get(1) != null ? (ArrayList)returnedData.get(1) : null);
								   
								   noOfPages += totalPagesAppendixes;
								   if ((aFiles != null) && (!aFiles.isEmpty()))
									   pdfFiles.addAll(aFiles);
							   }
						   }
						   
						   //export invoice appendixes once when copies are not used for appendixes
						   if (!useAppendixCopies)
						   {
							   //export invoice appendixes
							   ArrayList returnedData = exportInvoiceAppendixes(proxyPL, sendReportsFromServer, osw, 
									   						ih, language, filterOnCustomerLanguage, 
									   						externalCustomer, 0, res, debug, sysSettingWeighingUnit, plantProcess, 
									   						previousInvoiceId);
							   int totalPagesAppendixes = (Integer)returnedData.get(0);
							   ArrayList<String> aFiles = (ArrayList)returnedData.get(1);
							   
							   noOfPages += totalPagesAppendixes;
							   if ((aFiles != null) && (!aFiles.isEmpty()))
								   pdfFiles.addAll(aFiles);
						   }
				  	   		} catch (Exception e) //any exception for the current invoice will be recorded in the current log
					   		{
					   			// A failure anywhere in an invoice logs an error line with zero
					   			// pages, sets status 6 and moves on to the next invoice. Files and
					   			// index lines already written for that invoice stay.
					   			writeInvoiceLine(proxyPL, ih, e, 0, "", nfAmt, debug);	

					   			plantProcess.setStatus(6);
					   			ExceptionHandlerServer.handleWithLogOnly(e, "");
					   		}
					   proxyPL.incrementSubUnitsBar();
					   
					   // Each invoice is removed from the fetched list once handled, whether it
					   // succeeded or not.
					   itIh.remove();
					}//while next invoice
					
					//empty object
					delToCustomers.clear();
					
					//put footer
					totalNoOfInvoices += noOfInvoices;
					totalNoOfDelToCustomers += noOfDelToCustomers;
					totalNoOfPages += noOfPages;
					
					// The unit total uses the largest currency decimals of the unit's invoices;
					// amounts in different currencies are summed as plain numbers.
					nfAmt.setMinimumFractionDigits(maxNumberOfDecimals);
					nfAmt.setMaximumFractionDigits(maxNumberOfDecimals);
					writeFooter(proxyPL, invoiceAmounts, noOfPages, noOfInvoices, noOfDelToCustomers, res, nfAmt);
					
					//Write footer lines ANZKUND, ANZFAKT, ANZSEIT
					if (noOfInvoices > 0)
					{
						idxLine = "ANZKUND:" + noOfDelToCustomers + CRLF;
						osw.write(idxLine);
						osw.flush();
						
						idxLine = "ANZFAKT:" + noOfInvoices + CRLF;
						osw.write(idxLine);
						osw.flush();
						
						idxLine = "ANZSEIT:" + noOfPages + CRLF;
						osw.write(idxLine);
						osw.flush();
					}
				}finally
				{
					// The writer is closed before the stream under it. Both are closed even when
					// the invoice loop throws; that exception then reaches the outer catch and
					// ends the whole run.
					if (osw != null)
					{
						osw.close();
					}
					if (fos != null)
						fos.close();
				}
				
				// If no copy succeeded, only the index file is deleted; the unit's report files
				// are neither zipped nor moved.
				if (noOfInvoices == 0)
				{
					writeMessageLine(proxyPL, res.getString("msgNoInvocieExportedCorrectly"), true, false);
	   				//delete txt
					idxFile.delete();
				} else //pack to zip file
				{
		   			// The zip is named from the run number and the current date, e.g. run 1234
		   			// gives 1234_ followed by eight date digits and .ZIP. It is written to the
		   			// export folder itself, not to Save.
		   			String zipFileName = (sequenceNumber + "_" + dateFormat.format(new Date(System.currentTimeMillis())) + ".ZIP");
					String destZipFileName = exportPath + File.separatorChar + zipFileName;
							
					if (debug)
						writeDebugMessageLine(proxyPL, "...adding " + pdfFiles.size() + " files to zip file " + destZipFileName);
							
					// pdfFiles holds the index file and every report file path returned for the
					// unit, in creation order.
					ABSSystemUtils.packToZip(pdfFiles, destZipFileName, false);//zip files
							
					//Create save subfolder if it doesn't exists
					folderExists = true;
					// The Save subfolder is created on demand. If that fails, the run ends with
					// FileNotFoundException after the zip has already been written.
					String saveSubFolder = exportPath + File.separatorChar + SUBFOLDER;
					file = new File(saveSubFolder);
					if (! file.exists() || ! file.isDirectory())
					{
						if (debug)
							writeDebugMessageLine(proxyPL, "...folder " + saveSubFolder + " does not exists, trying to create it!");
						folderExists = false;
						file = new File(saveSubFolder + File.separatorChar);
						if (! file.isDirectory())
							folderExists = file.mkdirs();
					}
					if (! folderExists)
						throw new FileNotFoundException(saveSubFolder + " " + res.getString("folderNotFoundAndCannotBeCreated"));
					
					//move files to save subfolder
					if (debug)
					{
						writeDebugMessageLine(proxyPL, " ");
						writeDebugMessageLine(proxyPL, "... moving generated txt/pdf files into folder " + saveSubFolder);
					}
					// Each file is moved by renaming it into Save, after any same-named file
					// already there has been deleted.
					Iterator<String> fIt = pdfFiles.iterator();
   					while (fIt.hasNext())
   					{
   						String fName = fIt.next();
   						File f1 = new File(fName);
   						File f2 = new File(saveSubFolder, f1.getName());
   						if (f2.exists())//already exists
   						{
   							if (debug)
   								writeDebugMessageLine(proxyPL, "...File " + f2.getAbsolutePath() + " already exists. File will be deleted!");
   							f2.delete();
   						}
   						if (debug)
							writeDebugMessageLine(proxyPL, "...Moving File "+ f1.getAbsolutePath() + " to "+ f2.getAbsolutePath());
   						f1.renameTo(f2);
   					}
				}

				// The unit's progress step and processed-object reset happen only after its files
				// are handled.
				proxyPL.incrementBar();
				callbackObj.resetProcessedObjects();
				
				itBus.remove();
				firstInvoice = false;
			}//while next bu
			
			if (debug)
			{
				writeDebugMessageLine(proxyPL, " ");
				writeDebugMessageLine(proxyPL, "Process ended!");
			}
			// The grand totals sum the per-unit counts of every unit that had invoices.
			writeGrandTotalFooter(proxyPL, totalNoOfPages, totalNoOfInvoices, totalNoOfDelToCustomers, res);

		}catch (Exception e)
		{
			// An error reaching here ends the whole run: the remaining units are not processed and
			// status is set to 6. FileNotFoundException messages are shown as they are; other
			// messages get the generic error prefix.
			plantProcess.setStatus(6);

			if (e instanceof FileNotFoundException)
			{
				proxyPL.setErrorMessage(e.getMessage());
			}else
			{
				proxyPL.setErrorMessage(res.getString("msgErrorWhileProcessing") + " " + e.getMessage());

			}
			ExceptionHandlerServer.handle(e);			
		}finally
		{
			// The listener is ended on every path, including the early returns for missing units
			// or a missing export path.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
		
	}
	
	private void writeDebugMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message)
	{
		proxyPl.setDebugMessage(message);
	}
	
	/**
	 * Shortcut that leaves the pages column blank by passing -1.
	 */
	private void writeMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message, boolean error, boolean warning)
	{
		writeMessageLine(proxyPl, message, error, warning, -1);
	}
	
	/**
	 * Writes a message under the messages column. The five report columns are filled with spaces,
	 * except that the pages column shows pages when it is 0 or more. CR and LF are stripped so the
	 * message stays on one log line, and a null or blank message writes nothing. The error flag
	 * takes precedence over warning.
	 */
	private void writeMessageLine(ProxyCallbackProgressListenerWithLogger proxyPl, String message, boolean error, boolean warning, int pages)
	{
		if ((message == null) || ("".equalsIgnoreCase(message.trim()))) return;
		
		String line = "";
		line = ABSStringUtils.LeftPad("", COLS[0], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("", COLS[1], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("", COLS[2], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("", COLS[3], ' ', true) + SPACE +
			   (pages >= 0 ? ABSStringUtils.LeftPad("" + pages, COLS[4], ' ') : ABSStringUtils.LeftPad("", COLS[4], ' '));
		//remove CR and LF
		String msg = message.replace(CR, "").replace(LF, "");
		line = line + SPACE + msg;
		
		if (error)
			proxyPl.setErrorMessage(line);
		else if (warning)
			proxyPl.setWarningMessage(line);
		else
			proxyPl.setMessage(line);
	}
	
	/**
	 * Writes one report line per invoice copy, padded to COLS. On success, debug mode appends the
	 * exported file name. When ex is set, the exception message is appended instead and the line
	 * is sent as an error.
	 */
	private void writeInvoiceLine(
			ProxyCallbackProgressListenerWithLogger proxyPl, InvoiceHeader ih, Exception ex, int pages, String fileName, NumberFormat nfAmt, boolean debug)
	{
		String line = "";
		
		line = ABSStringUtils.LeftPad("" + ih.getInvoiceNumber(), COLS[0], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("" + ih.getCustomer().getNumber(), COLS[1], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("" + ih.getBillToCustomer().getNumber(), COLS[2], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(nfAmt.format(ih.getPayThisAmount()), COLS[3], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("" + pages, COLS[4], ' ');
		
		if (ex != null)
		{
			line += (SPACE + ex.getMessage());
			proxyPl.setErrorMessage(line);
		}
		else //ok message
		{
			line += (debug ? SPACE + fileName : "");
			proxyPl.setMessage(line);
		}
	}

	/**
	 * Writes two rows of column titles from the resource bundle, followed by an '=' separator, to
	 * the process log.
	 */
	private void writeHeader(ProxyCallbackProgressListenerWithLogger proxyPl, ABSResourceBundle res)
	{
		String line = "";
		
		line = ABSStringUtils.LeftPad(res.getString("colInvoice"), COLS[0], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colDelTo"), COLS[1], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colBillTo"), COLS[2], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colInvoice"), COLS[3], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colPages"), COLS[4], ' ', true) + SPACE +
			   res.getString("colMessages");
		proxyPl.setMessage(line);
		
		line = ABSStringUtils.LeftPad(res.getString("colNumber"), COLS[0], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colCustomer"), COLS[1], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colCustomer"), COLS[2], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(res.getString("colAmount"), COLS[3], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("", COLS[4], ' ', true);
		proxyPl.setMessage(line);
		
		writeDottedLine(proxyPl);
	}
	
	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl)
	{
		writeDottedLine(proxyPl, '=');
	}
	
	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl, char ch)
	{
		writeDottedLine(proxyPl, ch, false);
	}
	
	/**
	 * Builds a separator from the column widths plus one for each gap, with the last column
	 * widened by EXPAND_LAST_COL, giving 94 characters. debugLine sends it as a debug message
	 * instead of a normal one.
	 */
	private void writeDottedLine(ProxyCallbackProgressListenerWithLogger proxyPl, char ch, boolean debugLine)
	{
		String line = "";
		
		line = ABSStringUtils.RightPad("", COLS[0] + 1, ch) + 
			   ABSStringUtils.RightPad("", COLS[1] + 1, ch) +
			   ABSStringUtils.RightPad("", COLS[2] + 1, ch) +
			   ABSStringUtils.RightPad("", COLS[3] + 1, ch) +
			   ABSStringUtils.RightPad("", COLS[4] + EXPAND_LAST_COL , ch);
		
		if (debugLine)
			proxyPl.setDebugMessage(line);
		else
			proxyPl.setMessage(line);
	}
	
	/**
	 * Writes the counts over all units, framed by blank lines; unlike writeFooter, it has no
	 * amount line.
	 */
	private void writeGrandTotalFooter(ProxyCallbackProgressListenerWithLogger proxyPl, int totalPages, 
			int totalInvocies, int totalDelToCustomers, ABSResourceBundle res)
	{
		String line = SPACE;
		proxyPl.setMessage(line);
		
		//GRAND TOTAL (number of delivery-to customers; number of invoices; number of pages)
		line = res.getString("grandTotalDelToCustomers") + SPACE + totalDelToCustomers;
		proxyPl.setMessage(line);
		line = res.getString("grandTotalInvoices") + SPACE + totalInvocies;
		proxyPl.setMessage(line);
		line = res.getString("grandTotalPages") + SPACE + totalPages;
		proxyPl.setMessage(line);
		line = SPACE;
		proxyPl.setMessage(line);
	}
		
	/**
	 * Closes a unit's block with an '=' separator, then a TOTAL line holding only amount and pages
	 * in the invoice columns, then the delivery customer and invoice copy counts.
	 */
	private void writeFooter(ProxyCallbackProgressListenerWithLogger proxyPl, double totalInvoiceAmount, int totalPages, 
			int totalInvocies, int totalDelToCustomers, ABSResourceBundle res, NumberFormat nfAmt)
	{
		writeDottedLine(proxyPl);
		
		String line = "";
		//TOTAL
		line = ABSStringUtils.RightPad(res.getString("total"), COLS[0], ' ', true) + SPACE +
			   ABSStringUtils.RightPad("", COLS[1], ' ', true) + SPACE +
			   ABSStringUtils.RightPad("", COLS[2], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad(nfAmt.format(totalInvoiceAmount), COLS[3], ' ', true) + SPACE +
			   ABSStringUtils.LeftPad("" + totalPages, COLS[4], ' ', true);
		proxyPl.setMessage(line);
		
		//TOTAL NUMBER OF DELIVERY-TO CUSTOMERS
		line = res.getString("totalDelToCustomers") + SPACE + totalDelToCustomers;
		proxyPl.setMessage(line);
		
		//TOTAL NUMBER OF INVOICES
		line = res.getString("totalInvoices") + SPACE + totalInvocies;
		proxyPl.setMessage(line);
	}
	
	
		
	/**
	 * Returns the appendixes to print for invoiceId, limited by a reporttype condition. If the
	 * query throws, neither the cached list nor previousInvoiceId is changed, so the next call
	 * queries again.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList<InvoiceAppendix> retrieveInvoiceAppendixes(long invoiceId, AtomicLong previousInvoiceId) throws ServerArchipelException
	{
		// Appendixes are fetched only when the invoice id differs from the last one fetched,
		// otherwise the list already fetched for that invoice is returned again, so every copy
		// of the same invoice gets the same appendixes.
		if (previousInvoiceId.get() != invoiceId)
		{
			SelectionCriteria sc = new SelectionCriteria();
			sc.addCondition("reporttype", 2, Integer.valueOf(2), 9);
			cachedInvoiceAppendixes.set(pdInvoiceHeader.getAppendixesToPrintForInvoiceWithSC(invoiceId, sc, true, false, false));
			previousInvoiceId.set(invoiceId);
		}
		
		return cachedInvoiceAppendixes.get();
	}
	
	/**
	 * Exports the appendixes of one invoice copy and writes one index line per produced file.
	 * Returns a two-element list: the Integer page total, then the list of produced paths, which
	 * is empty rather than null when nothing was exported. Fetch and export failures are logged,
	 * export failures also set status 6, and the loop goes on with the next appendix.
	 */
	@SuppressWarnings("unchecked")
	private ArrayList exportInvoiceAppendixes(
			ProxyCallbackProgressListenerWithLogger proxyPL, SendReportsFromServer sendReportsFromServer, 
			OutputStreamWriter osw, InvoiceHeader ih, Language language, boolean filterOnCustomerLanguage, 
			boolean isNotAustrianDebtor, int copyNumber, ABSResourceBundle res, boolean debug, String sysSettingWeighingUnit, PlantProcess plantProcess
			, AtomicLong previousInvoiceId)
	{
		ArrayList returnedData = new ArrayList(2);
		int totalPages = 0;
		ArrayList<String> allPdfFiles = new ArrayList<String>();
		
		ArrayList appendixes = null;
		InvoiceAppendix invoiceAppendix = null;
		
		try
		{
			// A fetch failure is logged as an error line and then handled like an invoice without
			// appendixes.
			appendixes = retrieveInvoiceAppendixes(ih.getID(), previousInvoiceId);
		}catch (Exception e)
		{
			ExceptionHandlerServer.handleWithLogOnly(e, "");
			writeMessageLine(proxyPL, res.getString("msgErrorRetreiveingInvoiceAppendixes") + " " + e.getMessage(), true, false);	
			appendixes = null;
		}

		if (debug)
		{
			if (appendixes == null || appendixes.isEmpty())
 			   writeDebugMessageLine(proxyPL, "No invoice appendixes were found!");
		}
		
		if (!(appendixes == null || appendixes.isEmpty()))
		{
			Iterator itIa = appendixes.iterator();
			while (itIa.hasNext())
			{//process appendix
				// Parent rules for invoice 50: with parent 0 or -999, every type passes; with
				// parent 50, only type 18 passes; with parent 42, every type except 18 passes.
				invoiceAppendix = (InvoiceAppendix)itIa.next();
				
				//appendix type 18 is exported only for the first copy
				if ((invoiceAppendix.getInvoiceAppendixType() == 18) && (copyNumber > 0))
				{
					if (debug)
						writeDebugMessageLine(proxyPL, "Skipping appendix type " + invoiceAppendix.getInvoiceAppendixType() + " for invoice copy " + copyNumber);
					continue;
				}

				//skip type 18 appendixes of child invoices and other appendixes of parent invoices
				if ( ((invoiceAppendix.getInvoiceAppendixType() == 18) && 
							(ih.getParentInvoiceHeaderID() > 0) &&
							(ih.getParentInvoiceHeaderID() != ih.getID()))
							|| 
						  ((invoiceAppendix.getInvoiceAppendixType() != 18) && 
								(ih.getParentInvoiceHeaderID() > 0) &&
								(ih.getParentInvoiceHeaderID() == ih.getID()))						
					  )
				{
					continue;//ignore this appendix
				}
				
				try
				{
					// Name pattern: I_ or A_, bill-to number, invoice number, appendix code, plus
					// _copyNumber after the first copy, e.g. A_500_9001_XY_2.
					String fileNameForExport = "I_";
					if (isNotAustrianDebtor)
					{
						fileNameForExport = "A_";
					}
					fileNameForExport = fileNameForExport + ih.getBillToCustomer().getNumber() + "_" + ih.getInvoiceNumber() + "_" + invoiceAppendix.getCode();
					fileNameForExport = (copyNumber > 0 ? fileNameForExport + "_" + copyNumber : fileNameForExport);
					if (debug)
						writeDebugMessageLine(proxyPL, "...calling report server for exporting invoice appendix ih="+ih.getID()+", invoiceAppendix="+invoiceAppendix.getID()+", languageCode="+language.getCode()+", fileNameForExport="+fileNameForExport);

					//call smg pdf service
					String aFileName = sendReportsFromServer.exportInvoiceAppendix(ih, invoiceAppendix, language, filterOnCustomerLanguage, ih.getBillToCustomer().getNumber(), sysSettingWeighingUnit, fileNameForExport);

					if (debug)
					{
						if (aFileName == null)
							writeDebugMessageLine(proxyPL, "...invoice appendix " + invoiceAppendix.getCode() + " wasn't exported...  no data was found!");
						else
							writeDebugMessageLine(proxyPL, "...invoice appendix report exported to " + aFileName);							
					}					
					
					// A null or blank file name means the report produced nothing, so no pages,
					// file or index line are recorded for that appendix.
					if (!(aFileName == null || "".equalsIgnoreCase(aFileName.trim())))
					{
				   		//number of pages
				   		int aPages = sendReportsFromServer.getPageCount();
				   		totalPages += aPages;
				   		allPdfFiles.add(aFileName);

					   	//print a soft result line for appendix
					   	if (debug)
					   		writeMessageLine(proxyPL, aFileName, false, false, aPages);

					   	//Write index line
				   		String idxLine = ih.getCustomer().getNumber() + 
				   		 	  			  "," + ih.getBillToCustomer().getNumber() + 
				   		 	  			  "," + ih.getInvoiceNumber() + "," + invoiceAppendix.getCode() + "," + 
				   		 	  			  aPages + CRLF;
				   		osw.write(idxLine);
				   		osw.flush();
					}
				}catch (Exception e)
				{
					// An appendix failure sets status 6 but leaves the invoice copy counted,
					// because the copy was already counted as exported before its appendixes.
					plantProcess.setStatus(6);
					ExceptionHandlerServer.handleWithLogOnly(e, "");
					writeMessageLine(proxyPL, res.getString("msgErrorExportingInvoiceAppendix") + " " + invoiceAppendix.getCode() + " : " + e.getMessage(), true, false);	
				}
			}//while next appendix
		}//if appendixes != null;
		
		// Position 0 holds the page total as an Integer and position 1 the file list; callers cast
		// them in this order.
		returnedData.add(0, totalPages);
		returnedData.add(1, allPdfFiles);
		return returnedData;
	}


}
