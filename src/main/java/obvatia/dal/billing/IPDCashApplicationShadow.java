package obvatia.dal.billing;

import obvatia.bl.billing.CashApplicationShadow;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of the cash applications of AR transaction shadows.
 */
public interface IPDCashApplicationShadow extends IPersistenceDelegate<CashApplicationShadow> {
}
