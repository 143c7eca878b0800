package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitor as the persistence delegates read and store it.
 */
public class DTOCheckinMonitor implements Serializable {
	private static final long serialVersionUID = 1L;




}
