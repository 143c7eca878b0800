package obvatia.dto.billing;

import java.io.Serializable;

/**
 * An invoice header as the web screen of invoice adjustments lists it.
 */
public class DTOInvoiceHeaderForInvoiceAdj implements Serializable {
	private static final long serialVersionUID = 1L;
}
