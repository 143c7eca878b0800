/*
 * Applies card payments from a portal request to open invoices as receivables cash applications,
 * one request record at a time. processCreditCardPortal checks the module and the add-only header.
 * For each record it validates the business unit, customer and invoice, then finds or builds a
 * remit batch and a credit transaction. It finds the invoice's open debit, links the two with a
 * cash application and writes them all. Each record commits or rolls back alone, and failures go
 * to a per-call log file. When the setting read in initialize turns it on, an early-payment
 * discount step adds a discount credit and its cash application.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.ARTransactionType;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RemitBatch;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.bl.webservice.errors.ErrorMessages;
import obvatia.bl.webservice.process.ProcessCreditCardPortal;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDCashApplication;
import obvatia.dal.billing.IPDRemitBatch;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSFolders;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.SelectionCriteria;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.creditcardportalrequest.CreditCardPortalRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.annotation.PostConstruct;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives a new instance per lookup, so the logFile field and the settings read in
 * initialize belong to that instance.
 */
@SuppressWarnings({"ALL"})
@Service
@Scope("prototype")
public class InterfaceBOSCreditCardPortal extends InterfaceBOSGenericWebSrv {
    // Data access objects for remit batches, transaction types, receivables transactions and cash
    // applications; their create and store calls run inside the transaction that is committed or
    // rolled back per record.
    private IPDRemitBatch pdRemitBatch;

    private IPDARTransactionType pdARTransactionType;

    private IPDARTransaction pdARTransaction;

    private IPDCashApplication pdCashApplication;

    private AppServerCache appServerCache;

    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

    // Set once in initialize from the module list and passed to initializeWebServiceForUsage at
    // the start of each call.
    protected boolean hasCREDIT_CARD_PORTAL = false;

    // Read from CASHAPPLEARLYPAYDISCOUNT; only the value 1 turns on the discount step. If reading
    // the settings fails it stays 0 and that step is skipped.
    private int cashApplyEarlyPayDiscount;

    // Upper bound on one computed discount, from MAXDISCOUNTCASHAPPL; if reading fails it stays
    // 0.0, so any positive computed discount is cut to 0 by the cap below.
    private double settingMaxDiscountCashAppl;

    private static final String LOG_NAME = "CreditCardPortal";
    private static final String UNDERSCORE = "_";
    // The pattern wraps the date and time fields in literal underscores and an h, giving the form
    // _yyyyMMdd_HHhmm. With LOG_NAME and UNDERSCORE in front, the file name has two underscores
    // after CreditCardPortal.
    private SimpleDateFormat dateTimeFormat = null;

    private File logFile = null;
    private static final String NEWLINE = "\r\n";

    // Markers stored in noDebitCreditArtransFound so the record error handler and the final status
    // can tell which lookup failed; 0 means neither.
    private static final int NO_DEBIT_ARTRANS_FOUND = 1;
    private static final int NO_CREDIT_ARTRANS_FOUND = 2;

    @PostConstruct
    private void initialize() {
        logger = Logger.getLogger(this.getClass());
        dateTimeFormat = new SimpleDateFormat("'_'yyyyMMdd'_'HH'h'mm");
        hasCREDIT_CARD_PORTAL = systemSettingsAndModulesMgr.hasModule(ABSModules.CREDITCARDPORTAL);

        try {
            // Settings come back as numbers and are narrowed by casts, so a stored 1.0 becomes the
            // int 1. Both reads share one try, so a failure on the first leaves both fields at
            // their defaults.
            cashApplyEarlyPayDiscount = (int) systemSettingsAndModulesMgr.getSettingValue(session.getCurrentBusinessUnit().getPlant(), "CASHAPPLEARLYPAYDISCOUNT");
            settingMaxDiscountCashAppl = (float) systemSettingsAndModulesMgr.getSettingValue(session.getCurrentBusinessUnit().getPlant(), "MAXDISCOUNTCASHAPPL");
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error getting system settings CASHAPPLEARLYPAYDISCOUNT and MAXDISCOUNTCASHAPPL");
        }
    }

    @AbsTransactional(doCommit = true)
    public String processCreditCardPortal(Session session, Object objType, ABSServiceHeader header) throws ServerArchipelException, ABSWebServiceException {
        // Checks the module before any folder, file or database work.
        initializeWebServiceForUsage(hasCREDIT_CARD_PORTAL, ABSModules.CREDITCARDPORTAL);

        //Step1: create the folder if it does not exists
        File theDir = new File(ABSFolders.getInstance().getLogFolder() + File.separatorChar + "Credit Card Portal");
        boolean isCreated = false;
        // The folder is created only when missing. mkdir makes just the last level, so the log
        // folder above it must already exist, otherwise the call fails here.
        if (!theDir.exists() && !theDir.isDirectory()) {
            isCreated = theDir.mkdir();
            if (!isCreated) {
                throw new ServerArchipelException("Error creating folder: " + theDir.getName());
            }
        }

        // The name has minute resolution, so calls within the same minute resolve to the same
        // file.
        logFile = new File(ABSFolders.getInstance().getLogFolder() + File.separatorChar + "Credit Card Portal", LOG_NAME + UNDERSCORE + dateTimeFormat.format(new Date()) + ".log");
        FileOutputStream logStream = null;
        OutputStreamWriter logWriter = null;

        logger.debug(objType);
        String response = "";
        String returnCode = "OK";
        String errorCode = null;
        String errorMessageDetailed = null;
        boolean notAllInvoicesProcessed = false;
        // Holds the marker of the last failed lookup; it is set just before the matching
        // exception, so the catch below can choose whether the record counts as unprocessed.
        int noDebitCreditArtransFound = 0;

        try {
            // The log is written in the same charset the plant uses for exports.
            int exportCharset = helperService.getExportCharset(session, session.getCurrentBusinessUnit().getPlant());
            String charsetName = ABSStringUtils.getCharsetForSystemSetting(exportCharset);

            // The second argument opens in append mode when the file already exists, so a second
            // call in the same minute adds to the earlier log.
            logStream = new FileOutputStream(logFile.getAbsolutePath(), logFile.exists());
            logWriter = new OutputStreamWriter(logStream, charsetName);

            // Only add-type transactions are accepted; any other type ends the whole call with
            // ABS008 in the outer handler before any record is read.
            boolean addMode = isAddModeOnly(header);
            if (!addMode) {
                throw new ABSWebServiceException("ABS008", "Transaction " + header.getTransactionType() + " not allowed!");
            }

            CreditCardPortalRequest creditCardPortalRequest = (CreditCardPortalRequest) objType;
            List<CreditCardPortalRequest.CreditCardInfo> creditCardInfoTypeList = creditCardPortalRequest.getCreditCardInfo();

            ArrayList<CashApplication> cashAppList = new ArrayList<CashApplication>();
            for (CreditCardPortalRequest.CreditCardInfo creditCardInfoType : creditCardInfoTypeList) {
                //start : process each record in try - catch to log errors and make rollback
                try {
                    cashAppList.clear();
                    long custId = -1;
                    // Validation failures throw ABSWebServiceException and send the record to the
                    // first catch. custId comes from the invoice's debtor, not from the customer
                    // number in the request.
                    BusinessUnit bu = validateBusinessUnitByID(String.valueOf(creditCardInfoType.getBusinessUnitID()), true);
                    validateCustomer(creditCardInfoType.getCustomerNumber(), new java.sql.Date(System.currentTimeMillis()), false);
                    InvoiceHeader ih = validateInvoiceHeader(creditCardInfoType.getInvoiceNumber());
                    pdCustomer.load(ih.getDebtor());
                    custId = ih.getDebtor().getID();

                    RemitBatch rb = getRemitBatch(creditCardInfoType, bu);
                    ARTransaction creditARTrans = getARTransaction(creditCardInfoType, rb, ih, bu);
                    // For an already-paid record the credit must already exist. For a new payment
                    // getARTransaction returns either a found credit or a newly built one, so the
                    // getID call below always has a non-null object.
                    if (creditCardInfoType.isSetAlreadyPaid() && creditARTrans == null) {
                        noDebitCreditArtransFound = NO_CREDIT_ARTRANS_FOUND;
                        throw new Exception("No open credit AR transaction found for given data.");
                    }
                    // A stored credit is detached from any invoice. If it belongs to a different
                    // batch than the one just found, that batch is loaded and used, so the totals
                    // below are added to the credit's own batch.
                    if (creditARTrans.getID() > 0) {
                        if (creditARTrans.getInvoiceHeader() != null) {
                            creditARTrans.setInvoiceHeader(null);
                        }

                        if (creditARTrans.getRemitBatch().getID() != rb.getID()) {
                            rb = creditARTrans.getRemitBatch();
                            pdRemitBatch.load(rb);
                        }

                    }

                    ARTransaction debitArTrans = getDebitARTransForInvoiceHeader(ih, custId);
                    if (debitArTrans == null) {
                        noDebitCreditArtransFound = NO_DEBIT_ARTRANS_FOUND;
                        throw new Exception("No open debit AR transaction found.");
                    }
                    // The copy is taken before any amounts change, so a discount credit built from
                    // it later starts from the debit's fields as they were here.
                    ARTransaction copyDebitArTrans = (ARTransaction) debitArTrans.makeCopy();
                    CashApplication cashApp = getCashApplication(creditARTrans, creditCardInfoType, debitArTrans, -1);

                    // The list is cleared at the start of each record, so it holds only this
                    // record's entries, which createOrUpdateCashApplicationList creates.
                    cashAppList.add(cashApp);
                    // Amounts grow by the paid amount for a new payment, or for an already-paid
                    // one whose batch has payment type 8. Example: a new credit at 0 with a paid
                    // amount of 75.00 becomes 75.00, and the batch total and computed amount each
                    // rise by 75.00.
                    if (!creditCardInfoType.isSetAlreadyPaid() || rb.getPaymentType() == 8) {
                        creditARTrans.setAmount(creditARTrans.getAmount() + creditCardInfoType.getPaidAmount());
                        rb.setTotalAmount(rb.getTotalAmount() + creditCardInfoType.getPaidAmount());
                        rb.setComputedAmount(rb.getComputedAmount() + creditCardInfoType.getPaidAmount());
                    }

                    // The debit's invoice header is captured before the store calls and put back
                    // after them, so the discount check below sees that header whatever the store
                    // calls leave in the field.
                    InvoiceHeader invoiceHeaderCopy = debitArTrans.getInvoiceHeader();

                    // The batch and transactions are written first, then the cash application that
                    // refers to them, all inside the record's transaction.
                    createOrStoreRemitBatchAndArTransactions(rb, debitArTrans, creditARTrans);
                    createOrUpdateCashApplicationList(cashAppList);

                    debitArTrans.setInvoiceHeader(invoiceHeaderCopy);

                    if (cashApplyEarlyPayDiscount == 1) {
                        InvoiceHeader invoiceHeader = debitArTrans.getInvoiceHeader();
                        // The discount applies only when the invoice has discount days and a
                        // discount percentage and the debit is still inside its early-payment
                        // term.
                        if (invoiceHeader != null && invoiceHeader.getPaymentDiscountDays() > 0
                                && invoiceHeader.getPaymentDiscount() > 0 && debitArTrans.isInvoiceInEarlyPaymentTerm()) {

                            // Example: a debit of 200.00 with a 2 percent discount and 2 invoice
                            // decimals gives 4.00, which the next step caps at the configured
                            // maximum.
                            double discountAmount = ABSNumberUtils.round(debitArTrans.getAmount() * invoiceHeader.getPaymentDiscount() / 100,
                                    debitArTrans.getCurrency().getInvoiceAmountDecimals());
                            if (discountAmount > settingMaxDiscountCashAppl) {
                                discountAmount = settingMaxDiscountCashAppl;
                            }

                            // The discount is granted only if it closes the debit. With 196.00
                            // applied, 196.00 + 4.00 is not below 200.00, so the discount becomes
                            // 200.00 - 196.00 = 4.00. With 150.00 applied, the sum falls short and
                            // the discount is 0.
                            if (debitArTrans.getTotalAppliedAmount() + discountAmount < ABSNumberUtils.round(debitArTrans.getAmount(), debitArTrans.getCurrency().getInvoiceAmountDecimals())) {
                                debitArTrans.setDiscount(0);
                            } else {
                                debitArTrans.setDiscount(debitArTrans.getAmount() - debitArTrans.getTotalAppliedAmount());
                                debitArTrans.setDiscounted(true);
                            }
                            // The debit is stored either way, so a discount of 0 is also saved.
                            pdARTransaction.store(debitArTrans);
                            if (debitArTrans.getDiscount() > 0) {
                                // The discount credit reuses the pre-application copy, turned into
                                // an open credit of type C/4 for the discount amount. It carries
                                // the payment's remit identification and points back to the debit
                                // as its original transaction.
                                ARTransaction discountArTrans = copyDebitArTrans;
                                discountArTrans.setDebitCredit("C");
                                discountArTrans.setTotalAppliedAmount(0.);
                                discountArTrans.setRemitIdentification(creditARTrans.getRemitIdentification());
                                ARTransactionType arTrType = pdARTransactionType.getARTransactionType("C", 4);
                                discountArTrans.setARTransactionType(arTrType);
                                discountArTrans.setAmount(debitArTrans.getDiscount());
                                discountArTrans.setOrigin(6);
                                discountArTrans.setOriginalArtransaction(debitArTrans.getID());
                                discountArTrans.setIsOpen_YN(true);

                                pdARTransaction.create(discountArTrans);
                                // Passing null request data makes getCashApplication use the given
                                // discount amount instead of the paid amount.
                                CashApplication discountCashApp = getCashApplication(discountArTrans, null, debitArTrans, debitArTrans.getDiscount());
                                pdCashApplication.create(discountCashApp);

                            }

                        }
                    }
                    // Committing per record keeps earlier records saved when a later one fails;
                    // the rollback in each catch undoes only the current record.
                    Transaction.commit();
                } catch (ABSWebServiceException wex) {
                    ExceptionHandlerServer.handleWithLogOnly(wex, "");
                    // The error code from the exception message is logged together with its text
                    // from ErrorMessages.
                    logWriter.write("Error in processing invoice number: " + creditCardInfoType.getInvoiceNumber() + ". Error " + wex.getMessage() + " - " + ErrorMessages.getInstance().getMessage(wex.getMessage()) + NEWLINE);
                    notAllInvoicesProcessed = true;
                    Transaction.rollback();
                } catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                    // A missing debit and any other failure mark the run as partly unprocessed. A
                    // missing credit is only logged, and is reported through INV002 below instead.
                    if (noDebitCreditArtransFound == NO_DEBIT_ARTRANS_FOUND) {
                        logWriter.write("Error in processing invoice number: " + creditCardInfoType.getInvoiceNumber() + ". " + ex.getMessage() + NEWLINE);
                        notAllInvoicesProcessed = true;
                    } else if (noDebitCreditArtransFound == NO_CREDIT_ARTRANS_FOUND) {
                        logWriter.write("Error in processing invoice number: " + creditCardInfoType.getInvoiceNumber() + ". " + ex.getMessage() + NEWLINE);
                    } else {
                        logWriter.write("Error in processing invoice number: " + creditCardInfoType.getInvoiceNumber() + ". " + ex.getMessage() + NEWLINE);
                        notAllInvoicesProcessed = true;
                    }
                    Transaction.rollback();
                }
                //end : process each record in try - catch to log errors and make rollback
            }

            // A partly unprocessed run takes precedence over the missing-credit case. Both give
            // WARNING and point the caller to the log file; with neither, returnCode stays OK.
            if (notAllInvoicesProcessed) {
                errorCode = "SYSW002";
                returnCode = "WARNING";
                errorMessageDetailed = (errorMessageDetailed != null ? errorMessageDetailed : "") + "Please check log file " + logFile.getAbsoluteFile();
            } else if (noDebitCreditArtransFound == NO_CREDIT_ARTRANS_FOUND) {
                errorCode = "INV002";
                returnCode = "WARNING";
                errorMessageDetailed = (errorMessageDetailed != null ? errorMessageDetailed : "") + "Please check log file " + logFile.getAbsoluteFile();
            }

            response = ProcessCreditCardPortal.convertToXML();
        } catch (ABSWebServiceException wex) {
            ExceptionHandlerServer.handleWithLogOnly(wex, "Error! " + wex.getMessage());
            Transaction.rollback();
            errorCode = wex.getMessage();
            errorMessageDetailed = wex.getAditionalErrorMessage();
            returnCode = "ERROR";
        } catch (Exception ex) {
            Transaction.rollback();
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error! " + ex.getMessage());
            errorCode = "Error";
            errorMessageDetailed = "Error in processing: " + ex.getMessage();
            returnCode = "ERROR";
        } finally {
            try {
                if (logWriter != null) {
                    // The writer is closed before the stream so its buffered text reaches the file
                    // first.
                    logWriter.close();
                }
                if (logStream != null) {
                    logStream.close();
                }
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }

            // When the body failed before building the XML and web service logging is on, the
            // response is built here so the log entry has a body.
            if (createWebServiceLog && (response == null || "".equals(response))) {
                try {
                    response = ProcessCreditCardPortal.convertToXML();
                } catch (Exception e) {
                    ExceptionHandlerServer.handleWithLogOnly(e, "");
                }
            }

            try {
                // Status, error code and detail are passed on together with the response; a
                // failure here is only logged, so the method still returns.
                setWebServiceLogAndMessageResponse(header, errorCode, errorMessageDetailed, returnCode, response);
            } catch (Exception ex) {
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            }
        }
        return response;
    }

    // Picks the remit batch for the payment's batch date. Already-paid records look for a closed
    // batch on that date and others for an open batch of payment type 8. If none is found, a new
    // unsaved batch is built with zero totals and the status looked up for RB and 1, and the
    // caller creates it later.
    private RemitBatch getRemitBatch(CreditCardPortalRequest.CreditCardInfo creditCardInfoType, BusinessUnit bu) throws ServerArchipelException {
        Calendar calBatchDate = ABSCalendar.getInstance();
        calBatchDate.setTime(creditCardInfoType.getPaymentDateTime().toGregorianCalendar().getTime());
        Timestamp tstamp = pdPlant.getRemitBatchTimeLimitForBusinessUnitID(creditCardInfoType.getBusinessUnitID());
        Time t1 = new Time(calBatchDate.getTimeInMillis());
        Time t2 = new Time(tstamp.getTime());
        // When compareTimes returns a positive value for the payment time against the business
        // unit's time limit, the payment moves to the next day's batch.
        if (ABSDateUtils.compareTimes(t1, t2) > 0) {
            calBatchDate.add(Calendar.DATE, 1);
        }
        RemitBatch rb = null;
        if (creditCardInfoType.isSetAlreadyPaid()) {
            rb = pdRemitBatch.getClosedRemitBatchForBUAndDate(creditCardInfoType.getBusinessUnitID(),
                    new java.sql.Date(calBatchDate.getTimeInMillis()));
        } else {
            rb = pdRemitBatch.loadOpenRemitBatchForBUDateAndPaymentType(null,
                    creditCardInfoType.getBusinessUnitID(), new java.sql.Date(calBatchDate.getTimeInMillis()),
                    8);
        }
        if (rb == null) {
            rb = new RemitBatch();
            rb.setBusinessUnit(bu);
            rb.setPaymentType(8);
            long statusInProgressID = appServerCache.getStatusID("RB", "1",
                    session.getLocale());
            rb.setStatus(new Status(statusInProgressID));
            rb.setBatchDate(new java.sql.Date(calBatchDate.getTimeInMillis()));
            rb.setTotalAmount(0);
            rb.setComputedAmount(0);
        }
        return rb;
    }

    // Finds the credit of type C/5 that a payment should add to, matched by business unit, debtor,
    // date, remit identification and the already-paid flag. For a new payment the date is the
    // payment time; for an already-paid record the date and identification come from the request.
    // A new payment with no match gets a new unsaved credit of amount 0 linked to the invoice and
    // batch. An already-paid record with no match gets null.
    private ARTransaction getARTransaction(CreditCardPortalRequest.CreditCardInfo creditCardInfoType, RemitBatch rb,
            InvoiceHeader ih, BusinessUnit bu) throws ServerArchipelException {
        ARTransaction arTrans = null;
        ARTransactionType arTransType = pdARTransactionType.getARTransactionType("C",
                5);
        java.sql.Date arTransDate = null;
        if (creditCardInfoType.isSetAlreadyPaid()) {
            arTransDate = new java.sql.Date(creditCardInfoType.getAlreadyPaid().getArTransactionDate().toGregorianCalendar().getTimeInMillis());
        } else {
            arTransDate = new java.sql.Date(creditCardInfoType.getPaymentDateTime().toGregorianCalendar().getTimeInMillis());
        }
        // Produces six digits, day, month and two-digit year, from the batch date, so all portal
        // payments in one batch share one identification.
        DateFormat formatter = new SimpleDateFormat("ddMMyy");
        String remitIdentification = null;
        if (creditCardInfoType.isSetAlreadyPaid()) {
            // The outer test already holds, so only the empty check matters: an empty
            // identification in the request leaves remitIdentification null for the lookup.
            if (!creditCardInfoType.isSetAlreadyPaid() || "".equals(creditCardInfoType.getAlreadyPaid().getRemitIdentification())); else {
                remitIdentification = creditCardInfoType.getAlreadyPaid().getRemitIdentification();
            }
        } else {
            remitIdentification = "Portal " + formatter.format(rb.getBatchDate());
        }
        arTrans = pdARTransaction.getArTransactionForCreditCardPortal(creditCardInfoType.getBusinessUnitID(),
                ih.getDebtor().getID(), arTransDate, "C", arTransType.getID(), remitIdentification,
                creditCardInfoType.isSetAlreadyPaid());
        if ((arTrans == null) && !creditCardInfoType.isSetAlreadyPaid()) {
            arTrans = new ARTransaction();
            arTrans.setBusinessUnit(bu);
            arTrans.setProcessBusinessUnit(session.getCurrentBusinessUnit());
            arTrans.setBillToCustomerLinK(new CustomerLink(ih.getDebtor().getID()));
            arTrans.setDelToCustomerLink(null);
            arTrans.setArtransactionDate(arTransDate);
            arTrans.setDebitCredit("C");
            arTrans.setARTransactionType(arTransType);
            arTrans.setCurrency(ih.getDebtor().getCurrency());
            arTrans.setAmount(0.);
            arTrans.setRoute(null);
            arTrans.setRemitIdentification(remitIdentification);
            arTrans.setPaymenttype(8);
            arTrans.setInvoiceHeader(ih);
            arTrans.setInvoiceNumber(0L);
            arTrans.setRemark(null);
            arTrans.setRemitBatch(rb);
            arTrans.setARBalance(null);
            arTrans.setExportStatus(0);
            // Set before the credit is created, so it takes whatever ID the new object holds at
            // this point.
            arTrans.setOriginalArtransaction(arTrans.getID());
            arTrans.setOrigin(11);
            arTrans.setIsOpen_YN(false);
        }

        return arTrans;
    }

    // Builds an unsaved cash application linking a credit to a debit. For an already-paid record
    // it applies the smaller of the two open balances, or the debit's open balance alone when the
    // credit amount is not positive. A new payment applies the paid amount, and with no request
    // data the given amount is used. Example: a credit of 100.00 with 30.00 applied and a debit of
    // 50.00 with nothing applied gives min(70.00, 50.00) = 50.00.
    private CashApplication getCashApplication(ARTransaction arTrans, CreditCardPortalRequest.CreditCardInfo creditCardInfoType, ARTransaction debitArTrans, double amount) {
        CashApplication cashApp = new CashApplication();
        cashApp.setCreditARTransaction(arTrans);
        cashApp.setDebitARTransaction(debitArTrans);
        if (creditCardInfoType != null) {
            if (creditCardInfoType.isSetAlreadyPaid()) {
                double appliedAmount;
                if (arTrans.getAmount() > 0) {
                    appliedAmount = ABSNumberUtils.round(Math.min(
                            ABSNumberUtils.round(arTrans.getAmount() - arTrans.getTotalAppliedAmount(), debitArTrans.getCurrency().getInvoiceAmountDecimals()),
                            ABSNumberUtils.round(debitArTrans.getAmount() - debitArTrans.getTotalAppliedAmount(), debitArTrans.getCurrency().getInvoiceAmountDecimals())),
                            debitArTrans.getCurrency().getInvoiceAmountDecimals());
                } else {
                    appliedAmount = ABSNumberUtils.round(debitArTrans.getAmount() - debitArTrans.getTotalAppliedAmount(),
                            debitArTrans.getCurrency().getInvoiceAmountDecimals());
                }
                cashApp.setAmount(appliedAmount);
            } else {
                cashApp.setAmount(creditCardInfoType.getPaidAmount());
            }
        } else {
            cashApp.setAmount(amount);
        }
        // Apply date and timestamp come from the server clock at build time; the unapply fields
        // start empty with user ID -1.
        cashApp.setApplyDate(new java.sql.Date(System.currentTimeMillis()));
        cashApp.setApplyTimestamp(new java.sql.Timestamp(System.currentTimeMillis()));
        cashApp.setApplySystemUserID(ServerSessionMgr.getCurrentSysUserID());
        cashApp.setUnapplyDate(null);
        cashApp.setUnapplyTimestamp(null);
        cashApp.setUnapplySystemUserID(-1);
        cashApp.setUnapplied_YN(false);
        cashApp.setOrigin((byte) 5);
        return cashApp;
    }

    // Creates entries with an ID of 0 or below and stores the rest. Nothing is committed here; the
    // caller commits or rolls back.
    public void createOrUpdateCashApplicationList(ArrayList<CashApplication> cashApplications) throws ServerArchipelException {
        for (CashApplication cashApp : cashApplications) {
            if (cashApp.getID() <= 0) {
                pdCashApplication.create(cashApp);
            } else {
                pdCashApplication.store(cashApp);
            }
        }
    }

    // Finds the invoice's open charge for the given customer, filtering the open-charges query by
    // invoice header and customer. The first result whose type matches D/1 wins, and null is
    // returned when none matches.
    public ARTransaction getDebitARTransForInvoiceHeader(InvoiceHeader ih, long custID) throws ServerArchipelException {
        ARTransactionType arTransType = pdARTransactionType.getARTransactionType("D",
                1);
        SelectionCriteria sc = new SelectionCriteria();
        sc.addCondition("creditCardPortalInvHeaderID", 1, Long.valueOf(ih.getID()),
                9);
        sc.addCondition("custToApply", 1, Long.valueOf(custID), 9);
        ArrayList arTransactions = pdARTransaction.getARTransactionsForOpenChargesInApplyCash(sc);
        for (Iterator it = arTransactions.iterator(); it.hasNext(); ) {
            ARTransaction arTrans = (ARTransaction) it.next();
            if (arTrans.getARTransactionType().getID() == arTransType.getID()) {
                return arTrans;
            }
        }
        return null;
    }

    // Writes the batch, then the debit, then the credit, creating each whose ID is 0 or below and
    // storing the others; null arguments are skipped. The batch goes first, so a new batch exists
    // before the credit that refers to it is written.
    public void createOrStoreRemitBatchAndArTransactions(RemitBatch rb, ARTransaction debitArTrans,
            ARTransaction creditARTrans) throws ServerArchipelException {
        if (rb != null) {
            if (rb.getID() > 0) {
                pdRemitBatch.store(rb);
            } else {
                pdRemitBatch.create(rb);
            }
        }

        if (debitArTrans != null) {
            if (debitArTrans.getID() > 0) {
                pdARTransaction.store(debitArTrans);
            } else {
                pdARTransaction.create(debitArTrans);
            }
        }

        if (creditARTrans != null) {
            if (creditARTrans.getID() > 0) {
                pdARTransaction.store(creditARTrans);
            } else {
                pdARTransaction.create(creditARTrans);
            }
        }

    }
}
