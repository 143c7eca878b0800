/*
 * Adds one lookup to the generic SurveyTypeQuestionCategory delegate.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.SurveyTypeQuestionCategory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for SurveyTypeQuestionCategory.
 */
public interface IPDSurveyTypeQuestionCategory extends IPersistenceDelegate<SurveyTypeQuestionCategory> {
	/**
	 * Keyed by both a category ID and a survey type ID; returns one object, not a list.
	 */
	SurveyTypeQuestionCategory getSurveyTypeQuestionsForSurveyID(long surveyTypeQuestionCategoryID, long surveyTypeID) throws ServerArchipelException;
}
