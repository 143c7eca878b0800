/*
 * Persistence contract for GDITransaction, with no members beyond IPersistenceDelegate's.
 */
package obvatia.dal.garment;

import obvatia.bl.garment.GDITransaction;
import obvatia.dal.IPersistenceDelegate;

public interface IPDGDITransaction extends IPersistenceDelegate<GDITransaction> {
}
