package obvatia.dal.customer;

import obvatia.bl.customer.SurveyScore;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for SurveyScore.
 */
public interface IPDSurveyScore extends IPersistenceDelegate<SurveyScore> {
}
