package obvatia.bl.billing.bm6;

import obvatia.bl.PersistentObject;
import obvatia.bl.contract.ContractProduct;

/**
 * A delivery days row of the billing method 6 settings of a contract product
 * (CONTRACTPRODUCTBM6DELDAYS): for a number of deliveries a week, the circulating inventory
 * multiplier and the load percentage of a delivery day. Its database flag says whether storing the
 * settings inserts ('I'), updates ('U') or deletes ('D') it.
 */
public class ContractProductBM6DelDays extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The contract product whose settings this row belongs to.
	 */
	private ContractProduct contractProduct;
	/**
	 * The number of deliveries a week that this row's multiplier and load percentage apply to.
	 */
	private int deliveriesPerWeek;
	private double circInventoryMultiplier;
	private double loadPercentPerDay;
	/**
	 * Starts as 'X', which is none of 'I', 'U' and 'D'. Storing the settings acts on the row only
	 * once one of these is set.
	 */
	private char dbFlag = 'X';

	public ContractProductBM6DelDays() {
		super();
	}

	public ContractProductBM6DelDays(long id) {
		super(id);
	}

	public ContractProduct getContractProduct() {
		return contractProduct;
	}

	public void setContractProduct(ContractProduct contractProduct) {
		this.contractProduct = contractProduct;
	}

	public int getDeliveriesPerWeek() {
		return deliveriesPerWeek;
	}

	public void setDeliveriesPerWeek(int deliveriesPerWeek) {
		this.deliveriesPerWeek = deliveriesPerWeek;
	}

	public double getCircInventoryMultiplier() {
		return circInventoryMultiplier;
	}

	public void setCircInventoryMultiplier(double circInventoryMultiplier) {
		this.circInventoryMultiplier = circInventoryMultiplier;
	}

	public double getLoadPercentPerDay() {
		return loadPercentPerDay;
	}

	public void setLoadPercentPerDay(double loadPercentPerDay) {
		this.loadPercentPerDay = loadPercentPerDay;
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
