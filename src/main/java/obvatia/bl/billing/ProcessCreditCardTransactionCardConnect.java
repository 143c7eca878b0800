/*
 * Charges open invoice and statement balances through a CardConnect REST client and records each
 * outcome on the credit card transactions involved. Two entry points feed request info into
 * callAuthentication, or into the nothing-to-pay path when the request amount is not positive: the
 * scheduled processCreditCardTransactions and settleTransactions, which works per remit batch.
 * callAuthentication splits the loaded transactions by their current open balance and calls the
 * gateway once per request. It then hands the response to processPayment or to the failure update,
 * each reached through runThroughProxy so it commits in its own new transaction. Progress goes to
 * a log file, a progress listener or both, and callers pass null for whichever one they lack.
 */
package obvatia.bl.billing;

import obvatia.bl.ProcessCreditCardTransactionsInterface;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;
import obvatia.ws.cardconnect.clientrestws.RestClientCardConnect;
import obvatia.ws.cardconnect.clientrestws.dto.CreditCardTransactionsInfo;
import obvatia.ws.cardconnect.clientrestws.dto.WSResponseInfo;

import java.sql.Date;
import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class ProcessCreditCardTransactionCardConnect extends ProcessCreditCardTransactionElectronicPayment implements ProcessCreditCardTransactionsInterface {

	/**
	 * Returns null rather than throwing when the plant, its payment credentials or the client
	 * itself cannot be obtained; processCreditCardTransactions treats null as a plant not
	 * configured for card payments.
	 */
	private RestClientCardConnect getWebServiceClient() {
		RestClientCardConnect wsClient;
		try {
			Plant plant = getCurrentPlant();
			PlantPaymentCredentials plantPaymentCredentials = getPlantPaymentCredentials(plant);
			wsClient = new RestClientCardConnect(plantPaymentCredentials);
		} catch (Exception e) {
			wsClient = null;
		}
		return wsClient;
	}

	@Override
	public void processCreditCardTransactions(PlantProcess plantProcess) throws ServerArchipelException {
		ABSResourceBundle res_CreditCardTransaction = ABSResourceBundle.getBundle("CreditCardTransaction_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		ABSResourceBundle res_CreditCardPayment = ABSResourceBundle.getBundle("CreditCardPayment_Res");
		RestClientCardConnect wsClient = getWebServiceClient();
		ScheduledProcessLogFile logProcessing = createScheduledProcessLogFile(plantProcess);
		// If reading the setting below fails, the value stays 0, so transactions are fetched
		// ungrouped.
		int ssGROUPELECTRONICPAYMENTS = 0;

		try {
			ssGROUPELECTRONICPAYMENTS = getIntSettingValue("GROUPELECTRONICPAYMENTS");
		} catch (Exception e1) {
			ExceptionHandlerServer.handle(e1);
		}

		// Without a client, an error line is written, the log is closed and the process gets
		// status 3 before any transaction is read.
		if (wsClient == null) {
			logProcessing.addMessageLinePlusNewLine(res_CreditCardTransaction
					.getString("msgErrorPlantNotConfiguredForUsingCreditCard"), 3);
			logProcessing.end();
			plantProcess.setStatus(3);
			return;
		}
		try {
			List<CreditCardTransactionsInfo> cctList = null;
			// Setting value 1 selects the grouped query, where one request can carry several
			// transaction ids; any other value uses the ungrouped query.
			if (ssGROUPELECTRONICPAYMENTS == 1)
				cctList = pdCreditCardTransaction
						.getGroupedCollectionForTakeElectronicPaymentCardConnect(getCurrentPlant().getID());
			else
				cctList = pdCreditCardTransaction
						.getCollectionForTakeElectronicPaymentCardConnect(getCurrentPlant().getID());

			if (cctList.isEmpty()) {
				getCommon().addToLog(logProcessing, null, res_CreditCardTransaction.getString("msgNoTransactionFound"),
						2);
				return;
			}

			getCommon().createHeaderLog(res_CreditCardTransaction.getString("settleCreditCard1"), null, logProcessing,
					Date.valueOf(LocalDate.now()), null);
			int authorizedTransactionTotal = 0;
			for (CreditCardTransactionsInfo cctInfo : cctList) {
				// Requests with a zero or negative amount never reach the gateway, and only their
				// zero-balance transactions are marked; a response status of 2 is what gets
				// counted as authorized.
				if (cctInfo.getAmount() > 0) {
					int result = callAuthentication(cctInfo, res_CreditCardTransaction, null, logProcessing, wsClient,
							res_CreditCardPayment);
					if (result == 2)
						authorizedTransactionTotal++;
				} else {
					loadAndUpdateCCTNothingToPay(loadCreditCardTransactionList(cctInfo.getCreditCardTransactionIds()),
							null, logProcessing, res_CreditCardPayment);
				}
			}

			// The summary receives the number of requests, not of individual transactions,
			// together with the authorized count.
			addBatchInfoToLog(cctList.size(), authorizedTransactionTotal, logProcessing);
		} catch (Exception e) {
			// Any exception stops the remaining requests; requests handled earlier keep what their
			// own transactions committed.
			getCommon().logException(logProcessing, null, e);
			ExceptionHandlerServer.handle(e, res_CreditCardTransaction.getString("msgError"));
		}
	}

	public int callAuthentication(CreditCardTransactionsInfo creditCardTransactionsInfo,
			ABSResourceBundle res_CreditCardTransaction, ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, RestClientCardConnect wsClient,
			ABSResourceBundle res_CreditCardPayment) throws Exception {
		// If there are credit card transactions with nothing to pay, these
		// transactions must be updated with its corresponding message and
		// status.

		List<CreditCardTransaction> allCCTList = loadCreditCardTransactionList(
				creditCardTransactionsInfo.getCreditCardTransactionIds());
		// Open balances are read again here, so a balance paid after the request was built moves
		// to the nothing-to-pay side. For example, ids for invoices with open amounts 50 and 0
		// leave one transaction to pay, mark the other, and the gateway still receives the request
		// info unchanged.
		List<CreditCardTransaction> cctListToPay = filterCreditCardTransactionList(allCCTList, true);
		// loadAndUpdateCCTNothingToPay filters the full list again itself, so only the
		// zero-balance subset is updated.
		if (allCCTList.size() != cctListToPay.size())
			loadAndUpdateCCTNothingToPay(allCCTList, proxyPL, logProcessing, res_CreditCardPayment);
		// Nothing left to pay: the gateway is not called and the request is not counted as
		// authorized.
		if (cctListToPay.isEmpty())
			return 0;

		// start to process credit card transactions which have something to pay
		WSResponseInfo result = wsClient.authentication(creditCardTransactionsInfo);
		try {
			// NOTE: These transactions are updated with their corresponding
			// results in a separate transaction (runThroughProxy(this)).

			if (result.getResponseStatus() == 2) {
				runThroughProxy(this).processPayment(result, cctListToPay, creditCardTransactionsInfo, proxyPL,
						logProcessing, res_CreditCardPayment);
			} else {
				runThroughProxy(this).updateCreditCardTransactionWhenPaymentFailed(cctListToPay, result, proxyPL,
						logProcessing, res_CreditCardPayment);
			}
		} catch (Exception ex) {
			// Reached when recording the result fails; the response message is replaced so the
			// failure update stores a processing error, while the returned status is still the
			// gateway's own.
			result.setResponseMessage(res_CreditCardTransaction.getString("msgProcessingError"));
			try {
				runThroughProxy(this).updateCreditCardTransactionWhenPaymentFailed(cctListToPay, result, proxyPL,
						logProcessing, res_CreditCardPayment);
			} catch (Exception e) {
				// If even the failure update throws, only this log line remains and the
				// transactions keep whatever state they had.
				getCommon().addToLog(logProcessing, proxyPL, res_CreditCardTransaction.getString("msgProcessingError"),
						3);
			}
		}

		return result.getResponseStatus();
	}

	/**
	 * Each transaction is loaded with its business unit and customer details, which the filter,
	 * log lines and messages read later; the result keeps the order of the ids, and a failed load
	 * throws and stops the whole list.
	 */
	private List<CreditCardTransaction> loadCreditCardTransactionList(List<Long> creditCardTransactionIds)
			throws ServerArchipelException {
		List<CreditCardTransaction> cctList = new ArrayList<>();
		for (long id : creditCardTransactionIds) {
			CreditCardTransaction cct = new CreditCardTransaction(id);
			pdCreditCardTransaction.load(cct);
			pdBusinessUnit.loadInfo(cct.getBusinessUnit());
			cct.setCustomer(pdCustomer.loadCustInfoForCCT(cct.getBillToCustomerLink().getCustomer().getID()));
			cctList.add(cct);
		}

		return cctList;
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void updateCreditCardTransactionWhenPaymentFailed(List<CreditCardTransaction> creditCardTransactionList,
			WSResponseInfo result, ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing,
			ABSResourceBundle res_CreditCardPayment) throws ServerArchipelException {
		for (CreditCardTransaction creditCardTransaction : creditCardTransactionList) {
			// Columns are written one by one with status 3; procstatus is written only when the
			// gateway returned a response code, otherwise its stored value is kept.
			pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "approvalstatus",
					creditCardTransaction.getID(), Integer.valueOf(result.getApprovalStatus()));
			pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "status",
					creditCardTransaction.getID(), Integer.valueOf(3));
			pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "procstatusmessage",
					creditCardTransaction.getID(), result.getResponseMessage());
			if (result.getRespCode() != null)
				pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "procstatus",
						creditCardTransaction.getID(), result.getRespCode());
			String message = createLineInLogFile(creditCardTransaction.getCustomer(), creditCardTransaction,
					creditCardTransaction.getAmount());
			getCommon().addToLog(logProcessing, proxyPL, message, 1);
		}

		// One rejection line per request is logged at error level, after the per-transaction
		// lines.
		String message = res_CreditCardPayment.getString("msgPaymentRejected") + ": " + result.getResponseMessage();
		logError(logProcessing, proxyPL, message);
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void processPayment(WSResponseInfo result, List<CreditCardTransaction> cctList,
			CreditCardTransactionsInfo creditCardTransactionsInfo, ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, ABSResourceBundle res_CreditCardPayment)
			throws ServerArchipelException {
		// Since the response for a request contains the charged amount for that
		// request,
		// it is necessary to count the amount to pay per transaction in this
		// request and check if the amount for transactions in the request is
		// equal to the response's amount.
		double expectedAmountPerRequest = 0;
		for (CreditCardTransaction creditCardTransaction : cctList) {
			// Each transaction is marked approved and stored, then its payment is applied against
			// a fresh RemitBatch using the amount computed in the DTO.
			updateCreditCardTransactionWhenSuccess(creditCardTransaction, result);

			PaymentProcessingDTO createPaymentProcessingDto = createPaymentProcessingDto(cctList.size(),
					creditCardTransactionsInfo, creditCardTransaction, logProcessing);
			processPaymentAfterSettle(new RemitBatch(), creditCardTransaction, createPaymentProcessingDto,
					logProcessing);

			// The log line shows the whole request amount, not the per-transaction amount.
			String message = createLineInLogFile(creditCardTransaction.getCustomer(), creditCardTransaction,
					creditCardTransactionsInfo.getAmount());
			getCommon().addToLog(logProcessing, proxyPL, message, 1);

			expectedAmountPerRequest += createPaymentProcessingDto.getAmount();
		}

		// Worked case: a response of 100.00 for two invoices whose DTO amounts are 60.00 and 40.00
		// sums to 100.00, so no mismatch line is written; a mismatch is only logged and changes
		// nothing stored.
		if (ABSNumberUtils.compareDoubles(result.getAmount(), expectedAmountPerRequest) != 0)
			getCommon().addToLog(logProcessing, proxyPL,
					res_CreditCardPayment.getString("msgReponseAmountDifferentToPaymentAmount"),
					1);

		getCommon().addToLog(logProcessing, proxyPL, res_CreditCardPayment.getString("msgPaymentAccepted"),
				1);
	}

	private PaymentProcessingDTO createPaymentProcessingDto(int noOfcreditCardTransactions,
			CreditCardTransactionsInfo creditCardTransactionsInfo, CreditCardTransaction creditCardTransaction,
			ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
		// The amount depends on the document type of the transaction's invoice header; see
		// getAmountPerCreditCardTransaction.
		double amountPerCreditCardTransaction = getAmountPerCreditCardTransaction(noOfcreditCardTransactions,
				creditCardTransactionsInfo, creditCardTransaction);

		PaymentProcessingDTO dto = new PaymentProcessingDTO();
		// The payment reference is left empty.
		dto.setPaymentReference("");
		dto.setAmount(amountPerCreditCardTransaction);
		dto.setCashApplicationOrigin(getCashApplicationOrigin(creditCardTransactionsInfo, logProcessing));
		dto.setArTransactionPaymentType(getArTransactionPaymentType(creditCardTransactionsInfo, logProcessing));
		dto.setArTransactionOrigin(getArTransactionOrigin(creditCardTransactionsInfo, logProcessing));
		dto.setRemitIdentification(creditCardTransactionsInfo.getCustomerCardConnectInfo().getRemitIdentification());
		dto.setRemitBatchPaymentType(getRemitBatchPaymentType(creditCardTransactionsInfo, logProcessing));

		return dto;
	}

	private double getAmountPerCreditCardTransaction(int noOfcreditCardTransactions,
			CreditCardTransactionsInfo creditCardTransactionsInfo, CreditCardTransaction creditCardTransaction)
			throws ServerArchipelException {
		// For an invoice, a request with a single transaction uses the
		// request's amount; otherwise the open debit amount of the invoice is
		// used. For a statement, the open debit amount of the statement is
		// used.

		double amountPerCreditCardTransaction = 0;
		// Example: a request holding one invoice transaction with amount 150 uses 150; with three
		// transactions each uses its own invoice's open debit amount. A document type other than 1
		// or 2 yields 0.
		if (creditCardTransaction.getInvoiceHeader().getDocumentType() == 1) {
			amountPerCreditCardTransaction = noOfcreditCardTransactions == 1 ? creditCardTransactionsInfo.getAmount()
					: getAmountPerInvoice(creditCardTransaction.getInvoiceHeader().getID());
		} else if (creditCardTransaction.getInvoiceHeader().getDocumentType() == 2) {
			amountPerCreditCardTransaction = getOpentDebitAmountPerStatement(
					creditCardTransaction.getInvoiceHeader().getID());
		}

		return amountPerCreditCardTransaction;
	}

	private int getArTransactionPaymentType(CreditCardTransactionsInfo creditCardTransactionsInfo,
			ScheduledProcessLogFile logProcessing) {
		// Four results from two tests: manual versus not, then whether the customer payment type
		// is 12; getRemitBatchPaymentType uses the same mapping.
		if (isManualPayment(logProcessing))
			return isPaymentTypeACH(creditCardTransactionsInfo) ? 13
					: 2;
		return isPaymentTypeACH(creditCardTransactionsInfo) ? 12
				: 11;
	}

	private byte getCashApplicationOrigin(CreditCardTransactionsInfo creditCardTransactionsInfo,
			ScheduledProcessLogFile logProcessing) {
		// A manual payment returns 9 whatever the payment type.
		if (isManualPayment(logProcessing))
			return 9;
		return isPaymentTypeACH(creditCardTransactionsInfo) ? (byte) 8
				: (byte) 7;
	}

	private int getArTransactionOrigin(CreditCardTransactionsInfo creditCardTransactionsInfo,
			ScheduledProcessLogFile logProcessing) {
		// A manual payment returns 18 whatever the payment type; otherwise a customer payment type
		// of 12 gives 16 and anything else gives 14.
		if (isManualPayment(logProcessing))
			return 18;
		return isPaymentTypeACH(creditCardTransactionsInfo) ? 16
				: 14;
	}

	private int getRemitBatchPaymentType(CreditCardTransactionsInfo creditCardTransactionsInfo,
			ScheduledProcessLogFile logProcessing) {
		if (isManualPayment(logProcessing))
			return isPaymentTypeACH(creditCardTransactionsInfo) ? 13
					: 2;
		return isPaymentTypeACH(creditCardTransactionsInfo) ? 12
				: 11;
	}

	/**
	 * True only when the customer's payment type in the request info equals 12.
	 */
	private boolean isPaymentTypeACH(CreditCardTransactionsInfo creditCardTransactionsInfo) {
		return creditCardTransactionsInfo.getCustomerCardConnectInfo()
				.getCustomerPaymentType() == 12;
	}

	/**
	 * The in-memory object is updated and then stored as a whole, and any earlier processing
	 * message is cleared.
	 */
	private void updateCreditCardTransactionWhenSuccess(CreditCardTransaction creditCardTransaction,
			WSResponseInfo result) throws ServerArchipelException {
		creditCardTransaction.setApprovalStatus(result.getApprovalStatus());
		creditCardTransaction.setStatus(2);
		creditCardTransaction.setAuthorizationCode(result.getAuthorisationCode());
		creditCardTransaction.setTxRefNum(result.getRetref());
		creditCardTransaction.setProcStatusMessage("");
		creditCardTransaction.setProcStatus(result.getRespCode());
		pdCreditCardTransaction.store(creditCardTransaction);
	}

	private double getAmountPerInvoice(long invoiceHeaderId) throws ServerArchipelException {
		// Reads the CHARGE entry of the open debit amounts returned for the invoice.
		return (double) pdARTransaction.getOpenDebitAmountPerInvoice(invoiceHeaderId)
				.get(ProcessCreditCardTransactionElectronicPayment.Amount.CHARGE);
	}

	private double getOpentDebitAmountPerStatement(long invoiceHeaderId) throws ServerArchipelException {
		// Same as getAmountPerInvoice, but reads the open debit amounts for a statement.
		return (double) pdARTransaction.getOpenDebitAmountPerStatement(invoiceHeaderId)
				.get(ProcessCreditCardTransactionElectronicPayment.Amount.CHARGE);
	}

	@Override
	public int settleTransactions(CallbackObject pl, HashMap<RemitBatch, List<Long>> cctsPerRB, long buID,
			PlantProcess pp, ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
		// Always returns 2, both after normal completion and after a caught exception; endProcess
		// in the finally block runs on every path.
		ABSResourceBundle res_CreditCardTransaction = ABSResourceBundle.getBundle("CreditCardTransaction_Res",
				ABSStringUtils.getLocale(getCurrentLanguage().getCode()));
		RestClientCardConnect wsClient = getWebServiceClient();
		ABSResourceBundle res_CreditCardPayment = ABSResourceBundle.getBundle("CreditCardPayment_Res");
		ProxyCallbackProgressListener proxyPL = new ProxyCallbackProgressListener(pl);
		try {
			proxyPL.startProcess();
			// The outer bar counts remit batches; the inner bar is reset to each batch's
			// transaction count.
			proxyPL.setNoOfUnitsBar(cctsPerRB.size());
			if (!cctsPerRB.isEmpty()) {
				getCommon().createHeaderLog(res_CreditCardTransaction.getString("settleCreditCard1"), proxyPL, null,
						Date.valueOf(LocalDate.now()), null);

				for (Map.Entry<RemitBatch, List<Long>> pair : cctsPerRB.entrySet()) {
					proxyPL.setNoOfSubunitsBar(pair.getValue().size());
					for (Long creditCardTransactionId : pair.getValue()) {
						// Only the ids are used here; the RemitBatch key is not passed on to the
						// settlement.
						settleCreditCardTransaction(creditCardTransactionId, res_CreditCardTransaction, proxyPL,
								logProcessing, wsClient, res_CreditCardPayment);
					}
				}
			} else {
				// An empty map writes a not-found line instead of a header.
				getCommon().addToLog(logProcessing, proxyPL, res_CreditCardTransaction.getString("msgNoTransactionFound"),
						1);
			}

			// The outer bar is advanced once, after all batches are done.
			proxyPL.incrementBar();
			return 2;
		} catch (Exception ex) {
			getCommon().logException(logProcessing, proxyPL, ex);
			ExceptionHandlerServer.handle(ex, res_CreditCardTransaction.getString("msgError"));
			return 2;
		} finally {
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
		}
	}

	public void settleCreditCardTransaction(Long creditCardTransactionId,
			ABSResourceBundle res_CreditCardTransaction, ProxyCallbackProgressListener proxyPL,
			ScheduledProcessLogFile logProcessing, RestClientCardConnect wsClient,
			ABSResourceBundle res_CreditCardPayment) throws Exception {
		CreditCardTransactionsInfo creditCardTransactionsInfo = pdCreditCardTransaction
				.getCreditCardTransactionsInfo(creditCardTransactionId);
		// Null info means no request could be built for the id; the error then goes only to the
		// listener, since no log file is passed to logError.
		if (creditCardTransactionsInfo != null) {
			if (creditCardTransactionsInfo.getAmount() > 0) {
				callAuthentication(creditCardTransactionsInfo, res_CreditCardTransaction, proxyPL, logProcessing,
						wsClient, res_CreditCardPayment);
			} else {
				loadAndUpdateCCTNothingToPay(loadCreditCardTransactionList(creditCardTransactionsInfo.getCreditCardTransactionIds()),
						proxyPL, logProcessing, res_CreditCardPayment);
			}
		} else
			logError(null, proxyPL,
					res_CreditCardTransaction.getString("msgCustomerPaymentTypeWasChanged"));

		// The sub-bar is advanced on every path that does not throw.
		proxyPL.incrementSubUnitsBar();
	}

	private void loadAndUpdateCCTNothingToPay(List<CreditCardTransaction> allCCTList,
			ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing,
			ABSResourceBundle res_CreditCardPayment) throws ServerArchipelException {
		// Only transactions with no open balance are updated, each in a new transaction through
		// the proxy.
		List<CreditCardTransaction> cctListNothingToPay = filterCreditCardTransactionList(allCCTList, false);
		if (!cctListNothingToPay.isEmpty())
			runThroughProxy(this).updateCreditCardTransactionsWhenNothingToPay(cctListNothingToPay, proxyPL,
					logProcessing, res_CreditCardPayment);
	}

	private List<CreditCardTransaction> filterCreditCardTransactionList(List<CreditCardTransaction> allCCTList,
			boolean hasSomethingToPay) throws ServerArchipelException {
		List<CreditCardTransaction> list = new ArrayList<>();
		for (CreditCardTransaction cct : allCCTList) {
			// keeps the transactions whose open amount matches the requested kind
			if (hasSomethingToPay == ((cct.getInvoiceHeader().getDocumentType() == 1
					&& getAmountPerInvoice(cct.getInvoiceHeader().getID()) > 0)
					|| (cct.getInvoiceHeader().getDocumentType() == 2
							&& getOpentDebitAmountPerStatement(cct.getInvoiceHeader().getID()) > 0)))
				list.add(cct);
		}

		return list;
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void updateCreditCardTransactionsWhenNothingToPay(List<CreditCardTransaction> creditCardTransactions,
			ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile logProcessing,
			ABSResourceBundle res_CreditCardPayment) throws ServerArchipelException {
		for (CreditCardTransaction creditCardTransaction : creditCardTransactions) {
			// Message arguments in order are the invoice number, the customer number and the
			// customer name; the transaction gets status 4 and the same text as its processing
			// message.
			String message = MessageFormat.format(res_CreditCardPayment.getString("msgNothingToPay"),
					creditCardTransaction.getInvoiceHeader().getInvoiceNumber(),
					creditCardTransaction.getCustomer().getNumber(), creditCardTransaction.getCustomer().getName());
			pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "status",
					creditCardTransaction.getID(), Integer.valueOf(4));
			pdCreditCardTransaction.updateColumn("CREDITCARDTRANSACTION", "procstatusmessage",
					creditCardTransaction.getID(), message);
			getCommon().addToLog(logProcessing, proxyPL, message, 1);
		}
	}

	public void logError(ScheduledProcessLogFile logProcessing, ProxyCallbackProgressListener proxyPL, String message)
			throws ServerArchipelException {
		// Either target may be null; the message goes to whichever is present, at level 3 in the
		// log file.
		if (proxyPL != null)
			proxyPL.setErrorMessage(message);
		if (logProcessing != null)
			logProcessing.addMessageLinePlusNewLine(message, 3);
	}
}
