package obvatia.dal.customer;

import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.dal.IPDPOChild;

/**
 * Persistence contract for ResValSchemeDefinition.
 */
public interface IPDResValSchemeDefinition extends IPDPOChild<ResValSchemeDefinition> {
}
