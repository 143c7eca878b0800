package obvatia.dal.billing;

import obvatia.bl.billing.TurnoverGroup;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract for the turnover groups (TURNOVERGROUP, descriptions in TURNOVERGROUP_DESC).
 */
public interface IPDTurnoverGroup extends IPersistenceDelegate<TurnoverGroup> {
}
