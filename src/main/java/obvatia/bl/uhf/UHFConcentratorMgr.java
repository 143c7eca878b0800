/*
 * A Spring service that answers a concentrator's request for its workstations' UHF readers by
 * passing the concentrator code straight to the reader data access object, with each call run in a
 * server transaction.
 */
package obvatia.bl.uhf;

import obvatia.dal.AbsServerTransactional;
import obvatia.dal.uhf.IPDWorkstationUHFReader;
import obvatia.exceptions.ServerArchipelException;

import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.stereotype.Service;

/**
 * The UHF concentrators' reads, in a server transaction since the concentrator has no session.
 */
@Service
@Scope(proxyMode = ScopedProxyMode.TARGET_CLASS)
@AbsServerTransactional
public class UHFConcentratorMgr implements IUHFConcentratorMgr {

	private IPDWorkstationUHFReader pdWorkstationUHFReader;

	@Override
	public List<WorkstationUHFReader> findWorkstationUHFReaderForConcentratorCode(String code) throws ServerArchipelException {
		// The code is not checked here; a null or unknown code goes to the delegate as is.
		return pdWorkstationUHFReader.findWorkstationUHFReaderForConcentratorCode(code);
	}
}
