/*
 * Holds one workstation's settings as fields with getters and setters and gives all of them a
 * defined start. Both constructors end in fillDefaultValues. A new workstation therefore has an
 * empty code and description, and no plant, department, business unit, time zone, report server
 * cluster or print server. Every screen option starts off and every delivery note number starts at
 * 0. toString shows only the ID and code, whatever the linked objects hold.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Plant;
import obvatia.bl.plant.PlantDepartment;

/**
 * A workstation (WORKSTATION): a client place of a plant, known by its code, with its plant
 * department, business unit, time zone, report server cluster, local print server and the options
 * of the screens that run on it.
 */
public class Workstation extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private String code;
	private String description;
	/**
	 * The plant, department and business unit are held as separate references, and the setters do
	 * not check that the department or business unit belongs to the plant.
	 */
	private Plant plant;
	private PlantDepartment plantDepartment;
	private BusinessUnit businessUnit;
	/**
	 * The time zone is free text and null by default, unlike code and description, which start
	 * empty.
	 */
	private String timezone;
	private ReportServerCluster reportServerCluster;
	private LocalPrintServer localPrintServer;
	private boolean touchScreenConnected;
	private boolean printParkNote;
	private boolean confirmClosingClient;
	private boolean allowScanContainers;
	private boolean delNoteRecordWeight;
	private boolean multiReadScannerAttached;
	/**
	 * These three delivery note options are ints rather than booleans, so they can hold more than
	 * two values; each starts at 0 and is stored as given.
	 */
	private int delNoteHistoryConsult;
	private int delNoteAllPlantDepartments;
	private int delNoteAllowAddProducts;

	/**
	 * A workstation that is not yet stored gets ID -1.
	 */
	public Workstation() {
		this(-1L);
	}

	public Workstation(long workstationID) {
		super(workstationID);
		// fillDefaultValues runs last, after the ID is set, so every field has its default before
		// the constructor returns.
		fillDefaultValues();
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Plant getPlant() {
		return plant;
	}

	public void setPlant(Plant plant) {
		this.plant = plant;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public String getTimezone() {
		return timezone;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public ReportServerCluster getReportServerCluster() {
		return reportServerCluster;
	}

	public void setReportServerCluster(ReportServerCluster reportServerCluster) {
		this.reportServerCluster = reportServerCluster;
	}

	/** The print server that the plant runs locally for the workstation; null when it has none. */
	public LocalPrintServer getLocalPrintServer() {
		return localPrintServer;
	}

	public void setLocalPrintServer(LocalPrintServer localPrintServer) {
		this.localPrintServer = localPrintServer;
	}

	public boolean isTouchScreenConnected() {
		return touchScreenConnected;
	}

	public void setTouchScreenConnected(boolean touchScreenConnected) {
		this.touchScreenConnected = touchScreenConnected;
	}

	public boolean isPrintParkNote() {
		return printParkNote;
	}

	public void setPrintParkNote(boolean printParkNote) {
		this.printParkNote = printParkNote;
	}

	public boolean isConfirmClosingClient() {
		return confirmClosingClient;
	}

	public void setConfirmClosingClient(boolean confirmClosingClient) {
		this.confirmClosingClient = confirmClosingClient;
	}

	public boolean isAllowScanContainers() {
		return allowScanContainers;
	}

	public void setAllowScanContainers(boolean allowScanContainers) {
		this.allowScanContainers = allowScanContainers;
	}

	public boolean isDelNoteRecordWeight() {
		return delNoteRecordWeight;
	}

	public void setDelNoteRecordWeight(boolean delNoteRecordWeight) {
		this.delNoteRecordWeight = delNoteRecordWeight;
	}

	public boolean isMultiReadScannerAttached() {
		return multiReadScannerAttached;
	}

	public void setMultiReadScannerAttached(boolean multiReadScannerAttached) {
		this.multiReadScannerAttached = multiReadScannerAttached;
	}

	public int getDelNoteHistoryConsult() {
		return delNoteHistoryConsult;
	}

	public void setDelNoteHistoryConsult(int delNoteHistoryConsult) {
		this.delNoteHistoryConsult = delNoteHistoryConsult;
	}

	public int getDelNoteAllPlantDepartments() {
		return delNoteAllPlantDepartments;
	}

	public void setDelNoteAllPlantDepartments(int delNoteAllPlantDepartments) {
		this.delNoteAllPlantDepartments = delNoteAllPlantDepartments;
	}

	public int getDelNoteAllowAddProducts() {
		return delNoteAllowAddProducts;
	}

	public void setDelNoteAllowAddProducts(int delNoteAllowAddProducts) {
		this.delNoteAllowAddProducts = delNoteAllowAddProducts;
	}

	@Override
	public void fillDefaultValues() {
		// The superclass's defaults come first, then every field of this class, so calling this on
		// a loaded workstation clears its links and options.
		super.fillDefaultValues();
		code = "";
		description = "";
		// The links are reset to null, so code that reads a new workstation must allow for no
		// plant, department, business unit, cluster or print server.
		plant = null;
		plantDepartment = null;
		businessUnit = null;
		timezone = null;
		reportServerCluster = null;
		localPrintServer = null;
		touchScreenConnected = false;
		printParkNote = false;
		confirmClosingClient = false;
		allowScanContainers = false;
		delNoteRecordWeight = false;
		multiReadScannerAttached = false;
		delNoteHistoryConsult = 0;
		delNoteAllPlantDepartments = 0;
		delNoteAllowAddProducts = 0;
	}

	@Override
	public String toString() {
		// For example, a workstation with ID 12 and code PACK1 prints as Workstation [ID=12,
		// code=PACK1].
		return "Workstation [ID=" + getID() + ", code=" + code + "]";
	}
}
