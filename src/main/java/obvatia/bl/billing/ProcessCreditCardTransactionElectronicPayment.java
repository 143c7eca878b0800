package obvatia.bl.billing;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.delivery.Status;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantPaymentCredentials;
import obvatia.bl.session.AppServerCache;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.billing.IPDARTransaction;
import obvatia.dal.billing.IPDARTransactionType;
import obvatia.dal.billing.IPDCashApplication;
import obvatia.dal.billing.IPDCreditCardTransaction;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRemitBatch;
import obvatia.dal.customer.IPDCustomer;
import obvatia.dal.plant.IPDBusinessUnit;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSNumberUtils;
import obvatia.util.ABSStringUtils;
import obvatia.util.ProxyCallbackProgressListener;

import java.sql.Date;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The common part of the electronic credit card payment processes (ProcessCreditCardTransactionCardConnect): the
 * plant's gateway credentials, the process log, and the posting of an approved payment in AR.
 */
public abstract class ProcessCreditCardTransactionElectronicPayment implements MethodObject {

	/**
	 * The kinds of the open amount of an invoice or a statement (IPDARTransaction.getOpenDebitAmountPerInvoice):
	 * CHARGE is the open debit amount to charge.
	 */
	public enum Amount {
		CHARGE
	}

	/**
	 * Common has no fields, so one instance is shared by all processes. A subclass can supply
	 * another instance by overriding getCommon.
	 */
	private static final Common COMMON = new Common();

	/**
	 * Subclasses must set these before processPaymentAfterSettle runs. It uses pdInvoiceHeader,
	 * pdARTransaction, pdARTransactionType, pdRemitBatch, pdCashApplication and appServerCache.
	 */
	protected IPDCreditCardTransaction pdCreditCardTransaction;
	protected IPDARTransaction pdARTransaction;
	protected IPDARTransactionType pdARTransactionType;
	protected IPDCashApplication pdCashApplication;
	protected IPDRemitBatch pdRemitBatch;
	protected IPDInvoiceHeader pdInvoiceHeader;
	protected IPDBusinessUnit pdBusinessUnit;
	protected IPDCustomer pdCustomer;
	protected AppServerCache appServerCache;

	/**
	 * The lines that the payment processes write: to the progress listener of a manual run and to the log of a
	 * scheduled one, either of which may be null.
	 */
	public static class Common {

		public void addToLog(ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, String message, int priority)
				throws ServerArchipelException {
			// Either target may be null. The message goes to whichever targets are present, and to
			// neither if both are null.
			if (proxyPL != null)
				proxyPL.setMessage(message);
			if (log != null)
				log.addMessageLinePlusNewLine(message, priority);
		}

		/** The title with the date (and the subtitle when there is one), then a rule. */
		public void createHeaderLog(String title, ProxyCallbackProgressListener proxyPL, ScheduledProcessLogFile log, Date date,
				String subtitle) throws ServerArchipelException {
			// A null subtitle adds nothing, not even the space. The date must not be null, or
			// SimpleDateFormat.format throws.
			addToLog(log, proxyPL, title + " " + new SimpleDateFormat("yyyy-MM-dd").format(date) + (subtitle == null ? "" : " " + subtitle), 1);
			addToLog(log, proxyPL, ABSStringUtils.rightPad("-", 80, '-'), 1);
		}

		public void logException(ScheduledProcessLogFile log, ProxyCallbackProgressListener proxyPL, Exception e) throws ServerArchipelException {
			// Some exceptions carry no message. For those, toString is written instead, so the
			// line never reads "null".
			String message = e.getMessage() == null ? e.toString() : e.getMessage();
			// An exception goes to the listener's error message, not to setMessage as other lines
			// do, and to the log with priority 3.
			if (proxyPL != null)
				proxyPL.setErrorMessage(message);
			if (log != null)
				log.addMessageLinePlusNewLine(message, 3);
		}
	}

	/**
	 * Subclasses reach the log helpers only through this method, so overriding it replaces all of
	 * them.
	 */
	protected Common getCommon() {
		return COMMON;
	}

	/**
	 * The plant's card gateway account, from its settings CARDCONNECTURL (the gateway's address),
	 * CARDCONNECTMERCHANTID, CARDCONNECTUSER and CARDCONNECTPASSWORD.
	 */
	protected PlantPaymentCredentials getPlantPaymentCredentials(Plant plant) throws ServerArchipelException {
		// Each value is read from the given plant's own settings, so two plants can use different
		// gateway accounts.
		PlantPaymentCredentials credentials = new PlantPaymentCredentials();
		credentials.setGatewayURL(getStringSettingValue(plant, "CARDCONNECTURL"));
		credentials.setMerchantID(getStringSettingValue(plant, "CARDCONNECTMERCHANTID"));
		credentials.setUserName(getStringSettingValue(plant, "CARDCONNECTUSER"));
		credentials.setPassword(getStringSettingValue(plant, "CARDCONNECTPASSWORD"));
		return credentials;
	}

	protected ScheduledProcessLogFile createScheduledProcessLogFile(PlantProcess plantProcess) throws ServerArchipelException {
		return new ScheduledProcessLogFile(plantProcess, "CreditCardTransactions");
	}

	/** A payment without the log of a scheduled run is one that a user takes from the client. */
	protected boolean isManualPayment(ScheduledProcessLogFile logProcessing) {
		// This is true only when no log is given.
		return logProcessing == null;
	}

	protected void addBatchInfoToLog(int noOfRequests, int noOfAuthorized, ScheduledProcessLogFile logProcessing)
			throws ServerArchipelException {
		// The listener is passed as null, so batch totals go only to the scheduled log, never to
		// the progress listener.
		getCommon().addToLog(logProcessing, null, ABSStringUtils.rightPad("-", 80, '-'), 1);
		// The not-authorized count is derived: 10 requests with 7 authorized gives 3.
		getCommon().addToLog(logProcessing, null, "Requests: " + noOfRequests + ", authorized: " + noOfAuthorized
				+ ", not authorized: " + (noOfRequests - noOfAuthorized), 1);
	}

	/** The customer's number and name, the invoice or statement number and the amount. */
	protected String createLineInLogFile(Customer customer, CreditCardTransaction creditCardTransaction, double amount) {
		// The columns have fixed widths: customer number 10 and name 30, both padded on the right,
		// then invoice number 12 and amount 14, both padded on the left. A null customer gives
		// blank columns, but the transaction's invoice header must not be null.
		return ABSStringUtils.rightPad(customer == null ? "" : String.valueOf(customer.getNumber()), 10, ' ')
				+ ABSStringUtils.rightPad(customer == null || customer.getName() == null ? "" : customer.getName(), 30, ' ')
				+ ABSStringUtils.LeftPad(String.valueOf(creditCardTransaction.getInvoiceHeader().getInvoiceNumber()), 12, ' ')
				+ ABSStringUtils.LeftPad(String.valueOf(ABSNumberUtils.round(amount, 2)), 14, ' ');
	}

	/**
	 * Posts the payment that the gateway approved for the credit card transaction: a closed remit batch of the
	 * transaction's business unit with the payment, a credit AR transaction (type C 5) of the bill-to customer for the
	 * amount, applied to the open debits of the invoice or statement up to the amount, oldest first. What is not
	 * applied stays open on the credit.
	 */
	protected void processPaymentAfterSettle(RemitBatch remitBatch, CreditCardTransaction creditCardTransaction, PaymentProcessingDTO dto,
			ScheduledProcessLogFile logProcessing) throws ServerArchipelException {
		// One date is used for the batch, the payment and every application, so all of them carry
		// the same day.
		Date today = new Date(System.currentTimeMillis());
		InvoiceHeader invoiceHeader = creditCardTransaction.getInvoiceHeader();
		// The header is loaded first, because its document type, currency and invoice number are
		// read below.
		pdInvoiceHeader.loadInfo(invoiceHeader);
		// The open debits are read once, before the payment is created. The loop applies to them
		// in the order this list returns them.
		List<ARTransaction> debits = pdARTransaction.getOpenDebitsToPay(invoiceHeader.getID(), invoiceHeader.getDocumentType() == 2);

		remitBatch.setBusinessUnit(creditCardTransaction.getBusinessUnit());
		remitBatch.setPaymentType(dto.getRemitBatchPaymentType());
		remitBatch.setStatus(new Status(appServerCache.getStatusID("RB", "1", ServerSessionMgr.getCurrentSession().getLocale())));
		remitBatch.setBatchDate(today);
		remitBatch.setTotalAmount(dto.getAmount());
		// The batch is created before the payment, which refers to it.
		pdRemitBatch.create(remitBatch);

		ARTransaction payment = new ARTransaction();
		payment.setBusinessUnit(creditCardTransaction.getBusinessUnit());
		// The payment gets a new CustomerLink that carries only the bill-to link's ID.
		payment.setBillToCustomerLinK(new CustomerLink(creditCardTransaction.getBillToCustomerLink().getID()));
		payment.setArtransactionDate(today);
		payment.setDebitCredit("C");
		payment.setARTransactionType(pdARTransactionType.getARTransactionType("C", 5));
		// When the header has no currency, the payment takes the first open debit's currency. If
		// there are no debits either, it stays null.
		payment.setCurrency(invoiceHeader.getCurrency() != null ? invoiceHeader.getCurrency()
				: debits.isEmpty() ? null : debits.get(0).getCurrency());
		payment.setAmount(dto.getAmount());
		// The applied total starts at 0, and the applications below are booked against it.
		payment.setTotalAppliedAmount(0);
		payment.setPaymenttype(dto.getArTransactionPaymentType());
		payment.setOrigin(dto.getArTransactionOrigin());
		payment.setRemitIdentification(dto.getRemitIdentification());
		payment.setRemark(dto.getPaymentReference());
		payment.setRemitBatch(remitBatch);
		payment.setInvoiceNumber(invoiceHeader.getInvoiceNumber());
		payment.setIsOpen_YN(true);
		payment.setTimestamp(new Timestamp(System.currentTimeMillis()));
		pdARTransaction.create(payment);

		double toApply = dto.getAmount();
		for (ARTransaction debit : debits) {
			// Each debit takes the lesser of what is left to apply and its own open amount,
			// rounded to 6 places. For example, 100 against debits with 60 and 70 open applies 60
			// and then 40, and the second debit keeps 30 open.
			double amount = Math.min(toApply, ABSNumberUtils.round(debit.getAmount() - debit.getTotalAppliedAmount(), 6));
			// The loop ends once nothing is left to apply, or at the first debit with nothing
			// open.
			if (amount <= 0)
				break;
			CashApplication cashApplication = new CashApplication();
			cashApplication.setDebitARTransaction(debit);
			cashApplication.setCreditARTransaction(payment);
			cashApplication.setAmount(amount);
			cashApplication.setApplyDate(today);
			cashApplication.setApplyTimestamp(new Timestamp(System.currentTimeMillis()));
			cashApplication.setApplySystemUserID(getCurrentSystemUser().getID());
			cashApplication.setUnapplySystemUserID(-1L);
			cashApplication.setOrigin(dto.getCashApplicationOrigin());
			pdCashApplication.createInfo(cashApplication);
			// The same application updates both sides: the debit and the payment.
			pdARTransaction.updateAfterCreateCashApplication(debit, cashApplication);
			pdARTransaction.updateAfterCreateCashApplication(payment, cashApplication);
			// The remainder is rounded to 6 places so that it reaches exactly 0 when the amount is
			// used up.
			toApply = ABSNumberUtils.round(toApply - amount, 6);
		}
		// The batch is closed only after all applications are made. An exception above leaves it
		// unclosed.
		pdRemitBatch.closeRemitBatch(remitBatch.getID());
		// Any remainder stays on the payment, which was created open. It is logged to the
		// scheduled log only.
		if (toApply > 0)
			getCommon().addToLog(logProcessing, null, "Credit card transaction " + creditCardTransaction.getID() + ": " + toApply + " of "
					+ dto.getAmount() + " not applied, it stays open on the payment", 2);
	}
}
