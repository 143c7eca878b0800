package obvatia.bl.product;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;

/**
 * A WashingProcessAlternative as the persistence delegates read and store it.
 */
public class WashingProcessAlternative extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private char dbFlag;
	private WashingProcess washingProcess;
	// the washing process that may be run in place of washingProcess
	private WashingProcess alternativeWashingProcess;

	/**
	 * Only the no-argument constructor exists, so an instance is built empty and filled through
	 * setters.
	 */
	public WashingProcessAlternative() {
		super();
	}

	public char getDbFlag() {
		return dbFlag;
	}

	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}

	public WashingProcess getWashingProcess() {
		return washingProcess;
	}

	public void setWashingProcess(WashingProcess washingProcess) {
		this.washingProcess = washingProcess;
	}

	public WashingProcess getAlternativeWashingProcess() {
		return alternativeWashingProcess;
	}

	public void setAlternativeWashingProcess(WashingProcess alternativeWashingProcess) {
		this.alternativeWashingProcess = alternativeWashingProcess;
	}
}
