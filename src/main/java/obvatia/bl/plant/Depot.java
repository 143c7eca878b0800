package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A Depot as the persistence delegates read and store it.
 */
public class Depot extends PersistentObject {
	private static final long serialVersionUID = 1L;


	public Depot() {
		super();
	}
}
