package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFTagFilter;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract of the UHF tag filters (UHFTAGFILTER).
 */
public interface IPDUHFTagFilter extends IPersistenceDelegate<UHFTagFilter> {
}
