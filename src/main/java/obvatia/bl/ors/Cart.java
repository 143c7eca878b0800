package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A Cart as the persistence delegates read and store it.
 */
public class Cart extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private int cartNumber;
	private CleanroomBatch cleanroomBatch;

	public Cart() {
		super();
	}

	public Cart(long id) {
		super(id);
	}

	public int getCartNumber() {
		return cartNumber;
	}

	public CleanroomBatch getCleanroomBatch() {
		return cleanroomBatch;
	}
}
