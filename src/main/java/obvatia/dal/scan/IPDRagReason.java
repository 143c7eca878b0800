package obvatia.dal.scan;

import obvatia.bl.scan.RagReason;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.HashMap;
import java.util.List;

/**
 * Persistence contract for the rag reasons (RAGREASON).
 */
public interface IPDRagReason extends IPersistenceDelegate<RagReason> {

	/** The rag reason that the shuttle import rags items with, null when none is set. */
	RagReason getRagReasonForImportShuttleProcess() throws ServerArchipelException;

	/** The invoice line subtype by out of circulation history ID, for the histories and rag reasons given. */
	HashMap<Long, Long> getRagReasonIlSubtype(List<Long> outOfCirculationHistoryIDs, List<Long> ragReasonIDs) throws ServerArchipelException;
}
