package obvatia.dal.scan;

import obvatia.bl.scan.IssueHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Date;
import java.util.List;

/**
 * Persistence contract for the issue history of the items (ISSUEHISTORY).
 */
public interface IPDIssueHistory extends IPersistenceDelegate<IssueHistory> {

	/** Sets the date on which the item's current issue was put in circulation. */
	void updateInCirculationDate(long uniqueItemID, Date inCirculationDate) throws ServerArchipelException;

	/** Writes the issues of a batch of items at once. */
	void insertAllIssueHistoryInBatch(List<IssueHistory> issueHistories) throws ServerArchipelException;
}
