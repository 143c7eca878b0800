package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.WorkstationPLCConfig;
import obvatia.dal.IPersistenceDelegate;

/**
 * Persistence contract of the PLC configurations of the workstations (ConfigurationMgr creates and
 * stores them).
 */
public interface IPDWorkstationPLCConfig extends IPersistenceDelegate<WorkstationPLCConfig> {
}
