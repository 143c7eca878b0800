package obvatia.bl.pwb;

import java.io.Serializable;

/**
 * A box position of a workstation (IPDWorkstation.getWorkstationBoxPosition).
 */
public class WorkstationBoxPosition implements Serializable {
	private static final long serialVersionUID = 1L;
}
