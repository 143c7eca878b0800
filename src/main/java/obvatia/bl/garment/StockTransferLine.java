/*
 * Describes one line of a stock transfer: which product, size, quality grade and customer moved
 * from which source location, how many were shipped, and how many the receiving side accepted or
 * rejected, and by whom. StockTransferHelper.updateTransferStock picks a STOCKTRANSFERLINE row by
 * header, product, size, grade, customer and coding, then adds the booked quantity to its accepted
 * or rejected count. These counts can therefore grow over several bookings rather than being set
 * once.
 */
package obvatia.bl.garment;

import obvatia.bl.PersistentObject;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.customer.Currency;
import obvatia.bl.customer.Customer;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

/**
 * A StockTransferLine as the persistence delegates read and store it.
 */
public class StockTransferLine extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Quantities on the line are doubles, while updateTransferStock books int amounts and
	 * StockTransaction counts in long.
	 */
	private double qtyRejected;
	private StockTransferHeader stockTransferHeader;
	private StockRoomLocation sourceStockroomLocation;
	private Product productLink;
	private SizeDefinition sizeDefinitionLink;
	private QualityGrade qualityGrade;
	/**
	 * The helper matches a missing customer as 0 and raises a negative customer ID to 0, so a line
	 * with no customer is found by any customer ID of zero or less.
	 */
	private Customer customerLink;
	private Currency pieceValueCurrency;
	private SysUserProfile shippingUser;
	/**
	 * An int, not a boolean: the helper matches the UNIQUELYCODED column against 1 for uniquely
	 * coded stock and 0 otherwise, and counts a null column as 0.
	 */
	private int uniquelyCoded;
	private boolean customerOwned;
	/**
	 * Shipped, accepted and rejected counts are independent fields, and this class enforces no
	 * relation among them.
	 */
	private double qtyShipped;
	private double pieceValue;
	private double qtyAccepted;
	/**
	 * A booking writes its user only to the column for its own outcome, accepting or rejecting,
	 * and also to SYSTEMUSER_ID; with no current system user, the helper writes -1 to both.
	 */
	private SysUserProfile acceptingUser;
	private SysUserProfile rejectingUser;
	private PurchaseOrderLine purchaseOrderLine;
	/**
	 * Kept in its own field, apart from the ID given to the constructor, and nothing here sets one
	 * from the other.
	 */
	private long stockTransferLineID;
	private SysUserProfile systemUser;
	private String idCode;

	public StockTransferLine() {
		super();
	}

	public StockTransferLine(long id) {
		super(id);
	}

	public double getQtyRejected() {
		return qtyRejected;
	}

	public void setQtyRejected(double qtyRejected) {
		this.qtyRejected = qtyRejected;
	}

	public StockTransferHeader getStockTransferHeader() {
		return stockTransferHeader;
	}

	public void setStockTransferHeader(StockTransferHeader stockTransferHeader) {
		this.stockTransferHeader = stockTransferHeader;
	}

	public StockRoomLocation getSourceStockroomLocation() {
		return sourceStockroomLocation;
	}

	public void setSourceStockroomLocation(StockRoomLocation sourceStockroomLocation) {
		this.sourceStockroomLocation = sourceStockroomLocation;
	}

	public Product getProductLink() {
		return productLink;
	}

	public void setProductLink(Product productLink) {
		this.productLink = productLink;
	}

	public SizeDefinition getSizeDefinitionLink() {
		return sizeDefinitionLink;
	}

	public void setSizeDefinitionLink(SizeDefinition sizeDefinitionLink) {
		this.sizeDefinitionLink = sizeDefinitionLink;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public Customer getCustomerLink() {
		return customerLink;
	}

	public void setCustomerLink(Customer customerLink) {
		this.customerLink = customerLink;
	}

	public Currency getPieceValueCurrency() {
		return pieceValueCurrency;
	}

	public void setPieceValueCurrency(Currency pieceValueCurrency) {
		this.pieceValueCurrency = pieceValueCurrency;
	}

	public SysUserProfile getShippingUser() {
		return shippingUser;
	}

	public void setShippingUser(SysUserProfile shippingUser) {
		this.shippingUser = shippingUser;
	}

	public int getUniquelyCoded() {
		return uniquelyCoded;
	}

	public void setUniquelyCoded(int uniquelyCoded) {
		this.uniquelyCoded = uniquelyCoded;
	}

	public boolean isCustomerOwned() {
		return customerOwned;
	}

	public void setCustomerOwned(boolean customerOwned) {
		this.customerOwned = customerOwned;
	}

	public double getQtyShipped() {
		return qtyShipped;
	}

	public void setQtyShipped(double qtyShipped) {
		this.qtyShipped = qtyShipped;
	}

	public double getPieceValue() {
		return pieceValue;
	}

	public void setPieceValue(double pieceValue) {
		this.pieceValue = pieceValue;
	}

	public double getQtyAccepted() {
		return qtyAccepted;
	}

	public void setQtyAccepted(double qtyAccepted) {
		this.qtyAccepted = qtyAccepted;
	}

	public SysUserProfile getAcceptingUser() {
		return acceptingUser;
	}

	public void setAcceptingUser(SysUserProfile acceptingUser) {
		this.acceptingUser = acceptingUser;
	}

	public SysUserProfile getRejectingUser() {
		return rejectingUser;
	}

	public void setRejectingUser(SysUserProfile rejectingUser) {
		this.rejectingUser = rejectingUser;
	}

	public PurchaseOrderLine getPurchaseOrderLine() {
		return purchaseOrderLine;
	}

	public void setPurchaseOrderLine(PurchaseOrderLine purchaseOrderLine) {
		this.purchaseOrderLine = purchaseOrderLine;
	}

	public long getStockTransferLineID() {
		return stockTransferLineID;
	}

	public void setStockTransferLineID(long stockTransferLineID) {
		this.stockTransferLineID = stockTransferLineID;
	}

	public SysUserProfile getSystemUser() {
		return systemUser;
	}

	public void setSystemUser(SysUserProfile systemUser) {
		this.systemUser = systemUser;
	}

	public String getIdCode() {
		return idCode;
	}

	public void setIdCode(String idCode) {
		this.idCode = idCode;
	}
}
