package obvatia.dto.billing;

import java.io.Serializable;

/**
 * Whether the state tax is suppressed for a tax group in a country and state.
 */
public class DTOSuppressStateTaxForTaxGroup implements Serializable {
	private static final long serialVersionUID = 1L;
}
