package obvatia.dto.ga;

import java.io.Serializable;

/**
 * A unique item as the garment assistant mobile application reads it.
 */
public class GAUniqueItemDTO implements Serializable {
	private static final long serialVersionUID = 1L;
}
