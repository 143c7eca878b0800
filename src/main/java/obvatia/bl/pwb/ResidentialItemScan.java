/*
 * Holds one scan record as a plain bean. PWBProcedures.makeResidentialItemScan fills it in one
 * pass and passes it to IPDResidentialItemScan.create. The item, client, batch and note line are
 * kept as objects, while primaryID, batchNumber and clientDeliveryNoteNumber are copied beside
 * them as plain values. On that path departmentRoom, employeeNumber, route and ragReasonCode are
 * never set, so they stay null or 0.
 */
package obvatia.bl.pwb;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.Route;
import obvatia.bl.delivery.Status;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.Stay;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.TransactionType;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * A scan of a residential item (a row of RESIDENTIALITEMSCAN): the item, client and customer, the
 * transaction type, stay and status, where and when it was scanned (with year, week and day), the
 * batch and client delivery note (line) that it belongs to, the rag reason, and the flags given
 * with it (ScanFlag or ScanFlagVO elements). The numbers of batch and notes are null when the
 * scan has none.
 */
public class ResidentialItemScan extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * The scanned item. Its client and primary ID are copied into their own fields at scan time
	 * rather than read through it.
	 */
	private UniqueResidentialItem uniqueResidentialItem;
	private String primaryID;
	private Client client;
	/**
	 * Taken from the delivery note's customer, not the client's. It therefore follows a customer
	 * ID given when the note was created.
	 */
	private Customer customer;
	private DepartmentRoom departmentRoom;
	/**
	 * Set only when the item is a UniqueResidentialItemProduct, and the same holds for size and
	 * finishing method. For any other item all three stay null.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	/**
	 * Kept twice: makeResidentialItemScan sets both this object and transactionTypeId from the
	 * same ID, for example 1 for a simulated in scan. Setting only one leaves the two apart.
	 */
	private TransactionType transactionType;
	private long transactionTypeId;
	private Stay stay;
	/**
	 * The product item's own status. When the item has none, or is not a product item, the status
	 * is the one the cache returns for "UI" and "20" in the session locale.
	 */
	private Status status;
	/**
	 * The session's current business unit at scan time, not the note's processing unit.
	 */
	private BusinessUnit businessUnit;
	/**
	 * The session's workstation code at scan time.
	 */
	private String scanStation;
	/**
	 * The same now value feeds year, week and day, so the four always agree.
	 */
	private Timestamp scanTimestamp;
	/**
	 * Derived from scanTimestamp with the default Calendar, so week and day follow its locale.
	 * DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. WEEK_OF_YEAR can give 1 for the last
	 * days of December.
	 */
	private int year;
	private int week;
	private int dayNo;
	private long employeeNumber;
	private Batch batch;
	/**
	 * Copied from batch.getBatchNumber() when a batch is set. Nothing keeps it in step if the
	 * batch is replaced later.
	 */
	private Long batchNumber;
	/**
	 * The note's number rather than its ID. The note itself is reached through the line's client
	 * delivery note.
	 */
	private Long clientDeliveryNoteNumber;
	private ClientDeliveryNoteLine clientDeliveryNoteLine;
	private Route route;
	private ReasonCode ragReasonCode;
	/**
	 * A raw ArrayList. makeResidentialItemScan fills it with ScanFlag objects built from each
	 * ScanFlagVO's ID and flag response, and leaves it empty when no flags are given. Readers must
	 * cast each element.
	 */
	private ArrayList allFlags;

	public ResidentialItemScan() {
		super();
	}

	public ResidentialItemScan(long id) {
		super(id);
	}

	public UniqueResidentialItem getUniqueResidentialItem() {
		return uniqueResidentialItem;
	}

	public void setUniqueResidentialItem(UniqueResidentialItem uniqueResidentialItem) {
		this.uniqueResidentialItem = uniqueResidentialItem;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
	}

	public Client getClient() {
		return client;
	}

	public void setClient(Client client) {
		this.client = client;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public DepartmentRoom getDepartmentRoom() {
		return departmentRoom;
	}

	public void setDepartmentRoom(DepartmentRoom departmentRoom) {
		this.departmentRoom = departmentRoom;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public long getTransactionTypeId() {
		return transactionTypeId;
	}

	public void setTransactionTypeId(long transactionTypeId) {
		this.transactionTypeId = transactionTypeId;
	}

	public Stay getStay() {
		return stay;
	}

	public void setStay(Stay stay) {
		this.stay = stay;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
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

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public int getWeek() {
		return week;
	}

	public void setWeek(int week) {
		this.week = week;
	}

	public int getDayNo() {
		return dayNo;
	}

	public void setDayNo(int dayNo) {
		this.dayNo = dayNo;
	}

	public long getEmployeeNumber() {
		return employeeNumber;
	}

	public void setEmployeeNumber(long employeeNumber) {
		this.employeeNumber = employeeNumber;
	}

	public Batch getBatch() {
		return batch;
	}

	public void setBatch(Batch batch) {
		this.batch = batch;
	}

	public Long getBatchNumber() {
		return batchNumber;
	}

	public void setBatchNumber(Long batchNumber) {
		this.batchNumber = batchNumber;
	}

	public Long getClientDeliveryNoteNumber() {
		return clientDeliveryNoteNumber;
	}

	public void setClientDeliveryNoteNumber(Long clientDeliveryNoteNumber) {
		this.clientDeliveryNoteNumber = clientDeliveryNoteNumber;
	}

	public ClientDeliveryNoteLine getClientDeliveryNoteLine() {
		return clientDeliveryNoteLine;
	}

	public void setClientDeliveryNoteLine(ClientDeliveryNoteLine clientDeliveryNoteLine) {
		this.clientDeliveryNoteLine = clientDeliveryNoteLine;
	}

	public Route getRoute() {
		return route;
	}

	public void setRoute(Route route) {
		this.route = route;
	}

	public ReasonCode getRagReasonCode() {
		return ragReasonCode;
	}

	public void setRagReasonCode(ReasonCode ragReasonCode) {
		this.ragReasonCode = ragReasonCode;
	}

	public ArrayList getAllFlags() {
		return allFlags;
	}

	public void setAllFlags(ArrayList allFlags) {
		this.allFlags = allFlags;
	}

}
