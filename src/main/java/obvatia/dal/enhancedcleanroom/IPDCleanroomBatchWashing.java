package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.CleanroomBatchWashing;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CleanroomBatchWashing.
 */
public interface IPDCleanroomBatchWashing extends IPersistenceDelegate<CleanroomBatchWashing> {
}
