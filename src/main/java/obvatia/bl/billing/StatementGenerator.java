/*
 * Builds customer finance charges and customer statements for the current plant. The finance path
 * walks business units and their customers, sums past-due open AR balances by the configured aging
 * method, and writes one FinanceCharge per qualifying customer, each through its own committed
 * transaction. The statement path walks selected customer IDs and builds a statement header (an
 * InvoiceHeader with document type 2) with one line per open AR transaction. When charges are put
 * on statements, it adds lines for outstanding finance charges with matching new debit AR
 * transactions, then persists header, AR rows, lines and, optionally, a credit card payment. Both
 * paths report progress and errors through the ProxyCallbackProgressListener they receive.
 */
package obvatia.bl.billing;

import obvatia.bl.ABSModules;
import obvatia.bl.MethodObject;
import obvatia.bl.contract.ContractCustomer;
import obvatia.bl.contract.ContractsPerCustomer;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerCode;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDFinanceCharge;
import obvatia.dal.billing.IPDInvoiceFrequency;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDInvoiceLineType;
import obvatia.dal.billing.IPDStatement;
import obvatia.dal.billing.IPDStatementLine;
import obvatia.dal.contract.IPDContractCustomer;
import obvatia.dal.contract.IPDContractsPerCustomer;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.customer.IPDCustomerBillingInfo;
import obvatia.dal.customer.IPDPaymentTerms;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dal.delivery.IPDStatus;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.dal.plant.IPDPlant;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.SeqNextValFailure;
import obvatia.exceptions.SequenceNotFound;
import obvatia.exceptions.ServerArchipelException;
import obvatia.exceptions.UniqueConstrainedException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

/**
 * Every run keeps its counters, lists and flags in locals; the instance fields are only the
 * data-access collaborators, and no shown method assigns them.
 */
@Service
public class StatementGenerator implements MethodObject {
    /**
     * Separator placed between parts of progress messages; formatCustomer also uses it as padding.
     */
    private static final String SPACE = " ";
    /**
     * Prefixed to per-customer outcome messages so they sit indented under the customer line in
     * the progress output.
     */
    private static final String TAB = "\t";
    /**
     * Loads the status (type "ST", code "2") that is given to every statement header of a run.
     */
    private IPDStatus pdStatus;
    /**
     * Supplies the debtor's first route stop on the statement date for the statement header.
     */
    private IPDRouteStop pdRouteStop;
    /**
     * Gives the turnover group of invoice line type 13, the line type used for finance charge
     * lines.
     */
    private IPDInvoiceLineType pdInvoiceLineType;
    /**
     * Decides whether a customer is due a statement on the statement date; a null result skips
     * that customer.
     */
    private IPDInvoiceFrequency pdInvoiceFrequency;
    /**
     * Persists each StatementLine once the header and the finance AR transactions exist.
     */
    private IPDStatementLine pdStatementLine;
    /**
     * Creates statement headers, looks up statements that already exist for a cutoff date, and
     * gives the route number used for the AMM company code.
     */
    private IPDStatement pdStatementHeader;
    /**
     * Gives customer selections for both runs and reloads a full customer, with debtor and billing
     * info, before any amount is computed.
     */
    private IPDCustomer pdCustomer;
    /**
     * Reads open AR transactions, creates, merges and stores finance and payment transactions, and
     * links NSF fee transactions to a statement.
     */
    private IPDARTransaction pdARTransaction;
    /**
     * Resolves AR transaction types, by debit/credit and code for finance and payment rows, and by
     * usage for the NSF fee type.
     */
    private IPDARTransactionType pdARTransactionType;

    /**
     * Gives the debtor's active contract on the statement date, used for purchase order, code and
     * contract end date.
     */
    private IPDContractsPerCustomer pdContractsPerCustomer;

    /**
     * Lists the business units for the current system user and plant for the overload that takes
     * no unit list.
     */
    private IPDBusinessUnit pdBusinessUnit;
    /**
     * Reads each customer's latest finance charge cutoff, creates charges, and gives and stores
     * the outstanding ones a statement consumes.
     */
    private IPDFinanceCharge pdFinanceCharge;

    /**
     * Loads plant details before a finance run; the plant's finance charge percentage is copied
     * into each new charge.
     */
    private IPDPlant pdPlant;
    /**
     * Creates the credit card transaction that goes with an automatic statement payment.
     */
    private IPDCreditCardTransaction pdCreditCardTransaction;

    /**
     * Loads the debtor's payment terms so their net payment days can be copied onto the statement.
     */
    private IPDPaymentTerms pdPaymentTerms;
    /**
     * Checks for unsettled invoices, loads discount info, and updates invoice due dates after a
     * period statement.
     */
    private IPDInvoiceHeader pdInvoiceHeader;
    /**
     * Records the new statement cutoff date per customer when period statements are enabled.
     */
    private IPDCustomerBillingInfo pdCustomerBillingInfo;
    /**
     * Gives the master-account contract customer active on the statement date.
     */
    private IPDContractCustomer pdContractCustomer;

    /**
     * Uses the business units visible for the current system user and plant, then delegates. An
     * empty unit list leaves only the opening message.
     */
    public void generateFinanceChargesOnTrans(final ProxyCallbackProgressListener proxyPL, final java.sql.Date cutOffDateFinance) throws ServerArchipelException {
        List<BusinessUnit> bus = pdBusinessUnit.getCollectionPerSystemUserAndPlant(getCurrentPlant().getID());
        generateFinanceChargesOnTrans(proxyPL, cutOffDateFinance, bus);
    }


    /**
     * For each business unit, loads candidate customers, skips any charged within 25 days of this
     * cutoff, and sums past-due open AR for the rest. It writes a FinanceCharge when the sum is
     * positive. The three settings read once below choose which customers are listed, how age is
     * measured and whether payments net against debits.
     */
    public void generateFinanceChargesOnTrans(final ProxyCallbackProgressListener proxyPL, final java.sql.Date cutOffDateFinance, final List<BusinessUnit> bus) throws ServerArchipelException {
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        // Value 2 sends charges to del-to customers as well as debtors and widens the customer
        // list; value 1 restricts them to the bill-to side. The helper predicates test these
        // values.
        final int ssFinanceChargeAppliesTo = getIntSettingValue("FINANCECHARGEAPPLIESTO");
        // 1 ages by financeChargeDays days, 2 by financeChargeDays months, 3 by the invoice due
        // date; see calculateFinanceChargeAmountDue.
        final int ssArAgingMethod = getIntSettingValue("ARAGINGMETHOD");
        // 0 charges on the sum of every past-due open item; 1 nets payments in, either directly
        // for bill-to charging or proportionally for del-to charging.
        final int ssFinanceChargeBasedARBalance = getIntSettingValue("FINCHARGEBASEDARBALANCE");

        // Load information about plant.
        pdPlant.loadInfo(getCurrentPlant());

        proxyPL.setMessage(res.getString("proxyPL_WarningMessage"));

        // A null or empty unit list does no work and never sets the progress bar.
        if (bus != null && !bus.isEmpty()) {
            // One bar unit per business unit; the bar is advanced after each unit, including units
            // with no customers.
            proxyPL.setNoOfUnitsBar(bus.size());
            for (BusinessUnit bu : bus) {
                proxyPL.setMessage("Process customers of Business Unit " + bu.getCode() + SPACE + bu.getDescription() + ".");
                // The list's makeup depends on the applies-to setting; see loadCustomersList.
                List<Customer> custList = loadCustomersList(ssFinanceChargeAppliesTo, bu);

                if (custList != null && !custList.isEmpty()) {
                    proxyPL.setNoOfSubunitsBar(custList.size());

                    // Declared outside the customer loop but reassigned from each customer's
                    // billing info before any use, so no value carries over between customers.
                    int financeChargeDays = 0;
                    for (Customer customer : custList) {
                        proxyPL.incrementSubUnitsBar();
                        proxyPL.setMessage(res.getString(" proxyPL_Message59") + " " + customer.getNumber()
                                + SPACE + customer.getName());

                        // Latest cutoff date of an existing charge for this customer, or null if
                        // it has never been charged.
                        Date lastDate = pdFinanceCharge.getMaxCutOffDateForCustomer(customer.getID());
                        boolean generate = lastDate == null;
                        // A charge is generated only when the last cutoff plus 25 days is strictly
                        // before the new cutoff. A last cutoff exactly 25 days earlier compares
                        // equal and is skipped; one 26 days earlier generates.
                        if (!generate && ABSDateUtils.getDatePlusDays(lastDate, 25).compareTo(cutOffDateFinance) < 0) {
                            generate = true;
                        }
                        if (generate) {
                            // Reloads the full customer with debtor and billing info, which the
                            // predicates and the transaction query read; a null result is reported
                            // and skipped.
                            customer = pdCustomer.getCustomerForStatement(customer.getID());
                            if (customer != null) {
                                // Taken from the debtor's billing info, not the customer's own;
                                // zero or a negative value means this customer is not charged.
                                financeChargeDays = customer.getDebtor().getCustomerBillingInfo().getFinanceChargeDays();
                                if (financeChargeDays > 0) {

                                    // The helper gets the customer's own ID as custID, so its
                                    // debtor test asks whether the customer is its own debtor. A
                                    // true result makes -1 the customer filter, meaning all of the
                                    // debtor's transactions; otherwise only this customer's.
                                    long custID = areFinanceChargesAppliedToTheBillToOrCustomerIsADebtor(ssFinanceChargeAppliesTo, customer, customer.getID())
                                                                    ? -1
                                                                    : customer.getID();

                                    // The bill-to and del-to flags both need
                                    // FINCHARGEBASEDARBALANCE = 1 and never hold together. With
                                    // that setting at 1 and neither flag true, the loop below adds
                                    // nothing and no charge follows.
                                    boolean financeChargesAreAppliedToBillToCustomer = areFinanceChargesAppliedToBillToCustomer(ssFinanceChargeAppliesTo, ssFinanceChargeBasedARBalance, customer);

                                    boolean financeChargesAreAppliedToDelToCustomer = areFinanceChargesAppliedToDelToCustomer(ssFinanceChargeAppliesTo, ssFinanceChargeBasedARBalance, customer);

                                    // In del-to mode the filter is widened to -1 because payments
                                    // and bill-to debits are needed for the proportional spread
                                    // below, even though only this customer's debits are charged.
                                    ArrayList<ARTransaction> transactions = pdARTransaction.getAllOpenTransactions(customer.getDebtor().getID(),
                                            financeChargesAreAppliedToDelToCustomer ? -1 : custID, null, false);

                                    if (transactions != null && !transactions.isEmpty()) {
                                        // amount collects the charge base in the direct modes; the
                                        // three values after it are used only in del-to mode.
                                        double amount = 0;
                                        double paymentAmount = 0;
                                        double sumOfAllPastDueDebitsForDelTo = 0;
                                        double sumOfAllPastDueDebitsForBillTo = 0;
                                        for (ARTransaction arTrans : transactions) {
                                            // Transactions whose applied amount equals their
                                            // amount add nothing in every mode and are skipped.
                                            if (arTrans.getAmount() - arTrans.getTotalAppliedAmount() != 0) {
                                                // Plain mode: every past-due item counts, debits
                                                // added and credits subtracted, and payments get no
                                                // special treatment.
                                                if (ssFinanceChargeBasedARBalance == 0) {
                                                    amount = calculateFinanceChargeAmountDue(cutOffDateFinance, ssArAgingMethod, financeChargeDays, arTrans, amount);
                                                } else if (financeChargesAreAppliedToBillToCustomer) { //Finance charges applied to bill to customer
                                                    // Bill-to mode: unconsumed payments always reduce
                                                    // the base whatever their age, while other items
                                                    // count only once past due.
                                                    amount = isPayment(arTrans)
                                                            ? computeAmount(arTrans, amount)
                                                            : calculateFinanceChargeAmountDue(cutOffDateFinance, ssArAgingMethod, financeChargeDays, arTrans, amount);
                                                } else if (financeChargesAreAppliedToDelToCustomer) { //Finance charges applied to del to customer
                                                    // Del-to mode splits items into three buckets:
                                                    // unconsumed payments, this del-to customer's
                                                    // debits, and everything else.
                                                    if (isPayment(arTrans)) {
                                                        //Compute total of all the "not consumed" paymentAmount amount
                                                        paymentAmount += arTrans.getAmount() - arTrans.getTotalAppliedAmount();
                                                    } else if (arTrans.getDelToCustomerLink() != null && arTrans.getDelToCustomerLink().getID() == customer.getID()) {
                                                        // Only past-due items count;
                                                        // calculateFinanceChargeAmountDue subtracts
                                                        // non-payment credits, so those lower the bucket.
                                                        sumOfAllPastDueDebitsForDelTo = calculateFinanceChargeAmountDue(cutOffDateFinance, ssArAgingMethod, financeChargeDays, arTrans, sumOfAllPastDueDebitsForDelTo);
                                                    } else {
                                                        // Items with no del-to link, or linked to another
                                                        // del-to customer, count against the bill-to side of
                                                        // the spread.
                                                        sumOfAllPastDueDebitsForBillTo = calculateFinanceChargeAmountDue(cutOffDateFinance, ssArAgingMethod, financeChargeDays, arTrans, sumOfAllPastDueDebitsForBillTo);
                                                    }
                                                }
                                            }
                                        }

                                        //******************************************
                                        //Finance charges applied to del to customer
                                        //******************************************
                                        /*
                                        The payments are not linked to specific invoices, so they are spread proportionally:
                                        the past due debits of the del to customer are multiplied by the factor
                                        (1 - paymentAmount / (sumOfAllPastDueDebitsForDelTo + sumOfAllPastDueDebitsForBillTo)).
                                        */
                                        if (financeChargesAreAppliedToDelToCustomer) {
                                            // A negative payment total, from applied amounts
                                            // larger than the payment, is clamped so it cannot
                                            // raise the charge.
                                            paymentAmount = paymentAmount < 0 ? 0 : paymentAmount;
                                            double sumOfOpenDebitsForBillToAndDelTo = sumOfAllPastDueDebitsForDelTo + sumOfAllPastDueDebitsForBillTo;
                                            // Example: del-to debits 300, bill-to debits 100,
                                            // payments 200 gives 300 × (1 − 200/400) = 150.
                                            // Payments above the combined debits make the factor
                                            // negative, and the check below then creates nothing.
                                            // A combined total of zero or less yields 0.
                                            amount = sumOfOpenDebitsForBillToAndDelTo > 0
                                                                        ? sumOfAllPastDueDebitsForDelTo * (1 - (paymentAmount / sumOfOpenDebitsForBillToAndDelTo))
                                                                        : 0;
                                        }
                                        // Only a positive base creates a charge; in that case no
                                        // new cutoff is stored, so the customer is evaluated again
                                        // on the next run.
                                        if (amount > 0) {
                                            // The charge is linked to the customer being
                                            // processed, whether debtor or del-to, and carries the
                                            // cutoff date and the base amount.
                                            FinanceCharge fc = createFinanceCharge(cutOffDateFinance, customer, amount);
                                            // Called through runThroughProxy(this), not as a plain
                                            // this-call; createFinanceCharge is marked
                                            // REQUIRES_NEW with commit, so each charge is written
                                            // in its own transaction.
                                            runThroughProxy(this).createFinanceCharge(fc);
                                        }
                                    } else {
                                        // Reached when the customer has no open transactions under
                                        // the chosen filter.
                                        proxyPL.setMessage(TAB + res.getString(" proxyPL_Message61"));
                                    }
                                } else {
                                    // Reached when the debtor's financeChargeDays is zero or
                                    // negative.
                                    proxyPL.setMessage(TAB + res.getString("proxyPL_Message13722"));
                                }
                            } else {
                                // Reached when the full customer reload returned null.
                                proxyPL.setMessage(TAB + res.getString(" proxyPL_Message62"));
                            }
                        } else {
                            // Reached when the customer was charged less than 26 days before this
                            // cutoff.
                            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message63"));
                        }
                    }
                }
                // Advanced once per business unit, whether or not it had customers.
                proxyPL.incrementBar();
            }
        }
    }

    /**
     * A payment is any transaction of type ID 9, or any credit whose type is not predefined. &&
     * binds tighter than ||, so the credit test applies only to the second clause.
     */
    private static boolean isPayment(final ARTransaction arTrans) {
        return arTrans.getARTransactionType().getID() == 9
                || "C".equals(arTrans.getDebitCredit()) && !arTrans.getARTransactionType().isPredefined();
    }

    /**
     * True sends the caller to -1, all of the debtor's transactions. It holds whenever applies-to
     * is 1. Otherwise the customer must be its own debtor with put-on not 1, and with put-on 2
     * only when statements are not per customer. Example: applies-to 2, customer is its debtor,
     * put-on 2, not per customer → true.
     */
    private static boolean areFinanceChargesAppliedToTheBillToOrCustomerIsADebtor(final int financeChargeAppliesTo, final Customer customer, final long custID) {
        return /*Finance charges are applied to bill to customer OR customer is a debtor and finance charges are applied to bill to cust or if statement per customer then applied on customer*/
                financeChargeAppliesTo == 1 || (customer.getDebtor().getID() == custID
                        && customer.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() != 1
                        && (customer.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() != 2
                                    || !customer.getDebtor().getCustomerBillingInfo().isStatementPerCustomer()));
    }

    /**
     * True only in balance mode with applies-to 2, when the debtor puts charges on the customer
     * (put-on 1) or on statements with one statement per customer (put-on 2 and per-customer).
     */
    private static boolean areFinanceChargesAppliedToDelToCustomer(final int financeChargeAppliesTo, final int financeChargeBasedARBalance, final Customer customer) {
        return /*Finance charges are applied based on AR Balance Criteria AND
                                                            Finance charges applied to del to customer and Finance charges are applied on Bill to or per del to customer
					    				*/
                financeChargeBasedARBalance == 1
                        && financeChargeAppliesTo == 2
                        && (customer.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() == 1 || (customer.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() == 2
                        && customer.getDebtor().getCustomerBillingInfo().isStatementPerCustomer()));
    }

    /**
     * True in balance mode when applies-to is 1, or when applies-to is 2 with put-on 2 and no
     * statement per customer. In that case the charge base is worked out for the bill-to side, not
     * split per del-to customer.
     */
    private static boolean areFinanceChargesAppliedToBillToCustomer(final int financeChargeAppliesTo, final int financeChargeBasedARBalance, final Customer customer) {
        return /*Finance charges are applied based on AR Balance Criteria AND
					     		   either applied to bill to customer, or put on per del to without statement per customer,
					     		   in which case they are calculated for the bill to customer
					     		*/
                financeChargeBasedARBalance == 1
                        && (financeChargeAppliesTo == 1
                                    || (financeChargeAppliesTo == 2
                                                && customer.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() == 2
                                                && !customer.getDebtor().getCustomerBillingInfo().isStatementPerCustomer()));
    }

    /**
     * Adds the transaction's open remainder to the running amount only when it is past due at the
     * cutoff, and returns the amount unchanged otherwise. Method 3 uses the invoice's payment
     * terms due date, or the transaction date for rows without an invoice. Methods 1 and 2 shift
     * the transaction date by financeChargeDays days or months. Example: method 1, 30 days,
     * transaction 40 days before cutoff gives a due point 10 days before cutoff, so it counts.
     */
    private double calculateFinanceChargeAmountDue(final java.sql.Date cutOffDateFinance, final int settingAragingMethod, final int financeChargeDays, final ARTransaction arTrans, double amount) {
        Date transactionDate = null;
        if (settingAragingMethod == 3) {
            if (arTrans.getInvoiceHeader() != null) {
                transactionDate = arTrans.getInvoiceHeader().getPaymentTermsDueDate();
            } else {
                transactionDate = arTrans.getArtransactionDate();
            }
            // The comparison is strict: an item due exactly on the cutoff date is not yet past
            // due.
            if (ABSDateUtils.compareSQLDates(cutOffDateFinance, transactionDate) > 0) {
                amount = computeAmount(arTrans, amount);
            }
        } else {
            if (settingAragingMethod == 1) {
                transactionDate = ABSDateUtils.getDatePlusDays(arTrans.getArtransactionDate(), financeChargeDays);
            } else if (settingAragingMethod == 2) {
                transactionDate = ABSDateUtils.getDatePlusMonths(arTrans.getArtransactionDate(), financeChargeDays);
            }
            if (ABSDateUtils.compareSQLDates(cutOffDateFinance, transactionDate) > 0) {
                amount = computeAmount(arTrans, amount);
            }
        }
        return amount;
    }

    /**
     * Applies only the open part (amount minus applied) of a transaction to the running total:
     * credits lower it and any other debit/credit value raises it. Example: running 100 and a
     * credit of 50 with 20 applied gives 70.
     */
    private double computeAmount(final ARTransaction arTrans, final double amount) {
        double a;
        a = amount;
        if ("C".equals(arTrans.getDebitCredit())) {
            a -= arTrans.getAmount() - arTrans.getTotalAppliedAmount();
        } else {
            a += arTrans.getAmount() - arTrans.getTotalAppliedAmount();
        }
        return a;
    }

    /**
     * With applies-to 2, the list is every debtor of the unit plus, for debtors whose charges are
     * put on customers, their child customers. Any other value takes the service's debtor list
     * unchanged. The boolean argument is passed as true in both branches.
     */
    private List<Customer> loadCustomersList(final int financeChargeAppliesTo, final BusinessUnit bu) throws ServerArchipelException {
        List<Customer> custList = new ArrayList<>();
        if (financeChargeAppliesTo == 2) {
                /*Add all debtors, and their children if financeChargePutOn = 1 - on debtor (or 2 - with statementPerCustomer = true)*/
            HashMap<Customer, ArrayList<Customer>> customersMap = pdCustomer.getDebtorsForFinanceChargeGenerationMap(bu.getID(), true);
            for (Customer debtor : customersMap.keySet()) {
                // Each debtor is added once; children are appended after their debtor without that
                // check.
                if (!custList.contains(debtor)) {
                    custList.add(debtor);
                }
                                /*Add all the children (if any) if financeChargePutOn = 1 or if financeChargePutOn = 2 and statementPerCustomer = true*/
                if (debtor.getCustomerBillingInfo().getFinanceChargePutOn() == 1 || (debtor.getCustomerBillingInfo().getFinanceChargePutOn() == 2 && debtor.getCustomerBillingInfo().isStatementPerCustomer())) {
                    ArrayList<Customer> children = customersMap.get(debtor);
                    if (children != null && !children.isEmpty()) {
                        custList.addAll(children);
                    }

                }
            }
        } else {
            /*Case finance charge applied only on bill to customer*/
            custList = pdCustomer.getDebtorsForFinanceChargeGeneration(bu.getID(), true);
        }
        return custList;
    }

    /**
     * Builds an unsaved charge for the customer and cutoff. The amount stored is the base, not the
     * charge: the statement run multiplies it by the percentage.
     */
    private FinanceCharge createFinanceCharge(final java.sql.Date cutOffDateFinance, final Customer customer, final double amount) {
        FinanceCharge fc = new FinanceCharge();
        fc.setCustomerLink(new CustomerLink(customer.getID()));
        fc.setCutOffDate(cutOffDateFinance);
        fc.setAmountDue(amount);
        // Copied from the current plant when the charge is made, so later plant changes do not
        // alter charges already written.
        fc.setPercentage(getCurrentPlant().getFinanceChargePercentage());
        // The max date is stored until a statement consumes the charge, which then stamps that
        // run's current date.
        fc.setDateProcessed(ABSDateUtils.getABSMaxDate());
        return fc;
    }

    /**
     * REQUIRES_NEW with commit: each charge is committed on its own, independently of the calling
     * run's transaction.
     */
    @AbsTransactional(
            doCommit = true, propagation = AbsPropagation.REQUIRES_NEW
    )
    public void createFinanceCharge(final FinanceCharge fc) throws ServerArchipelException {
        pdFinanceCharge.create(fc);
    }

    /**
     * Call method that will create statements( on a different transaction)
     */
    @AbsTransactional(
            doCommit = true, propagation = AbsPropagation.REQUIRES_NEW
    )
    public void generateStatementsOnDifferentTransaction(ProxyCallbackProgressListener proxyPL,
                                                         int sortOn, Date cutOffDate, Date statementDate,
                                                         long minCustNo, long maxCustNo, long frequencyID,
                                                         boolean includeZeroAmount, String minChainCode,
                                                         String maxChainCode, long layoutID, long defaultBUId,
                                                         int calledFromProcess) throws ServerArchipelException {
        // Delegates unchanged; the only difference from calling generateStatementsOnTrans directly
        // is the REQUIRES_NEW, commit-on-completion setting on this method.
        generateStatementsOnTrans(proxyPL, sortOn, cutOffDate, statementDate,
                minCustNo, maxCustNo, frequencyID,
                includeZeroAmount, minChainCode,
                maxChainCode, layoutID, defaultBUId,
                calledFromProcess);
    }

    /**
     * Generate statemenst on the transaction of the process
     */
    public void generateStatementsOnTrans(ProxyCallbackProgressListener proxyPL,
                                          int sortOn, Date cutOffDate, Date statementDate,
                                          long minCustNo, long maxCustNo, long frequencyID,
                                          boolean includeZeroAmount, String minChainCode,
                                          String maxChainCode, long layoutID, long defaultBUId,
                                          int calledFromProcess) throws ServerArchipelException {
        // For each selected customer due a statement, creates one statement from its open AR
        // transactions, plus outstanding finance charges when they are put on statements. It skips
        // customers with a zero balance, no transactions or no statement due. Failures are caught
        // per customer after a rollback, and the loop moves on to the next customer.
        ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");
        // Compared with the AMM customer code to decide whether a route number is put on the
        // header.
        String companyName = getCompanyShortName();
        final boolean useTurnoverGroup = getBooleanSettingValue("USETURNOVERGROUP");
        // When false, the del-to customer's legal name is replaced in memory by its name before
        // the statement is built.
        final boolean useLegalNameDelToStateM = getBooleanSettingValue("USELEGALNAMEDELTOSTATEM");
        final boolean useLegalNameBillToStateM = getBooleanSettingValue("USELEGALNAMEBILLTOSTATEM");
        final boolean hasModuleMasterAccountManagement = hasModule(ABSModules.MASTERACCOUNTMANAGEMENT);

        proxyPL.setMessage(res.getString(" proxyPL_WarningMessage1"));
        proxyPL.setMessage(".");
        boolean hasCreditCardInterface = hasModule(ABSModules.CREDITCARDINTERFACE);
        boolean hasPeriodStatment = hasModule(ABSModules.PERIODSTATEMENT);
        // Upper bound for the early-payment discount on any single statement line in the credit
        // card payment calculation.
        double settingMaxDiscountCashAppl = getFloatSettingValue("MAXDISCOUNTCASHAPPL");

        int creditCardGateway = getIntSettingValue("CREDITCARDGATEWAY");

        // Customer IDs are returned in the order given by sortOn and filtered by number range,
        // frequency, chain code range, layout and default unit.
        ArrayList<Long> custList = pdCustomer.getSelectedCustomersForStatement(sortOn, minCustNo, maxCustNo, frequencyID,
                minChainCode, maxChainCode, layoutID, defaultBUId);

        // D3 types the finance charge debits built below, and C5 types the automatic credit card
        // payment.
        long arTransactionTypeD3 = pdARTransactionType.getARTransactionType("D", 3).getID();
        long arTransactionTypeC5 = pdARTransactionType.getARTransactionType("C", 5).getID();
        // A missing turnover group for the finance charge line type only blocks the process when turnover groups are used
        TurnoverGroup chargeTurnoverGroup = pdInvoiceLineType.getTurnoverGroupOfInvoiceLineType(13);
        // Only when turnover groups are in use is a missing group fatal: the run stops before any
        // customer is processed.
        if (chargeTurnoverGroup == null && useTurnoverGroup) {
            proxyPL.setErrorMessage(res.getString(" proxyPL_ErrorMessage"));
            proxyPL.setMessage(TAB + res.getString(" proxyPL_Message64"));
        } else if (custList != null && !custList.isEmpty()) {

            // With period statements, one selected customer with an invoice not settled by the
            // cutoff aborts the whole run before any statement is created; a positive number
            // identifies that customer.
            if (hasPeriodStatment) {
                long custNumber = pdInvoiceHeader.getCustomerWithNotSettledInvoice(custList, cutOffDate);
                if (custNumber > 0) {
                    proxyPL.setErrorMessage(res.getString("msgErrorUnsettled") + " " + custNumber + " " + res.getString("msgErrorUnsettled2"));
                    return;
                }
            }

            // One bar unit per customer; the skip-for-existing-statement path continues the loop
            // before the bar is advanced.
            proxyPL.setNoOfUnitsBar(custList.size());
            long custID = -1;

            boolean financeChargeOnStatement = false;
            ARTransaction arTrans = null;
            Iterator<Long> it = custList.iterator();
            Customer cust = null;

            // The status is loaded once, and the same Status object is set on every header in the
            // run.
            Status status = new Status();
            status.setStatusType("ST");
            status.setCode("2");
            pdStatus.loadByUniqueIndex(status);
            // Stamped as the processed date on every finance charge consumed during this run.
            Date currentDate = new Date(ABSCalendar.getInstance().getTime().getTime());
            RouteStop routeStop = null;

            while (it.hasNext()) {
                custID = it.next().longValue();
                // Passed as null to the frequency lookup for every customer.
                Long debtorID = null;

                // The customer and its debtor and billing info are read without a null check on
                // the result.
                cust = pdCustomer.getCustomerForStatement(custID);
                // Only process code 147, together with a debtor set to receive statements by
                // e-mail, gives e-mail status 3; every other case gives 0.
                boolean setStatementEmailStatusOnNeedsToCreatePDF = (calledFromProcess == 147 && cust.getDebtor().getCustomerBillingInfo().isSendStatementByEMail());

                // With the credit card interface on gateway 1, a customer who already has a
                // statement for this cutoff is reported and skipped. The continue also skips the
                // bar increment.
                if (hasCreditCardInterface && creditCardGateway == 1) {
                    long existingStatement = getAlreadyStatement(cust, cutOffDate);
                    if (existingStatement > 0) {
                        String messageStatementExists = prepareMessageStatementExists(existingStatement, res);
                        proxyPL.setMessage(messageStatementExists);
                        continue;
                    }
                }

                // Reset per customer and still false when the header is created below, so each
                // customer gets at most one header.
                boolean statementAdded = false;

                // Null means no statement is due on the statement date under the customer's
                // frequency.
                InvoiceHeader ihForStatementFreq = pdInvoiceFrequency.getInvoiceHeaderStatementFreq(cust.getID(), statementDate, debtorID);

                if (ihForStatementFreq != null) {
                    ArrayList chargeLines = null;
                    ArrayList<Object> arTransFinance = null;
                    // Put-on 2 means outstanding finance charges are turned into statement lines
                    // and AR debits.
                    financeChargeOnStatement = cust.getDebtor().getCustomerBillingInfo().getFinanceChargePutOn() == 2;

                    ArrayList transactions = null;
                    // Without per-customer statements, all of the debtor's open transactions are
                    // used; with them, only this customer's. The last argument is true only with
                    // period statements and an earlier statement cutoff on the debtor.
                    if (!cust.getDebtor().getCustomerBillingInfo().isStatementPerCustomer()) {
                        transactions = pdARTransaction.getAllOpenTransactions(cust.getDebtor().getID(), -1, cutOffDate, false, hasPeriodStatment && (cust.getDebtor().getCustomerBillingInfo().getStatementCutOffDate() != null));
                    } else {
                        transactions = pdARTransaction.getAllOpenTransactions(cust.getID(), -1, cutOffDate, true, hasPeriodStatment && (cust.getDebtor().getCustomerBillingInfo().getStatementCutOffDate() != null));
                    }

                    if (transactions != null && !transactions.isEmpty()) {
                        cust.setCustomerUsedForStatementGeneration(true);

                        // Document type 2 marks this InvoiceHeader as a statement.
                        InvoiceHeader statement = new InvoiceHeader();
                        statement.setInvoiceDate(statementDate);
                        statement.setDocumentType(2);

                        statement.setInvoiceBusinessUnit(getCurrentBusinessUnit());

                        // Loads the invoice-related customer details before any of them are copied
                        // onto the header.
                        pdCustomer.loadCustomerInfoForInvoice(cust);

                        if (!useLegalNameBillToStateM) {
                            // This changes the in-memory debtor only, so the statement shows the
                            // debtor's name in place of its legal name.
                            cust.getDebtor().setLegalName(cust.getDebtor().getName());
                        }

                        statement.setDebtor(cust.getDebtor());
                        // The customer is set only when it differs from its debtor; a null
                        // customer means the statement belongs to the debtor itself, and the
                        // finance AR rows below follow this for their del-to link.
                        if (cust.getDebtor().getID() != cust.getID()) {
                            statement.setCustomer(cust);
                        } else {
                            statement.setCustomer(null);
                        }

                        statement.setAddress(cust.getMailAddress());
                        statement.setRouteControl(null);

                        // The route stop is looked up for the debtor, not the del-to customer.
                        statement.setRouteStop(pdRouteStop.getFirstRouteStopForCustomer(statement.getDebtor().getID(), statementDate));

                        if (CustomerCode.AMM.getCode().equalsIgnoreCase(companyName)) {
                            statement.setRouteNumber(pdStatementHeader.getRouteNumberForCustomer(cust.getDebtor().getID()));
                        }
                        // Status 3 is used only for the e-mail case decided above; every other
                        // statement starts at 0.
                        statement.setEmailStatus(setStatementEmailStatusOnNeedsToCreatePDF ? 3 : 0);

                        statement.setContactPerson(cust.getDebtor().getCustomerBillingInfo().getContactPerson());
                        statement.setRealCollectionType(cust.getPaymentMethod());
                        statement.setOriginalCollectionType(cust.getPaymentMethod());
                        statement.setInvoiceType(1);
                        statement.setAdjustmentReason(null);
                        statement.setExported(false);

                        // Both contracts are looked up for the debtor on the statement date; which
                        // one is used depends on the module and contract usage.
                        ContractsPerCustomer cpc = pdContractsPerCustomer.getActiveContract(statement.getDebtor().getID(), statementDate);
                        ContractCustomer custContractMasterAcc = pdContractCustomer.getActiveContractCustomer(statement.getDebtor().getID(), statementDate);
                        // With master account management and contract usage 1, the contract
                        // customer supplies PO, code and dates. The end date is the earlier of its
                        // end date and the active contract's inactive date. Example: a contract
                        // end 30 days out and an inactive date 10 days out give the inactive date.
                        if ((hasModuleMasterAccountManagement)
                                    && (statement.getDebtor().getContractUsage() == 1)) {
                            if (custContractMasterAcc == null) {
                                statement.setPurchaseOrder(null);
                                statement.setContractCode(null);
                                statement.setContractStartDate(null);
                                statement.setContractEndDate(null);
                            } else {
                                statement.setPurchaseOrder(custContractMasterAcc.getPurchaseOrder());
                                statement.setContractCode(custContractMasterAcc.getCode());
                                statement.setContractStartDate(custContractMasterAcc.getStartDate());
                                if (cpc != null) {
                                    statement.setContractEndDate(ABSDateUtils.compareSQLDates(custContractMasterAcc.getEndDate(), cpc.getDateInactive()) <= 0
                                                                    ? custContractMasterAcc.getEndDate()
                                                                    : cpc.getDateInactive());
                                } else {
                                    statement.setContractEndDate(custContractMasterAcc.getEndDate());
                                }
                            }
                        } else {/*Check if contract is set on del to*/
                            // Otherwise only PO and code come from the active contract, and the
                            // contract dates are left unset.
                            if (cpc == null) {
                                statement.setPurchaseOrder(null);
                                statement.setContractCode(null);
                            } else {
                                statement.setPurchaseOrder(cpc.getPurchaseOrder());
                                statement.setContractCode(cpc.getCode());
                            }
                        }

                        if (cust.getDebtor().getStatementComment() == null) {
                            statement.setInvoiceComments(null);
                        } else {
                            statement.setInvoiceComments(cust.getDebtor().getStatementComment().getDescription());
                        }

                        // Adjustment, cash and pay amounts start at zero; preBilledAmount becomes
                        // the running statement balance built from the lines below.
                        statement.setTotalMinusAdjustment(0d);
                        statement.setTotalPlusAdjustment(0d);
                        statement.setCashCollected(0d);
                        statement.setPayThisAmount(0d);
                        statement.setPreBilledAmount(0d);
                        statement.setInvoiceFrequency(cust.getDebtor().getCustomerBillingInfo().getStatementFrequency());
                        statement.setCurrency(cust.getDebtor().getCurrency());

                        statement.setStatus(status);
                        // The period starts the day after the debtor's previous statement cutoff,
                        // and has no start date for a first statement.
                        statement.setStartDate(cust.getDebtor().getCustomerBillingInfo().getStatementCutOffDate() != null ? ABSDateUtils.getDatePlusDays(cust.getDebtor().getCustomerBillingInfo().getStatementCutOffDate(), 1) : null);
                        statement.setEndDate(cutOffDate);

                        // Year, week and month bounds come from the frequency record that
                        // confirmed a statement is due.
                        statement.setStartYear(ihForStatementFreq.getStartYear());
                        statement.setEndYear(ihForStatementFreq.getEndYear());
                        statement.setStartWeek(ihForStatementFreq.getStartWeek());
                        statement.setEndWeek(ihForStatementFreq.getEndWeek());

                        statement.setStartMonth(ihForStatementFreq.getStartMonth());
                        statement.setEndMonth(ihForStatementFreq.getEndMonth());
                        statement.setDeliveryAddress(cust.getVisitAddress());

                        if (!useLegalNameDelToStateM) {
                            // Same replacement as for the debtor, applied to the del-to customer
                            // when its legal-name setting is off.
                            cust.setLegalName(cust.getName());
                        }

                        // Payment terms are loaded first so their net payment days can be read.
                        if (cust.getDebtor().getCustomerBillingInfo() != null) {
                            pdPaymentTerms.loadInfo(cust.getDebtor().getCustomerBillingInfo().getPaymentTerms());
                            statement.setNetPaymentDays(cust.getDebtor().getCustomerBillingInfo().getPaymentTerms().getNetPaymentDays());
                        }

                        StatementLine sl;
                        ArrayList<Object> statementLines = new ArrayList<>();

                        // One line (type 14) per transaction with an open remainder, or for fully
                        // applied ones too when includeZeroAmount is set.
                        Iterator it1 = transactions.iterator();
                        while (it1.hasNext()) {
                            arTrans = (ARTransaction) it1.next();
                            if ((arTrans.getAmount() - arTrans.getTotalAppliedAmount()) != 0
                                        || ((arTrans.getAmount() - arTrans.getTotalAppliedAmount()) == 0 && includeZeroAmount)) {

                                sl = new StatementLine();
                                sl.setInvoiceLineType(new InvoiceLineType(14L));
                                // The line amount is the open remainder rounded to the debtor
                                // currency's invoice decimals.
                                sl.setAmount(ABSNumberUtils.round(arTrans.getAmount() - arTrans.getTotalAppliedAmount(), statement.getDebtor().getCurrency().getInvoiceAmountDecimals()));

                                sl.setPercentage(0);
                                sl.setDebitCredit(arTrans.getDebitCredit());
                                sl.setTransaction(arTrans.getARTransactionType());
                                sl.setTransactionDate(arTrans.getArtransactionDate());
                                // Credits show the remit identification and lower the balance;
                                // other transactions show the invoice number and raise it.
                                // Example: debit remainder 120 and credit remainder 20 give a
                                // balance of 100.
                                if ("C".equals(arTrans.getDebitCredit())) {
                                    sl.setTransactionReference(arTrans.getRemitIdentification());
                                    statement.setPreBilledAmount(statement.getPreBilledAmount() - sl.getAmount());
                                } else {
                                    sl.setTransactionReference("" + arTrans.getInvoiceNumber());
                                    statement.setPreBilledAmount(statement.getPreBilledAmount() + sl.getAmount());
                                }
                                sl.setDelToCustomer(arTrans.getDelToCustomerLink());
                                sl.setStatementHeader(statement);
                                sl.setARTransaction(arTrans);
                                statementLines.add(sl);
                            }
                        }
                        ARTransaction ar;
                        Iterator itc;
                        // Reset for each customer so finance rows from an earlier customer are
                        // never reused.
                        arTransFinance = null;
                        chargeLines = null;
                        double amountFinance = 0;

                        if (financeChargeOnStatement) {
                            try {
                                // Any exception here is treated as no outstanding charges, and the
                                // statement is built without finance lines.
                                chargeLines = pdFinanceCharge.getOutstandingFinanceChargesForCustomer(cust.getID(), cust.getDebtor().getCustomerBillingInfo().isStatementPerCustomer());
                            } catch (Exception ex) {
                                chargeLines = null;
                            }
                            if (chargeLines != null && !chargeLines.isEmpty()) {
                                itc = chargeLines.iterator();

                                arTransFinance = new ArrayList<>();
                                while (itc.hasNext()) {
                                    FinanceCharge fc = (FinanceCharge) itc.next();
                                    // Each consumed charge is stored with the run date at once. A
                                    // later exception in this customer's create step leads to
                                    // Transaction.rollback() in the catches below.
                                    fc.setDateProcessed(currentDate);

                                    pdFinanceCharge.store(fc);

                                    // Charge = stored base × percentage / 100. Example: base 1000
                                    // at 1.5 gives 15, then rounded to the currency's invoice
                                    // decimals.
                                    double amount = fc.getAmountDue() * fc.getPercentage() / 100d;

                                    amount = ABSNumberUtils.round(amount, statement.getDebtor().getCurrency().getInvoiceAmountDecimals());

                                    amountFinance += amount;

                                    // Finance lines use line type 13, are always debits of type
                                    // D3, and are dated at the charge's cutoff with a fixed
                                    // reference text.
                                    sl = new StatementLine();
                                    sl.setInvoiceLineType(new InvoiceLineType(13L));
                                    sl.setAmount(amount);
                                    sl.setPercentage(fc.getPercentage());
                                    sl.setDebitCredit("D");
                                    sl.setTransaction(new ARTransactionType(arTransactionTypeD3));
                                    sl.setTransactionDate(fc.getCutOffDate());
                                    sl.setTransactionReference(res.getString(" sl_TransactionReference"));
                                    sl.setDelToCustomer(fc.getCustomerLink());
                                    sl.setStatementHeader(statement);

                                    // Each finance line gets a new open debit AR transaction dated
                                    // on the statement date, with nothing applied.
                                    ar = new ARTransaction();
                                    ar.setBusinessUnit(getCurrentBusinessUnit());
                                    ar.setBillToCustomerLinK(new CustomerLink(statement.getDebtor().getID()));

                                    // The del-to link follows the header: none when the statement
                                    // is the debtor's own.
                                    if (statement.getCustomer() == null) {
                                        ar.setDelToCustomerLink(null);
                                    } else {
                                        ar.setDelToCustomerLink(new CustomerLink(statement.getCustomer().getID()));
                                    }

                                    ar.setArtransactionDate(statementDate);
                                    ar.setDebitCredit("D");
                                    ar.setARTransactionType(new ARTransactionType(arTransactionTypeD3));
                                    ar.setCurrency(statement.getCurrency());
                                    ar.setAmount(amount);

                                    ar.setRoute(null);

                                    // Collection type 1 gives payment type 0; any other gives 1.
                                    if (statement.getRealCollectionType() == 1) {
                                        ar.setPaymenttype(0);
                                    } else {
                                        ar.setPaymenttype(1);
                                    }
                                    ar.setRemitIdentification(null);
                                    ar.setInvoiceNumber(0);
                                    ar.setRemark(null);
                                    ar.setRemitBatch(null);
                                    // The header is set now but has no ID yet; it is set again
                                    // after the header is created.
                                    ar.setInvoiceHeader(statement);
                                    ar.setTotalAppliedAmount(0d);
                                    ar.setIsOpen_YN(true);
                                    ar.setOrigin(4);

                                    sl.setARTransaction(ar);
                                    statementLines.add(sl);
                                    // With turnover groups, each finance AR row gets one
                                    // insert-flagged detail holding the whole amount under the
                                    // finance turnover group.
                                    if (useTurnoverGroup) {
                                        ARTransactionDetail ad = new ARTransactionDetail();
                                        ad.setArtransaction(ar);
                                        ad.setTurnoverGroup(chargeTurnoverGroup);
                                        ad.setBusinessUnit(getCurrentBusinessUnit());
                                        ad.setAmount(ABSNumberUtils.round(ar.getAmount(), statement.getDebtor().getCurrency().getInvoiceAmountDecimals()));
                                        ad.setDbFlag('I');
                                        ar.addARTransactionDetail(ad);
                                    }
                                    arTransFinance.add(ar);
                                }
                            }
                            // All finance charges are added to the balance as debits.
                            statement.setPreBilledAmount(statement.getPreBilledAmount() + amountFinance);
                        }

                        // Only a non-zero balance creates anything. A zero balance gives an
                        // informational message, and any finance charges stamped above are not
                        // undone.
                        if (statement.getPreBilledAmount() != 0) {
                            try {

                                long idStatement = -1;

                                ARTransaction artrans;
                                Iterator<Object> itar;
                                List arDetails;
                                Iterator itar1;
                                if (!statementAdded) {
                                    // Creates the header first; the AR rows, lines and payment
                                    // below all refer to it.
                                    idStatement = pdStatementHeader.create(statement);
                                    statement.setID(idStatement);
                                    statementAdded = true;
                                }

                                if (arTransFinance != null && !arTransFinance.isEmpty()) {
                                    itar = arTransFinance.iterator();
                                    while (itar.hasNext()) {
                                        ar = (ARTransaction) itar.next();
                                        // Links each finance AR row to the saved header and copies
                                        // its invoice number; detail amounts are reset to the AR
                                        // amount.
                                        ar.setInvoiceHeader(statement);
                                        ar.setInvoiceNumber(statement.getInvoiceNumber());

                                        arDetails = ar.getAllARTransactionDetails();
                                        if (arDetails != null && !arDetails.isEmpty()) {
                                            itar1 = arDetails.iterator();
                                            while (itar1.hasNext()) {
                                                ARTransactionDetail artd = (ARTransactionDetail) itar1.next();
                                                artd.setAmount(ar.getAmount());
                                            }
                                        }

                                        try {
                                            ar.setID(pdARTransaction.create(ar));
                                        } catch (UniqueConstrainedException uce) {
                                            SelectionCriteria sc = new SelectionCriteria();
                                            sc.addCondition("open", 1, "null", 9, 0);
                                            sc.addCondition("remit_null", 1, "null", 9);
                                            sc.addCondition("BusinessUnit", 1, Long.valueOf(ar.getBusinessUnit().getID()), 9);
                                            sc.addCondition("BillToCustomerLinK", 1, Long.valueOf(ar.getBillToCustomerLinK().getID()), 9);
                                            sc.addCondition("ArtransactionDate", 1, ar.getArtransactionDate(), 9);
                                            sc.addCondition("DebitCredit", 1, ar.getDebitCredit(), 9);
                                            sc.addCondition("ARTransactionType", 1, Long.valueOf(ar.getARTransactionType().getID()), 9);
                                            sc.addCondition("InvoiceNumber", 1, Long.valueOf(ar.getInvoiceNumber()), 9);

                                            ArrayList<ARTransaction> existingTransactions = pdARTransaction.getCollection(sc);
                                            if (existingTransactions != null && !existingTransactions.isEmpty()) {
                                                artrans = existingTransactions.get(0);
                                                ar.setID(artrans.getID());

                                                ar.setAmount(ABSNumberUtils.round(ar.getAmount() + (artrans.getAmount() - artrans.getTotalAppliedAmount()), statement.getDebtor().getCurrency().getInvoiceAmountDecimals()));

                                                if (arDetails != null && !arDetails.isEmpty()) {
                                                    itar1 = arDetails.iterator();
                                                    while (itar1.hasNext()) {
                                                        ARTransactionDetail artd = (ARTransactionDetail) itar1.next();
                                                        artd.setAmount(ar.getAmount());
                                                        // Details are flagged for update instead of insert
                                                        // because they now belong to an existing row.
                                                        artd.setDbFlag('U');
                                                    }
                                                }

                                                pdARTransaction.store(ar);
                                            }
                                        }
                                    }
                                }

                                // Lines are written after the header and the finance AR rows, so
                                // each finance line's AR transaction already has its ID.
                                Iterator<Object> its = statementLines.iterator();
                                while (its.hasNext()) {
                                    sl = (StatementLine) its.next();
                                    pdStatementLine.create(sl);
                                }

                                // An automatic payment is made only for credit card debtors set to
                                // generate payments, and only when the balance is positive.
                                if ((hasCreditCardInterface)
                                        && (cust.getDebtor() != null)
                                        && (cust.getDebtor().getPaymentType() == Customer.PAYMENTTYPE_CREDITCARD)
                                        && (cust.getDebtor().getCustomerBillingInfo().getGeneratePayment() == 1)
                                        && (statement.getPreBilledAmount() > 0)) {


                                    // The payment is an open credit of type C5 with no del-to link
                                    // and no invoice header; its remit identification holds the
                                    // statement's invoice number.
                                    ar = new ARTransaction();
                                    ar.setBusinessUnit(getCurrentBusinessUnit());
                                    ar.setBillToCustomerLinK(new CustomerLink(statement.getDebtor().getID()));
                                    ar.setDelToCustomerLink(null);
                                    ar.setArtransactionDate(statementDate);
                                    ar.setDebitCredit("C");
                                    ar.setARTransactionType(new ARTransactionType(arTransactionTypeC5));
                                    ar.setCurrency(statement.getCurrency());

                                    ar.setRoute(null);
                                    ar.setPaymenttype(cust.getDebtor().getPaymentMethod());
                                    ar.setRemitIdentification(String.valueOf(statement.getInvoiceNumber()));
                                    ar.setInvoiceNumber(0);
                                    ar.setRemark(null);
                                    ar.setRemitBatch(null);
                                    ar.setInvoiceHeader(null);
                                    ar.setTotalAppliedAmount(0);
                                    ar.setIsOpen_YN(true);
                                    ar.setOrigin(4);

                                    double statementDiscountAmount = 0.0;
                                    double invoiceDiscountAmount = 0.0;

                                    // Sums the early-payment discounts the debtor can still take
                                    // on the statement date, capped per line.
                                    if (statementLines != null && !statementLines.isEmpty()) {
                                        Iterator<Object> itr = statementLines.iterator();
                                        while (itr.hasNext()) {
                                            StatementLine sl1 = (StatementLine) itr.next();
                                            Date dueDate = null;
                                            double percentage = 0.0;

                                            // Every line in this list was given this statement as
                                            // its header, so the check holds for each.
                                            if (sl1.getStatementHeader().getID() == statement.getID()) {

                                                // Lines for invoiced transactions use that invoice's
                                                // due date and discount; others, such as finance
                                                // rows, use the statement's discount info with
                                                // discountdays2 counted from the transaction date.
                                                if (sl1.getARTransaction().getInvoiceHeader() != null) {
                                                    try {
                                                        pdInvoiceHeader.getDiscountInfoFromIHEI(sl1.getARTransaction().getInvoiceHeader());
                                                    } catch (Exception e) {
                                                        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                                                    }
                                                    dueDate = sl1.getARTransaction().getInvoiceHeader().getPaymentTermsDueDate();
                                                    percentage = sl1.getARTransaction().getInvoiceHeader().getPaymentDiscount();
                                                } else {

                                                    try {
                                                        pdInvoiceHeader.getDiscountInfoFromIHEI(statement);
                                                    } catch (Exception e) {
                                                        ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
                                                    }
                                                    dueDate = ABSDateUtils.getDatePlusDays(sl1.getARTransaction().getArtransactionDate(), statement.getDiscountdays2());

                                                    percentage = statement.getPaymentDiscount();
                                                }

                                                // A discount applies only when its due date is
                                                // strictly after the statement date. It is taken on
                                                // the full transaction amount, not the open part.
                                                // Example: 200 at 2% gives 4, lowered to the setting
                                                // if the setting is smaller.
                                                if (ABSDateUtils.compareSQLDates(dueDate, statementDate) > 0) {
                                                    invoiceDiscountAmount = ABSNumberUtils.round((sl1.getARTransaction().getAmount() * percentage) / 100.0, statement.getCurrency().getInvoiceAmountDecimals());
                                                    if (invoiceDiscountAmount > settingMaxDiscountCashAppl) {
                                                        invoiceDiscountAmount = settingMaxDiscountCashAppl;
                                                    }
                                                    statementDiscountAmount += invoiceDiscountAmount;
                                                }
                                            }
                                        }
                                    }

                                    // The payment equals the statement balance minus all discounts
                                    // still open on the statement date.
                                    ar.setAmount(statement.getPreBilledAmount() - statementDiscountAmount);

                                    long ar_ID = pdARTransaction.create(ar);
                                    ar.setID(ar_ID);

                                    // The credit card record starts with status 0 and no export
                                    // timestamp, linked to the statement and the payment.
                                    CreditCardTransaction cct = new CreditCardTransaction();
                                    cct.setCreationDate(new java.sql.Date(System.currentTimeMillis()));
                                    cct.setBusinessUnit(getCurrentBusinessUnit());
                                    cct.setOrigin(4);
                                    cct.setInvoiceHeader(statement);
                                    cct.setArtransaction(ar);
                                    cct.setProfileNumber(cust.getDebtor().getCustomerBillingInfo().getProfileNumber());
                                    cct.setMerchantID(getCurrentBusinessUnit().getMerchantId());
                                    cct.setStatus(0);
                                    cct.setLastExportTimestamp(null);
                                    pdCreditCardTransaction.create(cct);
                                }

                                // Records this cutoff as the customer's latest statement cutoff,
                                // which sets the next statement's start date.
                                if (hasPeriodStatment) {
                                    pdCustomerBillingInfo.updateStatementCutOffDate(custID, cutOffDate);
                                }

                                // idStatement is positive only when the header was created in this
                                // run.
                                if (hasPeriodStatment && idStatement > 0) {
                                    pdInvoiceHeader.updateDueDateForInvoicesAfterGenerateStatement(cutOffDate, cust, idStatement);
                                }

                                // Reports the customer and statement number, and records the
                                // number as a processed object for the caller.
                                if (idStatement > 0) {
                                    String msg = formatCustomer(cust.getNumber() + SPACE + cust.getName());
                                    proxyPL.setMessage(res.getString(" proxyPL_Message65") + SPACE + msg + SPACE
                                                               + res.getString(" proxyPL_Message66")
                                                               + SPACE + statement.getInvoiceNumber());
                                    proxyPL.addProcessedObject(statement.getInvoiceNumber());
                                }
                                // Runs after everything else for this customer succeeds, and is
                                // inside the same try block.
                                linkNSFFeeARTransactionsToStatement(transactions, idStatement);

                            } catch (SeqNextValFailure snvfe) {
                                // Errors from the sequences behind statement numbering are rolled
                                // back and reported; the loop then continues with the next
                                // customer.
                                Transaction.rollback();
                                String msg = res.getString("msgSequence_for_statements");
                                proxyPL.setErrorMessage(msg + " : " + snvfe.getMessage());
                                ExceptionHandlerServer.handleWithLogOnly(snvfe, res.getString("msgGenerate_Statements"));

                            } catch (SequenceNotFound snf) {
                                Transaction.rollback();
                                String msg = res.getString("msgSequence_for_statement");
                                proxyPL.setErrorMessage(msg + SPACE + snf.getMessage());
                                ExceptionHandlerServer.handleWithLogOnly(snf, res.getString("msgGenerate_Statements"));
                            } catch (Exception e) {
                                // Any other failure is rolled back and reported against the
                                // customer with the exception's message.
                                Transaction.rollback();
                                String msg = formatCustomer(cust.getNumber() + SPACE + cust.getName());
                                proxyPL.setErrorMessage(res.getString(" proxyPL_Message65") + SPACE + msg + ": " + e.getMessage());
                            }
                        } else {
                            String msg = formatCustomer(cust.getNumber() + SPACE + cust.getName());
                            // Zero-balance message; the message differs for inactive customers.
                            if (cust.isActive()) {
                                proxyPL.setMessage(res.getString(" proxyPL_Message65") + SPACE + msg + SPACE + res.getString(" proxyPL_Message67"));
                            } else {
                                proxyPL.setMessage(res.getString(" proxyPL_Message65") + SPACE + msg + SPACE + res.getString(" proxyPL_Message800"));
                            }
                        }

                    } else {
                        // Reached when the customer is due a statement but has no open
                        // transactions.
                        String msg = formatCustomer(cust.getNumber() + SPACE + cust.getName());
                        proxyPL.setMessage(res.getString(" proxyPL_Message65") + SPACE + msg + SPACE + res.getString(" proxyPL_Message68"));
                    }

                } else {
                    // Reached when the frequency lookup found no statement due on the statement
                    // date.
                    String msg = formatCustomer(cust.getNumber() + SPACE + cust.getName());
                    proxyPL.setMessage(res.getString(" proxyPL_Message65") + SPACE + msg + SPACE + res.getString(" proxyPL_Message69"));
                }
                // One step per customer handled, except those skipped because a statement already
                // exists.
                proxyPL.incrementBar();
            }
        } else {
            // Reached when the selection returned no customer IDs.
            proxyPL.setMessage(res.getString(" proxyPL_Message70"));
        }
    }

    /**
     * Links every NSF fee transaction from this statement's input that has no invoice header yet
     * to the new statement. When no AR transaction type has usage 5, nothing is linked.
     */
    private void linkNSFFeeARTransactionsToStatement(final ArrayList transactions, final long idStatement) throws ServerArchipelException {
        ARTransactionType nsfFeeTransType = pdARTransactionType.getARTransactionTypeForUsage(5, null, -1);
        if (nsfFeeTransType == null) {
            return;
        }
        // Only the transactions already loaded for this statement are checked; NSF rows already
        // tied to an invoice header keep their link.
        List<ARTransaction> nsfARTransactionList = (List) transactions.stream()
                .filter(p -> (((ARTransaction) p).getARTransactionType().getID() == nsfFeeTransType.getID()) &&
                        (((ARTransaction) p).getInvoiceHeader() == null))
                .collect(Collectors.toList());
        for (ARTransaction ar : nsfARTransactionList) {
            pdARTransaction.updateInvoiceHeaderOnARTransaction(ar.getID(), idStatement);
        }
    }

    /**
     * Fills the resource pattern msgStatementExists with the existing statement number as its only
     * argument.
     */
    protected String prepareMessageStatementExists(long existingStatement, ABSResourceBundle res) {
        String pattern = res.getString("msgStatementExists");
        MessageFormat messageFormat = new MessageFormat("");
        messageFormat.applyPattern(pattern);
        return messageFormat.format(new String[]{String.valueOf(existingStatement)});
    }

    /**
     * Pads the customer text with spaces to 53 characters so the words after it line up; longer
     * text is returned unchanged.
     */
    private String formatCustomer(String msg) {
        StringBuilder sb = new StringBuilder(msg);
        while (sb.length() < 53) {
            sb.append(SPACE);
        }
        return sb.toString();
    }

    /**
     * With per-customer statements, looks up by debtor and customer; otherwise by the customer ID
     * with 0 as the second key. The caller treats a positive result as an existing statement for
     * this cutoff.
     */
    protected long getAlreadyStatement(Customer cust, Date cutOffDate) throws ServerArchipelException {
        long statementNumber = 0;
        if (cust.getDebtor().getCustomerBillingInfo().isStatementPerCustomer()) {
            statementNumber = pdStatementHeader.getDelToCustomerExistingStatement(cust.getDebtor().getID(), cust.getID(), cutOffDate);
        } else {
            statementNumber = pdStatementHeader.getDelToCustomerExistingStatement(cust.getID(), 0, cutOffDate);
        }
        return statementNumber;
    }

}
