/*
 * Writes, per customer, a fixed-width text file of garment dispenser transactions and, for
 * enhanced dispensers, department and distribution point master data. exportCustomer fetches the
 * customer's pending transactions through the superclass. It writes into a temp file in the
 * customer's DOWNLOAD folder: a header record, one record per transaction chosen by its type, the
 * enhanced master records and a trailer. It renames the temp file to its final name only when
 * everything completed. Per-run counters kept in inherited fields are summed across customers and
 * read by actionAfterExportCustomers, which fails or flags the plant process at the end. The fixed
 * dispenser code used by employee records is only set by validateSettings.
 */
package obvatia.bl.garment;

import obvatia.bl.HelperService;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.scan.RaggedItem;
import obvatia.bl.scan.UniqueItem;
import obvatia.bl.scan.UniqueItemNonPool;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ExhaustedResultSetException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSStringUtils;
import obvatia.util.FileEncodingWriter;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype-scoped Spring bean, so each lookup gets a new instance with its own writer field and
 * run counters, and actionAfterExportCustomers sees only the counters of customers exported
 * through this instance.
 */
@Service
@Scope("prototype")
public class GDExporterInterfaceKannegiesser extends GDExporter
{
  /**
   * Fixed dispenser number written into employee records instead of the looked-up one; the string
   * "-1" means no fixed code is set. Only validateSettings assigns it.
   */
  private String ssGarmentDispenserFixCode;
  private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
 
  /**
   * Sets typeMin and typeMax to the same value, 2, so this exporter covers a single interface
   * type; exportCustomer passes typeMin to setInterfaceI when it loads the customer's dispenser
   * settings.
   */
  @Override
  @PostConstruct
  public void init() throws ServerArchipelException
  {
    super.init();
    this.typeMin = 2;
    this.typeMax = this.typeMin;
  }

  /**
   * Resets the fixed code to "-1" before reading the plant setting, so a failed read cannot leave
   * a value from an earlier call. If the read throws, the inherited errorMsg is logged, the
   * exception is handled and false is returned without running the superclass checks; otherwise
   * the superclass validation decides the result.
   */
  @Override
  public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException
  {
	  this.ssGarmentDispenserFixCode = "-1";
	  
	try
    {
	  this.ssGarmentDispenserFixCode = this.systemSettingsAndModulesMgr.getStringSettingValue(plantProcess.getPlant(), "GARMENTSDISPENSERFIXCODE");
      
	}
	catch (Exception e)
    {
      log.addMessageLinePlusNewLine(errorMsg, 3);
      ExceptionHandlerServer.handle(e);
      return false;
    }
   
	
    return super.validateSettings(plantProcess, log);
  }

  /**
   * Exports one customer. Recall transactions are created first, then the pending transactions are
   * fetched; with none, only a log line is written and no file is created. Otherwise records go to
   * a temp file, transactions are marked exported one by one, NA transactions are marked in bulk,
   * dispenser statistics are stored, and the finally block closes the writer and renames the file.
   * IO and server errors while writing are caught and counted in nrErrorsAll; other exceptions,
   * and failures to create the folder or temp file, propagate to the caller.
   */
  @Override
  public void exportCustomer(Customer customer, PlantProcess plantprocess, ScheduledProcessLogFile log) throws Exception
  {
    ArrayList<Long> gdNATransactions = new ArrayList<>();
    // Skipped when the company short name equals the SMG customer code, compared ignoring case.
    // Otherwise each non-pool item due for recall gets a return-to-stock-or-rag transaction for
    // its wearer employment; this runs before the export collection is fetched below.
    if (!CustomerCode.SMG.getCode().equalsIgnoreCase(this.getCompanyShortName())) {
	    ArrayList<UniqueItemNonPool> uiRecall = this.pdUniqueItem.getNonPoolItemsForRecall(customer.getID());
	    if (uiRecall != null && !uiRecall.isEmpty()) {
	    	Iterator<UniqueItemNonPool> uiRecallIt = uiRecall.iterator();
	    	UniqueItemNonPool ui = null;
	    	while (uiRecallIt.hasNext()) {
	    		ui = uiRecallIt.next();
	    		this.pdWearerEmployment.createGDTransactionForReturnToStockOrRag(ui.getBusinessUnit(), ui.getWearerEmployment(), ui, ui.getSizeDefinition(), null, false);
	    	}
	    }
    }
    
    List<GDTransaction> transactions = super.getCollectionForExport(customer.getID());
    if ((transactions == null) || (transactions.isEmpty())) {
      log.addMessageLinePlusNewLine("\t" + this.res.getString("There_are_no2"));
    } else {
      // Counts every fetched transaction, including NA ones and ones later skipped for errors;
      // actionAfterExportCustomers compares this total with the exported count.
      this.nrTransAll += transactions.size();
      // Output folder is the configured path, then the customer number, then DOWNLOAD. It is
      // created when missing, and a false result from mkdirs aborts the customer with an exception
      // before any file is opened.
      String path2 = this.path + File.separatorChar + customer.getNumber() + File.separatorChar + "DOWNLOAD";
      File dir = new File(path2);
      boolean folderCreated = false;
      if (!dir.isDirectory()) {
        folderCreated = dir.mkdirs();
        if (!folderCreated) {
          throw new Exception("Failed to create file!");
        }
      }
      path2 = dir.getPath();
      // Dispenser settings for this customer and interface type; isEnhanced, isExportToGD and
      // getUseWearerIDField on this object steer the file name and which records and fields are
      // written.
      CustomerGarmentDispenser cgd = new CustomerGarmentDispenser(customer.getID());
      cgd.setInterfaceI(this.typeMin);
      this.pdCustomerGarmentDispenser.loadInfo(cgd);
      
      // fileName is the final path; the records are written to a temp file and moved to this name
      // only at the end.
      String fileNameKR = GarmentDispenserUtil.getKRFileName(cgd.isEnhanced());
      String fileName = path2 + File.separatorChar + fileNameKR;
      File tempKRFile = null;
      // The temp file is created in the output folder itself, prefixed with the final name up to
      // and including the dot before the extension, so renameTo later moves it within one
      // directory. An IOException here propagates, because the try with its finally starts only
      // afterwards.
      if (cgd.isEnhanced()) {
    	  tempKRFile = File.createTempFile(fileNameKR.substring(0, fileNameKR.indexOf(".dat") + 1), ".tmp", dir);
      } else {
    	  tempKRFile = File.createTempFile(fileNameKR.substring(0, fileNameKR.indexOf(".TXT") + 1), ".TMP", dir);
      }

      // exportCompleted turns true only after everything, including storing the dispenser
      // statistics, succeeded, so a failed export leaves just the temp file behind.
      boolean isFileRenamed = false;
      boolean exportCompleted = false;

    	// The finally block below runs after success, after the early return at line 130, and
    	// after a caught IO or server error. In every case it flushes and closes the writer; it
    	// renames the temp file to fileName only when the export completed.
    	try {        
      try
      {
        try
        {
          // Opened on the temp file, not on fileName, with the inherited ASCII charset. If opening
          // fails the method returns before any transaction is marked exported, and
          // exportCompleted stays false.
          this.file = new BufferedWriter(new FileEncodingWriter(tempKRFile, this.asciiCharset));
        }
        catch (Exception ex)
        {
          log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message301") + " " + fileName + " " + ex.getMessage());
          ExceptionHandlerServer.handle(ex);
          return;
        }
        // 000 Start record
        this.file.write("0");	
        this.file.write("0");
        this.file.write("0");
        // filename of export file
        this.file.write("  ");
        String hlpStr = fileNameKR;
        hlpStr = ABSStringUtils.rightPad(hlpStr, 40, ' ');
        this.file.write(hlpStr);

        // Datum/Uurtijd
        this.file.write("  ");
        Calendar cal = ABSCalendar.getInstance();
        // Header timestamp from Calendar fields 1, 2, 5, 11, 12 and 13, that is year, zero-based
        // month plus one, day of month, hour of day, minute and second, each passed through
        // fill2chars and written without separators.
        this.file.write(ABSStringUtils.fill2chars(String.valueOf(cal.get(1))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(2) + 1)) + ABSStringUtils.fill2chars(String.valueOf(cal.get(5))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(11))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(12))) + ABSStringUtils.fill2chars(String.valueOf(cal.get(13))));

        this.file.write("\r\n");

        // Types listed as not for the dispenser: employee types 10 to 14 when isExportToGD is
        // false, and 50 to 52 when either isExportToGD or isEnhanced is false. The list is only
        // consulted in the check below.
        List<Integer> transactionsExcludedFromExportToGD = new ArrayList<Integer>();
		if (!cgd.isExportToGD()) {
        	transactionsExcludedFromExportToGD.add(11); // employee
        	transactionsExcludedFromExportToGD.add(10); // employee
        	transactionsExcludedFromExportToGD.add(14); // employee
        	transactionsExcludedFromExportToGD.add(13); // employee
        	transactionsExcludedFromExportToGD.add(12); // employee
        } 
		if (!cgd.isExportToGD() || !cgd.isEnhanced()) {
        	transactionsExcludedFromExportToGD.add(51);
        	transactionsExcludedFromExportToGD.add(50);
        	transactionsExcludedFromExportToGD.add(52);
        }
         
        Iterator<GDTransaction> transIt = transactions.iterator();
        GDTransaction gdTrans = null;

        long nrTransExported = 0L; long nrErrors = 0L;
		// Logs the wearer number each time it changes between consecutive transactions; a wearer
		// whose transactions are not adjacent in the list is logged again.
		long prevWearerNr = -1;
		String prdCode = "";
		String sizeCode = "";
		while (transIt.hasNext()) {
				gdTrans = transIt.next();
				/* ignore garment dispenser transactions for NA customers
				 * since they need not be exported
				 */
				if (gdTrans.getGdTransactionType() == 90) {
					// NA transactions are neither written nor stored one by one; their IDs are
					// marked exported in one call after the loop, and they add to neither
					// nrTransExported nor nrErrors.
					gdNATransactions.add(gdTrans.getID());
	            	continue;
            }		
				
				if (prevWearerNr != gdTrans.getWearerNumber()) {
          log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message71") + " " + gdTrans.getWearerNumber());
          prevWearerNr = gdTrans.getWearerNumber();
				}

				boolean exportTransaction = true;
				// A transaction is left out only when both isExportToGD and isEnhanced are false
				// and its type is in the list. A left-out transaction writes no line and is not
				// counted, but it still reaches the status update below and is marked exported.
				if (!cgd.isExportToGD() && 
					!cgd.isEnhanced() && 
					transactionsExcludedFromExportToGD != null && 
					transactionsExcludedFromExportToGD.contains(gdTrans.getGdTransactionType()))				
					exportTransaction = false;

				if (exportTransaction) {
					switch (gdTrans.getGdTransactionType())
					{
					// Employee record, type code 400: employee number 12, card number 24, surname
					// 40, first name 20, customer number 12, department number 12, distribution
					// point number (enhanced) or cost center code 12, date from 8, date till 8,
					// dispenser number 2, credit 2 and function code 6, padded on the right with
					// spaces and ended by CRLF. Types 10, 11 and 14 share this layout.
					case 10:
					case 11:
					// The dispenser number is looked up by customer and dispenser code only when a
					// code is set, otherwise it stays 0. An unknown code skips the transaction as
					// an error, and since continue also bypasses the status update, the
					// transaction keeps its status.
					case 14: long dispenserNr = 0L;
						if (gdTrans.getGarmentDispenserCode() != null && !"".equals(gdTrans.getGarmentDispenserCode()))
						{
							try
							{
								dispenserNr = HelperService.getIDByCode("GARMENTDISPENSER", "DISPENSERNUMBER", "CUSTOMER_ID", Long.valueOf(customer.getID()), "CODE", gdTrans.getGarmentDispenserCode());
							}
							catch (ExhaustedResultSetException e) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
						}
						
						// type
						file.write("4");
						file.write("0");
						file.write("0");
						// Employeenumber
						hlpStr = String.valueOf((cgd.getUseWearerIDField() == 0) ? Long.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()).trim();
						// Wearer number when getUseWearerIDField returns 0, otherwise the admin
						// number. Values over 12 characters are cut to the first 12 and the
						// truncation is logged; every record type builds its employee number by
						// this rule.
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
							log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message136") + " " + this.res.getString("proxyPL_Message712"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));

						// cardnumber
						hlpStr = "";
						if (gdTrans.getCardNumber() != null && !("".equals(gdTrans.getCardNumber())))
								hlpStr = gdTrans.getCardNumber();
						file.write(ABSStringUtils.rightPad(hlpStr, 24, ' '));


						// Name Wearer
						hlpStr = "";
						if (gdTrans.getWearerName() != null && !("".equals(gdTrans.getWearerName())))
							hlpStr = gdTrans.getWearerName();
						file.write(ABSStringUtils.rightPad(hlpStr, 40, ' '));

						// First Name Wearer
						hlpStr = "";
						if (gdTrans.getWearerFirstName() != null && !("".equals(gdTrans.getWearerFirstName())))
							hlpStr = gdTrans.getWearerFirstName();
						// The first name is cut to 20 characters without a log line, unlike the
						// number fields.
						if (hlpStr.length() > 20) {
							hlpStr = hlpStr.substring(0, 20);
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 20, ' '));

						// customernumber
						hlpStr = String.valueOf(customer.getNumber()).trim();
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
							log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message120") + " " + this.res.getString("proxyPL_Message712"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));

						// department number
						hlpStr = String.valueOf(gdTrans.getDepartmentNumber()).trim();
						// Department number has the same 12-character limit and reuses the
						// customer number message for its log line.
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
							log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message120") + " " + this.res.getString("proxyPL_Message712"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));

						// distribution point number (enhanced) or costcenter code

						if (cgd.isEnhanced()) {
							// Enhanced dispensers get the distribution point number for this
							// customer, dispenser code and wearer; others get the trimmed cost
							// center code. Either is cut to 12 characters without logging.
							hlpStr = String.valueOf(pdWearerEmployment.getDistributionPointNumberForExportToGD(customer.getID(), gdTrans.getGarmentDispenserCode(), gdTrans.getWearerNumber()));
						} else {
							hlpStr = this.pdWearerEmployment.getCostCenterCodeForInitialUpload(customer.getID(), gdTrans.getGarmentDispenserCode(), gdTrans.getWearerNumber()).trim();
						}
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));

						// datefrom
						Calendar calDate = ABSCalendar.getInstance();
						// Dates are written as the year as String.valueOf gives it, then month
						// plus one and day through fill2chars; a missing date becomes eight
						// spaces. Calendar months are zero-based, so March comes back as 2 and is
						// written from 3.
						if (gdTrans.getWearerDateActive() != null) {
							calDate.setTime(gdTrans.getWearerDateActive());
							file.write(String.valueOf(calDate.get(1)) + ABSStringUtils.fill2chars(String.valueOf(calDate.get(2) + 1)) + ABSStringUtils.fill2chars(String.valueOf(calDate.get(5))));
						} else {
							file.write(ABSStringUtils.rightPad(" ", 8, ' '));
            	}

						//datetill
						if (gdTrans.getWearerDateInactive() != null) {
							calDate.setTime(gdTrans.getWearerDateInactive());
							file.write(String.valueOf(calDate.get(1)) + ABSStringUtils.fill2chars(String.valueOf(calDate.get(2) + 1)) + ABSStringUtils.fill2chars(String.valueOf(calDate.get(5))));
						} else {
							file.write(ABSStringUtils.rightPad(" ", 8, ' '));
						}
						// dispenser number
						if (!"-1".equals(this.ssGarmentDispenserFixCode))
							hlpStr = String.valueOf(this.ssGarmentDispenserFixCode);
						else {
							hlpStr = String.valueOf(dispenserNr).trim();
						}

						// The fixed code from the plant setting wins over the looked-up dispenser
						// number unless it is "-1". Either value is cut to two characters with a
						// log line, so dispenser number 123 is written as 12.
						if (hlpStr.length() > 2) {
							hlpStr = hlpStr.substring(0, 2);
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message702") + " " + this.res.getString(" proxyPL_Message86"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));

						// Credit
						hlpStr = String.valueOf(gdTrans.getCredit()).trim();
						// Credit is cut to two characters with a log line, so 150 becomes 15, and
						// is padded on the right with spaces in this record.
						if (hlpStr.length() > 2) {
							hlpStr = hlpStr.substring(0, 2);
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message713") + " " + this.res.getString(" proxyPL_Message86"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
						// Function code
						hlpStr = "";
						// Function code, 6 characters wide, is the last field before the line
						// ends.
						if (gdTrans.getFunctionCode() != null && !("".equals(gdTrans.getFunctionCode())))
							hlpStr = gdTrans.getFunctionCode();
						file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));
						file.write("\r\n");

						break;
					// Types 12 and 13 write the short record 401 with only the employee number,
					// built by the same rules as in record 400.
					case 12: 
					case 13: 
						//  employee confirm/reject
						// type
						file.write("4");
						file.write("0");
						file.write("1");
						// Employeenumber
						hlpStr = String.valueOf((cgd.getUseWearerIDField() == 0) ? Long.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()).trim();
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
							log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message136") + " " + this.res.getString("proxyPL_Message712"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));		

						file.write("\r\n");
						break;
					// Item record, type code 500: a 24-character ID, a second 24-character primary
					// ID column, legacy product code 12, legacy size code 12, employee number 12,
					// customer number 12 and dispenser number 2. The item is looked up among
					// unique items, then among ragged items, both by primary ID, so that its
					// secondary ID can be used when exportSecondary is set.
					case 20: 
						UniqueItem ui = null;
						RaggedItem rag = null;
						if (gdTrans.getPrimaryID() != null && !("".equals(gdTrans.getPrimaryID()))) {
							try {
								// Any exception from the unique item lookup is taken as not found
								// and leads to the ragged item lookup. Only with exportSecondary
								// set does a miss in both skip the line as an error; otherwise the
								// line is written from the transaction's own values.
								ui = pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
							} catch (Exception e) {
								rag = pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
								if (rag == null) { 
									if (exportSecondary) {
										log.addMessageLinePlusNewLine("\t" + this.res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
								}
							}
						}
						String secondaryID = "";

						// Starts from the transaction's secondary ID. With exportSecondary set, a
						// line where neither the transaction nor the found item has a secondary ID
						// is skipped as an error.
						secondaryID = gdTrans.getSecondaryID();
						if (exportSecondary && ui != null) {
							if ((secondaryID == null || "".equals(secondaryID)) && (ui.getSecondaryID() == null || "".equals(ui.getSecondaryID()))) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							// For type 20 the item's secondary ID, when set, replaces the one on the
							// transaction. Types 21 to 23 keep the transaction's value when it is
							// set (line 502).
							if (ui.getSecondaryID() != null && !"".equals(ui.getSecondaryID())) {
								secondaryID = ui.getSecondaryID();
							}
						}	

						// A ragged item's secondary ID, when set, replaces the transaction's
						// value, the same priority as for a unique item here. ui and rag are never
						// both set, since the ragged lookup only runs when the unique lookup
						// threw.
						if (exportSecondary && rag != null) {
							if ((secondaryID == null || "".equals(secondaryID)) && (rag.getSecondaryID() == null || "".equals(rag.getSecondaryID()))) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							if (rag.getSecondaryID() != null && !"".equals(rag.getSecondaryID())) {
								secondaryID = rag.getSecondaryID();
							}
						}	


						// Same dispenser lookup as for the employee record: 0 when no code is set,
						// and an unknown code skips the line as an error.
						long dispenserNr1 = 0L;
						if (gdTrans.getGarmentDispenserCode() != null && !"".equals(gdTrans.getGarmentDispenserCode())) {
							try {
								dispenserNr1 = HelperService.getIDByCode("GARMENTDISPENSER", "DISPENSERNUMBER", "CUSTOMER_ID", Long.valueOf(customer.getID()), "CODE", gdTrans.getGarmentDispenserCode());
							} catch (ExhaustedResultSetException e) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("No_garment_dispenser") + " " + gdTrans.getGarmentDispenserCode() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
						}	
				
			// type
						file.write("5");
						file.write("0");
						file.write("0");
						// primary or secondary id
						hlpStr = "";
						// The first ID column holds the primary ID, or the secondary ID when
						// exportSecondary is set; an ID over 24 characters is cut to 24 and
						// logged, so a 30-character ID loses its last 6 characters.
						if (!exportSecondary) {
							// A null primary ID is replaced by an empty string on the transaction
							// object itself, so the object passed to the status update below
							// carries that value.
							if (gdTrans.getPrimaryID() == null)
							   gdTrans.setPrimaryID("");
							if (gdTrans.getPrimaryID().length() <= 24) {
								hlpStr = ABSStringUtils.rightPad(gdTrans.getPrimaryID(), 24, ' ');
							} else {
								hlpStr = gdTrans.getPrimaryID().substring(0, 24);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + this.res.getString("proxyPL_Message721"));
							}	
						} else {
							if (secondaryID == null)
								 secondaryID = "";
							if (secondaryID.length() <= 24) {
								hlpStr = ABSStringUtils.rightPad(secondaryID, 24, ' ');
							} else {
								hlpStr = secondaryID.substring(0, 24);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message94") + " " + secondaryID + " " + this.res.getString("proxyPL_Message721"));
							}
						}
						
						file.write(hlpStr);
						// primary id, only filled when the secondary id is exported
						hlpStr = ABSStringUtils.rightPad(" ", 24, ' ');
						// The second column repeats the primary ID only when the first holds the
						// secondary ID; otherwise it is 24 spaces.
						if (exportSecondary) {
							if (gdTrans.getPrimaryID() == null)
							   gdTrans.setPrimaryID("");
							if (gdTrans.getPrimaryID().length() <= 24) {
								hlpStr = ABSStringUtils.rightPad(gdTrans.getPrimaryID(), 24, ' ');
							} else {
								hlpStr = gdTrans.getPrimaryID().substring(0, 24);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + this.res.getString("proxyPL_Message721"));
							}	
						}
						file.write(hlpStr);
						// productcode
						hlpStr = "";
						// Product and size codes go through getLegacyCode, with argument 1 for
						// products and 2 for sizes; an empty code gives 12 spaces.
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
			   			file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
						} else {
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
						}
						// sizecode
						hlpStr = "";
						if (gdTrans.getSizeCode() != null && !"".equals(gdTrans.getSizeCode())) {
							hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getSizeCode(), 2);
			   			file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
						} else {
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
						}
						
						
						// Employeenumber
						hlpStr = "";
						// Employee number stays blank when the transaction is a pool dummy; a null
						// from isDummyForPool counts as false.
						if (gdTrans.isDummyForPool() != null && gdTrans.isDummyForPool().booleanValue()) {
							// if item is for a pool: leave empty
						} else {
							hlpStr = String.valueOf((cgd.getUseWearerIDField() == 0) ? Long.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()).trim();
							if (hlpStr.length() > 12) {
								hlpStr = hlpStr.substring(0, 12);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message136") + " " + this.res.getString("proxyPL_Message712"));
							}
						}	
			   		file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
					
					// customernumber
							hlpStr = String.valueOf(customer.getNumber()).trim();
							if (hlpStr.length() > 12) {
								hlpStr = hlpStr.substring(0, 12);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message120") + " " + this.res.getString("proxyPL_Message712"));
							}
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));

					// dispenser number
			 			hlpStr = String.valueOf(dispenserNr1).trim();
						// Unlike the employee record, this record always uses the looked-up
						// dispenser number and ignores the fixed code setting; it is cut to two
						// characters with a log line.
						if (hlpStr.length() > 2) {
							hlpStr = hlpStr.substring(0, 2);
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message702") + " " + this.res.getString(" proxyPL_Message86"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));
						file.write("\r\n");
						break;
					// Types 21, 22 and 23 write record 501: only the type code and one
					// 24-character ID, chosen and truncated as in record 500. Item lookup and
					// error handling match type 20; only the choice of secondary ID differs.
					case 21: 

						// the order of all columns is the same for records 21, 22 and 23
					case 22: 
					case 23: 
						UniqueItem ui1 = null;
						RaggedItem rag1 = null;
						if (gdTrans.getPrimaryID() != null && !("".equals(gdTrans.getPrimaryID()))) {
							try {
								ui1 = this.pdUniqueItem.getUniqueItemByIDCode(gdTrans.getBusinessUnit().getID(), gdTrans.getPrimaryID());
							} catch (Exception e) {
								rag1 = this.pdRaggedItem.getRaggedItem(gdTrans.getPrimaryID(), gdTrans.getBusinessUnit().getID());
								if (rag1 == null) { 
									if (exportSecondary) {
										log.addMessageLinePlusNewLine("\t" + this.res.getString("UniqueItem_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
										nrErrors++;
										continue;
									}
								}
							}
						}
						secondaryID = "";

						secondaryID = gdTrans.getSecondaryID();
						if (exportSecondary && ui1 != null) {
							if ((secondaryID == null || "".equals(secondaryID)) && (ui1.getSecondaryID() == null || "".equals(ui1.getSecondaryID()))) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							if (secondaryID == null || "".equals(secondaryID)) {
								secondaryID = ui1.getSecondaryID();
							}
						}	

						if (exportSecondary && rag1 != null) {
							if ((secondaryID == null || "".equals(secondaryID)) && (rag1.getSecondaryID() == null || "".equals(rag1.getSecondaryID()))) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("SecondaryId_not_found") + " " + gdTrans.getPrimaryID() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							// For a ragged item its secondary ID always replaces the transaction's
							// value, even when the ragged item's own ID is empty; a null result is
							// turned into an empty string before writing.
							secondaryID = rag1.getSecondaryID();
						}	




			    file.write("5");
						file.write("0");
						file.write("1");
						// primary or secondary id
						hlpStr = "";
						if (!exportSecondary) {
							if (gdTrans.getPrimaryID() == null)
							   gdTrans.setPrimaryID("");
							if (gdTrans.getPrimaryID().length() <= 24) {
								hlpStr = ABSStringUtils.rightPad(gdTrans.getPrimaryID(), 24, ' ');
							} else {
								hlpStr = gdTrans.getPrimaryID().substring(0, 24);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message90") + " " + gdTrans.getPrimaryID() + " " + this.res.getString("proxyPL_Message721"));
							}	
						} else {
							if (secondaryID == null)
								 secondaryID = "";
							if (secondaryID.length() <= 24) {
								hlpStr = ABSStringUtils.rightPad(secondaryID, 24, ' ');
							} else {
								hlpStr = secondaryID.substring(0, 24);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message94") + " " + secondaryID + " " + this.res.getString("proxyPL_Message721"));
							}
						}
						
						file.write(hlpStr);

						file.write("\r\n");
						break;
					// Types 30 and 31 write product record 100: legacy product code 12 and
					// description 30. A missing product code skips the line as an error; continue
					// bypasses the status update, so the transaction keeps its status.
					case 30: 
						// ProductCode
					case 31: 
						// ProductCode
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							file.write("1");
							file.write("0");
							file.write("0");
							prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
							file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));

					  	// Description comes from the customer's product list for this product and
					  	// size code.
					  	hlpStr = this.pdProductListPerCustomer.getPLPCDescriptionForInitialUpload(customer.getID(), gdTrans.getProductCode(), gdTrans.getSizeCode());
							file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));
							file.write("\r\n");
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Type 32 writes product delete record 101 with the legacy product code only.
					case 32: // ProductCode Delete
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							file.write("1");
							file.write("0");
							file.write("1");
							prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
							file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
							file.write("\r\n");
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Type 33 writes size record 300 with legacy product and size codes, 12
					// characters each. Both codes are required, and a missing product code is
					// reported before a missing size code.
					case 33: // SizeCode
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							if (gdTrans.getSizeCode() != null && !"".equals(gdTrans.getSizeCode())) {
								file.write("3");
								file.write("0");
								file.write("0");
								prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
								file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
								sizeCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getSizeCode(), 2);
								file.write(ABSStringUtils.rightPad(sizeCode, 12, ' '));
		
								file.write("\r\n");
							} else {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message720") + " " + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Type 34 writes size delete record 301 with the same fields and checks as
					// type 33.
					case 34: // SizeCode Delete
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							if (gdTrans.getSizeCode() != null && !"".equals(gdTrans.getSizeCode())) {
								file.write("3");
								file.write("0");
								file.write("1");
								prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
								file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
								sizeCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getSizeCode(), 2);
								file.write(ABSStringUtils.rightPad(sizeCode, 12, ' '));
		
								file.write("\r\n");
							} else {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message720") + " " + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message718") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Types 40 and 41 write function record 200: function code 6, description 30,
					// a single '0' character, legacy product code or 12 spaces, and credit 2. The
					// function code is required and must resolve to a wearer function of this
					// customer.
					case 40: 
						// Function Code
					case 41: 
						// Function Code
						if (gdTrans.getFunctionCode() != null && !("".equals(gdTrans.getFunctionCode()))) {
							// Two lookups can fail: the ID by customer and code, then loading the
							// function's details; either failure skips the line as an error.
							long wfID = -1;
							try {
								wfID = HelperService.getIDByCode("WEARERFUNCTION", "WEARERFUNCTION_ID", "CUSTOMER_ID", Long.valueOf(customer.getID()), "CODE", gdTrans.getFunctionCode());
							} catch (ExhaustedResultSetException e) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("No_wearerfunction") + " " + gdTrans.getFunctionCode() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}
							
							WearerFunction wearerFunction = new WearerFunction(wfID);
							try {
								this.pdWearerFunction.loadInfo(wearerFunction);
							} catch (ExhaustedResultSetException e) {
								log.addMessageLinePlusNewLine("\t" + this.res.getString("No_wearerfunction") + " " + gdTrans.getFunctionCode() + "." + this.res.getString("Line_not_exported"));
								nrErrors++;
								continue;
							}

							file.write("2");
							file.write("0");
							file.write("0");
							file.write(ABSStringUtils.rightPad(gdTrans.getFunctionCode(), 6, ' '));
							file.write(ABSStringUtils.rightPad(wearerFunction.getDescription(), 30, ' '));
							file.write('0');
							if (gdTrans.getProductCode() != null && !("".equals(gdTrans.getProductCode()))) {
								prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
								file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
							} else {
								file.write(ABSStringUtils.rightPad(" ", 12, ' '));
							}
							hlpStr = String.valueOf(gdTrans.getCredit()).trim();
							if (hlpStr.length() > 2) {
								hlpStr = hlpStr.substring(0, 2);
								log.addMessageLinePlusNewLine("\t" + this.res.getString("credit") + " " + this.res.getString(" proxyPL_Message86"));
							}
							// Credit is cut to two characters and padded on the left with zeros
							// here, so 5 is written as 05, unlike record 400 where it is padded on
							// the right with spaces.
							file.write(ABSStringUtils.LeftPad(hlpStr, 2, '0'));
							file.write("\r\n");
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message719") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Type 42 writes function delete record 201: function code 6 and legacy
					// product code or 12 spaces, with no wearer function lookup.
					case 42: // Function Code delete
						if (gdTrans.getFunctionCode() != null && !"".equals(gdTrans.getFunctionCode())) {
							file.write("2");
							file.write("0");
							file.write("1");
							file.write(ABSStringUtils.rightPad(gdTrans.getFunctionCode(), 6, ' '));
							if (gdTrans.getProductCode() != null && !("".equals(gdTrans.getProductCode()))) {
								prdCode = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
								file.write(ABSStringUtils.rightPad(prdCode, 12, ' '));
							} else {
								file.write(ABSStringUtils.rightPad(" ", 12, ' '));
							}
				
							file.write("\r\n");
						} else {
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message719") + " " + this.res.getString("Line_not_exported"));
							nrErrors++;
							continue;
						}
						break;
					// Types 50 and 51 write record 600: employee number 12, legacy product code
					// 12, legacy size code 12, credit 2, changes per week 2 and a one-character
					// personalized flag. Missing product or size codes give blanks instead of
					// errors.
					case 50:
					case 51:
						// typecode
						file.write("6");
						file.write("0");
						file.write("0");
						// Employeenumber
						hlpStr = String.valueOf((cgd.getUseWearerIDField() == 0) ? Long.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()).trim();
						if (hlpStr.length() > 12) {
							hlpStr = hlpStr.substring(0, 12);
							log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message136") + " " + this.res.getString("proxyPL_Message712"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
						// Uniforms Code
						hlpStr = "";
						if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
							hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
	   			}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));	 
						// Size code
						hlpStr = "";
						if (gdTrans.getSizeCode() != null && !"".equals(gdTrans.getSizeCode())) {
							hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getSizeCode(), 2);
	   			}
						file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));	 

						// Credit
						hlpStr = String.valueOf(gdTrans.getCredit()).trim();
						if (hlpStr.length() > 2) {
							hlpStr = hlpStr.substring(0, 2);
							log.addMessageLinePlusNewLine("\t" + this.res.getString("credit") + " " + this.res.getString(" proxyPL_Message86"));
						}
						file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));

						// att1 - Changes per week
						hlpStr = String.valueOf(gdTrans.getChangesPerWeek()).trim();
						if (hlpStr.length() > 2) {
							hlpStr = hlpStr.substring(0, 2);
							log.addMessageLinePlusNewLine("\t" + this.res.getString("proxyPL_Message716") + " " + this.res.getString(" proxyPL_Message86"));
						}
						// Changes per week is cut to two characters with a log line and padded on
						// the left with zeros, so 3 is written as 03.
						file.write(ABSStringUtils.LeftPad(hlpStr, 2, '0'));

						// Personalized item (bool)
						if (gdTrans.isPersonalizedItem())
							hlpStr = "1";
						else
							hlpStr = "0";
						if (gdTrans.isDummyForPool() != null && gdTrans.isDummyForPool().booleanValue()) {
						// an item for a pool is never exported as personalized
							hlpStr = "0";
						}	
						file.write(hlpStr);

						file.write("\r\n");

						break;
					// Type 52 writes record 601 with employee number and legacy product and size
					// codes only.
					case 52:
 							// typecode
							file.write("6");
							file.write("0");
							file.write("1");
							// Employeenumber
							hlpStr = String.valueOf((cgd.getUseWearerIDField() == 0) ? Long.valueOf(gdTrans.getWearerNumber()) : gdTrans.getAdminNr()).trim();
							if (hlpStr.length() > 12) {
								hlpStr = hlpStr.substring(0, 12);
								log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message136") + " " + this.res.getString("proxyPL_Message712"));
							}
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));
							// Uniforms Code
							hlpStr = "";
							if (gdTrans.getProductCode() != null && !"".equals(gdTrans.getProductCode())) {
								hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getProductCode(), 1);
		   			}
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));	 
							// Size code
							hlpStr = "";
							if (gdTrans.getSizeCode() != null && !"".equals(gdTrans.getSizeCode())) {
								hlpStr = GarmentDispenserUtil.getLegacyCode(gdTrans.getSizeCode(), 2);
		   			}
							file.write(ABSStringUtils.rightPad(hlpStr, 12, ' '));	 
					
							file.write("\r\n");
							break;
					default:
						// unknown types are neither exported nor marked as exported
						continue;

					} //end switch
					// Reached only after a line was written; every error path above leaves through
					// continue before this point, and left-out transactions skip it.
					nrTransExported++;

				} //end of if exportTransaction

				// Runs for written and left-out transactions alike. A failed store is logged and
				// counted as an error, although its line is already in the file.
				try {
					gdTrans.setStatus(this.statusExported);
					this.pdGDTransaction.store(gdTrans);
				} catch (Exception e) {
					log.addMessageLinePlusNewLine(this.res.getString("msgErrorChangingStatus") + " : " + gdTrans);
					nrErrors++;
				}

			} //end of transactions loop
			
			// Department and distribution point records are appended after all transaction records
			// and before the trailer, and add to the exported count; non-enhanced dispensers add
			// nothing.
			nrTransExported += exportTransactionsForEnhancedInterface(log, customer, file, cgd);
			
			// Trailer record 999 is only written when the loop finished without an IO or server
			// exception.
			this.file.write("999\r\n");
			log.addMessageLinePlusNewLine("Export " + fileNameKR);
			log.addMessageLinePlusNewLine(">" + nrTransExported + this.res.getString("transactions_exported") + " " + nrErrors + " " + this.res.getString("errors_encountered_"));
			log.addMessageLinePlusNewLine("");
			log.addMessageLinePlusNewLine(this.res.getString("msgExport_files_for_customer") + " " + customer.getNumber() + " " + this.res.getString("msgcreated_succesfully_in") + " " + fileName);
			log.addMessageLinePlusNewLine("");
      
      // update the runview if it is a NA transaction so it will not be exported again.
      if (gdNATransactions != null && !gdNATransactions.isEmpty()) {
      	// NA transactions collected in the loop are marked exported in one call, only after the
      	// trailer is written, so a failure while writing leaves them unmarked.
      	this.pdGDTransaction.setNAGDTransactionsExported(customer.getID(), gdNATransactions, 2);
      }
      
      // Statistics stored on the dispenser settings: time of this export, exported count and
      // fetched transactions minus exported count. For example, 10 fetched transactions with 7
      // written lines and 2 enhanced records give 9 exported and 1 as the error number. Both
      // counts are cast from long to int.
      cgd.setLastExport(new Date(System.currentTimeMillis()));
      cgd.setNumberTransExported((int)nrTransExported);
      cgd.setNumberErrors((int)(transactions.size() - nrTransExported));
      this.pdCustomerGarmentDispenser.store(cgd);
      this.nrTransExportedAll += nrTransExported;
      this.nrErrorsAll += nrErrors;
      exportCompleted = true;
      }
      catch (IOException e)
      {
        // IO and server errors while writing are logged with a stack trace and counted once in
        // nrErrorsAll; exportCompleted stays false, so the temp file is not renamed, while
        // transactions already marked exported keep that status.
        ExceptionHandlerServer.handleWithLogOnly(e, this.res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
        log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message87") + " " + e.getMessage());
        this.nrErrorsAll++;
      } catch (ServerArchipelException e) {
      	ExceptionHandlerServer.handleWithLogOnly(e, this.res.getString(" proxyPL_Message87") + ABSStringUtils.getPrintStackTrace(0, -1));
        log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message87") + " " + e.getMessage());
        this.nrErrorsAll++;
      }
    } finally {    
	    try  {
				if (this.file != null) {
				this.file.flush();
				this.file.close();
				File fileKR = new File(fileName);
				
				isFileRenamed = false;
				// renameTo is only attempted when exportCompleted is true; an incomplete export or
				// a false result from renameTo logs the temp file's name instead.
				isFileRenamed = exportCompleted && tempKRFile.renameTo(fileKR);
				if (!isFileRenamed) {
					log.addMessageLinePlusNewLine(this.res.getString("fileNotRenamed") + " " + tempKRFile + "\r\n");
				}
			} 
			} catch (Exception e) {
				log.addMessageLinePlusNewLine(this.res.getString(" proxyPL_Message871") + "... " + this.res.getString("proxyPL_Message200") + " " + fileNameKR + "\t" + e.getMessage() + "\r\n" +
						this.res.getString("msgFailedExportGD"));
				// A failure while flushing, closing or renaming resets nrTransExportedAll to 0 for
				// the whole run, not only for this customer, so actionAfterExportCustomers may
				// treat the run as all failed if errors were counted.
				this.nrTransExportedAll = 0;
				ExceptionHandlerServer.handle(e);
			} 
   	} //end of finally	
    } //end of else there are transactions
  }


	/**
	 * Writes a 130 record for each distribution point not yet exported for the customer and
	 * returns how many were written, 0 when there are none. It writes through the writer field, so
	 * it needs exportCustomer's file to be open; neither this method nor writeDistributionPoint
	 * flushes or marks the points.
	 */
	public int exportDistributionPointData(ScheduledProcessLogFile log, Customer customer) throws ServerArchipelException, IOException {
    ArrayList<DistributionPoint> distributionPointsNotExported = this.pdCustomerGarmentDispenser.getDistributionPointsNotExported(customer.getID());
    if ((distributionPointsNotExported == null) || (distributionPointsNotExported.isEmpty())) {
    	return 0;	// no distribution points to write
    }
    int nrTransExported = 0;
    for (DistributionPoint dp : distributionPointsNotExported)
    {
    	writeDistributionPoint(dp, log);
    	nrTransExported++;
    }
    return nrTransExported;
}

	/**
	 * One 120 record per department not yet exported, returning the count, 0 when there are none;
	 * like the distribution point export it relies on the writer field being open.
	 */
	public int exportDepartmentData(ScheduledProcessLogFile log, Customer customer) throws ServerArchipelException, IOException  {
	    ArrayList<Department> departmentsNotExported = this.pdCustomerGarmentDispenser.getDepartmentsNotExported(customer.getID());
	    if ((departmentsNotExported == null) || (departmentsNotExported.isEmpty())) {
	    	return 0;	// no departments to write
	    }
	    int nrTransExported = 0;
	    for (Department dep : departmentsNotExported)
	    {
	    	writeDepartment(dep,log);
	    	nrTransExported++;
	    }
	    return nrTransExported;
	}

	/*
	 * Creates department record
	 * Note: does not flush/close the file. 
	 */
  void writeDepartment(Department dep, ScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		/*---- KANNEGIESSER ---- */
		//'120'                                                  
		//Departmentnumber   				                           
		//Description       					                           
		//Deleted  bool

		this.file.write("120");

		// Departmentnumber
		String hlpStr = String.valueOf(dep.getNumber()).trim();
		// Department number is cut to 6 characters with a log line, so 1234567 becomes 123456.
		if (hlpStr.length() > 6) {
		    hlpStr = hlpStr.substring(0, 6);
			log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message121") + " " + this.res.getString("proxyPL_Message83"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));

		// description
		hlpStr = dep.getDescription();
		// The description must not be null, since its length is read; over 40 characters it is cut
		// to 40 and logged.
		if (hlpStr.length() > 40) {
		    hlpStr = hlpStr.substring(0, 40);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("msgSPDepartment") + " " + this.res.getString(" proxyPL_Message148") + " " + this.res.getString("msgLongerThan40"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 40, ' '));

		//  if active 0, else 1
		hlpStr = dep.isActive() ? "0" : "1";
		// Deleted flag: 0 for an active department, 1 for an inactive one.
		this.file.write(hlpStr);
				
		this.file.write("\r\n");
	}

	/*
	 * Creates distribution point record
	 * Note: does not flush/close the file. 
	 */
	void writeDistributionPoint(DistributionPoint dp, ScheduledProcessLogFile log) throws ServerArchipelException, IOException {
		/*---- KANNEGIESSER ---- */
		//Distributionpoint Data to GD                        
		//'130'                                                  
		//Departmentnumber   				                            
		//Distributionpointnumber	                            
		//Description      	                                    
		//CostCodecode           	                              
		//CostCodeDescription                                   
		//DeliverypointCode  	                                  
		//DeliverypointDescription                              
		//Deleted  bool

		this.file.write("130");

		// Departmentnumber
		String hlpStr = String.valueOf(dp.getDepartment().getNumber()).trim();
		// The point's department, cost center and delivery point must not be null, and neither may
		// the codes and descriptions read below, because their getters and lengths are used
		// without checks.
		if (hlpStr.length() > 6) {
		    hlpStr = hlpStr.substring(0, 6);
			log.addMessageLinePlusNewLine("\t" + this.res.getString(" proxyPL_Message121") + " " + this.res.getString("proxyPL_Message83"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 6, ' '));

		//Distributionpointnumber	                            
		hlpStr = String.valueOf(dp.getDistributionPointNumber()).trim();
		// The distribution point number has only two characters, so 123 becomes 12 and is logged.
		if (hlpStr.length() > 2) {
		    hlpStr = hlpStr.substring(0, 2);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("distribution_point") + " " + this.res.getString("Number") + " " + this.res.getString(" proxyPL_Message86"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 2, ' '));

	 // Description  
		hlpStr = dp.getDescription();
		// Each text field below is cut to its width with a log line: description 40, cost center
		// code 12, cost center description 30, delivery point code 2, delivery point description
		// 30.
		if (hlpStr.length() > 40) {
		    hlpStr = hlpStr.substring(0, 40);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("distribution_point") + " " + this.res.getString(" proxyPL_Message148") + " " + this.res.getString("msgLongerThan40"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 40, ' '));

	   // Costcode Code
		hlpStr = dp.getCostCenter().getCode();
		if (hlpStr.length() > 12) {
		    hlpStr = hlpStr.substring(0, 12);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("CostCenter") + " " + this.res.getString("code") + " " + this.res.getString("proxyPL_Message712"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 12,' '));

		// Costcode Description
		hlpStr = dp.getCostCenter().getDescription();
		if (hlpStr.length() > 30) {
		    hlpStr = hlpStr.substring(0, 30);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("CostCenter") + " " + this.res.getString(" proxyPL_Message148") + " " + this.res.getString("msgLongerThan30"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));

		// DeliveryPointCode
		hlpStr = dp.getDeliveryPoint().getCode();
		if (hlpStr.length() > 2) {
		    hlpStr = hlpStr.substring(0, 2);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("DeliveryPoint") + " " + this.res.getString("code") + " " + this.res.getString(" proxyPL_Message86"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 2,' '));

		// DeliveryPointDescription
		hlpStr = dp.getDeliveryPoint().getDescription();
		if (hlpStr.length() > 30) {
		    hlpStr = hlpStr.substring(0, 30);
			log.addMessageLinePlusNewLine("\t" + this.res.getString("DeliveryPoint") + " " + this.res.getString(" proxyPL_Message148") + " " + this.res.getString("msgLongerThan30"));
		}
		this.file.write(ABSStringUtils.rightPad(hlpStr, 30, ' '));

		//  if active 0, else 1
		hlpStr = dp.isActive() ? "0" : "1";
		// Same deleted flag as in the department record: 0 when active, 1 otherwise.
		this.file.write(hlpStr);
				
		this.file.write("\r\n");
	}

	/**
	 * Export the department and distribution point data for enhanced accounts
	 */
	private int exportTransactionsForEnhancedInterface(ScheduledProcessLogFile log, Customer customer, BufferedWriter file, CustomerGarmentDispenser cgd) throws ServerArchipelException, IOException {
		// Non-enhanced dispensers get no master data records and add nothing to the count.
		// Departments are written before distribution points, and the sum of both counts is
		// returned.
		if (!cgd.isEnhanced()) {
			return 0;
		}
		int nrTransExported = 0;
		/*
		 * Department
		 */
		nrTransExported += exportDepartmentData(log, customer);

		/*
		 * Distributionpoint Data to GD 
		 */
		nrTransExported += exportDistributionPointData(log, customer);

		return nrTransExported;
	}
	

  /**
   * Returns the same message for every type, since this exporter handles a single interface type.
   */
  @Override
  public String getMsgForInterfaceType(int type) {
    return this.res.getString("msgInterfaceKR");
  }

  @Override
  public void actionAfterExportCustomers(PlantProcess plantprocess, ScheduledProcessLogFile log) throws ServerArchipelException {
	  // Runs after all customers: if transactions were fetched, none were exported and at least
	  // one error was counted, the whole run fails with an exception. For example, 5 fetched, 0
	  // exported and 2 errors throws; 5 fetched, 3 exported and 2 errors only sets the status
	  // below.
	  if (this.nrTransAll > 0 && this.nrTransExportedAll == 0 && this.nrErrorsAll > 0) {
		  //all failed
		  throw new ServerArchipelException(res.getString("msgFailedExportGD"));
	  }
	  
    // Any counted error marks the plant process with status 6; a run without errors leaves the
    // status unchanged.
    if (this.nrErrorsAll > 0) {
      plantprocess.setStatus(6);
    }
  }
}
