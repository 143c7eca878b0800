/*
 * Persistent record with no fields of its own beyond the identity its base class keeps, built
 * blank or from an id.
 */
package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A survey type question category.
 */
public class SurveyTypeQuestionCategory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SurveyTypeQuestionCategory() {
		super();
	}

	public SurveyTypeQuestionCategory(long id) {
		super(id);
	}
}
