package obvatia.dto.inwatec;

import java.io.Serializable;

/**
 * A packing note line as the Inwatec packing system reads it (IPDPackingNoteLine.getPNLForInwatec).
 */
public class DTOPackingNoteLine implements Serializable {
	private static final long serialVersionUID = 1L;
}
