package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A UniqueItemsPerSterilizationRun as the persistence delegates read and store it.
 */
public class UniqueItemsPerSterilizationRun extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public UniqueItemsPerSterilizationRun() {
		super();
	}
}
