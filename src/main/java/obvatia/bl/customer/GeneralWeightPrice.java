/*
 * Prices one weighing category on top of GenericPrice, adding that category and a soil flag, both
 * kept as plain fields with getters and setters.
 */
package obvatia.bl.customer;

import obvatia.bl.product.WeighingCategory;

/**
 * A general weight price.
 */
public class GeneralWeightPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * False by default and stored without any further logic.
	 */
	private boolean soil;
	private WeighingCategory weighingCategory;

	public GeneralWeightPrice() {
		super();
	}

	public GeneralWeightPrice(long id) {
		super(id);
	}

	public boolean isSoil() {
		return soil;
	}

	public void setSoil(boolean soil) {
		this.soil = soil;
	}

	public WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
