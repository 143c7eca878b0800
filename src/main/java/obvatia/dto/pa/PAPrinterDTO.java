package obvatia.dto.pa;

import java.io.Serializable;

/**
 * The printing of the Packing Assistant's workstation: its code, its local print server, and how
 * a delivery note is printed and processed (1: processed when a local print server prints it,
 * 2 and on: see PackingAssistantMobileWS).
 */
public class PAPrinterDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String workstationCode;
	/**
	 * Defaults to 0 when no local print server was set.
	 */
	private long localPrintServerID;
	/**
	 * A plain int, so any value is accepted here. It is 0 when unset, which none of the listed
	 * modes (1, 2 and on) covers.
	 */
	private int delNotePrintAndProcess;

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public long getLocalPrintServerID() {
		return localPrintServerID;
	}

	public void setLocalPrintServerID(long localPrintServerID) {
		this.localPrintServerID = localPrintServerID;
	}

	public int getDelNotePrintAndProcess() {
		return delNotePrintAndProcess;
	}

	public void setDelNotePrintAndProcess(int delNotePrintAndProcess) {
		this.delNotePrintAndProcess = delNotePrintAndProcess;
	}
}
