package obvatia.bl.pwb;

/**
 * A rent adjustment as the dialog of a new client shows it, with the rent price of its product,
 * size and finishing method.
 */
public class ClientRentAdjustmentView extends ClientRentAdjustment {
	private static final long serialVersionUID = 1L;

	private double price;

	/**
	 * Unlike ClientRentAdjustment, this class has no constructor taking an ID.
	 */
	public ClientRentAdjustmentView() {
		super();
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

}
