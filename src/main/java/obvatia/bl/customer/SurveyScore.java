/*
 * Persistent record with no fields of its own; built blank or from an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A survey score.
 */
public class SurveyScore extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SurveyScore() {
		super();
	}

	public SurveyScore(long id) {
		super(id);
	}
}
