/*
 * Prices one repair type on top of GenericRepairPrice; the only addition is the repair type
 * reference with its getter and setter.
 */
package obvatia.bl.customer;

import obvatia.bl.scan.RepairType;

/**
 * A general repair price.
 */
public class GeneralRepairPrice extends GenericRepairPrice {
	private static final long serialVersionUID = 1L;

	private RepairType repairType;

	public GeneralRepairPrice() {
		super();
	}

	public GeneralRepairPrice(long id) {
		super(id);
	}

	public RepairType getRepairType() {
		return repairType;
	}

	public void setRepairType(RepairType repairType) {
		this.repairType = repairType;
	}
}
