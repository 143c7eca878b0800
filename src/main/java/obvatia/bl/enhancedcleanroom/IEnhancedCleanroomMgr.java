package obvatia.bl.enhancedcleanroom;

/**
 * The type under which EnhancedCleanroomMgr is declared. The callers reach the manager bean itself, so
 * it declares no members of its own.
 */
public interface IEnhancedCleanroomMgr {
}
