package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitorReplenishment as the persistence delegates read and store it.
 */
public class DTOCheckinMonitorReplenishment implements Serializable {
	private static final long serialVersionUID = 1L;




}
