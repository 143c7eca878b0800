package obvatia.dal.ors;

import obvatia.bl.ors.CleanroomBatchPKBoxQty;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the product quantities of a cleanroom batch box label.
 */
public interface IPDCleanroomBatchPKBoxQty extends IPersistenceDelegate<CleanroomBatchPKBoxQty> {


}
