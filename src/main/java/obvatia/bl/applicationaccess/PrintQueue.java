/*
 * Holds one queued label as plain properties with no logic beyond casts; as an IPrintQueue it
 * gives printing code the label printer, business unit and station number. Six references
 * (customer, product, size definition, unique item, business unit and invoiced business unit) are
 * held as PersistentObject: their setters accept any persistent object, and their getters cast to
 * the business type. All other references are typed fields returned as set.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Customer;
import obvatia.bl.delivery.UniqueCurtain;
import obvatia.bl.garment.LabelLayout;
import obvatia.bl.garment.ReasonCode;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.ors.SterilizationRun;
import obvatia.bl.plant.BusinessUnit;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.UniqueItem;

import java.sql.Date;
import java.sql.Timestamp;

/**
 * A label waiting in the print queue of a label printer (PRINTQUEUE): the layout and type of the
 * label, what it is printed for (customer, wearer, product and size, unique item or curtain,
 * invoice), and whether it was printed (processed).
 * <p>
 * For the light lists that PDPrintQueue reads on a "memoryCheck" condition, the customer,
 * product, size, unique item and business units are held as DTOs (DTONumber, DTOCodeDesc)
 * instead of business objects; the typed getters are for the business objects only.
 */
public class PrintQueue extends PersistentObject implements IPrintQueue {
	private static final long serialVersionUID = 1L;
	/**
	 * Returned through IPrintQueue.getLabelPrinter; the printer carries the print directory and
	 * the generatePrintFile choice.
	 */
	private LabelPrinter labelPrinter;
	/**
	 * Timestamp keeps the time of day, while issueDate is a java.sql.Date and holds the date only.
	 */
	private Timestamp creationDate;
	private LabelLayout labelLayout;
	private int labelType;
	/**
	 * Kept apart from the int status field; setting one leaves the other unchanged.
	 */
	private boolean processed;
	/**
	 * invoiceHeaderID and invoiceNumber are stored separately; neither setter fills the other.
	 */
	private long invoiceHeaderID;
	private long invoiceNumber;
	private PersistentObject customer;
	private WearerEmployment wearerEmployment;
	private PersistentObject product;
	private PersistentObject sizeDefinition;
	private int quantity;
	/**
	 * Returned through IPrintQueue. When passed to the file-name methods of
	 * LabelPrintersManagerCommon, null becomes empty and surrounding spaces are trimmed. So WS01
	 * with a trailing space and WS01 give the same file: Labels_1_1_WS01.txt for generatePrintFile
	 * 1 and label type 1.
	 */
	private String stationNumber;
	private PersistentObject uniqueItem;
	private PersistentObject businessUnit;
	private Date issueDate;
	private long garmentSequenceNumber;
	private int status;
	/**
	 * Separate from businessUnit, and cast to BusinessUnit the same way by its getter.
	 */
	private PersistentObject invoicedBusinessUnit;
	/**
	 * amount, price and quantity are stored as given; no setter derives one from the others.
	 */
	private double amount;
	private double price;
	private boolean customerOwned;
	private ReasonCode reasonCode;
	private SterilizationRun sterilizationRun;
	private FinishingMethod finishingMethod;
	private UniqueCurtain uniqueCurtain;
	private String costCenterCode;
	private String costCenterDesc;
	private int printQueueType;
	/**
	 * The getter hands out this same mutable builder, so appending through it changes the stored
	 * label text.
	 */
	private StringBuilder stringBuilderToPrint;

	public PrintQueue() {
		this(-1L);
	}

	public PrintQueue(long printQueueID) {
		super(printQueueID);
	}

	@Override
	public LabelPrinter getLabelPrinter() {
		return labelPrinter;
	}

	public void setLabelPrinter(LabelPrinter labelPrinter) {
		this.labelPrinter = labelPrinter;
	}

	public Timestamp getCreationDate() {
		return creationDate;
	}

	public void setCreationDate(Timestamp creationDate) {
		this.creationDate = creationDate;
	}

	public LabelLayout getLabelLayout() {
		return labelLayout;
	}

	public void setLabelLayout(LabelLayout labelLayout) {
		this.labelLayout = labelLayout;
	}

	public int getLabelType() {
		return labelType;
	}

	public void setLabelType(int labelType) {
		this.labelType = labelType;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	public long getInvoiceHeaderID() {
		return invoiceHeaderID;
	}

	public void setInvoiceHeaderID(long invoiceHeaderID) {
		this.invoiceHeaderID = invoiceHeaderID;
	}

	public long getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setInvoiceNumber(long invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}

	/**
	 * Casts the stored object, so this throws ClassCastException unless a Customer was stored, for
	 * example on an entry filled with a DTO for the light lists; the same holds for getProduct,
	 * getSizeDefinition, getUniqueItem and getInvoicedBusinessUnit.
	 */
	public Customer getCustomer() {
		return (Customer) customer;
	}

	public void setCustomer(PersistentObject customer) {
		this.customer = customer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public Product getProduct() {
		return (Product) product;
	}

	public void setProduct(PersistentObject product) {
		this.product = product;
	}

	public SizeDefinition getSizeDefinition() {
		return (SizeDefinition) sizeDefinition;
	}

	public void setSizeDefinition(PersistentObject sizeDefinition) {
		this.sizeDefinition = sizeDefinition;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	@Override
	public String getStationNumber() {
		return stationNumber;
	}

	public void setStationNumber(String stationNumber) {
		this.stationNumber = stationNumber;
	}

	public UniqueItem getUniqueItem() {
		return (UniqueItem) uniqueItem;
	}

	public void setUniqueItem(PersistentObject uniqueItem) {
		this.uniqueItem = uniqueItem;
	}

	/**
	 * This is also the IPrintQueue method, so printing code that asks an entry holding a DTO
	 * business unit for its business unit gets the same ClassCastException.
	 */
	@Override
	public BusinessUnit getBusinessUnit() {
		return (BusinessUnit) businessUnit;
	}

	public void setBusinessUnit(PersistentObject businessUnit) {
		this.businessUnit = businessUnit;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public void setIssueDate(Date issueDate) {
		this.issueDate = issueDate;
	}

	public long getGarmentSequenceNumber() {
		return garmentSequenceNumber;
	}

	public void setGarmentSequenceNumber(long garmentSequenceNumber) {
		this.garmentSequenceNumber = garmentSequenceNumber;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public BusinessUnit getInvoicedBusinessUnit() {
		return (BusinessUnit) invoicedBusinessUnit;
	}

	public void setInvoicedBusinessUnit(PersistentObject invoicedBusinessUnit) {
		this.invoicedBusinessUnit = invoicedBusinessUnit;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public SterilizationRun getSterilizationRun() {
		return sterilizationRun;
	}

	public void setSterilizationRun(SterilizationRun sterilizationRun) {
		this.sterilizationRun = sterilizationRun;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public UniqueCurtain getUniqueCurtain() {
		return uniqueCurtain;
	}

	public void setUniqueCurtain(UniqueCurtain uniqueCurtain) {
		this.uniqueCurtain = uniqueCurtain;
	}

	public String getCostCenterCode() {
		return costCenterCode;
	}

	public void setCostCenterCode(String costCenterCode) {
		this.costCenterCode = costCenterCode;
	}

	public String getCostCenterDesc() {
		return costCenterDesc;
	}

	public void setCostCenterDesc(String costCenterDesc) {
		this.costCenterDesc = costCenterDesc;
	}

	public void setPrintQueueType(int printQueueType) {
		this.printQueueType = printQueueType;
	}

	/** The text of the label as the printer takes it, when it was prepared for the client to print. */
	public StringBuilder getStringBuilderToPrint() {
		return stringBuilderToPrint;
	}

	/**
	 * Stores the reference, not a copy, so later changes to the caller's builder show in this
	 * entry.
	 */
	public void setStringBuilderToPrint(StringBuilder stringBuilderToPrint) {
		this.stringBuilderToPrint = stringBuilderToPrint;
	}
}
