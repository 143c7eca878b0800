package obvatia.dto.garment;

import java.io.Serializable;

/**
 * A DTOCheckinMonitorCorrections as the persistence delegates read and store it.
 */
public class DTOCheckinMonitorCorrections implements Serializable {
	private static final long serialVersionUID = 1L;




}
