package obvatia.dal.billing;

import obvatia.bl.billing.LedgerAccountType;
import obvatia.dal.IPersistenceDelegate;

/**
 * The persistence of ledger account types (PDLedgerAccountType).
 */
public interface IPDLedgerAccountType extends IPersistenceDelegate<LedgerAccountType> {
}
