/*
 * Adds the lookups that link cleanroom batches to customers, distribution points, delivery dates
 * and routes to the generic persistence delegate. Most methods take the batch ID first and return
 * IDs, flags or DTOs. existsCustomerInBatch is the one that declares no checked exception, so
 * callers need no try block for it.
 */
package obvatia.dal.ors;

import java.sql.Date;
import java.util.List;
import java.util.Map;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.ors.CleanroomBatchCustomer;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.ors.DTOCleanroomBatchContent;
import obvatia.dto.ors.DTOPackingNoteForCleanroomBatch;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for CleanroomBatchCustomer objects.
 */
public interface IPDCleanroomBatchCustomer extends IPersistenceDelegate<CleanroomBatchCustomer> {

	/**
	 * The batch customer is found by four keys at once: distribution point, batch, delivery route
	 * and delivery date.
	 */
	CleanroomBatchCustomer getCleanroomBatchCustomer(long distribPointId, long cleanRoomBatchId, long deliveryRouteId, Date deliveryDate) throws ServerArchipelException;

	long getCleanroomBatchCustomerIdForCBContent(long cleanroomBatchContentId) throws ServerArchipelException;

	long getCleanroomBatchCustomerIdForCBCountContent(long cleanroomBatchCountContentId) throws ServerArchipelException;

	boolean existCleanRoomBatchContentLinkedToCleanroombatchCustomer(long cleanroomBatchCustomerId) throws ServerArchipelException;

	boolean existCleanRoomBatchCountContentLinkedToCleanroombatchCustomer(long cleanroomBatchCustomerId) throws ServerArchipelException;

	/**
	 * Returns a long, not an object, for the given batch customer.
	 */
	long getUnique(CleanroomBatchCustomer cleanroomBatchCustomer) throws ServerArchipelException;

	boolean existsCustomerInBatch(long cleanroomBatchID, long customerId);

	List<DTOPackingNoteForCleanroomBatch> getDeliveryDateAndRouteForCleanroomBatch(long cleanroomBatchId) throws ServerArchipelException;

	/**
	 * Takes a DTO and also returns one; whether the result is the same instance the signature does
	 * not say.
	 */
	DTOPackingNoteForCleanroomBatch fillDataForDateRouteAndCleanroomBatch(long cleanroomBatchID, DTOPackingNoteForCleanroomBatch dateAndRouteForCleanroomBatch) throws ServerArchipelException;

	/**
	 * Keyed by java.sql.Date, so each entry maps one delivery day to a long value.
	 */
	Map<Date, Long> getRouteAndDateForUniqueItem(long cleanroomBatchId, UniqueItem uniqueItem) throws ServerArchipelException;

	List<DistributionPoint> getDistributionPointsForBatch(long cleanroomBatchId) throws ServerArchipelException;

	/**
	 * The box is identified by an int number within the batch, not by an ID.
	 */
	DTOCleanroomBatchContent getBatchInfoForBoxNumber(long cleanroomBatchId,int boxNumber) throws ServerArchipelException;

	Date getSterilizationDateIfRequired(long cleanroomBatchId,long distributionPointId) throws ServerArchipelException;

	/**
	 * The pool item is described by product, finishing method, size and a container string, not by
	 * a unique item.
	 */
	CleanroomBatchCustomer getCleanroombatchCustomerForPoolItem(long cleanroomBatchId, long distribPointId, long productId, long fm, long size, String container) throws ServerArchipelException;

	List<DTOPackingNoteForCleanroomBatch> getDeliveryDateAndRouteForCleanroomBatchList(long distribPointID,Date deliveryDate) throws ServerArchipelException;

	DistributionPoint getDistributionPointForBatch(long cleanroomBatchId) throws ServerArchipelException;
}
