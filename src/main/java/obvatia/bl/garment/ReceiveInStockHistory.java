/*
 * Records one receipt of goods into stock: where it landed (business unit, stock room, row,
 * location, area), why (reason code), what and whose it is (customer, product, size, quality
 * grade, customer-owned flag), and its age, wash count, quantity and purchase order number. The
 * twelve-argument constructor fills the core fields, and the thirteen-argument one adds the
 * workstation code. Lot number, supplier delivery note, order line and storage position are set
 * afterwards through setters. No field is validated.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A ReceiveInStockHistory as the persistence delegates read and store it.
 */
public class ReceiveInStockHistory extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * workstationCode stays null unless the thirteen-argument constructor or setWorkstationCode
	 * sets it.
	 */
	private String workstationCode;
	private String lotNumber;
	private String supplierDelNoteNumber;
	/**
	 * purchaseOrderLine and poNumber are separate fields that nothing here keeps consistent, so a
	 * caller that needs both must set each on its own.
	 */
	private PurchaseOrderLine purchaseOrderLine;
	private String rowCode;
	private String locationCode;
	private String areaCode;
	private BusinessUnit businessUnit;
	private StockRoom stockRoom;
	private ReasonCode reasonCode;
	private Customer customer;
	private Product product;
	private SizeDefinition sizeDefinition;
	private QualityGrade qualityGrade;
	private boolean customerOwned;
	private int ageInWeeks;
	private int noOfWashes;
	private int quantity;
	private long poNumber;

	/**
	 * The no-argument constructor leaves all references null, customerOwned false and every count
	 * 0.
	 */
	public ReceiveInStockHistory() {
		super();
	}

	/**
	 * Assigns the twelve fields as given, with no null or range checks, so quantity, ageInWeeks
	 * and noOfWashes keep any zero or negative value passed. Lot number, delivery note, order
	 * line, row, location, area and workstation stay null.
	 */
	public ReceiveInStockHistory(BusinessUnit businessUnit, StockRoom stockRoom, ReasonCode reasonCode, Customer customer, Product product,
			SizeDefinition sizeDefinition, QualityGrade qualityGrade, boolean customerOwned, int ageInWeeks, int noOfWashes, int quantity,
			long poNumber) {
		super();
		this.businessUnit = businessUnit;
		this.stockRoom = stockRoom;
		this.reasonCode = reasonCode;
		this.customer = customer;
		this.product = product;
		this.sizeDefinition = sizeDefinition;
		this.qualityGrade = qualityGrade;
		this.customerOwned = customerOwned;
		this.ageInWeeks = ageInWeeks;
		this.noOfWashes = noOfWashes;
		this.quantity = quantity;
		this.poNumber = poNumber;
	}

	public ReceiveInStockHistory(BusinessUnit businessUnit, StockRoom stockRoom, ReasonCode reasonCode, Customer customer, Product product,
			SizeDefinition sizeDefinition, QualityGrade qualityGrade, boolean customerOwned, int ageInWeeks, int noOfWashes, int quantity,
			long poNumber, String workstationCode) {
		// Delegates to the twelve-argument constructor first, so the core fields are set before
		// the workstation code. The setter is used here, so a subclass override of
		// setWorkstationCode also runs during construction.
		this(businessUnit, stockRoom, reasonCode, customer, product, sizeDefinition, qualityGrade, customerOwned, ageInWeeks, noOfWashes,
				quantity, poNumber);
		setWorkstationCode(workstationCode);
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public String getLotNumber() {
		return lotNumber;
	}

	public void setLotNumber(String lotNumber) {
		this.lotNumber = lotNumber;
	}

	public String getSupplierDelNoteNumber() {
		return supplierDelNoteNumber;
	}

	public void setSupplierDelNoteNumber(String supplierDelNoteNumber) {
		this.supplierDelNoteNumber = supplierDelNoteNumber;
	}

	public PurchaseOrderLine getPurchaseOrderLine() {
		return purchaseOrderLine;
	}

	public void setPurchaseOrderLine(PurchaseOrderLine purchaseOrderLine) {
		this.purchaseOrderLine = purchaseOrderLine;
	}

	public String getRowCode() {
		return rowCode;
	}

	public void setRowCode(String rowCode) {
		this.rowCode = rowCode;
	}

	public String getLocationCode() {
		return locationCode;
	}

	public void setLocationCode(String locationCode) {
		this.locationCode = locationCode;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public BusinessUnit getBusinessUnit() {
		return businessUnit;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public Customer getCustomer() {
		return customer;
	}

	public Product getProduct() {
		return product;
	}

	public SizeDefinition getSizeDefinition() {
		return sizeDefinition;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public int getAgeInWeeks() {
		return ageInWeeks;
	}

	public int getNoOfWashes() {
		return noOfWashes;
	}

	public int getQuantity() {
		return quantity;
	}

	public long getPoNumber() {
		return poNumber;
	}

	/**
	 * These setters let a loaded or built record change its constructor fields afterwards. They
	 * store the references given, without copying.
	 */
	public void setBusinessUnit(BusinessUnit businessUnit) {
		this.businessUnit = businessUnit;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public void setSizeDefinition(SizeDefinition sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public void setAgeInWeeks(int ageInWeeks) {
		this.ageInWeeks = ageInWeeks;
	}

	public void setNoOfWashes(int noOfWashes) {
		this.noOfWashes = noOfWashes;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public void setPoNumber(long poNumber) {
		this.poNumber = poNumber;
	}
}
