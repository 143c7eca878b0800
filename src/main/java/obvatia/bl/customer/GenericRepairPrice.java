package obvatia.bl.customer;

/**
 * A repair price: the base of the repair prices of the general price lists and of the customers.
 */
public class GenericRepairPrice extends GenericPrice {
	private static final long serialVersionUID = 1L;

	/**
	 * A rate per minute kept beside the inherited price; neither is derived from the other.
	 */
	private double pricePerMinute;

	public GenericRepairPrice() {
		super();
	}

	public GenericRepairPrice(long id) {
		super(id);
	}

	public double getPricePerMinute() {
		return pricePerMinute;
	}

	public void setPricePerMinute(double pricePerMinute) {
		this.pricePerMinute = pricePerMinute;
	}
}
