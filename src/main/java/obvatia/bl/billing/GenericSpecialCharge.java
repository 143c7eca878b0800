package obvatia.bl.billing;

/**
 * A special charge as a price list or contract holds it.
 */
public class GenericSpecialCharge extends SpecialCharge {
	private static final long serialVersionUID = 1L;

	public GenericSpecialCharge() {
		// A new special charge starts with id -1, as the other persistent objects here do.
		this(-1L);
	}

	public GenericSpecialCharge(long id) {
		super(id);
	}
}
