/*
 * Records one stock movement of a stock reservation per grade: quantity, price, reason,
 * transaction type, the locations it leaves and enters, and the document it belongs to. The long
 * constructor builds the reservation, reason code and transaction type from bare IDs, so callers
 * get new objects made from those IDs rather than loaded records. Fields that constructor does not
 * take keep Java defaults until their setters run: delayed and exported stay false, while remark,
 * new size definition, return customer and supplier delivery note number stay null.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.product.SizeDefinition;
import obvatia.bl.scan.TransactionType;
import obvatia.bl.scan.UniqueItemLink;
import java.sql.Date;
import java.sql.Timestamp;

/**
 * A StockTransaction as the persistence delegates read and store it.
 */
public class StockTransaction extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * A double price beside a long quantity; this class computes no total from the two.
	 */
	private double calculationPrice;
	private long quantity;
	private StockReservationPerGrade stockReservationPerGrade;
	/**
	 * The date and the timestamp are separate fields, filled from separate constructor arguments,
	 * and nothing here keeps them in step.
	 */
	private Date transactionDate;
	private ReasonCode reasoncode;
	private TransactionType transactionType;
	private boolean uniqueStock;
	private boolean delayed;
	private Timestamp transactionTimestamp;
	/**
	 * Readers must null-check both ends before use, since the long constructor can leave either
	 * side null and the setters also accept null.
	 */
	private StockRoomLocation fromStockRoomLocation;
	private StockRoomLocation toStockRoomLocation;
	private String remark;
	/**
	 * Type, number and prefix together name the source document as plain values, with no link
	 * object behind them.
	 */
	private int documentType;
	private long documentNumber;
	private String documentNumberPrefix;
	/**
	 * An int code passed straight through by the constructor; this class never interprets it.
	 */
	private int stockValuationMethod;
	private UniqueItemLink uniqueItemLink;
	private SizeDefinition newSizeDefinition;
	private CustomerLink returnCustomerLink;
	private String supplierDelNoteNumber;
	private boolean exported;

	/**
	 * Leaves every field at its default, for the persistence delegates or callers to fill through
	 * the setters.
	 */
	public StockTransaction() {
		super();
	}

	/**
	 * Only the ID is passed on; every other field keeps its default.
	 */
	public StockTransaction(long id) {
		super(id);
	}

	/**
	 * A new stock transaction of the stock reservation, in the order of STOCKTRANSACTION's columns; a location ID
	 * of zero or less leaves that side of the transaction empty.
	 */
	public StockTransaction(long stockReservationPerGradeID, Date transactionDate, long reasonCodeID, long transactionTypeID,
			boolean uniqueStock, Timestamp transactionTimestamp, long fromStockRoomLocationID, long toStockRoomLocationID,
			int documentType, long documentNumber, String documentNumberPrefix, int stockValuationMethod,
			double calculationPrice, UniqueItemLink uniqueItemLink, long quantity) {
		// The parent's no-argument constructor is used here, not the ID form, so none of the IDs
		// given becomes this transaction's own ID.
		super();
		// Each call creates new objects from the IDs, so two transactions built with the same
		// reservation ID hold distinct instances, not one shared object.
		this.stockReservationPerGrade = new StockReservationPerGrade(stockReservationPerGradeID);
		this.transactionDate = transactionDate;
		this.reasoncode = new ReasonCode(reasonCodeID);
		this.transactionType = new TransactionType(transactionTypeID);
		this.uniqueStock = uniqueStock;
		this.transactionTimestamp = transactionTimestamp;
		// For example, from 0 and to 17 give a null from-location and a to-location built from 17;
		// a negative ID such as -1 is treated like 0.
		this.fromStockRoomLocation = fromStockRoomLocationID > 0 ? new StockRoomLocation(fromStockRoomLocationID) : null;
		this.toStockRoomLocation = toStockRoomLocationID > 0 ? new StockRoomLocation(toStockRoomLocationID) : null;
		this.documentType = documentType;
		this.documentNumber = documentNumber;
		this.documentNumberPrefix = documentNumberPrefix;
		this.stockValuationMethod = stockValuationMethod;
		this.calculationPrice = calculationPrice;
		// Stored exactly as given, possibly null, unlike the other links, which are built from
		// IDs.
		this.uniqueItemLink = uniqueItemLink;
		this.quantity = quantity;
	}

	public double getCalculationPrice() {
		return calculationPrice;
	}

	public void setCalculationPrice(double calculationPrice) {
		this.calculationPrice = calculationPrice;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public StockReservationPerGrade getStockReservationPerGrade() {
		return stockReservationPerGrade;
	}

	public void setStockReservationPerGrade(StockReservationPerGrade stockReservationPerGrade) {
		this.stockReservationPerGrade = stockReservationPerGrade;
	}

	public Date getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Date transactionDate) {
		this.transactionDate = transactionDate;
	}

	public ReasonCode getReasoncode() {
		return reasoncode;
	}

	public void setReasoncode(ReasonCode reasoncode) {
		this.reasoncode = reasoncode;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public boolean isUniqueStock() {
		return uniqueStock;
	}

	public void setUniqueStock(boolean uniqueStock) {
		this.uniqueStock = uniqueStock;
	}

	/**
	 * The long constructor never sets delayed, so it reads false until setDelayed changes it.
	 */
	public boolean isDelayed() {
		return delayed;
	}

	public void setDelayed(boolean delayed) {
		this.delayed = delayed;
	}

	public Timestamp getTransactionTimestamp() {
		return transactionTimestamp;
	}

	public void setTransactionTimestamp(Timestamp transactionTimestamp) {
		this.transactionTimestamp = transactionTimestamp;
	}

	public StockRoomLocation getFromStockRoomLocation() {
		return fromStockRoomLocation;
	}

	public void setFromStockRoomLocation(StockRoomLocation fromStockRoomLocation) {
		this.fromStockRoomLocation = fromStockRoomLocation;
	}

	public StockRoomLocation getToStockRoomLocation() {
		return toStockRoomLocation;
	}

	public void setToStockRoomLocation(StockRoomLocation toStockRoomLocation) {
		this.toStockRoomLocation = toStockRoomLocation;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getDocumentType() {
		return documentType;
	}

	public void setDocumentType(int documentType) {
		this.documentType = documentType;
	}

	public long getDocumentNumber() {
		return documentNumber;
	}

	public void setDocumentNumber(long documentNumber) {
		this.documentNumber = documentNumber;
	}

	public String getDocumentNumberPrefix() {
		return documentNumberPrefix;
	}

	public void setDocumentNumberPrefix(String documentNumberPrefix) {
		this.documentNumberPrefix = documentNumberPrefix;
	}

	public int getStockValuationMethod() {
		return stockValuationMethod;
	}

	public void setStockValuationMethod(int stockValuationMethod) {
		this.stockValuationMethod = stockValuationMethod;
	}

	public UniqueItemLink getUniqueItemLink() {
		return uniqueItemLink;
	}

	public void setUniqueItemLink(UniqueItemLink uniqueItemLink) {
		this.uniqueItemLink = uniqueItemLink;
	}

	public SizeDefinition getNewSizeDefinition() {
		return newSizeDefinition;
	}

	public void setNewSizeDefinition(SizeDefinition newSizeDefinition) {
		this.newSizeDefinition = newSizeDefinition;
	}

	public CustomerLink getReturnCustomerLink() {
		return returnCustomerLink;
	}

	public void setReturnCustomerLink(CustomerLink returnCustomerLink) {
		this.returnCustomerLink = returnCustomerLink;
	}

	public String getSupplierDelNoteNumber() {
		return supplierDelNoteNumber;
	}

	public void setSupplierDelNoteNumber(String supplierDelNoteNumber) {
		this.supplierDelNoteNumber = supplierDelNoteNumber;
	}

	public boolean getExported() {
		return exported;
	}

	public void setExported(boolean exported) {
		this.exported = exported;
	}
}
