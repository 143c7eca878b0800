/*
 * Adds to the generic PriceIndex delegate one query that returns PriceIndexHistoryInUseByDTO rows
 * for an index.
 */
package obvatia.dal.customer;

import obvatia.bl.customer.PriceIndex;
import obvatia.bl.customer.PriceIndexHistoryInUseByDTO;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract for PriceIndex.
 */
public interface IPDPriceIndex extends IPersistenceDelegate<PriceIndex> {
	/**
	 * activeOnly is a flag passed to the query; the result is a typed List of DTOs.
	 */
	List<PriceIndexHistoryInUseByDTO> getContractsThatUsePriceIndex(long priceIndexID, boolean activeOnly) throws ServerArchipelException;
}
