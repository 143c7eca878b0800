package obvatia.bl.billing;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The billing method 6 settings of a customer's product list line (PLPCBM6, keyed by the line's
 * ID): the multiplier of one-off prices, the inventory maintenance percentage and the delivery
 * days rows (PLPCBM6DELDAYS), one per number of deliveries a week.
 */
public class PLPCBM6 extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private double oneOffPriceMultiplier;
	private double inventoryMaintPerc;
	/**
	 * The list starts empty, so rows can be added to a new object without a null check. The setter
	 * replaces the list itself and keeps a null if one is passed.
	 */
	private List<PLPCBM6DelDays> plpcBM6DelDays = new ArrayList<>();

	/**
	 * This calls super() with no ID, unlike the classes here that pass -1L.
	 */
	public PLPCBM6() {
		super();
	}

	public PLPCBM6(long id) {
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

	public List<PLPCBM6DelDays> getPlpcBM6DelDays() {
		return plpcBM6DelDays;
	}

	public void setPlpcBM6DelDays(List<PLPCBM6DelDays> plpcBM6DelDays) {
		this.plpcBM6DelDays = plpcBM6DelDays;
	}
}
