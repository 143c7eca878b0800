/*
 * Holds one contract's header data: code, description, currency, start, end and termination dates,
 * two boolean options, and a list of its customers. The three constructors differ only in what
 * they pass on: nothing, an ID, or an ID plus the choice of whether to apply the inherited
 * defaults.
 */
package obvatia.bl.contract;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;

import java.sql.Date;
import java.util.ArrayList;

/**
 * A contract with customers (CONTRACT table).
 */
public class Contract extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private Currency currency;
	private String description;
	private Date endDate;
	private Date startDate;
	private boolean allowNotAgreedPriceLists;
	private boolean contractAlsoForMasterAccount;
	/**
	 * A raw ArrayList, so no element type is given here. The getter returns the list itself, so a
	 * caller that adds to it changes this contract.
	 */
	private ArrayList contractCustomer;
	private Date terminationDate;

	public Contract() {
		super();
	}

	public Contract(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public Contract(long id, boolean fillDefaults) {
		super(id);
		// The inherited fillDefaultValues runs only after super(id) has returned, so it works on
		// an object whose ID is already set.
		if (fillDefaults)
			fillDefaultValues();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Currency getCurrency() {
		return currency;
	}

	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public boolean isAllowNotAgreedPriceLists() {
		return allowNotAgreedPriceLists;
	}

	public void setAllowNotAgreedPriceLists(boolean allowNotAgreedPriceLists) {
		this.allowNotAgreedPriceLists = allowNotAgreedPriceLists;
	}

	public boolean isContractAlsoForMasterAccount() {
		return contractAlsoForMasterAccount;
	}

	public void setContractAlsoForMasterAccount(boolean contractAlsoForMasterAccount) {
		this.contractAlsoForMasterAccount = contractAlsoForMasterAccount;
	}

	public ArrayList getContractCustomer() {
		return contractCustomer;
	}

	public void setContractCustomer(ArrayList contractCustomer) {
		this.contractCustomer = contractCustomer;
	}

	public Date getTerminationDate() {
		return terminationDate;
	}

	public void setTerminationDate(Date terminationDate) {
		this.terminationDate = terminationDate;
	}
}
