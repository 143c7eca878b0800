package obvatia.dto.pa;

import java.io.Serializable;

/**
 * A packing note line as the Packing Assistant lists it (IPDPackingNoteLine.getPackingNoteLinesForPASA).
 */
public class PAPackingNoteLineDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
