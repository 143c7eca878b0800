/*
 * Extends the generic UniqueItemBufferInfo delegate with counts, top-product lists and graph
 * series for a production process buffer in a plant. Most of them are narrowed by the shared
 * filter options DTO. One lookup is keyed by unique item alone.
 */
package obvatia.dal.scan;

import obvatia.bl.scan.UniqueItemBufferInfo;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.uhf.BufferSizeTrendGraphValueDTO;
import obvatia.dto.uhf.FilterOptionsMonitorSelectionDTO;
import obvatia.dto.uhf.InfluxOutfluxGraphValueDTO;
import obvatia.dto.uhf.ProductPerProcessBufferDTO;
import obvatia.dto.uhf.TimeInBufferGraphDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract of UniqueItemBufferInfo (the methods that PDUniqueItemBufferInfo implements
 * beyond the generic ones).
 */
public interface IPDUniqueItemBufferInfo extends IPersistenceDelegate<UniqueItemBufferInfo> {
	int getNumberOfItemsInBuffer(long productionBufferID, long plantID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException;

	/**
	 * Takes an int intervalValue on top of the filter; the influx and outflux query below takes
	 * one too.
	 */
	List<BufferSizeTrendGraphValueDTO> getTrendGraphValuesForProductionProcessBuffer(long plantID, long bufferID, FilterOptionsMonitorSelectionDTO filterOptions, int intervalValue) throws ServerArchipelException;

	/**
	 * Takes no filter options, unlike the trend query above.
	 */
	List<BufferSizeTrendGraphValueDTO> getTrendGraphValuesForProductionProcessBufferZeroScansInBuffer(long plantID, long productionProcessBufferID, int intervalValue) throws ServerArchipelException;

	List<ProductPerProcessBufferDTO> findTopProductsPerProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException;

	/**
	 * The overload adds a boolean all; the shorter form above has no such flag.
	 */
	List<ProductPerProcessBufferDTO> findTopProductsPerProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions, boolean all) throws ServerArchipelException;

	List<TimeInBufferGraphDTO> findTimeInBufferGraphValuesForProductionProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException;

	/**
	 * Has the same parameters and result type as the query above.
	 */
	List<TimeInBufferGraphDTO> findTimeInBufferGraphValuesForProductionProcessBufferInDays(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions) throws ServerArchipelException;

	List<InfluxOutfluxGraphValueDTO> findInfluxOutfluxGraphValuesForProductionProcessBuffer(long plantID, long productionProcessBufferID, FilterOptionsMonitorSelectionDTO filterOptions, int intervalValue) throws ServerArchipelException;

	/**
	 * Is keyed only by the unique item, with no plant or buffer.
	 */
	UniqueItemBufferInfo findUniqueItemBufferInfoForUniqueItemID(long uniqueItemID) throws ServerArchipelException;
}
