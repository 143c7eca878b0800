package obvatia.dal.billing;

import obvatia.bl.billing.SalesJournalGroup;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the sales journal groups (SALESJOURNALGROUP).
 */
public interface IPDSalesJournalGroup extends IPersistenceDelegate<SalesJournalGroup> {
}
