package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;

/**
 * A delivery average.
 */
public class DeliveryAverage extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public DeliveryAverage() {
		super();
	}

	public DeliveryAverage(long id) {
		super(id);
	}
}
