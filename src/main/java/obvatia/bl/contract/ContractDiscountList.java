/*
 * Ties a general discount list to a contract for a start and end date, with a price type and a
 * priority, both held as short. It implements IPOChild through its own dbFlag, which starts at 'X'
 * for every new instance.
 */
package obvatia.bl.contract;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.customer.GeneralDiscountList;

import java.sql.Date;

/**
 * A contract discount list (CONTRACTDISCOUNTLIST table). It is stored as a line of its owner (database flag).
 */
public class ContractDiscountList extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag = 'X';
	private Contract contract;
	private Date endDate;
	private GeneralDiscountList generalDiscountList;
	/**
	 * The price type is a short here but an int in ContractPriceList and ContractPrice, so a value
	 * copied from those classes into this one needs a cast and must fit in a short.
	 */
	private short priceType;
	private short priority;
	private Date startDate;

	public ContractDiscountList() {
		super();
	}

	public ContractDiscountList(long id) {
		super(id);
	}

	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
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

	public GeneralDiscountList getGeneralDiscountList() {
		return generalDiscountList;
	}

	public void setGeneralDiscountList(GeneralDiscountList generalDiscountList) {
		this.generalDiscountList = generalDiscountList;
	}

	public short getPriceType() {
		return priceType;
	}

	public void setPriceType(short priceType) {
		this.priceType = priceType;
	}

	public short getPriority() {
		return priority;
	}

	public void setPriority(short priority) {
		this.priority = priority;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}
}
