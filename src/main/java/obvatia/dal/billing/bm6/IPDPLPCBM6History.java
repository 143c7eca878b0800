package obvatia.dal.billing.bm6;

import obvatia.bl.billing.PLPCBM6History;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the BM6 histories of product list lines (PDPLPCBM6History).
 */
public interface IPDPLPCBM6History extends IPersistenceDelegate<PLPCBM6History> {
}
