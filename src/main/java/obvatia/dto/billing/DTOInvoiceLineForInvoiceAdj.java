package obvatia.dto.billing;

import java.io.Serializable;

/**
 * An invoice line as the web screen of invoice adjustments lists it.
 */
public class DTOInvoiceLineForInvoiceAdj implements Serializable {
	private static final long serialVersionUID = 1L;
}
