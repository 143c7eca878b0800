package obvatia.dal.scan;

import obvatia.bl.scan.EmblemHistory;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the emblem history of issued items (EMBLEMHISTORY).
 */
public interface IPDEmblemHistory extends IPersistenceDelegate<EmblemHistory> {

	/** Writes the emblem history of the emblems of the items of the issues at once. */
	void insertAllEmblemHistoryForIssueHistory(List<Long> issueHistoryIDs) throws ServerArchipelException;
}
