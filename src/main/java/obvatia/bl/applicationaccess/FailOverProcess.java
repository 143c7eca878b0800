package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.loadbalancer.IPlantProcess;

/**
 * A running plant process as the failover monitor sees it (FAILOVERPROCESS): its ID is the plant
 * process ID, the application server runs it and the timestamp is refreshed while it runs.
 */
public class FailOverProcess extends PersistentObject implements IPlantProcess {

	private ApplicationServer applicationServer;
	private Process process;

	/**
	 * The ID is the plant process ID, so there is one record per running plant process.
	 */
	public FailOverProcess(long plantProcessID) {
		super(plantProcessID);
	}

	public ApplicationServer getApplicationServer() {
		return applicationServer;
	}

	public void setApplicationServer(ApplicationServer applicationServer) {
		this.applicationServer = applicationServer;
	}

	public Process getProcess() {
		return process;
	}

	public void setProcess(Process process) {
		this.process = process;
	}

	@Override
	public void fillDefaultValues() {
		applicationServer = null;
		process = null;
	}

	@Override
	public boolean equals(Object obj) {
		// Equal by ID alone, whatever server or process they name, so a set holds one entry per
		// plant process.
		return obj instanceof FailOverProcess && ((FailOverProcess) obj).getID() == getID();
	}

	@Override
	public int hashCode() {
		// Uses the same key as equals, the ID.
		return Long.hashCode(getID());
	}
}
