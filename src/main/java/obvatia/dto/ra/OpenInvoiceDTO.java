package obvatia.dto.ra;

import java.io.Serializable;

/**
 * The open invoice data that a delegate or service hands on.
 */
public class OpenInvoiceDTO implements Serializable {
	private static final long serialVersionUID = 1L;

}
