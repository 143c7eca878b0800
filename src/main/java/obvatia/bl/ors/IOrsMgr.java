package obvatia.bl.ors;

import obvatia.dto.ors.DTOCleanroomBatchPerCustomer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.List;

/**
 * The OR pack and cleanroom manager as its callers outside the ORS area reach it.
 */
public interface IOrsMgr {

	/** The cleanroom batches to pack, counted per status for each delivery date, customer and distribution point. */
	List<DTOCleanroomBatchPerCustomer> getCollectionPerCustomerForCleanroomBatchPacking(SelectionCriteria sc) throws ServerArchipelException;
}
