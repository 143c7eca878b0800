/*
 * Declares the persistence operations for ARTransaction objects on top of the members inherited
 * from IPersistenceDelegate typed on ARTransaction. Lookups take customer, store, invoice header,
 * statement, order or transaction IDs, a SelectionCriteria, or java.sql.Date bounds. They return
 * ARTransaction objects, CashApplication lists, OpenInvoiceDTO lists, double totals or long IDs,
 * or a raw ArrayList whose element type the caller must know. Every declared method throws
 * ServerArchipelException, so callers handle one checked type for any failure. Many names come as
 * overload families, where a longer form adds a filter, a flag or an extra transaction ID.
 */
package obvatia.dal.billing;

import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.ARAgingControlDTO;
import obvatia.bl.billing.ARTransLedgerAccounts;
import obvatia.bl.billing.ARTransaction;
import obvatia.bl.billing.CashApplication;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.ProcessCreditCardTransactionElectronicPayment;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.Language;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.OpenInvoiceDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ITableRowHelper;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implementations must supply every inherited IPersistenceDelegate member, with ARTransaction as
 * its type argument, as well as each method below, so one class serves both the generic
 * persistence calls and these billing queries.
 */
public interface IPDARTransaction extends IPersistenceDelegate<ARTransaction>{
 
    /**
     * Returns a raw ArrayList, so callers cast each element. The dates are java.sql.Date, so a
     * java.util.Date must be converted before the call. The two trailing booleans are plain flags,
     * and the compiler cannot catch them swapped.
     */
    public ArrayList getCreditARTransactions(long customerID, Date fromDate,
            Date toDate, boolean fillConnectIds,boolean includeZero) throws ServerArchipelException;
    
    /**
     * This line has no public modifier, but interface methods are implicitly public, so it is as
     * visible as its neighbours. It also returns a typed List rather than a raw ArrayList.
     */
    List<ARTransaction> getOpenCreditARTransactions(long customerID, boolean onlyInvoiceWiseReferences) throws ServerArchipelException;
 
    public List<CashApplication> getDebitsForCredit(long customerID, long credARTransID,
    		String referenceNr, Date transactionDate) throws ServerArchipelException;

    /**
     * Same as the four-argument form above with a trailing arTransactionID; calls with four
     * arguments resolve to the shorter form.
     */
    public List<CashApplication> getDebitsForCredit(long customerID, long credARTransID,
                                                    String referenceNr, Date transactionDate, long arTransactionID) throws ServerArchipelException;

    public List<CashApplication> getCreditsForDebit(long debARTransID) throws ServerArchipelException;

    /**
     * The one-argument overload above takes only the debit transaction ID. This form adds
     * arTransactionID as a second long, so the order of the two longs at the call site decides
     * which is which.
     */
    public List<CashApplication> getCreditsForDebit(long debARTransID, long arTransactionID) throws ServerArchipelException;

    public ArrayList getAppliedDebits(long RAARTransID, long arTransactionID) throws ServerArchipelException;
    
    /**
     * The four getAllOpenTransactions overloads differ by arity: (customer, store, end date,
     * flag), (customer, end date, flag), (customer, date), and the five-argument form below with
     * includeInterim.
     */
    public ArrayList getAllOpenTransactions(long customerID, long storeID, Date endDate,
    		boolean withoutOutstanding) throws ServerArchipelException;

    public ArrayList getAllOpenTransactions(long customerID,
                                            Date endDate, boolean withoutOutstanding) throws ServerArchipelException;

    public ArrayList getAllOpenTransactions(long customerID, Date transactionDate) throws ServerArchipelException;
    
    
    /**
     * includeInterim and withoutOutstanding are adjacent booleans, so swapping them still
     * compiles. This is the only overload that takes includeInterim.
     */
    public ArrayList getAllOpenTransactions(long customerID, long storeID, Date endDate, boolean includeInterim, boolean withoutOutstanding) throws ServerArchipelException;
    
    /**
     * Unlike most list results here, this ArrayList carries an element type, so callers need no
     * cast.
     */
    public ArrayList<ARTransaction> getOutstandCashDelayTransactions(long customerID, long storeID) throws ServerArchipelException;

    public void closeTransactions(ArrayList arts, InvoiceHeader ih) throws ServerArchipelException;

    /**
     * The amounts map is a raw HashMap. The signature does not fix its key and value types, so
     * they must match what the implementation reads.
     */
    public void unapplyPayment(long arTransactionID, HashMap amounts) throws ServerArchipelException;

    /**
     * There are three reversePayment overloads. This one works by ID and store, with a flag and a
     * description. The next takes an ID, a replacement ARTransaction and an event date. The third
     * takes both old and new transactions plus a generateARTransaction flag.
     */
    public void reversePayment(long arTransactionID, long storeID, boolean uit, String description) throws ServerArchipelException;

    public void reversePayment(long arTransID, ARTransaction invH, Date eventDateTime) throws ServerArchipelException;

    public void reversePayment(ARTransaction oldARTransaction, ARTransaction newARTransaction, Date eventDateTime, boolean uit, String description, boolean generateARTransaction) throws ServerArchipelException;
    
    public boolean isPaymentReversed(long arTransactionID) throws ServerArchipelException;
    
    public ArrayList getSimpleCollection(SelectionCriteria sc, long customerID) throws ServerArchipelException;
        	    
    public double getTaxAmount(ARTransaction ar) throws ServerArchipelException;

    public double processTransaction(ARTransaction ar) throws ServerArchipelException;

    public void resetProcessedFlag(ArrayList airs) throws ServerArchipelException;

    /**
     * This two-argument form and the three-argument form below share the int param. Only the
     * latter takes a boolean flag, as resetExportedFlag also does.
     */
    public void resetExportedFlagOther(ArrayList airs, int param) throws ServerArchipelException;

    public void resetExportedFlagOther(ArrayList airs, int param, boolean flag) throws ServerArchipelException;

    public void resetExportedFlag(ArrayList airs, boolean flag) throws ServerArchipelException;
    
    public double getSumOfCashDelays(long customerID, long invoiceHeaderID, long arTransactionID) throws ServerArchipelException;
    
    public boolean canCloseCashDelaysTransactions(long customerID, long invoiceHeaderID, double invoiceAmount, long arTransactionID, List<ARTransaction> arTransList) throws ServerArchipelException;
   
    public boolean isVATLineFIBU(long arTransactionID) throws ServerArchipelException;
   
    public ArrayList getTaxInfoViaTurnoverGroup(ARTransLedgerAccounts ledgerAc) throws ServerArchipelException;
    
    public ArrayList getTaxInfoLedgerAccount(ARTransLedgerAccounts ledgerAc) throws ServerArchipelException;
    
    public double getNotInBalanceAmount(long aCustID) throws ServerArchipelException;

    public ArrayList getARTransactionsforChildInvoiceOfConsolidatedInvoice(long invoiceHeaderID) throws ServerArchipelException;
    
    public ArrayList getAllForCreditCardTransaction(long orderID, String description) throws ServerArchipelException;

    public ArrayList getAllOpenForInvoiceHeader(long invoiceHeaderID, String description) throws ServerArchipelException;
    
    public boolean existsOpenCreditsDebits(long customerID, long invoiceHeaderID) throws ServerArchipelException;
    
    public ArrayList getOpenDebitARTransactionsForASCIIReport(long customerID) throws ServerArchipelException;
    
    public ARTransaction getLastCollectedARTransaction(long customerID) throws ServerArchipelException;

    /**
     * Adds isOnlyForZeroAmount to the one-argument form above; both return a single ARTransaction
     * rather than a list.
     */
    public ARTransaction getLastCollectedARTransaction(long customerID, boolean isOnlyForZeroAmount) throws ServerArchipelException;
    
    public void exportInvoicesToAxapta(PlantProcess plantProcess) throws ServerArchipelException;

    public ArrayList getAllChildTransactions(long arTransactionID, int delType) throws ServerArchipelException;
    
    public ArrayList getCreditTransactionsForPosImport(Date transactionDate, long customerID, String referenceNumber, long storeID, long posTillID) throws ServerArchipelException;

    public ArrayList getDebitTransactionsForPosImport(long customerID, long storeID, long posTillID, long posTillTransactionPK) throws ServerArchipelException;
    
    public Customer updateForTransferBillTo(List<Long> arTransactionIDsToBeTransfered, long customerToBeTransferedEqualsCustomerID, List<Long> customerIDs) throws ServerArchipelException;

    public ArrayList getARTransactionViaReferenceNumber(long referenceNumber) throws ServerArchipelException;

    public boolean existsARTransactionsForCustomer(long customerID) throws ServerArchipelException;

    public ArrayList getArTransCollection(SelectionCriteria sc, boolean addExtrations) throws ServerArchipelException;
    
    /**
     * drivertype is a long while invoiceType and invoiceNumber are ints, so a long invoice number
     * must be narrowed explicitly at the call site.
     */
    public ARTransaction getInvoiceHeaderFromARTransactionForRemittance(long customerID, int invoiceType, long drivertype, boolean withoutZValue, int invoiceNumber) throws ServerArchipelException;
    
    public ArrayList getPaymentForUnapply(long invoiceHeaderID) throws ServerArchipelException;
    
    public void unapplySelectedPayment(long arTransactionID, long invoiceHeaderID, HashMap amounts, long customerID) throws ServerArchipelException;

    /**
     * The three booleans b, b2 and b3 sit on either side of the ITableRowHelper, and only their
     * position tells them apart.
     */
    public ArrayList getArTransBuCollection(SelectionCriteria c, boolean b, ITableRowHelper itrh, boolean b2, boolean b3) throws ServerArchipelException;

    /**
     * Both verifyIfAnyOtherTransactionExist overloads return a long. This one takes store,
     * customer, reference number and transaction ID. The later one drops the transaction ID and
     * adds transaction date, order, till and description.
     */
    public long verifyIfAnyOtherTransactionExist(long storeID, long customerID, String referenceNumber, long arTransactionID) throws ServerArchipelException;

    public void updateAmountForOpenDiference(double amount, ArrayList arTrans) throws ServerArchipelException;
    
    public ArrayList getARTransSimpleCollection(SelectionCriteria sc) throws ServerArchipelException;

    public ArrayList getARTransForAragingControl(SelectionCriteria sc) throws ServerArchipelException;

    public boolean existsARTransactions(SelectionCriteria selectionCriteria) throws ServerArchipelException;
    
    public ArrayList getARTransactionsForCustomerFinancialDetails(SelectionCriteria sc, boolean b, Language lang) throws ServerArchipelException;

    public List<ARTransaction> findPaymentsForStatement(long statementID) throws ServerArchipelException;
    
    /**
     * Same name as the one-argument existsARTransactions above; this form adds an ARTransaction
     * alongside the criteria.
     */
    public boolean existsARTransactions(SelectionCriteria selectionCriteria, ARTransaction arTransaction) throws ServerArchipelException;

    public ArrayList getWriteOffTransaction(long statementID, boolean isUit) throws ServerArchipelException;
    
    public ARTransaction getMinInfo(long customerID) throws ServerArchipelException;

    public void checkStatementForApply(InvoiceHeader invoiceHeader) throws ServerArchipelException;

    public ArrayList getARTransactionsForOpenChargesInApplyCash(SelectionCriteria sc) throws ServerArchipelException;

    public long verifyIfAnyOtherTransactionExist(long storeID, Date transactionDate, long orderID, long posTillID, long customerID, String referenceNumber, String description) throws ServerArchipelException;

    public void setLockAndGetUpdateInfo(boolean b) throws ServerArchipelException;


    public ArrayList getRevenueInvoices(long customerID) throws ServerArchipelException;

    public void updateARTransWithClosingInfo(long invoiceHeaderID, String closingError) throws ServerArchipelException;

    public void updateRemitBatchForARTrans(long remitID, long customerID) throws ServerArchipelException ;

    public List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long customerID, boolean excludeUnpaidWriteOff) throws ServerArchipelException;

    /**
     * A call with a single long argument picks this overload, so that value is taken as the
     * orderID. The two-argument form takes a customer ID and a flag.
     */
    public List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long orderID) throws ServerArchipelException;

    public ArrayList getTaxInfo(long customerID, long starDate, boolean endDate) throws ServerArchipelException;

    public ArrayList getARTransactionForComboBox(long customerID) throws ServerArchipelException;

    public long getMaxInvNumberForDebitsInApplyCash(List<Long> arTransactionIDs) throws ServerArchipelException;

    public long getDriverForInvoiceHeaderRoute(long invoiceHeaderID) throws ServerArchipelException;
    
    public long getDriverForRoute(long routeID, Date deliveryDate) throws ServerArchipelException;
    
    public ARAgingControlDTO getAgingAmountsForAUS(long customerID) throws ServerArchipelException;

    public void updateAfterCreateCashApplication(ARTransaction arTransaction, CashApplication cashApplication) throws ServerArchipelException;
    
    public void updateAfterDeleteCashApplication(ARTransaction arTransaction, CashApplication cashApplication) throws ServerArchipelException;

    public void updateAfterStoreCashApplication(ARTransaction arTransaction, CashApplication cashApplication, CashApplication persistedCashApplication) throws ServerArchipelException;

    public ARTransaction getArTransactionForCreditCardPortal(long orderID, long posTill, Date transactionDate, String referenceNumber, long storeID, String description, boolean uit) throws ServerArchipelException;
    
    public long getARTransBillToCustID(long arTransID) throws ServerArchipelException;

    public List<ARTransaction> getAllArTransactionForCustomerForRa(long customerID) throws ServerArchipelException;
    
    /**
     * Takes a list of customer IDs together with one totalCredit amount, and returns
     * OpenInvoiceDTO objects rather than ARTransaction.
     */
    public List<OpenInvoiceDTO> getOpenedInvoices(List<Long> customerIDs, double totalCredit) throws ServerArchipelException;
    
    public ARTransaction getARTransactionByID(long arTransactionID) throws ServerArchipelException;
    
    public void updateARTransactionTotalAmount(long arTransactionID,double totalAmount) throws ServerArchipelException;

    public long getARTransactionIDByInvoiceHeaderId(long invoiceHeaderID) throws ServerArchipelException;

    public double getOpenCreditAmount(long customerID) throws ServerArchipelException;
    
    public double getDiscountAmount(List<Long> removeFromList) throws ServerArchipelException;
    
    public List<ARTransaction> getOpenCreditARTransactionList(long customerID) throws ServerArchipelException;
    
    public double getDiscountAmountART(long aRTransactionID) throws ServerArchipelException;

    /**
     * Returns amounts keyed by the nested Amount type of
     * ProcessCreditCardTransactionElectronicPayment for one invoice header.
     * getOpenDebitAmountPerStatement below returns the same map shape for a statement ID.
     */
    public Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> getOpenDebitAmountPerInvoice(long invoiceHeaderID) throws ServerArchipelException;
    
    public double getRemainingBalance(long aRTransactionID) throws ServerArchipelException;
    
    public void updateARTransactionTotalAmountForInvoiceHeader(long invoiceHeaderID, double totalAmount) throws ServerArchipelException;
    
    public ARTransaction getPaymentARTransactionfromRouteTransaction(int customerType, long routingDetailID, long routingStopID, long arTransactionID) throws ServerArchipelException;

	public boolean hasIssuedTransactions(long customerID,String referenceNumber) throws ServerArchipelException;

	public void storeDetailsInProcessBCI(ARTransaction arTrans) throws ServerArchipelException;
	
	public Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> getOpenDebitAmountPerStatement(long statementID) throws ServerArchipelException;

    public boolean hasCustomerOpenPayments(long customerID) throws ServerArchipelException;
	
    public List<ARTransaction> getOpenPaymentsARTransactionListForCustomerID(long customerID)  throws ServerArchipelException;
    
    public void updateInvoiceHeaderOnARTransaction(long arTransactionID, long invoiceHeaderID) throws ServerArchipelException;
    
    /**
     * Overloads the getOpenCreditARTransactions near the top, which takes a boolean second
     * argument. Here the second argument is a long current credit transaction ID, so the
     * argument's type selects the form.
     */
    public List<ARTransaction> getOpenCreditARTransactions(long customerID, long currentCreditArTransactionID) throws ServerArchipelException;		

    public ArrayList getOnlyTotalAmountColumn(SelectionCriteria selectionCriteria) throws ServerArchipelException;
    
    /**
     * Four booleans and a trailing long l are positional, with includeInvoiceDetails third among
     * the booleans. getOpenDebitARTransactions below uses the same order without the date range.
     */
    public ArrayList getDebitARTransactions(long customerID, Date fromDate, Date toDate, boolean b, boolean b2,boolean includeInvoiceDetails, boolean b3, long l) throws ServerArchipelException;
    
    public ArrayList getOpenDebitARTransactions(long customerID, boolean b, boolean b2, boolean includeInvoiceDetails, boolean b3, long l) throws ServerArchipelException;
    
    public List<ARTransaction> getARTransForAragingControlForWebRCI(SelectionCriteria selectionCriteria) throws ServerArchipelException;
    
    public int checkOpenARTransactionsForCustomer(long customerID) throws ServerArchipelException;

	public List<ARTransaction> getOpenARTransactionsIdList(long customerID) throws ServerArchipelException;
	
	public boolean isArTransHugeDebtorWithActiveDelCustomer(long customerID) throws ServerArchipelException;
}
