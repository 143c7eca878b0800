/*
 * Ties a general price list to a contract for a period, with a price type, a priority, an agreed
 * mark and an optional ContractCustomer link. It keeps its own database flag for IPOChild. Like
 * Contract, it has a constructor that can apply the inherited defaults.
 */
package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralPriceList;

import java.sql.Date;

/**
 * A price list of a contract. It is stored as a line of the contract (database flag).
 */
public class ContractPriceList extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private boolean agreed;
	private Contract contract;
	private Date endDate;
	private GeneralPriceList generalPriceList;
	private int priceType;
	private Date startDate;
	/**
	 * Null until set. This link to a single customer of the contract is separate from the contract
	 * field above.
	 */
	private ContractCustomer contractCustomer;
	/**
	 * A short, as in ContractDiscountList, while priceType in this class is an int.
	 */
	private short priority;

	public ContractPriceList() {
		super();
	}

	public ContractPriceList(long id) {
		super(id);
	}

	/**
	 * With fillDefaults false, the fields keep the Java defaults.
	 */
	public ContractPriceList(long id, boolean fillDefaults) {
		super(id);
		// As in Contract, fillDefaultValues runs only after super(id) has set the ID.
		if (fillDefaults)
			fillDefaultValues();
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public boolean isAgreed() {
		return agreed;
	}

	public void setAgreed(boolean agreed) {
		this.agreed = agreed;
	}

	public Contract getContract() {
		return contract;
	}

	public void setContract(Contract contract) {
		this.contract = contract;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public GeneralPriceList getGeneralPriceList() {
		return generalPriceList;
	}

	public void setGeneralPriceList(GeneralPriceList generalPriceList) {
		this.generalPriceList = generalPriceList;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public ContractCustomer getContractCustomer() {
		return contractCustomer;
	}

	public void setContractCustomer(ContractCustomer contractCustomer) {
		this.contractCustomer = contractCustomer;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}
}
