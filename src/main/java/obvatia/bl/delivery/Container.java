/*
 * Holds the state of a container (its IDs, type, owners, location, stays, last scans and counters)
 * and turns that state into a scan record. makeScan copies the current fields into a new
 * ContainerScan stamped with a single moment and the caller's session; it neither changes the
 * container nor stores the scan.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.DistributionPointLink;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.session.UserSession;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A container.
 */
public class Container extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private BusinessUnit businessUnit;
	private ContainerType containerType;
	private Date dateActive;
	private Date dateInactive;
	/**
	 * distributionPoint is a full DistributionPoint and is copied into scans, while
	 * lastDistributionPoint is only a DistributionPointLink and is not copied.
	 */
	private DistributionPoint distributionPoint;
	private DistributionPointLink lastDistributionPoint;
	private Timestamp lastInScanDate;
	private long numberOfDaysAtCustPrev;
	private int packingStatus;
	private String primaryID;
	private String secondaryID;
	private Timestamp stayChangeDate;
	private boolean usedByOtherBU;
	/**
	 * lastBusinessUnit, lastInScanDate, lastOutScanDate, numberOfShipments and lastNoteNumber are
	 * kept here, but makeScan neither reads nor updates them.
	 */
	private BusinessUnit lastBusinessUnit;
	private Timestamp lastOutScanDate;
	private int numberOfShipments;
	private long lastNoteNumber;
	/**
	 * Only ownerCustomer reaches a scan, and only as the customerOwned flag; ownerBusinessUnit is
	 * not copied.
	 */
	private BusinessUnit ownerBusinessUnit;
	private Customer ownerCustomer;
	private Stay prevStay;
	private Stay stay;
	private double tareWeight;

	public Container() {
		super();
	}

	public Container(long id) {
		super(id);
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public ContainerType getContainerType() {
		return containerType;
	}

	public void setContainerType(ContainerType containerType) {
		this.containerType = containerType;
	}

	public Date getDateActive() {
		return dateActive;
	}

	public void setDateActive(Date dateActive) {
		this.dateActive = dateActive;
	}

	public Date getDateInactive() {
		return dateInactive;
	}

	public void setDateInactive(Date dateInactive) {
		this.dateInactive = dateInactive;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public DistributionPointLink getLastDistributionPoint() {
		return lastDistributionPoint;
	}

	public void setLastDistributionPoint(DistributionPointLink lastDistributionPoint) {
		this.lastDistributionPoint = lastDistributionPoint;
	}

	public Timestamp getLastInScanDate() {
		return lastInScanDate;
	}

	public void setLastInScanDate(Timestamp lastInScanDate) {
		this.lastInScanDate = lastInScanDate;
	}

	public long getNumberOfDaysAtCustPrev() {
		return numberOfDaysAtCustPrev;
	}

	public void setNumberOfDaysAtCustPrev(long numberOfDaysAtCustPrev) {
		this.numberOfDaysAtCustPrev = numberOfDaysAtCustPrev;
	}

	public int getPackingStatus() {
		return packingStatus;
	}

	public void setPackingStatus(int packingStatus) {
		this.packingStatus = packingStatus;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public String getSecondaryID() {
		return secondaryID;
	}

	public void setSecondaryID(String secondaryID) {
		this.secondaryID = secondaryID;
	}

	public Timestamp getStayChangeDate() {
		return stayChangeDate;
	}

	public void setStayChangeDate(Timestamp stayChangeDate) {
		this.stayChangeDate = stayChangeDate;
	}

	public boolean isUsedByOtherBU() {
		return usedByOtherBU;
	}

	public void setUsedByOtherBU(boolean usedByOtherBU) {
		this.usedByOtherBU = usedByOtherBU;
	}

	public BusinessUnit getLastBusinessUnit() {
		return lastBusinessUnit;
	}

	public void setLastBusinessUnit(BusinessUnit lastBusinessUnit) {
		this.lastBusinessUnit = lastBusinessUnit;
	}

	public Timestamp getLastOutScanDate() {
		return lastOutScanDate;
	}

	public void setLastOutScanDate(Timestamp lastOutScanDate) {
		this.lastOutScanDate = lastOutScanDate;
	}

	public int getNumberOfShipments() {
		return numberOfShipments;
	}

	public void setNumberOfShipments(int numberOfShipments) {
		this.numberOfShipments = numberOfShipments;
	}

	public long getLastNoteNumber() {
		return lastNoteNumber;
	}

	public void setLastNoteNumber(long lastNoteNumber) {
		this.lastNoteNumber = lastNoteNumber;
	}

	public BusinessUnit getOwnerBusinessUnit() {
		return ownerBusinessUnit;
	}

	public void setOwnerBusinessUnit(BusinessUnit ownerBusinessUnit) {
		this.ownerBusinessUnit = ownerBusinessUnit;
	}

	public Customer getOwnerCustomer() {
		return ownerCustomer;
	}

	public void setOwnerCustomer(Customer ownerCustomer) {
		this.ownerCustomer = ownerCustomer;
	}

	public Stay getPrevStay() {
		return prevStay;
	}

	public void setPrevStay(Stay prevStay) {
		this.prevStay = prevStay;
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

	/**
	 * A scan of the container as it is now (IDs, business unit, type, distribution point, stay,
	 * tare weight, owned by a customer or not), at the current time, with the given transaction
	 * type, made by the user of the session at its workstation.
	 */
	public ContainerScan makeScan(UserSession userSession, long transactionTypeID) {
		// The scan is built with the no-ID constructor, so it carries no ID of its own; the
		// container's ID goes into containerID instead.
		ContainerScan scan = new ContainerScan();
		// The time is read once and every time-based field comes from it, so the timestamp, year,
		// week and day always describe the same moment, even near midnight or a change of week.
		Timestamp now = new Timestamp(System.currentTimeMillis());
		scan.setContainerID(getID());
		scan.setPrimaryID(primaryID);
		scan.setSecondaryID(secondaryID);
		scan.setBusinessUnit(businessUnit);
		scan.setContainerType(containerType);
		scan.setDistributionPoint(distributionPoint);
		// Both stay and prevStay are passed as references, so the scan shares the same Stay
		// objects as the container.
		scan.setStay(stay);
		scan.setPrevStay(prevStay);
		scan.setTareWeight(tareWeight);
		// customerOwned is true exactly when ownerCustomer is set; a container owned only by a
		// business unit gives false.
		scan.setCustomerOwned(ownerCustomer != null);
		scan.setScanTimestamp(now);
		// Year, week and day all come from ABSDateUtils applied to the same now, so they follow
		// one week numbering.
		scan.setYear(ABSDateUtils.getYearNumberOfWeek(now));
		scan.setWeek(ABSDateUtils.getWeekNumber(now));
		scan.setDayNo(ABSDateUtils.getABSDayOfWeek(now));
		// Wraps only the given ID in a new TransactionType.
		scan.setTransactionType(new TransactionType(transactionTypeID));
		// userSession must not be null, since its workstation code is read without a check;
		// scanStation receives the code string, not a Workstation object.
		scan.setScanStation(userSession.getWorkstationCode());
		// The system user is set only when the session has a user profile; otherwise systemUserID
		// keeps whatever value the new scan started with.
		if (userSession.getSysUserProfile() != null)
			scan.setSystemUserID(userSession.getSysUserProfile().getID());
		// The scan is returned without routeControl, containerTruckLoadDetailsDTO or
		// shipmentListMat, which the caller sets if needed.
		return scan;
	}
}
