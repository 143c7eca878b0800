/*
 * Carries the inputs for one customer's rent amount as a serializable bean: IDs for customer,
 * product, size definition, finishing method and distribution point, a date, an int origin and
 * three flags. It holds no logic. Callers fill it through the setters and read it back through the
 * getters.
 */
package obvatia.bl.customer;

import java.io.Serializable;
import java.sql.Date;

/**
 * The rent amount plpc customer input data that a delegate or service hands on.
 */
public class DTORentAmountPLPCCustomerInput implements Serializable {
	/**
	 * An explicit value, so Java serialization does not derive one from the class shape; keep it
	 * fixed unless old streams must stop loading.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boolean fields default to false, so an unset flag reads as off.
	 */
	private boolean calculateMaterialMaintenance;
	private boolean checkSampleItem;
	/**
	 * Long IDs default to 0 when never set; nothing here checks that they are positive.
	 */
	private long customerID;
	/**
	 * java.sql.Date, the JDBC date type; null until set, and getDate hands back the stored
	 * reference itself.
	 */
	private Date date;
	private long distributionPointID;
	private long finishingMethodID;
	private boolean noLoan;
	/**
	 * A plain int with no range check; 0 when unset.
	 */
	private int origin;
	private long productID;
	private long sizeDefinitionID;

	public boolean isCalculateMaterialMaintenance() {
		return calculateMaterialMaintenance;
	}

	public void setCalculateMaterialMaintenance(boolean calculateMaterialMaintenance) {
		this.calculateMaterialMaintenance = calculateMaterialMaintenance;
	}

	public boolean isCheckSampleItem() {
		return checkSampleItem;
	}

	public void setCheckSampleItem(boolean checkSampleItem) {
		this.checkSampleItem = checkSampleItem;
	}

	public long getCustomerID() {
		return customerID;
	}

	public void setCustomerID(long customerID) {
		this.customerID = customerID;
	}

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}

	public long getFinishingMethodID() {
		return finishingMethodID;
	}

	public void setFinishingMethodID(long finishingMethodID) {
		this.finishingMethodID = finishingMethodID;
	}

	public boolean isNoLoan() {
		return noLoan;
	}

	public void setNoLoan(boolean noLoan) {
		this.noLoan = noLoan;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public long getProductID() {
		return productID;
	}

	public void setProductID(long productID) {
		this.productID = productID;
	}

	public long getSizeDefinitionID() {
		return sizeDefinitionID;
	}

	public void setSizeDefinitionID(long sizeDefinitionID) {
		this.sizeDefinitionID = sizeDefinitionID;
	}
}
