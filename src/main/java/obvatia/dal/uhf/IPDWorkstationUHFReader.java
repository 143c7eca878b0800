package obvatia.dal.uhf;

import obvatia.bl.uhf.WorkstationUHFReader;
import obvatia.dal.IPDPOChild;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

/**
 * Persistence contract of the UHF readers of a workstation (lines of the workstation; the methods
 * that PDWorkstationUHFReader implements beyond the generic ones).
 */
public interface IPDWorkstationUHFReader extends IPDPOChild<WorkstationUHFReader> {

	/** The readers attached to the UHF concentrator with the code. */
	List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String code) throws ServerArchipelException;

	/** Whether multi-read UHF readers are attached to the workstation. */
	boolean areMultiReadUHFReadersAttachedToWorkstation(long workstationID) throws ServerArchipelException;
}
