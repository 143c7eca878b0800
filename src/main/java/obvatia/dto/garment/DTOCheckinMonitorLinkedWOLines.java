package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitorLinkedWOLines as the persistence delegates read and store it.
 */
public class DTOCheckinMonitorLinkedWOLines implements Serializable {
	private static final long serialVersionUID = 1L;




}
