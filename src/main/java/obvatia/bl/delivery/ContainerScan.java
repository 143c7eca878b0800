/*
 * Holds one scan of a container: a copy of the container's IDs, business unit, type, distribution
 * point, stays and tare weight, together with when, where and as which transaction it was scanned.
 * Container.makeScan fills most fields in one go; the route control, truck load details and
 * shipment list are left for other code to set.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObjectDesc;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;

import java.sql.Timestamp;

/**
 * A container scan (CONTAINERSCAN table), with a description per language.
 */
public class ContainerScan extends PersistentObjectDesc {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	/**
	 * containerID is the plain ID of the scanned container, not a reference, so the scan keeps no
	 * link to the live Container object.
	 */
	private long containerID;
	private ContainerType containerType;
	/**
	 * makeScan sets this to whether the container had an owning customer at scan time.
	 */
	private boolean customerOwned;
	/**
	 * makeScan derives dayNo, week and year from scanTimestamp through ABSDateUtils, so a change
	 * to one of them should be made together with the others.
	 */
	private int dayNo;
	private DistributionPoint distributionPoint;
	private Stay prevStay;
	/**
	 * primaryID and secondaryID copy the container's identifiers as they stood when it was
	 * scanned.
	 */
	private String primaryID;
	private RouteControl routeControl;
	/**
	 * scanStation holds the session's workstation code as text.
	 */
	private String scanStation;
	private Timestamp scanTimestamp;
	private String secondaryID;
	private Stay stay;
	/**
	 * tareWeight is a copy of the container's value at scan time; a later change to the
	 * container's tare weight does not reach this scan.
	 */
	private double tareWeight;
	private TransactionType transactionType;
	private int week;
	private int year;
	/**
	 * These two, like routeControl, are never filled by makeScan and stay null unless set
	 * elsewhere.
	 */
	private ContainerTruckLoadDetailsDTO containerTruckLoadDetailsDTO;
	private ShipmentListMat shipmentListMat;

	public ContainerScan() {
		super();
	}

	/**
	 * Wraps the ID of an existing scan; makeScan uses the no-argument constructor instead.
	 */
	public ContainerScan(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public long getContainerID() {
		return containerID;
	}

	public void setContainerID(long containerID) {
		this.containerID = containerID;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public int getDayNo() {
		return dayNo;
	}

	public void setDayNo(int dayNo) {
		this.dayNo = dayNo;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public void setPrevStay(Stay prevStay) {
		this.prevStay = prevStay;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public String getScanStation() {
		return scanStation;
	}

	public void setScanStation(String scanStation) {
		this.scanStation = scanStation;
	}

	public Timestamp getScanTimestamp() {
		return scanTimestamp;
	}

	public void setScanTimestamp(Timestamp scanTimestamp) {
		this.scanTimestamp = scanTimestamp;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public double getTareWeight() {
		return tareWeight;
	}

	public void setTareWeight(double tareWeight) {
		this.tareWeight = tareWeight;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public ContainerTruckLoadDetailsDTO getContainerTruckLoadDetailsDTO() {
		return containerTruckLoadDetailsDTO;
	}

	public void setContainerTruckLoadDetailsDTO(ContainerTruckLoadDetailsDTO containerTruckLoadDetailsDTO) {
		this.containerTruckLoadDetailsDTO = containerTruckLoadDetailsDTO;
	}

	public ShipmentListMat getShipmentListMat() {
		return shipmentListMat;
	}

	public void setShipmentListMat(ShipmentListMat shipmentListMat) {
		this.shipmentListMat = shipmentListMat;
	}
}
