package obvatia.dto.inwatec;

import java.io.Serializable;

/**
 * The packing priority list of a packing department that the Inwatec packing system receives
 * (IPDPackingNote.getPackingPriorityList).
 */
public class DTOPriorityListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
}
