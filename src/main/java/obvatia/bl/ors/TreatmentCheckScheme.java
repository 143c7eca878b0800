package obvatia.bl.ors;

import obvatia.bl.PersistentObject;

/**
 * A TreatmentCheckScheme as the persistence delegates read and store it.
 */
public class TreatmentCheckScheme extends PersistentObject {
	private static final long serialVersionUID = 1L;



	public TreatmentCheckScheme() {
		super();
	}
}
