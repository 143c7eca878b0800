package obvatia.bl.uhf;

import obvatia.exceptions.ServerArchipelException;

/**
 * The manager that UHF readers call through the remote bridge without a session (AppServer.getTarget
 * hands out its bean).
 */
public interface IUhfMgr {

	/** Whether the workstation has a first UHF reader or a multi-read scanner attached. */
	boolean areMultiReadUHFReadersAttachedToWorkstation(long workstationID) throws ServerArchipelException;
}
