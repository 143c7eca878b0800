package obvatia.ws.cardconnect.clientrestws.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the card gateway: the credit card transactions that it pays (one, or those of a customer grouped),
 * the amount to charge, its currency and the customer that pays.
 */
public class CreditCardTransactionsInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Starts as an empty list rather than null, so IDs can be added without setting a list first.
	 * The setter replaces it with whatever it is given, null included.
	 */
	private List<Long> creditCardTransactionIds = new ArrayList<>();
	private double amount;
	private String currencyCode;
	private CustomerCardConnectInfo customerCardConnectInfo;

	public List<Long> getCreditCardTransactionIds() {
		return creditCardTransactionIds;
	}

	/**
	 * Keeps the caller's list itself, not a copy, so later changes to that list show here.
	 */
	public void setCreditCardTransactionIds(List<Long> creditCardTransactionIds) {
		this.creditCardTransactionIds = creditCardTransactionIds;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public CustomerCardConnectInfo getCustomerCardConnectInfo() {
		return customerCardConnectInfo;
	}

	public void setCustomerCardConnectInfo(CustomerCardConnectInfo customerCardConnectInfo) {
		this.customerCardConnectInfo = customerCardConnectInfo;
	}
}
