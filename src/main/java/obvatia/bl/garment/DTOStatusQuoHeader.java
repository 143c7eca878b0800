package obvatia.bl.garment;

import java.io.Serializable;

/**
 * A DTOStatusQuoHeader as the persistence delegates read and store it.
 */
public class DTOStatusQuoHeader implements Serializable {
	private static final long serialVersionUID = 1L;




}
