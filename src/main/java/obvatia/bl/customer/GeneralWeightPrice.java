package obvatia.bl.customer;

/**
 * A general weight price.
 */
public class GeneralWeightPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	private boolean soil;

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
}
