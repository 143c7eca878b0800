/*
 * Describes one workstation as a bean typed to Workstation, holding identity strings, a nested
 * business unit and plant department, and a set of per-workstation settings. Some settings are
 * booleans and others ints, and each accessor only stores or returns its field with no range
 * check.
 */
package obvatia.rest.entities;

import obvatia.bl.applicationaccess.Workstation;

public class WorkstationResource extends PersistentResource<Workstation> {

	
	private String code;
	private String description;
	/**
	 * Boolean settings read false on a resource that was never populated.
	 */
	private boolean touchscreen;
	/**
	 * Business unit and plant department are whole nested resources, each null until set.
	 */
	private BusinessUnitResource businessUnit;
	private PlantDepartmentResource plantDepartment;
	private boolean confirmClosingClient;
	/**
	 * These two settings are ints rather than booleans, so they can hold more than two values; no
	 * range is enforced here and an unset value reads 0.
	 */
	private int delNoteHistoryConsult;
	private int delNoteAllPlantDepartments;
	private boolean allowScanContainers;
	private boolean delNoteRecordWeight;
	private boolean multiReadUHFDeviceAttached;
	/**
	 * Also an int, unlike the boolean settings around it; an unset value reads 0.
	 */
	private int delNoteAllowAddProducts;
	private boolean printParkNote;
	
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
	public boolean isTouchscreen() {
		return touchscreen;
	}
	public void setTouchscreen(boolean touchscreen) {
		this.touchscreen = touchscreen;
	}
	public BusinessUnitResource getBusinessUnit() {
		return businessUnit;
	}
	public void setBusinessUnit(BusinessUnitResource businessUnit) {
		this.businessUnit = businessUnit;
	}
	public PlantDepartmentResource getPlantDepartment() {
		return plantDepartment;
	}
	public void setPlantDepartment(PlantDepartmentResource plantDepartment) {
		this.plantDepartment = plantDepartment;
	}
	public boolean isConfirmClosingClient() {
		return confirmClosingClient;
	}
	public void setConfirmClosingClient(boolean confirmClosingClient) {
		this.confirmClosingClient = confirmClosingClient;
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
	/**
	 * Boolean getters use the is- prefix, so JavaBeans-style introspection names the property
	 * without it, for example allowScanContainers.
	 */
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
	public boolean isMultiReadUHFDeviceAttached() {
		return multiReadUHFDeviceAttached;
	}
	public void setMultiReadUHFDeviceAttached(boolean multiReadUHFDeviceAttached) {
		this.multiReadUHFDeviceAttached = multiReadUHFDeviceAttached;
	}
	public int getDelNoteAllowAddProducts() {
		return delNoteAllowAddProducts;
	}
	public void setDelNoteAllowAddProducts(int delNoteAllowAddProducts) {
		this.delNoteAllowAddProducts = delNoteAllowAddProducts;
	}
	public boolean isPrintParkNote() {
		return printParkNote;
	}
	public void setPrintParkNote(boolean printParkNote) {
		this.printParkNote = printParkNote;
	}
}
