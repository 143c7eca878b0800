package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract of the UHF reader configurations (UHFREADERCONFIGURATION).
 */
public interface IPDUhfReaderConfiguration extends IPersistenceDelegate<UhfReaderConfiguration> {
}
