/*
 * Declares persistence for unique ID configurations, which tie ID code ranges, given as minimum
 * and maximum strings, to a package type and business unit. Its methods check ranges for overlap,
 * pick the generating configuration by package type, business unit or database, match an ID code
 * to a configuration, and report the settings for chip scans and secondary ID codes.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.UniqueIdConfiguration;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ra.UniqueIdConfigurationDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.List;

public interface IPDUniqueIdConfiguration extends IPersistenceDelegate<UniqueIdConfiguration> {

	/**
	 * Returns a raw ArrayList, so callers must cast its elements; the sibling method below answers
	 * the overlap question as a boolean and takes no business unit.
	 */
	ArrayList checkOverlapMinMaxRanges(long id, long bu_id, String minValue, String maxValue, int type) throws ServerArchipelException;

	boolean existsRangesOverlapForType(long id, String minValue, String maxValue, int type) throws ServerArchipelException;

	boolean isSecondaryIdCodeConfigured(int packageType, SelectionCriteria sc) throws ServerArchipelException;

	/**
	 * One of three ways to get the generating configuration: by package type alone, with a
	 * business unit ID, or for the database.
	 */
	UniqueIdConfiguration getGenerateConfiguration(int packageType) throws ServerArchipelException;

	ArrayList<Integer> getAllDistinctIDLengths(long plant_id, int type) throws ServerArchipelException;

	UniqueIdConfiguration getMatchedConfigurationForIDCode(long businessUnitID, int packageType, String IDCode) throws ServerArchipelException;

	boolean hasMatchingNonGenerateIDCodeRangeConfiguration(String idCode, boolean isPrimary) throws ServerArchipelException;

	UniqueIdConfiguration getGenerateConfigurationBU(int packageType, long buID) throws ServerArchipelException;

	boolean existsGeneratePrimaryIdConfigurationBU(int packageType, long buID) throws ServerArchipelException;

	boolean existsConfigurationForContainers() throws ServerArchipelException;

	int getModeForAssignChipScan(long buID, int packageType) throws ServerArchipelException;

	UniqueIdConfiguration getGenerateConfigurationForDatabase(int packageType) throws ServerArchipelException;

	List<UniqueIdConfigurationDTO> getConfigurationsForPlantAndPackType(int packType) throws ServerArchipelException;

	boolean existConfigurationForBusinessUnitAndPackageType(long businessUnitID, int packType) throws ServerArchipelException;

	int getSecondaryIdCodeGeneratePropertyForCurrentBU(int packageType) throws ServerArchipelException;

	boolean existConfigurationForPrimaryIdChipCode(long businessUnitID, int packageType, int type, boolean primaryId) throws ServerArchipelException;

	boolean hasMatchingNonGenerateIDCodeRangeConfigurationExternalPO(String idCode, boolean isUniqueItem) throws ServerArchipelException;
}
