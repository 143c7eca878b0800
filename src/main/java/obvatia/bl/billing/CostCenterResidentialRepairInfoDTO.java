/*
 * Collects, for one cost center, the residential repairs an invoice charges and their totals. It
 * implements Serializable directly rather than extending PersistentObject, so it has no ID. The
 * cost center is final and fixed at construction. Amount, quantity, minutes and the repair list
 * are set afterwards and start at 0 or null.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.CostCenter;
import obvatia.bl.scan.ResidentialRepair;

import java.io.Serializable;
import java.util.List;

/**
 * The residential repairs of one cost center that an invoice charges: their amount, billed quantity
 * and minutes, and the repairs themselves.
 */
public class CostCenterResidentialRepairInfoDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private final CostCenter costCenter;
	private double amount;
	private int quantity;
	private int repairNumberOfMinutes;
	/**
	 * Null until setResidentialRepairs is called; the getter returns this same list, so changes
	 * made through it affect this object.
	 */
	private List<ResidentialRepair> residentialRepairs;

	public CostCenterResidentialRepairInfoDTO(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public int getRepairNumberOfMinutes() {
		return repairNumberOfMinutes;
	}

	public void setRepairNumberOfMinutes(int repairNumberOfMinutes) {
		this.repairNumberOfMinutes = repairNumberOfMinutes;
	}

	public List<ResidentialRepair> getResidentialRepairs() {
		return residentialRepairs;
	}

	public void setResidentialRepairs(List<ResidentialRepair> residentialRepairs) {
		this.residentialRepairs = residentialRepairs;
	}
}
