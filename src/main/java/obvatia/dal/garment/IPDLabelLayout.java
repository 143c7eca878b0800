/*
 * Persistence contract for label layouts, with lookups for receiving on stock, for issuing the
 * garments of a work order line, and for a layout's type.
 */
package obvatia.dal.garment;

import java.sql.Date;
import java.util.List;
import obvatia.bl.garment.LabelLayout;
import obvatia.dal.IPersistenceDelegate;
import obvatia.dto.wof.response.LabelLayoutDTO;
import obvatia.exceptions.ServerArchipelException;

/**
 * Persistence contract for LabelLayout objects.
 */
public interface IPDLabelLayout extends IPersistenceDelegate<LabelLayout> {

	LabelLayout getLabelLayoutForReceiveOnStock(long labelLayoutID) throws ServerArchipelException;

	/**
	 * The code and name of each layout that applies to the work order line on the delivery date.
	 */
	List<LabelLayoutDTO> getCodeNameLabelLayoutForIssueGarmentWorkOrder(long workOrderLineID, Date deliveryDate) throws ServerArchipelException;

	/**
	 * The type of the layout, as an int code.
	 */
	int getLabelLayoutType(long labelLayoutID) throws ServerArchipelException;
}
