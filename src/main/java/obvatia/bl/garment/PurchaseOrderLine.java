/*
 * Holds one line of a purchase order: the product, size and quality grade bought, the quantities
 * ordered, confirmed, cancelled and received (with separate stock and direct-issue counts), price
 * and supplier-side data, up to three modifications, and its line details. The line points back to
 * its header through purchaseOrderHeader. Through IPOChild it carries a dbFlag that starts at 'X'
 * for every new instance. Accessors only read or replace fields, and nothing recomputes one
 * quantity from the others, so callers keep the totals consistent.
 */
package obvatia.bl.garment;

import obvatia.bl.IPOChild;
import obvatia.bl.PersistentObject;
import obvatia.bl.billing.TurnoverGroup;
import obvatia.bl.product.AggSupplierOrderingTerms;
import obvatia.bl.product.AggSupplierProductSize;
import obvatia.bl.product.Modification;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;
import java.sql.Date;
import java.sql.Timestamp;
import java.util.List;

/**
 * A PurchaseOrderLine as the persistence delegates read and store it.
 */
public class PurchaseOrderLine extends PersistentObject implements IPOChild {
	private static final long serialVersionUID = 1L;

	private Date confirmedDate;
	/**
	 * The quantity fields are independent ints. For example, ordered 10, cancelled 2 and received
	 * 5 are stored as given; no method here derives an open quantity or rejects values that do not
	 * add up.
	 */
	private int quantityConfirmed;
	private int quantityOrdered;
	private int quantityCancelled;
	private long confirmationUser_id;
	private Product product;
	private SizeDefinition sizeDefinition;
	private int quantityOrderedDirrectIssue;
	private int quantityReceived;
	private int quantityReceivedDirectIssue;
	/**
	 * A plain boolean, read through the is-prefixed getter isUniqueitem that JavaBeans uses for
	 * booleans.
	 */
	private boolean uniqueitem;
	/**
	 * A double price for the line. Multiplying it by an int quantity promotes the result to
	 * double, so a total such as 3 times 19.99 can show rounding error.
	 */
	private double purchasePrice;
	private QualityGrade qualityGrade;
	/**
	 * Back-reference to the header. setPurchaseOrderHeader does not add this line to the header's
	 * list of lines, so both sides must be set separately.
	 */
	private PurchaseOrderHeader purchaseOrderHeader;
	private Date lastReceiveDate;
	private int quantityOrderedStock;
	private int packing;
	private TurnoverGroup turnoverGroup;
	private String remark;
	private String taxCode;
	private String supplierProductCode;
	/**
	 * finExpQtyOrdered and finExpQtyCancelled are longs while the other quantities are ints.
	 * Copying one into an int field needs a cast, which silently cuts off values beyond the int
	 * range.
	 */
	private long finExpQtyOrdered;
	private long finExpQtyCancelled;
	/**
	 * A Timestamp, so it keeps the time of day, while the header's finExpDate is a java.sql.Date.
	 */
	private Timestamp finExpDate;
	/**
	 * A long kept as given; no method here numbers lines or checks that numbers are unique within
	 * the header.
	 */
	private long lineNumber;
	private int prewashBySupplier;
	/**
	 * Three independent modification slots, any of which may be null. Nothing here packs them so
	 * that set slots come first.
	 */
	private Modification modification1;
	private Modification modification2;
	private Modification modification3;
	// what storing the purchase order's lines does with it (IPOChild)
	private char dbFlag = 'X';
	/**
	 * Exposed only through its getter, which returns the stored list itself, so changes made
	 * through that list change this line.
	 */
	private List<PurchaseOrderLineDetail> allPurchaseOrderLineDetail;
	private AggSupplierOrderingTerms supplierOrderingTerms;
	private AggSupplierProductSize aggSupplierProductSize;

	public PurchaseOrderLine() {
		super();
	}

	/**
	 * Passes the ID on to PersistentObject; dbFlag still starts at 'X', as with the no-argument
	 * constructor.
	 */
	public PurchaseOrderLine(long id) {
		super(id);
	}

	public Date getConfirmedDate() {
		return confirmedDate;
	}

	public void setConfirmedDate(Date confirmedDate) {
		this.confirmedDate = confirmedDate;
	}

	public int getQuantityConfirmed() {
		return quantityConfirmed;
	}

	public void setQuantityConfirmed(int quantityConfirmed) {
		this.quantityConfirmed = quantityConfirmed;
	}

	public int getQuantityOrdered() {
		return quantityOrdered;
	}

	public void setQuantityOrdered(int quantityOrdered) {
		this.quantityOrdered = quantityOrdered;
	}

	public int getQuantityCancelled() {
		return quantityCancelled;
	}

	public void setQuantityCancelled(int quantityCancelled) {
		this.quantityCancelled = quantityCancelled;
	}

	public long getConfirmationUser_id() {
		return confirmationUser_id;
	}

	public void setConfirmationUser_id(long confirmationUser_id) {
		this.confirmationUser_id = confirmationUser_id;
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

	public int getQuantityOrderedDirrectIssue() {
		return quantityOrderedDirrectIssue;
	}

	public void setQuantityOrderedDirrectIssue(int quantityOrderedDirrectIssue) {
		this.quantityOrderedDirrectIssue = quantityOrderedDirrectIssue;
	}

	public int getQuantityReceived() {
		return quantityReceived;
	}

	public void setQuantityReceived(int quantityReceived) {
		this.quantityReceived = quantityReceived;
	}

	public int getQuantityReceivedDirectIssue() {
		return quantityReceivedDirectIssue;
	}

	public void setQuantityReceivedDirectIssue(int quantityReceivedDirectIssue) {
		this.quantityReceivedDirectIssue = quantityReceivedDirectIssue;
	}

	public boolean isUniqueitem() {
		return uniqueitem;
	}

	public void setUniqueitem(boolean uniqueitem) {
		this.uniqueitem = uniqueitem;
	}

	public double getPurchasePrice() {
		return purchasePrice;
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = purchasePrice;
	}

	public QualityGrade getQualityGrade() {
		return qualityGrade;
	}

	public void setQualityGrade(QualityGrade qualityGrade) {
		this.qualityGrade = qualityGrade;
	}

	public PurchaseOrderHeader getPurchaseOrderHeader() {
		return purchaseOrderHeader;
	}

	public void setPurchaseOrderHeader(PurchaseOrderHeader purchaseOrderHeader) {
		this.purchaseOrderHeader = purchaseOrderHeader;
	}

	public Date getLastReceiveDate() {
		return lastReceiveDate;
	}

	public void setLastReceiveDate(Date lastReceiveDate) {
		this.lastReceiveDate = lastReceiveDate;
	}

	public int getQuantityOrderedStock() {
		return quantityOrderedStock;
	}

	public void setQuantityOrderedStock(int quantityOrderedStock) {
		this.quantityOrderedStock = quantityOrderedStock;
	}

	public int getPacking() {
		return packing;
	}

	public void setPacking(int packing) {
		this.packing = packing;
	}

	public TurnoverGroup getTurnoverGroup() {
		return turnoverGroup;
	}

	public void setTurnoverGroup(TurnoverGroup turnoverGroup) {
		this.turnoverGroup = turnoverGroup;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTaxCode() {
		return taxCode;
	}

	public void setTaxCode(String taxCode) {
		this.taxCode = taxCode;
	}

	public String getSupplierProductCode() {
		return supplierProductCode;
	}

	public void setSupplierProductCode(String supplierProductCode) {
		this.supplierProductCode = supplierProductCode;
	}

	public long getFinExpQtyOrdered() {
		return finExpQtyOrdered;
	}

	public void setFinExpQtyOrdered(long finExpQtyOrdered) {
		this.finExpQtyOrdered = finExpQtyOrdered;
	}

	public long getFinExpQtyCancelled() {
		return finExpQtyCancelled;
	}

	public void setFinExpQtyCancelled(long finExpQtyCancelled) {
		this.finExpQtyCancelled = finExpQtyCancelled;
	}

	public Timestamp getFinExpDate() {
		return finExpDate;
	}

	public void setFinExpDate(Timestamp finExpDate) {
		this.finExpDate = finExpDate;
	}

	public long getLineNumber() {
		return lineNumber;
	}

	public void setLineNumber(long lineNumber) {
		this.lineNumber = lineNumber;
	}

	public int getPrewashBySupplier() {
		return prewashBySupplier;
	}

	public void setPrewashBySupplier(int prewashBySupplier) {
		this.prewashBySupplier = prewashBySupplier;
	}

	public Modification getModification1() {
		return modification1;
	}

	public void setModification1(Modification modification1) {
		this.modification1 = modification1;
	}

	public Modification getModification2() {
		return modification2;
	}

	public void setModification2(Modification modification2) {
		this.modification2 = modification2;
	}

	public Modification getModification3() {
		return modification3;
	}

	public void setModification3(Modification modification3) {
		this.modification3 = modification3;
	}

	public List<PurchaseOrderLineDetail> getAllPurchaseOrderLineDetail() {
		return allPurchaseOrderLineDetail;
	}

	public AggSupplierOrderingTerms getSupplierOrderingTerms() {
		return supplierOrderingTerms;
	}

	public AggSupplierProductSize getAggSupplierProductSize() {
		return aggSupplierProductSize;
	}

	public void setAggSupplierProductSize(AggSupplierProductSize aggSupplierProductSize) {
		this.aggSupplierProductSize = aggSupplierProductSize;
	}

	/**
	 * Returns 'X' until setDbFlag is called with another value.
	 */
	@Override
	public char getDbFlag() {
		return dbFlag;
	}

	/**
	 * Accepts any char; there is no check that limits it to particular letters.
	 */
	@Override
	public void setDbFlag(char dbFlag) {
		this.dbFlag = dbFlag;
	}
}
