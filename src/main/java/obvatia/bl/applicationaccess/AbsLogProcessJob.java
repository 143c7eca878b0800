/*
 * Mutable data holder: the constructors pass the record ID to PersistentObject, and every field
 * has a plain getter and setter that stores the value with no checks.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.garment.MobileDevice;
import obvatia.bl.plant.Plant;

import java.sql.Timestamp;

/**
 * A job whose log goes to the database (ABSLOGPROCESSJOB): the plant process, dialog, workstation,
 * mobile device or web service call that ran it, where it ran (log source), when, how many lines, warnings and
 * errors it logged, and whether its log is written to a file as well.
 */
public class AbsLogProcessJob extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The setters for these six links store any value, null included, and nothing checks how many
	 * of them are set at once.
	 */
	private PlantProcess plantProcess;
	private Plant plant;
	private Workstation workstation;
	private Dialogs dialog;
	private MobileDevice mobileDevice;
	private WebServiceLog webServiceLog;
	private String logSource;
	/**
	 * Both timestamps are null until set, and nothing checks that the end is not before the start.
	 */
	private Timestamp startTimestamp;
	private Timestamp endTimestamp;
	/**
	 * The three counters start at 0 and are overwritten by their setters rather than added to, so
	 * callers must pass running totals; negative values are not rejected.
	 */
	private long noOfLines;
	private long noOfWarnings;
	private long noOfErrors;
	/**
	 * Defaults to false, so a new job writes no log file until this flag is set.
	 */
	private boolean writeAlsoInFile;

	public AbsLogProcessJob() {
		// Passes -1L as the record ID, so both constructors go through the same PersistentObject
		// constructor.
		this(-1L);
	}

	/**
	 * The given ID goes to PersistentObject unchanged; the fields below stay at their Java
	 * defaults until set.
	 */
	public AbsLogProcessJob(long absLogProcessJobID) {
		super(absLogProcessJobID);
	}

	public PlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(PlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public Workstation getWorkstation() {
		return workstation;
	}

	public void setWorkstation(Workstation workstation) {
		this.workstation = workstation;
	}

	public Dialogs getDialog() {
		return dialog;
	}

	public void setDialog(Dialogs dialog) {
		this.dialog = dialog;
	}

	public MobileDevice getMobileDevice() {
		return mobileDevice;
	}

	public void setMobileDevice(MobileDevice mobileDevice) {
		this.mobileDevice = mobileDevice;
	}

	public WebServiceLog getWebServiceLog() {
		return webServiceLog;
	}

	public void setWebServiceLog(WebServiceLog webServiceLog) {
		this.webServiceLog = webServiceLog;
	}

	public String getLogSource() {
		return logSource;
	}

	public void setLogSource(String logSource) {
		this.logSource = logSource;
	}

	public Timestamp getStartTimestamp() {
		return startTimestamp;
	}

	public void setStartTimestamp(Timestamp startTimestamp) {
		this.startTimestamp = startTimestamp;
	}

	public Timestamp getEndTimestamp() {
		return endTimestamp;
	}

	public void setEndTimestamp(Timestamp endTimestamp) {
		this.endTimestamp = endTimestamp;
	}

	public long getNoOfLines() {
		return noOfLines;
	}

	public void setNoOfLines(long noOfLines) {
		this.noOfLines = noOfLines;
	}

	public long getNoOfWarnings() {
		return noOfWarnings;
	}

	public void setNoOfWarnings(long noOfWarnings) {
		this.noOfWarnings = noOfWarnings;
	}

	public long getNoOfErrors() {
		return noOfErrors;
	}

	public void setNoOfErrors(long noOfErrors) {
		this.noOfErrors = noOfErrors;
	}

	public boolean isWriteAlsoInFile() {
		return writeAlsoInFile;
	}

	public void setWriteAlsoInFile(boolean writeAlsoInFile) {
		this.writeAlsoInFile = writeAlsoInFile;
	}
}
