package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.CleanRoomBatchStep;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CleanRoomBatchStep.
 */
public interface IPDCleanRoomBatchStep extends IPersistenceDelegate<CleanRoomBatchStep> {
}
