package obvatia.bl.billing;

import obvatia.bl.MethodObject;

/**
 * The common part of the electronic credit card payment processes (ProcessCreditCardTransactionCardConnect).
 */
public abstract class ProcessCreditCardTransactionElectronicPayment implements MethodObject {

	/**
	 * The kinds of the open amount of an invoice or a statement (IPDARTransaction.getOpenDebitAmountPerInvoice):
	 * CHARGE is the open debit amount to charge.
	 */
	public enum Amount {
		CHARGE
	}
}
