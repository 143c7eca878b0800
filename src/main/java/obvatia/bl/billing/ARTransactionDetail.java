package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;

/**
 * The split of an AR transaction's amount by turnover group and business unit (ARTRANSACTIONDETAIL). dbFlag tells
 * the transaction's delegate what to do with the row when it stores the transaction: 'I' insert, 'U' update,
 * 'D' delete.
 */
public class ARTransactionDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ARTransaction artransaction;
	private TurnoverGroup turnoverGroup;
	private BusinessUnit businessUnit;
	/**
	 * The part of the transaction's amount that falls on this turnover group and business unit.
	 */
	private double amount;
	private char dbFlag;

	public ARTransactionDetail() {
		this(-1L);
	}

	public ARTransactionDetail(long id) {
		super(id);
	}

	public ARTransaction getArtransaction() {
		return artransaction;
	}

	public void setArtransaction(ARTransaction artransaction) {
		this.artransaction = artransaction;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
