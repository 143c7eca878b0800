package obvatia.bl.product;

import obvatia.bl.PersistentObject;

/**
 * A MISTurnoverSegment as the persistence delegates read and store it.
 */
public class MISTurnoverSegment extends PersistentObject {
	private static final long serialVersionUID = 1L;



	/**
	 * No state of its own, and no constructor taking an id, unlike most types here.
	 */
	public MISTurnoverSegment() {
		super();
	}
}
