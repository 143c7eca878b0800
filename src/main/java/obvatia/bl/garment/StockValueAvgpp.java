/*
 * Records one stock valuation entry for a product, size, quality grade and customer in a stock
 * room: the moved quantity with its purchase price, currency and exchange rate, plus the previous
 * stock quantity and average purchase price beside the actual ones. It links back to the
 * StockTransaction and reason code behind it. It also keeps the stock room's name and code as
 * plain strings beside the StockRoom reference. Every value comes in through setters, and nothing
 * here derives the new average from the previous one.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.CustomerLink;
import obvatia.bl.product.ProductLink;
import obvatia.bl.product.SizeDefinitionLink;
import java.sql.Timestamp;

/**
 * A StockValueAvgpp as the persistence delegates read and store it.
 */
public class StockValueAvgpp extends PersistentObject {
	private static final long serialVersionUID = 1L;

	private ProductLink productLink;
	private SizeDefinitionLink sizeDefinitionLink;
	private QualityGrade qualityGrade;
	private boolean customerOwned;
	private CustomerLink customerLink;
	/**
	 * Unlike StockTransaction, whose transaction date is a java.sql.Date, this field is a
	 * Timestamp and so keeps the time of day.
	 */
	private Timestamp transactionDate;
	private StockRoom stockRoom;
	/**
	 * Transaction type and origin are int codes here, where StockTransaction holds a
	 * TransactionType object; this class never interprets them.
	 */
	private int transactionType;
	private int origin;
	/**
	 * Quantities are whole numbers held as long, while prices, exchange rate and piece value are
	 * doubles.
	 */
	private long quantity;
	private double purchasePrice;
	private Currency purchaseCurrency;
	private double exchangeRate;
	private double pieceValue;
	/**
	 * The previous quantity and average are stored values, not read from an earlier entry, so they
	 * stay at zero until set.
	 */
	private long prevStockQty;
	private double prevAvgPurchasePrice;
	private long actualStockQuantity;
	private double avgPurchasePrice;
	private Currency stockValueCurrency;
	private String remark;
	/**
	 * A boxed Long, so an entry without a purchase order can hold null; unboxing that null into a
	 * long throws a NullPointerException.
	 */
	private Long purchaseOrderNumber;
	private ReasonCode reasonCode;
	private StockTransaction stockTransaction;
	/**
	 * Held apart from the StockRoom reference: setting one does not change the others.
	 */
	private String stockRoomName;
	private String stockRoomCode;

	public StockValueAvgpp() {
		super();
	}

	/**
	 * Only the ID is passed on, so numeric fields start at zero and references at null.
	 */
	public StockValueAvgpp(long id) {
		super(id);
	}

	public ProductLink getProductLink() {
		return productLink;
	}

	public void setProductLink(ProductLink productLink) {
		this.productLink = productLink;
	}

	public SizeDefinitionLink getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinitionLink sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public CustomerLink getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(CustomerLink customerLink) {
		this.customerLink = customerLink;
	}

	public Timestamp getTransactionDate() {
		return transactionDate;
	}

	public void setTransactionDate(Timestamp transactionDate) {
		this.transactionDate = transactionDate;
	}

	public StockRoom getStockRoom() {
		return stockRoom;
	}

	public void setStockRoom(StockRoom stockRoom) {
		this.stockRoom = stockRoom;
	}

	public int getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(int transactionType) {
		this.transactionType = transactionType;
	}

	public int getOrigin() {
		return origin;
	}

	public void setOrigin(int origin) {
		this.origin = origin;
	}

	public long getQuantity() {
		return quantity;
	}

	public void setQuantity(long quantity) {
		this.quantity = quantity;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public Currency getPurchaseCurrency() {
		return purchaseCurrency;
	}

	public void setPurchaseCurrency(Currency purchaseCurrency) {
		this.purchaseCurrency = purchaseCurrency;
	}

	public double getExchangeRate() {
		return exchangeRate;
	}

	public void setExchangeRate(double exchangeRate) {
		this.exchangeRate = exchangeRate;
	}

	public double getPieceValue() {
		return pieceValue;
	}

	public void setPieceValue(double pieceValue) {
		this.pieceValue = pieceValue;
	}

	public long getPrevStockQty() {
		return prevStockQty;
	}

	public void setPrevStockQty(long prevStockQty) {
		this.prevStockQty = prevStockQty;
	}

	public double getPrevAvgPurchasePrice() {
		return prevAvgPurchasePrice;
	}

	public void setPrevAvgPurchasePrice(double prevAvgPurchasePrice) {
		this.prevAvgPurchasePrice = prevAvgPurchasePrice;
	}

	public long getActualStockQuantity() {
		return actualStockQuantity;
	}

	public void setActualStockQuantity(long actualStockQuantity) {
		this.actualStockQuantity = actualStockQuantity;
	}

	public double getAvgPurchasePrice() {
		return avgPurchasePrice;
	}

	public void setAvgPurchasePrice(double avgPurchasePrice) {
		this.avgPurchasePrice = avgPurchasePrice;
	}

	public Currency getStockValueCurrency() {
		return stockValueCurrency;
	}

	public void setStockValueCurrency(Currency stockValueCurrency) {
		this.stockValueCurrency = stockValueCurrency;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * Returns null, not zero, when no purchase order number was set.
	 */
	public Long getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(Long purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}

	public ReasonCode getReasonCode() {
		return reasonCode;
	}

	public void setReasonCode(ReasonCode reasonCode) {
		this.reasonCode = reasonCode;
	}

	public StockTransaction getStockTransaction() {
		return stockTransaction;
	}

	public void setStockTransaction(StockTransaction stockTransaction) {
		this.stockTransaction = stockTransaction;
	}

	public String getStockRoomName() {
		return stockRoomName;
	}

	public void setStockRoomName(String stockRoomName) {
		this.stockRoomName = stockRoomName;
	}

	public String getStockRoomCode() {
		return stockRoomCode;
	}

	public void setStockRoomCode(String stockRoomCode) {
		this.stockRoomCode = stockRoomCode;
	}
}
