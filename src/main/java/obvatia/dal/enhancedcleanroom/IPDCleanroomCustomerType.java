package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.CleanroomCustomerType;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for CleanroomCustomerType.
 */
public interface IPDCleanroomCustomerType extends IPersistenceDelegate<CleanroomCustomerType> {
}
