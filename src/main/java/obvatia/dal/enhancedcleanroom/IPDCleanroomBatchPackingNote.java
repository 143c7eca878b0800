package obvatia.dal.enhancedcleanroom;

import obvatia.bl.enhancedcleanroom.CleanroomBatchPackingNote;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.enhancedcleanroom.DTOEnhancedCleanroomBatch;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence delegate for links between a cleanroom batch and a packing note, adding lookups that
 * cross batches, packing notes and containers.
 */
public interface IPDCleanroomBatchPackingNote extends IPersistenceDelegate<CleanroomBatchPackingNote>
{

	/**
	 * @param cleanroombatch_id
	 * @return the external sterilization lot id of the packing note that was last update for the cleanroom batch
	 * @throws ServerArchipelException 
	 */
	public abstract long getDefaultExternalSterilizationLot(long cleanroombatch_id) throws ServerArchipelException;

	/**
	 * @param container_id
	 * @return a list of other batches linked to the container
	 * @throws ServerArchipelException 
	 */
	public abstract List<DTOEnhancedCleanroomBatch> getOtherBatchesLinkedToContainer(long container_id) throws  ServerArchipelException;
	

	/**
	 * Retrieve the id of a packing note that is not cancelled
	 * linked to the same cleanroom batch and container
	 * @param container_id
	 * @param cleanroombatch_id
	 * @return the id of the packing note that is not cancelled
	 * @throws ServerArchipelException 
	 */
	public abstract long getPackingNoteInProgressForSameBatchAndContainer(long container_id, long cleanroombatch_id) throws ServerArchipelException;

	/**
	 * Retrieve the batch status and a flag indicating if packing notes are linked to the batch
	 * @param cbdto
	 * @throws ServerArchipelException 
	 */
	public abstract DTOEnhancedCleanroomBatch getStatusAndHasPackingNotes(DTOEnhancedCleanroomBatch cbdto) throws ServerArchipelException;

}
