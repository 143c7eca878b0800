package obvatia.bl.scan;

import java.io.Serializable;

/**
 * The selection of the missing items report (IPDUniqueItem.getUniqueItemsForReportMissingItems).
 */
public class DTOMissingItemsParameters implements Serializable {
	/**
	 * The class has no fields, so every instance carries the same empty selection.
	 */
	private static final long serialVersionUID = 1L;
}
