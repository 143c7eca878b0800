package obvatia.bl.scan;

import java.io.Serializable;

/**
 * A unique item as the final inspection finds it scanned or missing
 * (IPDUniqueItem.getMissingUniqueItemsForFinalInspection, getUniqueItemInfoForFinalInspection).
 */
public class FinalInspectionScannedItem implements Serializable {
	private static final long serialVersionUID = 1L;
}
