/*
 * Declares the persistence of flexible storage locations and their lookups: by distribution point,
 * by cleanroom batch within a plant department, by all three keys together, and by unique ID. It
 * also declares existence checks for a distribution point and for a plant department.
 */
package obvatia.dal.plant;

import java.util.List;
import obvatia.bl.plant.FlexibleStorageCleanroomBatch;
import obvatia.bl.plant.FlexibleStorageLocation;
import obvatia.dal.IPersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for FlexibleStorageLocation objects.
 */
public interface IPDFlexibleStorageLocation extends IPersistenceDelegate<FlexibleStorageLocation> {

	List<FlexibleStorageLocation> getCollectionForDistribPoint(long distributionPointID) throws ServerArchipelException;

	boolean existsFSLForDistribPointAndPlantDep(long distributionPointID) throws ServerArchipelException;

	boolean existsFlexStorageLocationForPlantDep(long plantDepartmentID) throws ServerArchipelException;

	/**
	 * Takes the same keys as getFlexibleStorageCleanroomBatch but returns the locations, not the
	 * FlexibleStorageCleanroomBatch records.
	 */
	List<FlexibleStorageLocation> getFlexibleStorageForCleanroomBatch(long cleanroomBatchID, long plantDepartmentID) throws ServerArchipelException;

	List<FlexibleStorageCleanroomBatch> getFlexibleStorageCleanroomBatch(long cleanroomBatchID, long plantDepartmentID) throws ServerArchipelException;

	List<FlexibleStorageLocation> getFSLForDistribPointAndPlantDep(long distributionPointID) throws ServerArchipelException;

	/**
	 * Narrows the cleanroom batch and plant department lookup further by distribution point.
	 */
	List<FlexibleStorageLocation> getCollectionForCleanroomBatchAndDistribPoint(long cleanroomBatchID, long plantDepartmentID, long distributionPointID) throws ServerArchipelException;

	/**
	 * The location is looked up by its unique ID, a string, rather than by its numeric ID.
	 */
	FlexibleStorageLocation getFlexibleLocationForUniqueID(String uniqueID) throws ServerArchipelException;
}
