/*
 * Declares persistence for customer user instructions, adding nothing to the generic contract.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.CustomerUserInstruction;
import obvatia.dal.IPersistenceDelegate;

public interface IPDCustomerUserInstruction extends IPersistenceDelegate<CustomerUserInstruction> {
}
