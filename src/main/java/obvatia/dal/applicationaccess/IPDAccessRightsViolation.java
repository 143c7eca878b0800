/*
 * Declares persistence for access rights violations, adding nothing to the generic contract.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AccessRightsViolation;
import obvatia.dal.IPersistenceDelegate;

public interface IPDAccessRightsViolation extends IPersistenceDelegate<AccessRightsViolation> {
}
