package obvatia.dto.billing;

import java.io.Serializable;

/**
 * The information of an invoice header for rebilling a sales note.
 */
public class DTORebillSalesNote implements Serializable {
	private static final long serialVersionUID = 1L;
}
