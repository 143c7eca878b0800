/*
 * Holds a price index's code and description, the PriceIndexHistory marked as active and the list
 * of all its histories, on a PersistentObject. There is no logic here.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

import java.util.ArrayList;

/**
 * A price index (PRICEINDEX table).
 */
public class PriceIndex extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * The active history is a separate reference. Nothing here keeps it in the list or picks it by
	 * date.
	 */
	private PriceIndexHistory activePriceIndexHistory;
	private ArrayList<PriceIndexHistory> allPriceIndexHistory;

	public PriceIndex() {
		super();
	}

	public PriceIndex(long id) {
		super(id);
	}

	/**
	 * Sets code and description in one step, while both history fields stay null.
	 */
	public PriceIndex(long id, String code, String description) {
		super(id);
		this.code = code;
		this.description = description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public PriceIndexHistory getActivePriceIndexHistory() {
		return activePriceIndexHistory;
	}

	public void setActivePriceIndexHistory(PriceIndexHistory activePriceIndexHistory) {
		this.activePriceIndexHistory = activePriceIndexHistory;
	}

	public ArrayList<PriceIndexHistory> getAllPriceIndexHistory() {
		return allPriceIndexHistory;
	}

	public void setAllPriceIndexHistory(ArrayList<PriceIndexHistory> allPriceIndexHistory) {
		this.allPriceIndexHistory = allPriceIndexHistory;
	}
}
