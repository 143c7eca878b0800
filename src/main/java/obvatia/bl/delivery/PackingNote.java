/*
 * Carries the state of one packing note: numbers, dates, route, stop, business units, status,
 * invoice data and its lines, with plain getters and setters for nearly all of it. Three getters
 * derive a value when their field is null: getDepartment falls back to the distribution point,
 * getCustomer falls back to that department's customer, and getEndDateForUse falls back to the
 * delivery date. The lines are kept twice, as PackingNoteLine objects and as a list of line IDs,
 * through separate add methods that each create their list on first use and do not update one
 * another.
 */
package obvatia.bl.delivery;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DeliveryPoint;
import obvatia.bl.customer.Department;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.customer.TransportArticle;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.plant.Employee;
import obvatia.bl.plant.PlantDepartment;

import java.sql.Date;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
 * A packing note, the delivery note of the goods packed for a distribution point of a customer
 * (PACKINGNOTE table): its number, route, stop and dates, the business units that process and
 * invoice it, its status and its lines.
 */
public class PackingNote extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Null until set or until addPackingNoteLine creates it; getAllPackingNoteLines can therefore
	 * return null, and callers must check before iterating.
	 */
	private List<PackingNoteLine> allPackingNoteLines;
	/**
	 * Bare long IDs, here and in consignmentNoteID and correctedNoteNumber, read 0 until set;
	 * nothing here resolves or checks them.
	 */
	private long bulkPackingNoteID;
	private boolean cleanReturn;
	private boolean cleanroomBatch;
	private long consignmentNoteID;
	private long correctedNoteNumber;
	/**
	 * Timestamp fields keep date and time, while the Date fields such as deliveryDate keep only
	 * the day.
	 */
	private Timestamp creationTimestamp;
	private int dayNumber;
	private Timestamp deadline;
	private Date deliveryDate;
	private DeliveryPoint deliveryPoint;
	private boolean deliveryRemark;
	private DistributionPoint distributionPoint;
	private Employee employee;
	private boolean exported;
	private Workstation inProcessAtWorkStation;
	private BusinessUnit internalProcessingBU;
	private BusinessUnit invoiceBU;
	private InvoiceHeader invoiceHeaderShortCut;
	private WorkOrder salesNote;
	private int noOfGarmentsInLocker;
	private int noOfLockers;
	private long noteNumber;
	private long numberOfColli;
	/**
	 * A short, so values are limited to -32768 to 32767.
	 */
	private short occupancy;
	/**
	 * Int code stored as given, like invoiceStatus; a new note reads 0.
	 */
	private int origin;
	private Date originalDate;
	/**
	 * Kept apart from allPackingNoteLines: a line added with addPackingNoteLine gets no ID entry
	 * here, and an ID added here adds no line object.
	 */
	private ArrayList<Long> packingNoteLinesIds;
	private Employee parkedByEmployee;
	private PlantDepartment plantDepartment;
	private String pnRemark;
	private boolean pricesCalculated;
	private BusinessUnit processBU;
	private Date productionDate;
	private String referenceNumber;
	private String remark;
	private Route route;
	private RouteControl routeControl;
	/**
	 * A byte holds only -128 to 127; a caller casting an int of 200 into it stores -56.
	 */
	private byte sequenceNumber;
	private boolean showOnInvoiceAppendix;
	/**
	 * The note's status is a Status object, separate from the int invoiceStatus; setting one does
	 * not change the other.
	 */
	private Status status;
	private Stop stop;
	private int stopNumber;
	private boolean straightEvenReturn;
	/**
	 * Raw field read by getCustomer; null here does not mean the note has no customer, since the
	 * getter falls back to the department.
	 */
	private Customer customer;
	/**
	 * Raw field read by getDepartment; when null the getter takes the department of
	 * distributionPoint.
	 */
	private Department department;
	private int invoiceStatus;
	private Date returnDateLoan;
	/**
	 * Week and year are stored as given and are not derived from deliveryDate or any other date
	 * here.
	 */
	private int week;
	private int year;
	private boolean emailMayBeSent;
	private List<PackingNoteContainer> allPNContainers;
	private ExportInfoVO dummyExportInfo;
	private TransportArticle transportArticle;
	private WeighingTicket weighingTicket;
	private ReasonCode freeOfChargeReason;
	/**
	 * Null means that getEndDateForUse falls back to deliveryDate.
	 */
	private Date endDateForUse;


	/**
	 * Builds an empty note: lists and links start null, numbers 0 and flags false until set.
	 */
	public PackingNote() {
		super();
	}

	public PackingNote(long id) {
		super(id);
	}

	public List<PackingNoteLine> getAllPackingNoteLines() {
		return allPackingNoteLines;
	}

	/**
	 * Stores the caller's list itself, not a copy; later adds through addPackingNoteLine go into
	 * that same list.
	 */
	public void setAllPackingNoteLines(List<PackingNoteLine> allPackingNoteLines) {
		this.allPackingNoteLines = allPackingNoteLines;
	}

	public long getBulkPackingNoteID() {
		return bulkPackingNoteID;
	}

	public void setBulkPackingNoteID(long bulkPackingNoteID) {
		this.bulkPackingNoteID = bulkPackingNoteID;
	}

	public boolean isCleanReturn() {
		return cleanReturn;
	}

	public void setCleanReturn(boolean cleanReturn) {
		this.cleanReturn = cleanReturn;
	}

	public boolean isCleanroomBatch() {
		return cleanroomBatch;
	}

	public void setCleanroomBatch(boolean cleanroomBatch) {
		this.cleanroomBatch = cleanroomBatch;
	}

	public long getConsignmentNoteID() {
		return consignmentNoteID;
	}

	public void setConsignmentNoteID(long consignmentNoteID) {
		this.consignmentNoteID = consignmentNoteID;
	}

	public long getCorrectedNoteNumber() {
		return correctedNoteNumber;
	}

	public void setCorrectedNoteNumber(long correctedNoteNumber) {
		this.correctedNoteNumber = correctedNoteNumber;
	}

	public Timestamp getCreationTimestamp() {
		return creationTimestamp;
	}

	public void setCreationTimestamp(Timestamp creationTimestamp) {
		this.creationTimestamp = creationTimestamp;
	}

	public int getDayNumber() {
		return dayNumber;
	}

	public void setDayNumber(int dayNumber) {
		this.dayNumber = dayNumber;
	}

	public void setDeadline(Timestamp deadline) {
		this.deadline = deadline;
	}

	/**
	 * getEndDateForUse also returns this value when no end date is set, so changing the delivery
	 * date moves the end date of use along.
	 */
	public Date getDeliveryDate() {
		return deliveryDate;
	}

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public DeliveryPoint getDeliveryPoint() {
		return deliveryPoint;
	}

	public void setDeliveryPoint(DeliveryPoint deliveryPoint) {
		this.deliveryPoint = deliveryPoint;
	}

	public boolean isDeliveryRemark() {
		return deliveryRemark;
	}

	public void setDeliveryRemark(boolean deliveryRemark) {
		this.deliveryRemark = deliveryRemark;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Employee getEmployee() {
		return employee;
	}

	public void setEmployee(Employee employee) {
		this.employee = employee;
	}

	public boolean isExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}

	public Workstation getInProcessAtWorkStation() {
		return inProcessAtWorkStation;
	}

	public void setInProcessAtWorkStation(Workstation inProcessAtWorkStation) {
		this.inProcessAtWorkStation = inProcessAtWorkStation;
	}

	public BusinessUnit getInternalProcessingBU() {
		return internalProcessingBU;
	}

	public void setInternalProcessingBU(BusinessUnit internalProcessingBU) {
		this.internalProcessingBU = internalProcessingBU;
	}

	public BusinessUnit getInvoiceBU() {
		return invoiceBU;
	}

	public void setInvoiceBU(BusinessUnit invoiceBU) {
		this.invoiceBU = invoiceBU;
	}

	public InvoiceHeader getInvoiceHeaderShortCut() {
		return invoiceHeaderShortCut;
	}

	public void setInvoiceHeaderShortCut(InvoiceHeader invoiceHeaderShortCut) {
		this.invoiceHeaderShortCut = invoiceHeaderShortCut;
	}

	public int getNoOfGarmentsInLocker() {
		return noOfGarmentsInLocker;
	}

	public void setNoOfGarmentsInLocker(int noOfGarmentsInLocker) {
		this.noOfGarmentsInLocker = noOfGarmentsInLocker;
	}

	public int getNoOfLockers() {
		return noOfLockers;
	}

	public void setNoOfLockers(int noOfLockers) {
		this.noOfLockers = noOfLockers;
	}

	public long getNoteNumber() {
		return noteNumber;
	}

	public void setNoteNumber(long noteNumber) {
		this.noteNumber = noteNumber;
	}

	public long getNumberOfColli() {
		return numberOfColli;
	}

	public void setNumberOfColli(long numberOfColli) {
		this.numberOfColli = numberOfColli;
	}

	public short getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(short occupancy) {
		this.occupancy = occupancy;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public Date getOriginalDate() {
		return originalDate;
	}

	/**
	 * A separate field from deliveryDate; setDeliveryDate does not copy the old value here.
	 */
	public void setOriginalDate(Date originalDate) {
		this.originalDate = originalDate;
	}

	public ArrayList<Long> getPackingNoteLinesIds() {
		return packingNoteLinesIds;
	}

	/**
	 * Stores the given list itself; addPackingNoteLineID then checks duplicates against its
	 * current contents, but duplicates already in the list stay.
	 */
	public void setPackingNoteLinesIds(ArrayList<Long> packingNoteLinesIds) {
		this.packingNoteLinesIds = packingNoteLinesIds;
	}

	public Employee getParkedByEmployee() {
		return parkedByEmployee;
	}

	public void setParkedByEmployee(Employee parkedByEmployee) {
		this.parkedByEmployee = parkedByEmployee;
	}

	public PlantDepartment getPlantDepartment() {
		return plantDepartment;
	}

	public void setPlantDepartment(PlantDepartment plantDepartment) {
		this.plantDepartment = plantDepartment;
	}

	public String getPnRemark() {
		return pnRemark;
	}

	public void setPnRemark(String pnRemark) {
		this.pnRemark = pnRemark;
	}

	public boolean isPricesCalculated() {
		return pricesCalculated;
	}

	public void setPricesCalculated(boolean pricesCalculated) {
		this.pricesCalculated = pricesCalculated;
	}

	public BusinessUnit getProcessBU() {
		return processBU;
	}

	public void setProcessBU(BusinessUnit processBU) {
		this.processBU = processBU;
	}

	public Date getProductionDate() {
		return productionDate;
	}

	public void setProductionDate(Date productionDate) {
		this.productionDate = productionDate;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public void setReferenceNumber(String referenceNumber) {
		this.referenceNumber = referenceNumber;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public RouteControl getRouteControl() {
		return routeControl;
	}

	public void setRouteControl(RouteControl routeControl) {
		this.routeControl = routeControl;
	}

	public byte getSequenceNumber() {
		return sequenceNumber;
	}

	public void setSequenceNumber(byte sequenceNumber) {
		this.sequenceNumber = sequenceNumber;
	}

	public boolean isShowOnInvoiceAppendix() {
		return showOnInvoiceAppendix;
	}

	public void setShowOnInvoiceAppendix(boolean showOnInvoiceAppendix) {
		this.showOnInvoiceAppendix = showOnInvoiceAppendix;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Stop getStop() {
		return stop;
	}

	public void setStop(Stop stop) {
		this.stop = stop;
	}

	public int getStopNumber() {
		return stopNumber;
	}

	public void setStopNumber(int stopNumber) {
		this.stopNumber = stopNumber;
	}

	public boolean isStraightEvenReturn() {
		return straightEvenReturn;
	}

	public void setStraightEvenReturn(boolean straightEvenReturn) {
		this.straightEvenReturn = straightEvenReturn;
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

	/** The customer of the note: the one set, else that of the department of its distribution point. */
	public Customer getCustomer() {
		// Calls getDepartment rather than reading the field, so the department fallback applies
		// too; with customer and department null and a distribution point set, the result is that
		// point's department's customer.
		if (customer == null && getDepartment() != null) {
			// getDepartment is called a second time here; it returns the same department as in the
			// test as long as no field changes in between.
			return getDepartment().getCustomer();
		}
		// Reached when customer is set, or when no department is found; then the result is
		// customer, possibly null.
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	/** The department of the note: the one set, else that of its distribution point. */
	public Department getDepartment() {
		// The explicit department wins: with department D1 set and a distribution point whose
		// department is D2, the result is D1.
		if (department == null && distributionPoint != null) {
			// Returns the point's department without storing it, so a later change of
			// distributionPoint changes the result.
			return distributionPoint.getDepartment();
		}
		return department;
	}

	public void setDepartment(Department department) {
		this.department = department;
	}

	public int getInvoiceStatus() {
		return invoiceStatus;
	}

	public void setInvoiceStatus(int invoiceStatus) {
		this.invoiceStatus = invoiceStatus;
	}

	public Date getReturnDateLoan() {
		return returnDateLoan;
	}

	public void setReturnDateLoan(Date returnDateLoan) {
		this.returnDateLoan = returnDateLoan;
	}


	/**
	 * Adds the line to the lines of the note.
	 */
	public void addPackingNoteLine(PackingNoteLine line) {
		// Creates the list on first use, so adding to a note whose lines were never set works
		// without a prior setAllPackingNoteLines call.
		if (allPackingNoteLines == null)
			allPackingNoteLines = new ArrayList<PackingNoteLine>();
		// No duplicate check here, unlike addPackingNoteLineID; adding the same line twice lists
		// it twice, and a null line is stored as is.
		allPackingNoteLines.add(line);
	}

	/**
	 * Adds the ID of the line to the IDs of the lines of the note, once.
	 */
	public void addPackingNoteLineID(PackingNoteLine line) {
		if (packingNoteLinesIds == null)
			packingNoteLinesIds = new ArrayList<Long>();
		// contains compares by equals on Long, so an ID of 42 added twice is kept once; contains
		// scans the list, and a null line throws NullPointerException here.
		if (!packingNoteLinesIds.contains(line.getID()))
			packingNoteLinesIds.add(line.getID());
	}

	public boolean isEmailMayBeSent() {
		return emailMayBeSent;
	}

	public void setEmailMayBeSent(boolean emailMayBeSent) {
		this.emailMayBeSent = emailMayBeSent;
	}

	public List<PackingNoteContainer> getAllPNContainers() {
		return allPNContainers;
	}

	public void setAllPNContainers(List<PackingNoteContainer> allPNContainers) {
		// Stores the given list itself; the note never creates this list, so it stays null until
		// set.
		this.allPNContainers = allPNContainers;
	}

	public ExportInfoVO getDummyExportInfo() {
		return dummyExportInfo;
	}

	public void setDummyExportInfo(ExportInfoVO dummyExportInfo) {
		this.dummyExportInfo = dummyExportInfo;
	}


	public TransportArticle getTransportArticle() {
		return transportArticle;
	}

	public void setTransportArticle(TransportArticle transportArticle) {
		this.transportArticle = transportArticle;
	}

	public WeighingTicket getWeighingTicket() {
		return weighingTicket;
	}

	public void setWeighingTicket(WeighingTicket weighingTicket) {
		this.weighingTicket = weighingTicket;
	}

	/** The reason why the note is free of charge; null when it is charged. */
	public ReasonCode getFreeOfChargeReason() {
		return freeOfChargeReason;
	}

	public void setFreeOfChargeReason(ReasonCode freeOfChargeReason) {
		this.freeOfChargeReason = freeOfChargeReason;
	}

	/** The last date on which the note may still be used (packed); a new note is used on its delivery date. */
	public Date getEndDateForUse() {
		// With no end date set the result is deliveryDate, and null if that is unset too; a set
		// end date is returned even when it lies before the delivery date.
		if (endDateForUse == null) {
			return deliveryDate;
		}
		return endDateForUse;
	}

	public void setEndDateForUse(Date endDateForUse) {
		this.endDateForUse = endDateForUse;
	}

	/** The sales order that the note delivers (transport costs). */
	public WorkOrder getSalesNote() {
		return salesNote;
	}

	public void setSalesNote(WorkOrder salesNote) {
		this.salesNote = salesNote;
	}
}
