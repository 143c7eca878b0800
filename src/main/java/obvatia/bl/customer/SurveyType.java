/*
 * Persistent record with no fields of its own; built blank or from an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A survey type.
 */
public class SurveyType extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SurveyType() {
		super();
	}

	public SurveyType(long id) {
		super(id);
	}
}
