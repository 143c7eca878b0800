package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A unique item as the UHF readers report it.
 */
public class UniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
