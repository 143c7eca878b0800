package obvatia.bl.pwb;

import obvatia.bl.GenericManager;
import obvatia.dal.AbsTransactional;
import obvatia.dal.pwb.IPDResidentialItemScan;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * Manager of the residential (PWB) area for the callers outside it (the client delivery note
 * report of the printing API).
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsTransactional
public class PWBMgr extends GenericManager {

	private IPDResidentialItemScan pdResidentialItemScan;

	/** The codes of the workstations that scanned the items of the client delivery note out. */
	public ArrayList<String> getOutscanWorkstationsCodes(long clientDeliveryNoteID) throws ServerArchipelException {
		// Passes the note ID on unchecked; the list comes back as the scan records give it, with
		// no sorting or filtering here.
		return pdResidentialItemScan.getOutscanWorkstationsCodes(clientDeliveryNoteID);
	}
}
