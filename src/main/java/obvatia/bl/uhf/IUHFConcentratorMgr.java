package obvatia.bl.uhf;

import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * The manager that UHF concentrators call through the remote bridge without a session
 * (AppServer.getTarget hands out its bean).
 */
public interface IUHFConcentratorMgr {

	/** The multi-read UHF readers of the workstations of the concentrator with the code. */
	List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String code) throws ServerArchipelException;
}
