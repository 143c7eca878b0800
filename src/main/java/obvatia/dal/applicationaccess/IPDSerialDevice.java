/*
 * Declares persistence for serial devices, with only the generic delegate methods.
 */
package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.SerialDevice;
import obvatia.dal.IPersistenceDelegate;

public interface IPDSerialDevice extends IPersistenceDelegate<SerialDevice> {
}
