/*
 * Stores one issue as a persistent row: the item and its primary ID, product, size and quantity,
 * the receiving customer, wearer employment or distribution point, the stock and work order it
 * came from, the grades involved, the assign and in-circulation moments each with year, week and
 * day, and the charge data. Every field has a plain getter and setter with no checks or derived
 * values, so keeping related fields consistent is up to the code that fills the row.
 */
package obvatia.bl.scan;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.garment.QualityGrade;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.StockDefinitionPerItem;
import obvatia.bl.garment.StockRoom;
import obvatia.bl.garment.StockRoomLocation;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * The issue of an item to a wearer or customer (a row of ISSUEHISTORY): what was issued, to whom,
 * from which stock and work order, when it was assigned and put in circulation (with year, week
 * and day), its grades, and the status, price and amount of the issue, exchange and special size
 * charges.
 */
public class IssueHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private UniqueItem uniqueItem;
	/**
	 * The primary ID is stored next to uniqueItem rather than read from it, so the setters do not
	 * keep the two in step.
	 */
	private String primaryID;
	private Product product;
	private SizeDefinition sizeDefinition;
	/**
	 * Quantity is an int with no lower bound checked here.
	 */
	private int quantity;
	private Customer customer;
	/**
	 * customerOwned and customerRelated are independent flags; setting one does not change the
	 * other.
	 */
	private boolean customerOwned;
	private boolean customerRelated;
	/**
	 * The wearer employment and the distribution point are separate references; this class does
	 * not require either or forbid both.
	 */
	private WearerEmployment wearerEmployment;
	private DistributionPoint distributionPoint;
	private WorkOrder workOrder;
	/**
	 * Stock room and location are kept as two references; the class does not check that the
	 * location belongs to the room.
	 */
	private StockRoom stockRoom;
	private StockRoomLocation stockRoomLocation;
	/**
	 * True when the issue came from non-unique stock; originalStockDefPerItem is stored
	 * independently of this flag.
	 */
	private boolean fromNonUniqueStock;
	private StockDefinitionPerItem originalStockDefPerItem;
	/**
	 * Three grades are kept apart: the one requested, the one the item had, and the one it was
	 * issued at, so a difference between them can be read back.
	 */
	private QualityGrade requestedGrade;
	private QualityGrade originalGrade;
	private QualityGrade issueGrade;
	/**
	 * Reason code of the issue, held as its own reference apart from the grades.
	 */
	private ReasonCode reasonCode;
	/**
	 * The assign moment is a Timestamp and keeps the time of day, whereas inCircDate below is a
	 * java.sql.Date that holds the day only.
	 */
	private Timestamp assignDate;
	/**
	 * Year, week and day are stored beside assignDate, not computed from it; a caller that changes
	 * the date must set these too.
	 */
	private int assignYear;
	private int assignWeek;
	private int assignDay;
	private Date inCircDate;
	/**
	 * Same split as for the assign moment: these are not derived from inCircDate by this class.
	 */
	private int inCircYear;
	private int inCircWeek;
	private int inCircDay;
	/**
	 * The issue status is a plain int code; its values are not defined in this class.
	 */
	private int issueStatus;
	/**
	 * Amounts and prices are doubles, so sums of them carry binary floating-point rounding.
	 */
	private double amount;
	private double prepCharge;
	/**
	 * Each extra charge is a byte status paired with a double price; the status and the price are
	 * set separately.
	 */
	private byte exchangeChargeStatus;
	private double exchangeChargePrice;
	private byte specialSizeChargeStatus;
	private double specialSizeChargePrice;
	/**
	 * Three business units are kept: the one issued for, the one that processed, and the one
	 * invoiced; they may be the same object or differ.
	 */
	private BusinessUnit forBusinessUnit;
	private BusinessUnit processBusinessUnit;
	private BusinessUnit invoicedBusinessUnit;
	/**
	 * Code of the workstation as text, not a reference to a workstation object.
	 */
	private String workstationCode;

	/**
	 * No-argument constructor for a new row; the ID form below passes an existing ID to
	 * PersistentObject.
	 */
	public IssueHistory() {
		super();
	}

	public IssueHistory(long id) {
		super(id);
	}

	public UniqueItem getUniqueItem() {
		return uniqueItem;
	}

	public void setUniqueItem(UniqueItem uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	public String getPrimaryID() {
		return primaryID;
	}

	public void setPrimaryID(String primaryID) {
		this.primaryID = primaryID;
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

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public boolean isCustomerRelated() {
		return customerRelated;
	}

	public void setCustomerRelated(boolean customerRelated) {
		this.customerRelated = customerRelated;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public WorkOrder getWorkOrder() {
		return workOrder;
	}

	public void setWorkOrder(WorkOrder workOrder) {
		this.workOrder = workOrder;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public StockRoomLocation getStockRoomLocation() {
		return stockRoomLocation;
	}

	public void setStockRoomLocation(StockRoomLocation stockRoomLocation) {
		this.stockRoomLocation = stockRoomLocation;
	}

	public boolean isFromNonUniqueStock() {
		return fromNonUniqueStock;
	}

	public void setFromNonUniqueStock(boolean fromNonUniqueStock) {
		this.fromNonUniqueStock = fromNonUniqueStock;
	}

	public StockDefinitionPerItem getOriginalStockDefPerItem() {
		return originalStockDefPerItem;
	}

	public void setOriginalStockDefPerItem(StockDefinitionPerItem originalStockDefPerItem) {
		this.originalStockDefPerItem = originalStockDefPerItem;
	}

	public QualityGrade getRequestedGrade() {
		return requestedGrade;
	}

	public void setRequestedGrade(QualityGrade requestedGrade) {
		this.requestedGrade = requestedGrade;
	}

	public QualityGrade getOriginalGrade() {
		return originalGrade;
	}

	public void setOriginalGrade(QualityGrade originalGrade) {
		this.originalGrade = originalGrade;
	}

	public QualityGrade getIssueGrade() {
		return issueGrade;
	}

	public void setIssueGrade(QualityGrade issueGrade) {
		this.issueGrade = issueGrade;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public Timestamp getAssignDate() {
		return assignDate;
	}

	public void setAssignDate(Timestamp assignDate) {
		this.assignDate = assignDate;
	}

	public int getAssignYear() {
		return assignYear;
	}

	public void setAssignYear(int assignYear) {
		this.assignYear = assignYear;
	}

	public int getAssignWeek() {
		return assignWeek;
	}

	public void setAssignWeek(int assignWeek) {
		this.assignWeek = assignWeek;
	}

	public int getAssignDay() {
		return assignDay;
	}

	public void setAssignDay(int assignDay) {
		this.assignDay = assignDay;
	}

	public Date getInCircDate() {
		return inCircDate;
	}

	public void setInCircDate(Date inCircDate) {
		this.inCircDate = inCircDate;
	}

	public int getInCircYear() {
		return inCircYear;
	}

	public void setInCircYear(int inCircYear) {
		this.inCircYear = inCircYear;
	}

	public int getInCircWeek() {
		return inCircWeek;
	}

	public void setInCircWeek(int inCircWeek) {
		this.inCircWeek = inCircWeek;
	}

	public int getInCircDay() {
		return inCircDay;
	}

	public void setInCircDay(int inCircDay) {
		this.inCircDay = inCircDay;
	}

	public int getIssueStatus() {
		return issueStatus;
	}

	public void setIssueStatus(int issueStatus) {
		this.issueStatus = issueStatus;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPrepCharge() {
		return prepCharge;
	}

	public void setPrepCharge(double prepCharge) {
		this.prepCharge = prepCharge;
	}

	public byte getExchangeChargeStatus() {
		return exchangeChargeStatus;
	}

	public void setExchangeChargeStatus(byte exchangeChargeStatus) {
		this.exchangeChargeStatus = exchangeChargeStatus;
	}

	public double getExchangeChargePrice() {
		return exchangeChargePrice;
	}

	public void setExchangeChargePrice(double exchangeChargePrice) {
		this.exchangeChargePrice = exchangeChargePrice;
	}

	public byte getSpecialSizeChargeStatus() {
		return specialSizeChargeStatus;
	}

	public void setSpecialSizeChargeStatus(byte specialSizeChargeStatus) {
		this.specialSizeChargeStatus = specialSizeChargeStatus;
	}

	public double getSpecialSizeChargePrice() {
		return specialSizeChargePrice;
	}

	public void setSpecialSizeChargePrice(double specialSizeChargePrice) {
		this.specialSizeChargePrice = specialSizeChargePrice;
	}

	public BusinessUnit getForBusinessUnit() {
		return forBusinessUnit;
	}

	public void setForBusinessUnit(BusinessUnit forBusinessUnit) {
		this.forBusinessUnit = forBusinessUnit;
	}

	public BusinessUnit getProcessBusinessUnit() {
		return processBusinessUnit;
	}

	public void setProcessBusinessUnit(BusinessUnit processBusinessUnit) {
		this.processBusinessUnit = processBusinessUnit;
	}

	public BusinessUnit getInvoicedBusinessUnit() {
		return invoicedBusinessUnit;
	}

	public void setInvoicedBusinessUnit(BusinessUnit invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

}
