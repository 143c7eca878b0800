package obvatia.bl.applicationaccess;

/**
 * What LogProcessJob needs to make the job under which a run logs to the database: the dialog
 * that started it, or the web service call it logs for, and, when known, the plant, plant
 * process, workstation and mobile device (IDs not set are 0; LogProcessJob then takes the
 * session's own).
 */
public class ContextAbsLogProcessJobCreation {

	/**
	 * Fixed when the object is made: a run comes either from a dialog or from a web service call,
	 * never both.
	 */
	private final String dialogCode;
	private final long webServiceLogID;
	/**
	 * Left at 0 unless set, and 0 makes LogProcessJob take the session's value instead.
	 */
	private long plantID;
	private long plantProcessID;
	private long workstationID;
	/**
	 * Null unless set.
	 */
	private String mobileDeviceCode;

	public ContextAbsLogProcessJobCreation(String dialogCode) {
		this.dialogCode = dialogCode;
		// 0 marks that no web service call is logged for.
		this.webServiceLogID = 0;
	}

	public ContextAbsLogProcessJobCreation(long webServiceLogID) {
		// A web service run has no dialog, so the code stays null.
		this.dialogCode = null;
		this.webServiceLogID = webServiceLogID;
	}

	public String getDialogCode() {
		return dialogCode;
	}

	public long getWebServiceLogID() {
		return webServiceLogID;
	}

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}

	public long getPlantProcessID() {
		return plantProcessID;
	}

	public void setPlantProcessID(long plantProcessID) {
		this.plantProcessID = plantProcessID;
	}

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public String getMobileDeviceCode() {
		return mobileDeviceCode;
	}

	public void setMobileDeviceCode(String mobileDeviceCode) {
		this.mobileDeviceCode = mobileDeviceCode;
	}
}
