package obvatia.dal.garment;

import obvatia.bl.garment.FinishingCode;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the finishing codes of products (FINISHINGCODE).
 */
public interface IPDFinishingCode extends IPersistenceDelegate<FinishingCode> {
}
