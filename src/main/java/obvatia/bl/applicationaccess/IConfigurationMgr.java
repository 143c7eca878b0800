package obvatia.bl.applicationaccess;

import obvatia.dto.applicationaccess.WorkstationDetailsDTO;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * What the configuration screens ask ConfigurationMgr for about workstations.
 */
public interface IConfigurationMgr {

	/** The workstations that the local print server prints for. */
	List<Workstation> getServicedWorkstations(long localPrinServerID) throws ServerArchipelException;

	WorkstationDetailsDTO getWorkstationForScreen(long id) throws ServerArchipelException;
}
