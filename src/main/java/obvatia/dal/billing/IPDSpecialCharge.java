package obvatia.dal.billing;

import obvatia.bl.billing.SpecialCharge;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of special charges (PDSpecialCharge).
 */
public interface IPDSpecialCharge extends IPersistenceDelegate<SpecialCharge> {
}
