/*
 * Holds one count transaction from the linen assistant app as a mutable bean with a no-argument
 * form and plain setters. The keys refer to records by ID alone, and the quantities are doubles,
 * so fractional counts pass through. Nothing is checked or derived here, and each value reads back
 * exactly as it was set.
 */
package obvatia.dto.la;

import java.io.Serializable;

/**
 * A count transaction that the linen assistant mobile application sends: its type and time, what
 * was counted (customer, consumption point, product list line, replenishment schedule, requested
 * delivery date kept as a number) and the entered, scanned, norm stock, standard delivery and
 * difference quantities. An overrule of the standard delivery quantity of "-" means none.
 */
public class LACountTransactionDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * An int here, while LAScanTransactionDTO keeps its transaction type as a long. This class
	 * does not define the code values.
	 */
	private int transactionType;
	private long transactionTimestamp;
	private long customerID;
	private long consumptionPointID;
	private long productListPerDistributionPointID;
	private long replenishmentSchedule;
	private long requestedDelDate;
	/**
	 * Unset quantities read 0.0, so a count that was never filled in cannot be told apart from a
	 * count of zero.
	 */
	private double enteredQuantity;
	private double scannedQuantity;
	private double normStockQty;
	private double standardDelQty;
	/**
	 * By the JavaBeans rule, getMDiff and setMDiff give the property name MDiff, not mDiff: a name
	 * whose first two letters are capitals keeps its case, so bean tools see a name that differs
	 * from the field.
	 */
	private double mDiff;
	/**
	 * Kept as text rather than a double, so it can carry a marker besides a number. A numeric
	 * overrule must be parsed before it is used, and the value reads null when it was never set.
	 */
	private String overruleStandardDelQty;

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public long getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(long transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public long getConsumptionPointID() {
		return consumptionPointID;
	}

	public void setConsumptionPointID(long consumptionPointID) {
		this.consumptionPointID = consumptionPointID;
	}

	public long getProductListPerDistributionPointID() {
		return productListPerDistributionPointID;
	}

	public void setProductListPerDistributionPointID(long productListPerDistributionPointID) {
		this.productListPerDistributionPointID = productListPerDistributionPointID;
	}

	public long getReplenishmentSchedule() {
		return replenishmentSchedule;
	}

	public void setReplenishmentSchedule(long replenishmentSchedule) {
		this.replenishmentSchedule = replenishmentSchedule;
	}

	public long getRequestedDelDate() {
		return requestedDelDate;
	}

	public void setRequestedDelDate(long requestedDelDate) {
		this.requestedDelDate = requestedDelDate;
	}

	public double getEnteredQuantity() {
		return enteredQuantity;
	}

	public void setEnteredQuantity(double enteredQuantity) {
		this.enteredQuantity = enteredQuantity;
	}

	public double getScannedQuantity() {
		return scannedQuantity;
	}

	public void setScannedQuantity(double scannedQuantity) {
		this.scannedQuantity = scannedQuantity;
	}

	public double getNormStockQty() {
		return normStockQty;
	}

	public void setNormStockQty(double normStockQty) {
		this.normStockQty = normStockQty;
	}

	public double getStandardDelQty() {
		return standardDelQty;
	}

	public void setStandardDelQty(double standardDelQty) {
		this.standardDelQty = standardDelQty;
	}

	public double getMDiff() {
		return mDiff;
	}

	public void setMDiff(double mDiff) {
		this.mDiff = mDiff;
	}

	public String getOverruleStandardDelQty() {
		return overruleStandardDelQty;
	}

	public void setOverruleStandardDelQty(String overruleStandardDelQty) {
		this.overruleStandardDelQty = overruleStandardDelQty;
	}

}
