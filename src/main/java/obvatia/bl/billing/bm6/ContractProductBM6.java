package obvatia.bl.billing.bm6;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing method 6 settings of a contract product (CONTRACTPRODUCTBM6, keyed by the contract
 * product's ID): the multiplier of one-off prices, the inventory maintenance percentage and the
 * delivery days rows (CONTRACTPRODUCTBM6DELDAYS).
 */
public class ContractProductBM6 extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The factor applied to one-off prices of the contract product.
	 */
	private double oneOffPriceMultiplier;
	private double inventoryMaintPerc;
	/**
	 * Starts as an empty list, so a new object is never null here. The setter can still put null.
	 * The getter returns this same list, so changes to it change the settings.
	 */
	private List<ContractProductBM6DelDays> delDaysPerWeek = new ArrayList<>();

	public ContractProductBM6() {
		// Give it the contract product's ID, since the record is keyed by it.
		super();
	}

	public ContractProductBM6(long id) {
		super(id);
	}

	public double getOneOffPriceMultiplier() {
		return oneOffPriceMultiplier;
	}

	public void setOneOffPriceMultiplier(double oneOffPriceMultiplier) {
		this.oneOffPriceMultiplier = oneOffPriceMultiplier;
	}

	public double getInventoryMaintPerc() {
		return inventoryMaintPerc;
	}

	public void setInventoryMaintPerc(double inventoryMaintPerc) {
		this.inventoryMaintPerc = inventoryMaintPerc;
	}

	public List<ContractProductBM6DelDays> getDelDaysPerWeek() {
		return delDaysPerWeek;
	}

	public void setDelDaysPerWeek(List<ContractProductBM6DelDays> delDaysPerWeek) {
		this.delDaysPerWeek = delDaysPerWeek;
	}
}
