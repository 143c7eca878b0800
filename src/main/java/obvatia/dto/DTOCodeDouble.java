package obvatia.dto;

import java.io.Serializable;

/**
 * An ID, a code and a decimal number of a record (for example a wearer employment and its quantity).
 */
public class DTOCodeDouble implements Serializable {
	private static final long serialVersionUID = 1L;
}
