package obvatia.dto.msl.reponse;

import java.io.Serializable;

/**
 * The printing information of a user's workstation that the MSL app asks for: the workstation,
 * the label printer for the label type, and the directory that the printer takes its jobs from.
 */
public class MSLPrintingInfoResponseDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The fields are final and set only by the constructor, so the object cannot change after it
	 * is built, and there is no no-argument constructor for a mapper to use.
	 */
	private final long systemUserID;
	private final String workstationCode;
	private final String labelPrinterCode;
	private final String printDirectory;

	public MSLPrintingInfoResponseDTO(long systemUserID, String workstationCode, String labelPrinterCode, String printDirectory) {
		this.systemUserID = systemUserID;
		this.workstationCode = workstationCode;
		this.labelPrinterCode = labelPrinterCode;
		this.printDirectory = printDirectory;
	}

	public long getSystemUserID() {
		return systemUserID;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public String getLabelPrinterCode() {
		return labelPrinterCode;
	}

	public String getPrintDirectory() {
		return printDirectory;
	}
}
