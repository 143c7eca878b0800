package obvatia.bl.customer;

import obvatia.bl.PersistentObject;

/**
 * A survey type question.
 */
public class SurveyTypeQuestion extends PersistentObject {
	private static final long serialVersionUID = 1L;

	public SurveyTypeQuestion() {
		super();
	}

	public SurveyTypeQuestion(long id) {
		super(id);
	}
}
