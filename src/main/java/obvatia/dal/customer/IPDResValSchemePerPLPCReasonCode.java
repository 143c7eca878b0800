package obvatia.dal.customer;

import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dal.IPersistenceDelegateBasic;
import obvatia.exceptions.ServerArchipelException;

/**
 * The residual value schemes that a product of a customer's product list uses for a reason code.
 */
public interface IPDResValSchemePerPLPCReasonCode extends IPersistenceDelegateBasic {

	/**
	 * The scheme defined for the product list line and the reason code, or null when there is none.
	 */
	ResidualValueScheme getResidualValSchemeForPLPCReasonCode(long plpcID, long reasonCodeID) throws ServerArchipelException;
}
