package obvatia.dal.scan;

import obvatia.bl.scan.InternalValueHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

/**
 * Persistence contract for the internal value history (the weekly internal values of items per
 * plant).
 */
public interface IPDInternalValueHistory extends IPersistenceDelegate<InternalValueHistory> {

	/** The latest history row that the criteria select, or null. */
	InternalValueHistory getLastInternalValueHistory(SelectionCriteria sc) throws ServerArchipelException;

	/** Removes the plant's history of the weeks up to the given year and week. */
	void deleteHistoryUntil(int untilYear, int untilWeek, long plantID) throws ServerArchipelException;

	/** Removes the plant's history of the given year and week. */
	void deleteHistory(int year, int week, long plantID) throws ServerArchipelException;
}
