/*
 * Carries one packing note as a bean typed to PackingNote. It has scalar fields for its number,
 * dates, flags and IDs, nested resources for status, customer, plant department and workstation,
 * and two lists holding its lines and its containers. Each accessor only reads or writes its own
 * field, so the lists are stored and returned as the very references callers pass in. Nothing
 * checks that the nested resources agree with the bare IDs.
 */
package obvatia.rest.entities;

import obvatia.bl.delivery.PackingNote;

import java.util.List;

public class PackingNoteResource extends PersistentResource<PackingNote> {
	
	/**
	 * Primitive long, so a note whose number was never set reads 0.
	 */
	private long noteNumber;
	private StatusResource status;
	/**
	 * Production and delivery dates are raw long values, not date objects; an unset date reads 0,
	 * and nothing requires delivery to fall after production.
	 */
	private long productionDate;
	private long deliveryDate;
	private CustomerResource customer;
	private String pnRemark;
	/**
	 * Two independent primitive flags; an unpopulated resource reads false for both until each
	 * setter is called.
	 */
	private boolean allowedToBeProcessedOrPrinted;
	private boolean allowedToBeParked;
	/**
	 * Action and origin are bare ints whose range is not checked here; an unset value reads 0.
	 */
	private int action;
	private PlantDepartmentResource plantDepartment;
	/**
	 * Process business unit, parked-by employee and distribution point are kept as bare long IDs
	 * rather than nested resources, so each reads 0 when unset.
	 */
	private long processBusinessUnitID;
	private int origin;
	/**
	 * Nested workstation reference, null until set.
	 */
	private WorkstationResource inProcessAtWorkstation;
	private String transportArticleDescription;
	private long parkedByEmployeeID;
	private long distributionPointID;
	
	
	/**
	 * Both lists stay null until their setters run, and the getters then return null rather than
	 * an empty list, so callers must check before iterating.
	 */
	private List<PackingNoteLineResource> packingNoteLines;
	private List<PackingNoteContainerResource> packingNoteContainers;

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public StatusResource getStatus() {
		return status;
	}

	public void setStatus(StatusResource status) {
		this.status = status;
	}

	public long getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(long productionDate) {
		this.productionDate = productionDate;
	}

	public long getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(long deiveryDate) {
		this.deliveryDate = deiveryDate;
	}

	public CustomerResource getCustomer() {
		return customer;
	}

	public void setCustomer(CustomerResource customer) {
		this.customer = customer;
	}

	public String getPnRemark() {
		return pnRemark;
	}

	public void setPnRemark(String pnRemark) {
		this.pnRemark = pnRemark;
	}

	public boolean isAllowedToBeProcessedOrPrinted() {
		return allowedToBeProcessedOrPrinted;
	}

	public void setAllowedToBeProcessedOrPrinted(boolean allowedToBeProcessedOrPrinted) {
		this.allowedToBeProcessedOrPrinted = allowedToBeProcessedOrPrinted;
	}

	public int getAction() {
		return action;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public PlantDepartmentResource getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartmentResource plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public boolean isAllowedToBeParked() {
		return allowedToBeParked;
	}

	public void setAllowedToBeParked(boolean allowedToBeParked) {
		this.allowedToBeParked = allowedToBeParked;
	}

	public long getProcessBusinessUnitID() {
		return processBusinessUnitID;
	}

	public void setProcessBusinessUnitID(long processBusinessUnitID) {
		this.processBusinessUnitID = processBusinessUnitID;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public WorkstationResource getInProcessAtWorkstation() {
		return inProcessAtWorkstation;
	}

	public void setInProcessAtWorkstation(WorkstationResource inProcessAtWorkstation) {
		this.inProcessAtWorkstation = inProcessAtWorkstation;
	}

	public long getParkedByEmployeeID() {
		return parkedByEmployeeID;
	}

	public void setParkedByEmployeeID(long parkedByEmployeeID) {
		this.parkedByEmployeeID = parkedByEmployeeID;
	}

	public String getTransportArticleDescription() {
		return transportArticleDescription;
	}

	public void setTransportArticleDescription(String transportArticleDescription) {
		this.transportArticleDescription = transportArticleDescription;
	}
	

	/**
	 * Returns the stored list itself, so any change a caller makes to it shows up in this
	 * resource.
	 */
	public List<PackingNoteLineResource> getPackingNoteLines() {
		return packingNoteLines;
	}

	public void setPackingNoteLines(List<PackingNoteLineResource> packingNoteLines) {
		this.packingNoteLines = packingNoteLines;
	}

	public List<PackingNoteContainerResource> getPackingNoteContainers() {
		return packingNoteContainers;
	}

	public void setPackingNoteContainers(List<PackingNoteContainerResource> packingNoteContainers) {
		this.packingNoteContainers = packingNoteContainers;
	}

	public long getDistributionPointID() {
		return distributionPointID;
	}

	public void setDistributionPointID(long distributionPointID) {
		this.distributionPointID = distributionPointID;
	}
}
