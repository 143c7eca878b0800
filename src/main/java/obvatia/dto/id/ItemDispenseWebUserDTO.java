package obvatia.dto.id;

import java.io.Serializable;

/**
 * A web user of the item dispensers, whose wearers, items and distribution points are gathered.
 */
public class ItemDispenseWebUserDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
