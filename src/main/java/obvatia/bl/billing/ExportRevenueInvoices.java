/*
 * Writes revenue invoices to a semicolon-separated text file for bookkeeping, with one "IH" header
 * line per AR transaction followed by one "ID" detail line per ledger account row. The public
 * exportInvoices reads the system settings and builds the file name. It creates the file only if
 * it does not already exist, then passes the regular and then the consolidated invoice headers
 * through the same writer. For each header, the private exportInvoices loads the revenue AR
 * transactions, asks BookkeepingSystem to process them, writes their lines and resets their
 * processed flag. One DecimalFormat is shared by the line builders, so each builder sets its own
 * fraction digits before formatting a value.
 */
package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.customer.Country;
import obvatia.bl.customer.Customer;
import obvatia.bl.pwb.Client;
import obvatia.dal.billing.IPDARTransLedgerAccounts;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDTaxGroup;
import obvatia.dal.customer.IPDCountry;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.HelperTools;
import obvatia.util.ProxyCallbackProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ExportRevenueInvoices implements MethodObject {
   public static final String CRLF = "\r\n";
   public static final String CR = "\r";
   public static final String LF = "\n";
   public static final String SPACE = " ";
   public static final String EMPTY = "";
   /**
    * Field delimiter of every line; codes and free text have each ';' turned into
    * REPLACE_SEPARATOR so a value cannot add an extra column.
    */
   public static final String SEPARATOR = ";";
   public static final String REPLACE_SEPARATOR = ",";
   public static final String TAB = "    ";

   /**
    * Loads revenue AR transactions, resets their processed flag and tells whether a ledger account
    * is a VAT line.
    */
   protected IPDARTransaction pdARTransaction;
   protected IPDTaxGroup pdTaxGroup;
   protected IPDCountry pdCountry;
   protected IPDARTransLedgerAccounts pdARTransLedgerAccounts;

   /**
    * Integer division groups weeks in fours: week 3 gives 3/4+1 = 1, week 9 gives 2+1 = 3, week 52
    * gives 13+1 = 14.
    */
   private int getInvoicePeriodNumber(Date date) {
      return ABSDateUtils.getWeekNumber(date) / 4 + 1;
   }

   /**
    * Builds the shared number format once, then handles each invoice header in list order, writing
    * to the caller's open writer.
    */
   private void exportInvoices(ProxyCallbackProgressListener proxyPL, ArrayList invoiceHeader, OutputStreamWriter osw, boolean exportLegacyCode, int settingInternalBU, int creditSqueezeType, ABSResourceBundle res) throws ServerArchipelException {
      DecimalFormat floatFormat = getDecimalFormat(res);
      try {
         BookkeepingSystem bookkeepingSystem = Main.getBean(BookkeepingSystem.class);
         Iterator it = invoiceHeader.iterator();
         while (it.hasNext()) {
            InvoiceHeader ih = (InvoiceHeader) it.next();
            ArrayList allArTrans = this.pdARTransaction.getRevenueInvoices(ih.getID());
            Iterator itAr = null;
            ARTransaction ar = null;
            if (allArTrans != null && !allArTrans.isEmpty()) {
               // The bookkeeping step gets new ARTransaction objects built from the IDs alone, not
               // the loaded instances.
               ArrayList allArTransByIDs = new ArrayList();
               itAr = allArTrans.iterator();
               while (itAr.hasNext()) {
                  ar = new ARTransaction(((ARTransaction) itAr.next()).getID());
                  allArTransByIDs.add(ar);
               }
               try {
                  if (proxyPL != null) {
                     proxyPL.setMessage("Create ARTRANSLEDGERACCOUNTS for artransactions belonging to invoice# " + ih.getInvoiceNumber());
                  }
                  bookkeepingSystem.processTransactions(proxyPL, allArTransByIDs);
                  if (proxyPL != null) {
                     proxyPL.setMessage("Finished ARTRANSLEDGERACCOUNTS for artransactions belonging to invoice# " + ih.getInvoiceNumber());
                  }
               } catch (Exception ex) {
                  // A failure here is handled for this invoice only, and its lines are still
                  // written below.
                  ExceptionHandlerServer.handle(ex);
               }
            }
            // Detail lines come from the ledger account rows loaded per transaction in
            // processARTransactions, so this call follows the bookkeeping step.
            this.processARTransactions(osw, exportLegacyCode, settingInternalBU, floatFormat, creditSqueezeType, ih, allArTrans);
            this.pdARTransaction.resetProcessedFlag(allArTrans);
         }
      } catch (Exception ex) {
         // Any exception that reaches here ends the loop, so the remaining headers are skipped and
         // the file keeps what was already written.
         ExceptionHandlerServer.handle(ex);
      }
   }

   /**
    * For each AR transaction, writes its header line and then one detail line per stored ledger
    * account row. The client and most header data come from the transaction's own invoice header;
    * the header passed in only supplies the currency decimals.
    */
   private void processARTransactions(OutputStreamWriter osw, boolean exportLegacyCode, int settingInternalBU, DecimalFormat floatFormat, int creditSqueezeType, InvoiceHeader ih, ArrayList<ARTransaction> allArTrans) throws ServerArchipelException, IOException {
      // Used only by determineVAT; the other fields use the SEPARATOR string.
      char separator = ';';
      Iterator<ARTransaction> itAr = allArTrans.iterator();
      while (itAr.hasNext()) {
         ARTransaction ar = itAr.next();
         Client client = null;
         InvoiceHeader arInvoiceHeader = ar.getInvoiceHeader();
         // The client stays null when the header has no client link, and the line builders then
         // use the bill-to customer's data.
         if (arInvoiceHeader.getInvoiceHeaderClient() != null && arInvoiceHeader.getInvoiceHeaderClient().getClient() != null) {
            client = arInvoiceHeader.getInvoiceHeaderClient().getClient();
         }
         String line = getInvoiceHeaderLine(ar, client, arInvoiceHeader, exportLegacyCode, floatFormat, creditSqueezeType, separator);
         osw.write(line);
         List<ARTransLedgerAccounts> ledgerAcccounts = this.pdARTransLedgerAccounts.loadAll(ar.getID());
         if (!ledgerAcccounts.isEmpty()) {
            Iterator<ARTransLedgerAccounts> itLines = ledgerAcccounts.iterator();
            while (itLines.hasNext()) {
               ARTransLedgerAccounts atLedgerAccount = itLines.next();
               // The sales area is looked up only when INTERNALBUSINESSUNIT is 1, which is also
               // the only case where getInvoiceDetailsLine writes it.
               line = getInvoiceDetailsLine(atLedgerAccount, ih.getCurrency().getInvoiceAmountDecimals(), arInvoiceHeader.getBillToCustomer(), arInvoiceHeader.getBillToCustomer().getCountry().getID(), ar.getArtransactionDate(), ar.getProcessBusinessUnit().getCode(), settingInternalBU == 1 ? arInvoiceHeader.getCustomer().getSalesArea().getCode() : null, floatFormat, settingInternalBU);
               osw.write(line);
            }
         }
      }
   }

   /**
    * Each setting is read on its own; a failed read is logged and its default (0, false or null)
    * is used.
    */
   public void exportInvoices(ProxyCallbackProgressListener proxyPL, ArrayList invoiceHeader, ArrayList consolidateInvoiceHeader) throws ServerArchipelException {
      ABSResourceBundle res = ABSResourceBundle.getBundle("ExportRevenueInvoices_Res", obvatia.util.ABSStringUtils.getLocale(getCurrentLanguage().getCode()));

      SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
      SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd_HHmmss");
      // Date used only for the optional file name suffix.
      Date currentDate = new Date(ABSCalendar.getInstance().getTime().getTime());
      int charsetSetting = 0;
      try {
         charsetSetting = getIntSettingValue("EXPORTCHARSET");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " EXPORTCHARSET");
      }
      String charsetName = ABSStringUtils.getCharsetForSystemSetting(charsetSetting);
      Charset asciiCharset = Charset.forName(charsetName);

      String exportDir = null;
      try {
         exportDir = getStringSettingValue("FINEXPORTDIRECTORY");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " FINEXPORTDIRECTORY");
      }
      int finExportFileNameSuffix = 0;
      try {
         finExportFileNameSuffix = getIntSettingValue("FINEXPORTFILENAMESUFFIX");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " FINEXPORTFILENAMESUFFIX");
      }
      String printFileName = null;
      try {
         printFileName = getStringSettingValue("FINEXPREVENUEFILENAME");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " FINEXPREVENUEFILENAME");
      }
      int creditSqueezeType = 0;
      try {
         creditSqueezeType = getIntSettingValue("CREDITSQUEEZETYPE");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " CREDITSQUEEZETYPE");
      }
      boolean exportLegacyCode = false;
      try {
         exportLegacyCode = getBooleanSettingValue("FINEXPORTLEGACYCODE");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " FINEXPORTLEGACYCODE");
      }
      int settingInternalBU = 0;
      try {
         settingInternalBU = getIntSettingValue("INTERNALBUSINESSUNIT");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " INTERNALBUSINESSUNIT");
      }

      FileOutputStream fos = null;
      OutputStreamWriter osw = null;

      try {
         // Nothing is written when both lists are null or both are empty; a null list paired with
         // an empty one passes both checks.
         if (invoiceHeader == null && consolidateInvoiceHeader == null) {
            return;
         }
         if (invoiceHeader != null && invoiceHeader.isEmpty() && consolidateInvoiceHeader != null && consolidateInvoiceHeader.isEmpty()) {
            return;
         }
         // Without a non-blank export directory the method returns with nothing written and no
         // error.
         if (exportDir == null || "".equals(exportDir.trim())) {
            return;
         }

         HelperTools.makeFolder(exportDir);

         printFileName = getPrintFileName(dateFormat, dateTimeFormat, currentDate, finExportFileNameSuffix, printFileName);
         File file = new File(exportDir, printFileName);
         // createNewFile returns false when the file already exists, and then nothing is written.
         // With suffix setting 0 the name never changes, so a run that finds the file from an
         // earlier run writes nothing.
         boolean ret = file.createNewFile();
         if (ret) {
            // Opened without append, in the charset chosen by EXPORTCHARSET.
            fos = new FileOutputStream(file.getAbsolutePath(), false);
            osw = new OutputStreamWriter(fos, asciiCharset);
            // Regular invoices are written before consolidated ones, into the same file.
            if (invoiceHeader != null && !invoiceHeader.isEmpty()) {
               exportInvoices(proxyPL, invoiceHeader, osw, exportLegacyCode, settingInternalBU, creditSqueezeType, res);
            }
            if (consolidateInvoiceHeader != null && !consolidateInvoiceHeader.isEmpty()) {
               exportInvoices(proxyPL, consolidateInvoiceHeader, osw, exportLegacyCode, settingInternalBU, creditSqueezeType, res);
            }
         }
      } catch (Exception ex) {
         ExceptionHandlerServer.handle(ex);
      } finally {
         // Runs on every path after the writer may have been opened, including the early returns.
         closeResources(fos, osw);
      }
   }

   /**
    * Closing the writer flushes its buffered characters and closes the underlying stream, so the
    * stream's own close has nothing left to do. Close errors are ignored.
    */
   private void closeResources(FileOutputStream fos, OutputStreamWriter osw) {
      try {
         if (osw != null) {
            osw.close();
         }
         if (fos != null) {
            fos.close();
         }
      } catch (Exception e) {
      }
   }

   /**
    * Setting 1 turns REV into REV_yyyy-MM-dd and setting 2 into REV_yyyy-MM-dd_HHmmss; any other
    * value keeps the configured name. No extension is added.
    */
   private String getPrintFileName(SimpleDateFormat dateFormat, SimpleDateFormat dateTimeFormat, Date currentDate, int finExportFileNameSuffix, String printFileName) {
      if (finExportFileNameSuffix == 1) {
         printFileName = printFileName + "_" + dateFormat.format(currentDate);
      } else if (finExportFileNameSuffix == 2) {
         printFileName = printFileName + "_" + dateTimeFormat.format(currentDate);
      }
      return printFileName;
   }

   /**
    * EXPBOOKKEEPINGDECIMALSIGN 0 gives '.', and any other value gives ','. Grouping is off, so
    * 1234.5 at two decimals prints as 1234.50 or 1234,50. HALF_UP with zero decimals turns 2.5
    * into 3.
    */
   private DecimalFormat getDecimalFormat(ABSResourceBundle res) {
      int decimalSeparator = 0;
      try {
         decimalSeparator = getIntSettingValue("EXPBOOKKEEPINGDECIMALSIGN");
      } catch (Exception ex) {
         ExceptionHandlerServer.handleWithLogOnly(ex, res.getString("msgErrSystemSetting") + " EXPBOOKKEEPINGDECIMALSIGN");
      }
      DecimalFormat floatFormat = new DecimalFormat("###0.0#");
      floatFormat.setRoundingMode(RoundingMode.HALF_UP);
      DecimalFormatSymbols dfs = floatFormat.getDecimalFormatSymbols();
      dfs.setDecimalSeparator((decimalSeparator == 0 ? '.' : ','));
      floatFormat.setDecimalFormatSymbols(dfs);
      floatFormat.setGroupingUsed(false);

      return floatFormat;
   }

   /**
    * Returns the tax percentage text for the bill-to country at the transaction date, formatted
    * with exactly two decimals. If loading throws ServerArchipelException, the empty string is
    * returned and the header line gets no VAT text. The result is appended with no separator of
    * its own, so any delimiters come from getFormattedTaxPercentages.
    */
   private String determineVAT(long billToCustCountryID, Date arTranDate, char separator) throws ServerArchipelException {
      String strVAT = "";

      // Language code from the current language, lowercased, plus the JVM default country.
      ABSResourceBundle resInvoiceGenerator = ABSResourceBundle.getBundle("InvoiceGenerator_Res", new java.util.Locale(getCurrentLanguage().getCode().toLowerCase(), java.util.Locale.getDefault().getCountry()));
      BookkeepingSystem bookkeepingSystem = Main.getBean(BookkeepingSystem.class);
      DecimalFormat floatFormat = bookkeepingSystem.getFloatFormat(resInvoiceGenerator);
      try {
         floatFormat.setMinimumFractionDigits(2);
         floatFormat.setMaximumFractionDigits(2);
         Country defaultTaxableCountry = pdCountry.getTaxableCountry();
         if (defaultTaxableCountry == null) {
            // With no taxable country configured, the ID -1 is used, which matches the bill-to
            // country only if that ID is also -1.
            defaultTaxableCountry = new Country(-1L);
         }
         List<TaxGroup> taxPercentages = pdTaxGroup.loadTaxGroupsForCountry(defaultTaxableCountry.getID());
         if (billToCustCountryID == defaultTaxableCountry.getID()) {
            strVAT = bookkeepingSystem.getFormattedTaxPercentages(taxPercentages, arTranDate, floatFormat, separator);
         } else {
            strVAT = bookkeepingSystem.getFormattedTaxPercentages(pdTaxGroup.loadTaxGroupsForCountry(billToCustCountryID), arTranDate, floatFormat, separator);
         }
      } catch (ServerArchipelException e) {
      }

      return strVAT;
   }

   private String getInvoiceHeaderLine(ARTransaction at, Client arTransClient, InvoiceHeader ih, boolean exportLegacyCode, DecimalFormat floatFormat, int creditSqueezeType, char separator) throws ServerArchipelException {
      SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
      // Column order: IH, business unit, period, debtor or customer number, invoice date, C/D,
      // currency, amount, 0, payment terms code, credit squeeze or discount, discount days,
      // payment discount 2, discount days 2, net payment days, payment type, VAT text, split-up
      // code, split-up description, start date, end date, type flag, default business unit, then
      // CRLF.
      String line = "" + "IH";
      line = line + SEPARATOR + at.getBusinessUnit().getCode().replace(SEPARATOR, REPLACE_SEPARATOR);
      line = line + SEPARATOR + getInvoicePeriodNumber(ih.getInvoiceDate());
      // The separator is added here because retrieveBillingInfo, unlike the other retrieve
      // helpers, does not add one.
      line = line + SEPARATOR;
      line = retrieveBillingInfo(ih, exportLegacyCode, line);
      line = line + SEPARATOR + dateFormat.format(ih.getInvoiceDate());
      // A negative amount is written as C and any other amount, zero included, as D.
      if (ih.getPayThisAmount() < 0) {
         line = line + SEPARATOR + "C";
      } else {
         line = line + SEPARATOR + "D";
      }
      line = line + SEPARATOR + ih.getCurrency().getCode();

      // The amount uses the currency's invoice decimals: with 2, 150 prints as 150.00; with 0,
      // 149.5 prints as 150.
      floatFormat.setMinimumFractionDigits(ih.getCurrency().getInvoiceAmountDecimals());
      floatFormat.setMaximumFractionDigits(ih.getCurrency().getInvoiceAmountDecimals());

      line = line + SEPARATOR + floatFormat.format(ih.getPayThisAmount());
      line = line + SEPARATOR + 0;

      if (ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms() != null) {
         line = line + SEPARATOR + ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getCode().replace(SEPARATOR, REPLACE_SEPARATOR);
      } else {
         line = line + SEPARATOR;
      }

      // The percentage columns below use two decimals, so 1.5 prints as 1.50.
      floatFormat.setMinimumFractionDigits(2);
      floatFormat.setMaximumFractionDigits(2);

      // These three calls add three columns in a fixed order: credit squeeze or discount, discount
      // days, then payment discount 2.
      line = retrieveCreditSqueezePercentageOrPaymentDiscount(arTransClient, ih, floatFormat, creditSqueezeType, line);
      line = retrieveDiscountDays(arTransClient, ih, line);
      line = retrievePaymentDiscount(arTransClient, ih, floatFormat, creditSqueezeType, line);

      // Discount days 2 come from the client's invoice category terms when all links exist,
      // otherwise from the bill-to customer's payment terms.
      if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
         line = line + SEPARATOR + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getDiscountDays2();
      } else {
         line = line + SEPARATOR + ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getDiscountDays2();
      }

      line = retrieveNetPaymentDays(arTransClient, ih, line);

      // The client's payment type is used when its invoice category has a non-zero invoiceTo;
      // otherwise the bill-to customer's is used.
      if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getInvoiceTo() != 0) {
         line = line + SEPARATOR + arTransClient.getBillingInfo().getPaymentType();
      } else {
         line = line + SEPARATOR + ih.getBillToCustomer().getPaymentType();
      }

      line = line + determineVAT(ih.getBillToCustomer().getCountry().getID(), at.getArtransactionDate(), separator);

      line = line + SEPARATOR + getTextToExport(ih.getSplitUpCode());
      line = line + SEPARATOR + getTextToExport(ih.getSplitUpDesc());
      line = line + SEPARATOR + (ih.getStartDate() != null ? dateFormat.format(ih.getStartDate()) : "");
      line = line + SEPARATOR + (ih.getEndDate() != null ? dateFormat.format(ih.getEndDate()) : "");

      // Invoice types 1 and 4 are written as 1, and every other type as 2.
      if (ih.getInvoiceType() == 1 || ih.getInvoiceType() == 4) {
         line = line + SEPARATOR + "1";
      } else {
         line = line + SEPARATOR + "2";
      }

      line = line + SEPARATOR + ih.getCustomer().getDefaultBU().getCode();

      line = line + CRLF;

      return line;
   }

   /**
    * Net payment days come from the client's category terms first, then the customer's terms; with
    * neither, the column is empty.
    */
   private String retrieveNetPaymentDays(Client arTransClient, InvoiceHeader ih, String line) {
      if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
         line = line + SEPARATOR + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getNetPaymentDays();
      } else if (ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms() != null) {
         line = line + SEPARATOR + ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getNetPaymentDays();
      } else {
         line = line + SEPARATOR;
      }
      return line;
   }

   /**
    * Only credit squeeze type 2 writes payment discount 2. Every other type writes zero in the
    * current format, such as 0.00 or 0,00.
    */
   private String retrievePaymentDiscount(Client arTransClient, InvoiceHeader ih, DecimalFormat floatFormat, int creditSqueezeType, String line) {
      if (creditSqueezeType == 2) {
         if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
            line = line + SEPARATOR + floatFormat.format(arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getPaymentDiscount2());
         } else {
            line = line + SEPARATOR + floatFormat.format(ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount2());
         }
      } else {
         line = line + SEPARATOR + floatFormat.format(0.00);
      }
      return line;
   }

   /**
    * Same fallback as net payment days: client category terms, then customer terms, otherwise an
    * empty column.
    */
   private String retrieveDiscountDays(Client arTransClient, InvoiceHeader ih, String line) {
      if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms() != null) {
         line = line + SEPARATOR + arTransClient.getBillingInfo().getInvoiceCategory().getPaymentTerms().getDiscountDays();
      } else if (ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms() != null) {
         line = line + SEPARATOR + ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getDiscountDays();
      } else {
         line = line + SEPARATOR;
      }
      return line;
   }

   /**
    * With type 2, the category's credit squeeze percentage is used when it is above zero, then the
    * customer's when it is above zero, then the customer's payment discount. For example, category
    * 0 and customer 1.5 gives 1.50. Other types write zero.
    */
   private String retrieveCreditSqueezePercentageOrPaymentDiscount(Client arTransClient, InvoiceHeader ih, DecimalFormat floatFormat, int creditSqueezeType, String line) {
      if (creditSqueezeType == 2) {
         if (arTransClient != null && arTransClient.getBillingInfo() != null && arTransClient.getBillingInfo().getInvoiceCategory() != null && arTransClient.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc() > 0.00) {
            line = line + SEPARATOR + floatFormat.format(arTransClient.getBillingInfo().getInvoiceCategory().getCreditSqueezePerc());
         } else if (ih.getBillToCustomer().getCustomerBillingInfo().getCreditSqueezePerc() > 0.00) {
            line = line + SEPARATOR + floatFormat.format(ih.getBillToCustomer().getCustomerBillingInfo().getCreditSqueezePerc());
         } else {
            line = line + SEPARATOR + floatFormat.format(ih.getBillToCustomer().getCustomerBillingInfo().getPaymentTerms().getPaymentDiscount());
         }
      } else {
         line = line + SEPARATOR + floatFormat.format(0.00);
      }
      return line;
   }

   /**
    * A client debtor number other than -999 wins. Otherwise the bill-to customer's legacy number
    * is used when FINEXPORTLEGACYCODE is on and the legacy number is not null, and the customer
    * number is used in every other case.
    */
   private String retrieveBillingInfo(InvoiceHeader ih, boolean exportLegacyCode, String line) {
      if (ih.getInvoiceHeaderClient() != null && ih.getInvoiceHeaderClient().getClient() != null && ih.getInvoiceHeaderClient().getClient().getBillingInfo() != null && ih.getInvoiceHeaderClient().getClient().getBillingInfo().getDebtorNr() != -999) {
         line = line + ih.getInvoiceHeaderClient().getClient().getBillingInfo().getDebtorNr();
      } else {
         if (exportLegacyCode) {
            line = line + (ih.getBillToCustomer().getLegacyCustomerNumber() == null ? "" + ih.getBillToCustomer().getNumber() : ih.getBillToCustomer().getLegacyCustomerNumber());
         } else {
            line = line + ih.getBillToCustomer().getNumber();
         }
      }
      return line;
   }

   /**
    * Null gives an empty column; otherwise each ';' becomes ','.
    */
   private String getTextToExport(String originalText) {
      if (originalText == null) {
         return "";
      }
      return originalText.replace(SEPARATOR, REPLACE_SEPARATOR);
   }

   /**
    * Loads the ledger account's tax group info. For a taxable customer with a known country, it
    * overwrites that group's tax rate on the loaded object with the rate of the same-coded group
    * for the bill-to country, if one exists. Columns: ID, export code or account number, amount,
    * tax code, tax rate, VAT flag, processing business unit and an optional sales area.
    */
   private String getInvoiceDetailsLine(ARTransLedgerAccounts atLedgerAccount, int invoiceDecimals, Customer billToCustomer, long billToCountryID, Date date, String processingBU, String salesArea, DecimalFormat floatFormat, int settingInternalBU) throws ServerArchipelException {
      if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null) {
         this.pdTaxGroup.loadInfo(atLedgerAccount.getLedgerAccount().getTaxGroup());
         if (billToCountryID != -1 && billToCustomer.isTaxable()) {
            TaxGroup fTaxGroup = this.pdTaxGroup.getTaxGroupForCode(atLedgerAccount.getLedgerAccount().getTaxGroup().getCode(), billToCountryID);
            if (fTaxGroup != null) {
               atLedgerAccount.getLedgerAccount().getTaxGroup().setTaxRate(fTaxGroup.getTaxRate());
            }
         }
      }

      boolean isVatLine = this.pdARTransaction.isVATLineFIBU(atLedgerAccount.getLedgerAccount().getID());

      String line = "" + "ID";

      // An export code that is blank after trimming, such as two spaces, falls back to the account
      // number.
      if (atLedgerAccount.getLedgerAccount().getExportCode() != null && atLedgerAccount.getLedgerAccount().getExportCode().replace(SEPARATOR, REPLACE_SEPARATOR) != null && !"".equals(atLedgerAccount.getLedgerAccount().getExportCode().replace(SEPARATOR, REPLACE_SEPARATOR).trim())) {
         line = line + SEPARATOR + atLedgerAccount.getLedgerAccount().getExportCode().replace(SEPARATOR, REPLACE_SEPARATOR);
      } else {
         line = line + SEPARATOR + atLedgerAccount.getLedgerAccount().getAccountNumber();
      }

      floatFormat.setMinimumFractionDigits(invoiceDecimals);
      floatFormat.setMaximumFractionDigits(invoiceDecimals);

      line = line + SEPARATOR + floatFormat.format(atLedgerAccount.getAmount());

      // Non-taxable customers, and accounts without a tax group, get an empty tax code column and
      // a zero rate.
      if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null && billToCustomer.isTaxable()) {
         line = line + SEPARATOR + atLedgerAccount.getLedgerAccount().getTaxGroup().getCode().replace(SEPARATOR, REPLACE_SEPARATOR);
      } else {
         line = line + SEPARATOR;
      }

      floatFormat.setMinimumFractionDigits(2);
      floatFormat.setMaximumFractionDigits(2);

      if (atLedgerAccount.getLedgerAccount().getTaxGroup() != null && billToCustomer.isTaxable()) {
         // A negative result from compareSQLDates writes the old tax rate; otherwise the current
         // rate, possibly the country-specific one set above, is written.
         if (ABSDateUtils.compareSQLDates(date, atLedgerAccount.getLedgerAccount().getTaxGroup().getStartDateTaxRate()) < 0) {
            line = line + SEPARATOR + floatFormat.format(atLedgerAccount.getLedgerAccount().getTaxGroup().getOldTaxRate());
         } else {
            line = line + SEPARATOR + floatFormat.format(atLedgerAccount.getLedgerAccount().getTaxGroup().getTaxRate());
         }
      } else {
         line = line + SEPARATOR + floatFormat.format(0.00);
      }
      // The VAT flag comes from isVATLineFIBU for this ledger account.
      line = line + SEPARATOR + (isVatLine ? "Y" : "N");

      line = line + SEPARATOR + processingBU;
      // Adds the extra sales area column only when INTERNALBUSINESSUNIT is 1, so detail lines have
      // one more column in that setup.
      if (settingInternalBU == 1) {
         line = line + SEPARATOR + salesArea;
      }

      line = line + CRLF;

      return line;
   }
}
