/*
 * Adds one lookup to the generic SurveyTypeQuestion delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestion;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for SurveyTypeQuestion.
 */
public interface IPDSurveyTypeQuestion extends IPersistenceDelegate<SurveyTypeQuestion> {
	/**
	 * Keyed by a short question number and a category ID; returns one object.
	 */
	SurveyTypeQuestion getSurveyTypeQuestionsForSurveyCode(short surveyTypeQuestionNumber, long surveyTypeQuestionCategoryID) throws ServerArchipelException;
}
