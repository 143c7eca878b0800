/*
 * A Spring service that tells whether a workstation has multi-read UHF readers by asking the
 * reader data access object, each call running in a server transaction.
 */
package obvatia.bl.uhf;

import obvatia.dal.AbsServerTransactional;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.exceptions.ServerArchipelException;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * The UHF readers' reads, in a server transaction since the reader has no session.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsServerTransactional
public class UhfMgr implements IUhfMgr {

	private IPDWorkstationUHFReader pdWorkstationUHFReader;

	@Override
	public boolean areMultiReadUHFReadersAttachedToWorkstation(long workstationID) throws ServerArchipelException {
		// The workstation ID goes to the delegate unchecked, and its answer is returned unchanged.
		return pdWorkstationUHFReader.areMultiReadUHFReadersAttachedToWorkstation(workstationID);
	}
}
