package obvatia.dal.scan;

import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for the emblem history of issued items.
 */
public interface IPDEmblemHistory extends IPersistenceDelegateBasic {

	/** Writes the emblem history of the emblems of the items of the issues at once. */
	void insertAllEmblemHistoryForIssueHistory(List<Long> issueHistoryIDs) throws ServerArchipelException;
}
