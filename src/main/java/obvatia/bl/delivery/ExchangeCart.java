package obvatia.bl.delivery;

/**
 * An exchange cart: a container (of the same ID) that stands at a distribution point and is exchanged for a full one
 * on the delivery days of its schedule, with its replacement type.
 */
public class ExchangeCart extends Container {
	private static final long serialVersionUID = 1L;

	/**
	 * Kept apart from ExchangeCartReplacement's replacementType; setting one does not change the
	 * other.
	 */
	private int replacementType;

	public ExchangeCart() {
		super();
	}

	public ExchangeCart(long id) {
		super(id);
	}

	public int getReplacementType() {
		return replacementType;
	}

	public void setReplacementType(int replacementType) {
		this.replacementType = replacementType;
	}
}
