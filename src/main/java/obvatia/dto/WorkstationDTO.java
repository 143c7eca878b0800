package obvatia.dto;

import java.io.Serializable;

/**
 * A workstation as the login lists it.
 */
public class WorkstationDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
