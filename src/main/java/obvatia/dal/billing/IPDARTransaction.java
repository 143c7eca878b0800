/*
 * Declares the data-access operations for ARTransaction beyond the generic IPersistenceDelegate
 * ones: debit, credit and open transaction queries by customer, date and type, cash-application
 * lookups, payment reversal and unapply, export-flag resets, tax and aging queries, and updates
 * tied to invoices, statements and bill-to transfers. Many operations come as overload ladders in
 * which a longer form adds one more filter argument to a shorter one. Each operation reports
 * failure as ServerArchipelException.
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
 * Members declared without 'public' are still public, as for any interface method; many queries
 * return a raw ArrayList or take a raw HashMap, so element types are not fixed by these signatures
 * and the compiler cannot check them.
 */
public interface IPDARTransaction extends IPersistenceDelegate<ARTransaction> {

	/**
	 * Debit lookup from a date; the next two overloads each insert or append one argument, and a
	 * seven-argument form near the end adds onlyTransactionToBillOf and invoiceHeader_ID after
	 * includeZero.
	 */
	public ArrayList getFromDateDebitARTransactions(long customerId, java.sql.Date fromDate, boolean openOnly,
			boolean includeZero) throws ServerArchipelException;
	
	/**
	 * Adds arTransactionTypeId between fromDate and the flags, so argument positions shift
	 * relative to the four-argument form.
	 */
	public ArrayList getFromDateDebitARTransactions(long customerId, java.sql.Date fromDate, long arTransactionTypeId,
			boolean openOnly, boolean includeZero) throws ServerArchipelException;
	
	/**
	 * The five-argument form plus a trailing includeClosed flag.
	 */
	public ArrayList getFromDateDebitARTransactions(long customerId, java.sql.Date fromDate, long arTransactionTypeId,
			boolean openOnly, boolean includeZero, boolean includeClosed) throws ServerArchipelException;

	/**
	 * Credit lookup with openOnly and includeZero; the type-ID overloads below take no
	 * includeZero.
	 */
	public ArrayList getFromDateCreditARTransactions(long customerId, java.sql.Date fromDate, boolean openOnly,
			boolean includeZero) throws ServerArchipelException;
	
	/**
	 * Type-ID variant with no flags; the next overload adds only openOnly.
	 */
	public ArrayList getFromDateCreditARTransactions(long customerId, java.sql.Date fromDate, long arTransactionTypeId)
			throws ServerArchipelException;
	
	public ArrayList getFromDateCreditARTransactions(long customerId, java.sql.Date fromDate, long arTransactionTypeId,
			boolean openOnly) throws ServerArchipelException;

	/**
	 * Start of the open-debit overloads; this is the only one with no type ID.
	 */
	public ArrayList getOpenDebitARTransactions(long customerId, boolean openOnly, boolean includeZero)
			throws ServerArchipelException;
	
	/**
	 * Takes a type ID and no flags; the following overloads append openOnly, then includeZero,
	 * then includeClosed, in that order.
	 */
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId) throws ServerArchipelException;
	
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly)
			throws ServerArchipelException;
	
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly,
			boolean includeZero) throws ServerArchipelException;
	
	public ArrayList getOpenDebitARTransactions(long customerId, long arTransactionTypeId, boolean openOnly,
			boolean includeZero, boolean includeClosed) throws ServerArchipelException;


	/**
	 * Shares its name with the two-long overload further down, which takes a base currency ID; a
	 * call with two long arguments binds to that one, not this.
	 */
	public List<ARTransaction> getOpenCreditARTransactions(long customerId, boolean openOnly, boolean includeZero)
			throws ServerArchipelException;

	/**
	 * Returns cash applications rather than transactions, taking credit, customer, currency code
	 * and date; the next overload appends a type ID.
	 */
	public List<CashApplication> getDebitsForCredit(long creditId, long customerId, String currencyCode, java.sql.Date date)
			throws ServerArchipelException;
	
	public List<CashApplication> getDebitsForCredit(long creditId, long customerId, String currencyCode, java.sql.Date date,
			long arTransactionTypeId) throws ServerArchipelException;

	/**
	 * Debit-only form; the overload below adds customerId.
	 */
	public List<CashApplication> getCreditsForDebit(long debitId) throws ServerArchipelException;
	
	public List<CashApplication> getCreditsForDebit(long debitId, long customerId)
			throws ServerArchipelException;

	public ArrayList getAppliedDebits(long creditId, long customerId) throws ServerArchipelException;

	/**
	 * Four overloads: this one places arTransactionTypeId before the date, the next drops the type
	 * ID, the one after keeps only customer and date, and the five-argument form appends
	 * includeZero.
	 */
	public ArrayList getAllOpenTransactions(long customerId, long arTransactionTypeId, java.sql.Date date, boolean openOnly)
			throws ServerArchipelException;

	public ArrayList getAllOpenTransactions(long customerId, java.sql.Date date, boolean openOnly)
			throws ServerArchipelException;

	public ArrayList getAllOpenTransactions(long customerId, java.sql.Date date) throws ServerArchipelException;
	

	public ArrayList getAllOpenTransactions(long customerId, long arTransactionTypeId, java.sql.Date date,
			boolean openOnly, boolean includeZero) throws ServerArchipelException;
	
	/**
	 * Unlike most neighbours, returns a typed ArrayList of ARTransaction.
	 */
	public ArrayList<ARTransaction> getOutstandCashDelayTransactions(long customerId, long arTransactionTypeId) throws ServerArchipelException;

	/**
	 * Takes a raw list of transactions together with the InvoiceHeader they go with.
	 */
	public void closeTransactions(ArrayList transactions, InvoiceHeader invoiceHeader) throws ServerArchipelException;

	public void unapplyPayment(long paymentId, HashMap applications) throws ServerArchipelException;

	/**
	 * Three reversePayment overloads with unrelated shapes: payment and customer IDs with
	 * reverseCash and a reason; a payment ID with an ARTransaction and a date; or ar and
	 * existingAR with receipt date, flags and reason.
	 */
	public void reversePayment(long paymentId, long customerId, boolean reverseCash, String reason)
			throws ServerArchipelException;
	
	public void reversePayment(long paymentId, ARTransaction ar, java.sql.Date date) throws ServerArchipelException;
	
	public void reversePayment(ARTransaction ar, ARTransaction existingAR, java.sql.Date receiptDate,
			boolean reverseCash, String reason, boolean removeTransactionWrittenOff) throws ServerArchipelException;

	public boolean isPaymentReversed(long paymentId) throws ServerArchipelException;

	public ArrayList getSimpleCollection(SelectionCriteria sc, long customerID) throws ServerArchipelException;

	public double getTaxAmount(ARTransaction artransaction) throws ServerArchipelException;

	public double processTransaction(ARTransaction artransaction) throws ServerArchipelException;

	/**
	 * Sets the field PROCESSED to false in a collection of artransactions.
	 */
	public void resetProcessedFlag(ArrayList collectionOfArTranslcations) throws ServerArchipelException;

	/**
	 * The next overload adds includeClosed to this typed reset, while resetExportedFlag takes
	 * includeClosedTransactions and no export type.
	 */
	public void resetExportedFlagOther(ArrayList artransactions, int exportType) throws ServerArchipelException;
	
	public void resetExportedFlagOther(ArrayList artransactions, int exportType, boolean includeClosed) throws ServerArchipelException;


	public void resetExportedFlag(ArrayList artransactions, boolean includeClosedTransactions) throws ServerArchipelException;

	public double getSumOfCashDelays(long invoiceHeaderIdForAppliedCashDelay, long customerId,
			long arTransactionTypeId) throws ServerArchipelException;

	/**
	 * Returns true if the specific cash delay can be closed, otherwise false.
	 */
	boolean canCloseCashDelaysTransactions(long customerId, long arTransactionTypeId, double placedPaymentAmount,
			long invoiceHeadId, List<ARTransaction> listARTransaction) throws ServerArchipelException;

	boolean isVATLineFIBU(long arTransactionID) throws ServerArchipelException;

	public ArrayList getTaxInfoViaTurnoverGroup(ARTransLedgerAccounts arTransactionLedgerAccountsbject)
			throws ServerArchipelException;

	public ArrayList getTaxInfoLedgerAccount(ARTransLedgerAccounts arTransactionLedgerAccountsbject)
			throws ServerArchipelException;

	public double getNotInBalanceAmount(long customerId) throws ServerArchipelException;

	public ArrayList getARTransactionsforChildInvoiceOfConsolidatedInvoice(long invoiceHeaderId)
			throws ServerArchipelException;

	/**
	 * Returns all transactions that refer to a specific CreditCardTransaction.
	 */
	ArrayList getAllForCreditCardTransaction(long creditCardTransactionID, String currencyCode)
			throws ServerArchipelException;

	ArrayList getAllOpenForInvoiceHeader(long invoiceHeaderId, String currencyCode)
			throws ServerArchipelException;

	/**
	 * Filters by a base currency ID, unlike the currency-code strings taken elsewhere.
	 */
	boolean existsOpenCreditsDebits(long customerId, long baseCurrencyId) throws ServerArchipelException;

	ArrayList getOpenDebitARTransactionsForASCIIReport(long fromCustomer) throws ServerArchipelException;

	/**
	 * This form has no includeClosed; the overload below adds it.
	 */
	ARTransaction getLastCollectedARTransaction(long customerId) throws ServerArchipelException;
	
	ARTransaction getLastCollectedARTransaction(long customerId, boolean includeClosed) throws ServerArchipelException;

	void exportInvoicesToAxapta(PlantProcess process) throws ServerArchipelException;
	
	ArrayList getAllChildTransactions(long artransactionID, int exportType) throws ServerArchipelException;

	/**
	 * The two POS import lookups take different keys: credits by invoice date, POS detail ID, a
	 * key string, a customer and a payment transaction; debits by system, customer, invoice header
	 * and deposit transaction.
	 */
	ArrayList getCreditTransactionsForPosImport(java.sql.Date invoiceDate, long posDetailID, String key,
			long customerID_EC, long arTransactionID_Payment) throws ServerArchipelException;

	ArrayList getDebitTransactionsForPosImport(long debitSystemID, long customerID, long invoiceHeaderId,
			long arTransactionID_Deposit) throws ServerArchipelException;

	/**
	 * Takes lists of transaction and invoice header IDs plus the target bill-to, and returns a
	 * Customer rather than void.
	 */
	Customer updateForTransferBillTo(List<Long> arTransactionIds, long billToTo, List<Long> invoiceHeaderIds) throws ServerArchipelException;

	ArrayList getARTransactionViaReferenceNumber(long transactionId) throws ServerArchipelException;

	boolean existsARTransactionsForCustomer(long customerId) throws ServerArchipelException;

	ArrayList getArTransCollection(SelectionCriteria sc, boolean includeClosed) throws ServerArchipelException;

	ARTransaction getInvoiceHeaderFromARTransactionForRemittance(long invoiceHeaderId, int delayType, long remittanceCode, boolean fromArTranLedghrAccounts, int invoiceTypes) throws ServerArchipelException;

	ArrayList getPaymentForUnapply(long systemID) throws ServerArchipelException;

	void unapplySelectedPayment(long arTransID, long creditID, HashMap mappingAmounts, long invoiceHeader_ID) throws ServerArchipelException;

	/**
	 * Returns a collection of ar transactions corresponding to the selection
	 * criteria. it is sorted for BU_rep
	 * 
	 * @param sc
	 *            SelectionCriteria
	 * @return ArrayList
	 * @exception ServerArchipelException
	 */
	ArrayList getArTransBuCollection(SelectionCriteria sc, boolean openOnly, ITableRowHelper taxHelper,
			boolean openAmountsOnly, boolean includeClosed) throws ServerArchipelException;

	/**
	 * Same name and return type as the overload further down, whose parameter list differs
	 * entirely: invoice line ID, applied date, billing profile and a transaction type string.
	 */
	long verifyIfAnyOtherTransactionExist(long customerId, long transactionId, String currencyCode,
			long invoiceHeaderId) throws ServerArchipelException;

	void updateAmountForOpenDiference(double openC, ArrayList arTrans) throws ServerArchipelException;

	ArrayList getARTransSimpleCollection(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getARTransForAragingControl(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * The overload further down also takes an ARTransaction alongside the criteria.
	 */
	boolean existsARTransactions(SelectionCriteria sc) throws ServerArchipelException;

	ArrayList getARTransactionsForCustomerFinancialDetails(SelectionCriteria sc, ITableRowHelper transactionHelper, boolean b) throws ServerArchipelException;

	List<ARTransaction> findPaymentsForStatement(long statementID) throws ServerArchipelException;

	boolean existsARTransactions(SelectionCriteria sc, ARTransaction artr) throws ServerArchipelException;

	ArrayList getWriteOffTransaction(long customerId, boolean openOnly) throws ServerArchipelException;

	ARTransaction getMinInfo(long arTransactionID) throws ServerArchipelException;

	void checkStatementForApply(InvoiceHeader invHeader) throws ServerArchipelException;


	ArrayList getARTransactionsForOpenChargesInApplyCash(SelectionCriteria sc) throws ServerArchipelException;

	long verifyIfAnyOtherTransactionExist(long invoiceLineId,  java.sql.Date sqlAppliedDate, long customerId,
			long invoiceHeaderID, long billingProfile, String currencyCode, String arTransType) throws ServerArchipelException;

	void setLockAndGetUpdateInfo(boolean b) throws ServerArchipelException;

	ArrayList getRevenueInvoices(long customerID) throws ServerArchipelException;

	void updateARTransWithClosingInfo(long arTransactionID, String text) throws ServerArchipelException;

	void updateRemitBatchForARTrans(long remitTextBatchID, long artransID) throws ServerArchipelException;

	/**
	 * The overload below adds includeClosed.
	 */
	List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long fCustomerID) throws ServerArchipelException;

	List<ARTransaction> getOpenDebitArtransForCCTAcceptPayment(long fCustomerID, boolean includeClosed)
			throws ServerArchipelException;

	ArrayList getTaxInfo(long arTransactionID, long groupinvoinceLineTaxesID, boolean b) throws ServerArchipelException;

	ArrayList getARTransactionForComboBox(long customerID) throws ServerArchipelException;

	long getMaxInvNumberForDebitsInApplyCash(List<Long> debitARTrans) throws ServerArchipelException;

	/**
	 * Checks whether the invoice references a delivery. If it does, the driver for the delivery is returned.
	 * Otherwise, the driver is found based on the invoice date
	 * @param systemID - long value representing the invoice being coded
	 * @return long
	 * @throws ServerArchipelException
	 */
	long getDriverForInvoiceHeaderRoute(long systemID) throws ServerArchipelException;

	/**
	 * Find the driver that will be on a route on a given date
	 * @param routeID
	 * @param requiredDate
	 * @throws ServerArchipelException
	 */
	public long getDriverForRoute(long routeID, java.sql.Date requiredDate) throws ServerArchipelException;

	/**
	 * Gets a customer's aging amounts.
	 *
	 * @return ARAgingControlDTO
	 * @throws ServerArchipelException
	 */
	public ARAgingControlDTO getAgingAmountsForAUS(long customerIDSorted) throws ServerArchipelException;

    /**
     * Three updates around cash-application changes; the store variant receives both the new and
     * the previous CashApplication.
     */
    public void updateAfterCreateCashApplication(ARTransaction aRTransaction, CashApplication ca) throws ServerArchipelException;

    public void updateAfterDeleteCashApplication(ARTransaction arTransaction, CashApplication ca) throws ServerArchipelException;

    public void updateAfterStoreCashApplication(ARTransaction arTransaction, CashApplication ca, CashApplication oldCA) throws ServerArchipelException;
    
	/**
	 * Date here is java.sql.Date through the import, the same type as the fully qualified
	 * parameters elsewhere.
	 */
	public ARTransaction getArTransactionForCreditCardPortal(long invoiceHeaderId, long artransactionTypeId, Date createDate, String attachedType,
			long customerId, String comment, boolean isCashInFull) throws ServerArchipelException;
	
	long getARTransBillToCustID(long systemID) throws ServerArchipelException;
	
	public List<ARTransaction> getAllArTransactionForCustomerForRa(long customerId) throws ServerArchipelException;
	
	/**
	 * Takes a list of header IDs and a double minimum amount, and returns OpenInvoiceDTO objects
	 * rather than transactions.
	 */
	public List<OpenInvoiceDTO> getOpenedInvoices(List<Long> inventoryHeaderList, double minimAmoutToShow) throws ServerArchipelException;
	
	public ARTransaction getARTransactionByID (long transactionID) throws ServerArchipelException;
	
	public void updateARTransactionTotalAmount (long transactionID, double totalAmount) throws ServerArchipelException;
	
	public long getARTransactionIDByInvoiceHeaderId(long invoiceHeaderId) throws ServerArchipelException;
	
	public double getOpenCreditAmount(long invoiceHeaderId) throws ServerArchipelException;

	public double getDiscountAmount(List<Long> invoiceHeaderIdList) throws ServerArchipelException;
	
	public List<ARTransaction> getOpenCreditARTransactionList(long invoiceHeaderId) throws ServerArchipelException;
	
	public double getDiscountAmountART(long arTransactionId) throws ServerArchipelException;
	
	/**
	 * The map is keyed by the Amount type nested in ProcessCreditCardTransactionElectronicPayment;
	 * the per-statement variant below returns the same map shape.
	 */
	public Map<ProcessCreditCardTransactionElectronicPayment.Amount,Double> getOpenDebitAmountPerInvoice(long invoiceHeaderId) throws ServerArchipelException;

	/**
	 * The open debits that a payment of the invoice pays (its type 1 debits), or of the statement (the debits that its
	 * lines show), oldest first.
	 */
	public List<ARTransaction> getOpenDebitsToPay(long invoiceHeaderId, boolean statement) throws ServerArchipelException;
	
	public double getRemainingBalance(long customerId) throws ServerArchipelException;
	
	public void updateARTransactionTotalAmountForInvoiceHeader(long invoiceHeaderId, double creditTransactionTotalAmount) throws ServerArchipelException;

	ARTransaction getPaymentARTransactionfromRouteTransaction(int amtType, long invoiceHeaderID, long customerID, long paymentMethodID) throws ServerArchipelException;
	
	public boolean hasIssuedTransactions(long customerId, String currencyCode) throws ServerArchipelException;
	
	void storeDetailsInProcessBCI(ARTransaction aRTransaction) throws ServerArchipelException;

	Map<ProcessCreditCardTransactionElectronicPayment.Amount, Double> getOpenDebitAmountPerStatement(long statementId) throws ServerArchipelException;

	boolean hasCustomerOpenPayments(long customerId) throws ServerArchipelException;

	List<ARTransaction> getOpenPaymentsARTransactionListForCustomerID(long customerId) throws ServerArchipelException;

	void updateInvoiceHeaderOnARTransaction(long accountingEntryID, long invoiceId) throws ServerArchipelException;

	/**
	 * The two-long counterpart of the earlier boolean overload; the second argument is a base
	 * currency ID.
	 */
	List<ARTransaction> getOpenCreditARTransactions(long customerID, long baseCurrencyId)
			throws ServerArchipelException;

	ArrayList getOnlyTotalAmountColumn(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Seven-argument end of the from-date debit overloads; its Date is java.sql.Date through the
	 * import.
	 */
	public ArrayList getFromDateDebitARTransactions(long customer_ID, Date fromDate,
			long tranType_id, boolean openOnly, boolean includeZero, boolean onlyTransactionToBillOf,
			long invoiceHeader_ID) throws ServerArchipelException;

	/**
	 * Six-argument end of the open-debit overloads, adding onlyTransactionToBillOf and
	 * invoiceHeader_ID after includeZero.
	 */
	public ArrayList getOpenDebitARTransactions(long customer_ID,
			long tranType_id, boolean onlyOpenTransactions, boolean includeZero, boolean onlyTransactionToBillOf, long invoiceHeader_ID) throws ServerArchipelException;

	List<ARTransaction> getARTransForAragingControlForWebRCI(SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * Returns an int rather than a boolean, so the result can carry more than yes or no.
	 */
	public int checkOpenARTransactionsForCustomer(long customerId) throws ServerArchipelException;
	
	public List<ARTransaction> getOpenARTransactionsIdList(long customerId) throws ServerArchipelException;
	
}
