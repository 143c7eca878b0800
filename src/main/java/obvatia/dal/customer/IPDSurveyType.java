package obvatia.dal.customer;

import obvatia.bl.customer.SurveyType;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for SurveyType.
 */
public interface IPDSurveyType extends IPersistenceDelegate<SurveyType> {
}
