package obvatia.bl.plant;

import obvatia.bl.PersistentObject;

/**
 * A PlantDepartmentFinMethod as the persistence delegates read and store it.
 */
public class PlantDepartmentFinMethod extends PersistentObject {
	/**
	 * Declares no fields, so an instance carries only the state it inherits from PersistentObject.
	 */
	private static final long serialVersionUID = 1L;



	public PlantDepartmentFinMethod() {
		super();
	}
}
