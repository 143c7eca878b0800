/*
 * Extends InvoiceLine with the data of a product line: product, size definition and finishing
 * method, which InvoiceHeader.getInvoiceLine compares by id to find a line, plus the line's own
 * dates, base price and its delivered, inventory, minimum, abused and soil quantities. Every field
 * is stored exactly as set, with no value computed or checked, and the no-arg constructor passes
 * id -1 up through InvoiceLine.
 */
package obvatia.bl.billing;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.ProductGroup;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * An invoice line of a product (in a size and finishing method) that the customer rents, buys or
 * has cleaned: its period, base price and quantities. The related product (0, 1 or 2) chooses,
 * with the line type, the service under which InvoiceLine books the line.
 */
public class InvoiceLineProduct extends InvoiceLine {
	private static final long serialVersionUID = 1L;

	/**
	 * The line's own period, separate from the header's dates; numberOfWeeks is stored on its own
	 * and not computed from these dates or from the header.
	 */
	private Date startdate;
	private Date enddate;
	private double basePrice;
	/**
	 * These three are the keys InvoiceHeader.getInvoiceLine matches on by id; a line with any of
	 * them null can never be found by that lookup.
	 */
	private Product product;
	private SizeDefinition sizeDefinition;
	private FinishingMethod finishingMethod;
	private int relatedProduct;
	private String deliverySchemeCode;
	/**
	 * Delivered and inventory quantities are doubles, while the minimum, abused and soil
	 * quantities and invoiceQtyColumn are longs, so fractional values only fit in the first two.
	 */
	private double deliveredQty;
	private double inventoryQty;
	private long invoiceQtyColumn;
	private long minQuantity;
	private int numberOfWeeks;
	private long abusedQuantity;
	private long soilQuantity;
	/**
	 * billingMethod, soilCountMethod and delayedEvenExchange are plain int codes, 0 until set; no
	 * check limits them to a range here.
	 */
	private int billingMethod;
	private int soilCountMethod;
	private ProductListPerCustomer productListPerCustomer;
	private WearerEmployment wearerEmployment;
	private int delayedEvenExchange;
	private ProductGroup productGroup;

	/**
	 * Delegates with id -1, the same default the header and extra-info classes use.
	 */
	public InvoiceLineProduct() {
		this(-1L);
	}

	/**
	 * Passes the id up to InvoiceLine; all product fields stay at their Java defaults until set.
	 */
	public InvoiceLineProduct(long id) {
		super(id);
	}

	public Date getStartdate() {
		return startdate;
	}

	public void setStartdate(Date startdate) {
		this.startdate = startdate;
	}

	public Date getEnddate() {
		return enddate;
	}

	public void setEnddate(Date enddate) {
		this.enddate = enddate;
	}

	public double getBasePrice() {
		return basePrice;
	}

	public void setBasePrice(double basePrice) {
		this.basePrice = basePrice;
	}

	public Product getProduct() {
		return product;
	}

	/**
	 * Stores the reference given; changing it after the line is in a header's list changes what
	 * getInvoiceLine matches at once, since the lookup reads the field on each call.
	 */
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

	public int getRelatedProduct() {
		return relatedProduct;
	}

	public void setRelatedProduct(int relatedProduct) {
		this.relatedProduct = relatedProduct;
	}

	public String getDeliverySchemeCode() {
		return deliverySchemeCode;
	}

	public void setDeliverySchemeCode(String deliverySchemeCode) {
		this.deliverySchemeCode = deliverySchemeCode;
	}

	public double getDeliveredQty() {
		return deliveredQty;
	}

	public void setDeliveredQty(double deliveredQty) {
		this.deliveredQty = deliveredQty;
	}

	public double getInventoryQty() {
		return inventoryQty;
	}

	public void setInventoryQty(double inventoryQty) {
		this.inventoryQty = inventoryQty;
	}

	public long getInvoiceQtyColumn() {
		return invoiceQtyColumn;
	}

	public void setInvoiceQtyColumn(long invoiceQtyColumn) {
		this.invoiceQtyColumn = invoiceQtyColumn;
	}

	public long getMinQuantity() {
		return minQuantity;
	}

	public void setMinQuantity(long minQuantity) {
		this.minQuantity = minQuantity;
	}

	public int getNumberOfWeeks() {
		return numberOfWeeks;
	}

	public void setNumberOfWeeks(int numberOfWeeks) {
		this.numberOfWeeks = numberOfWeeks;
	}

	public long getAbusedQuantity() {
		return abusedQuantity;
	}

	public void setAbusedQuantity(long abusedQuantity) {
		this.abusedQuantity = abusedQuantity;
	}

	public long getSoilQuantity() {
		return soilQuantity;
	}

	public void setSoilQuantity(long soilQuantity) {
		this.soilQuantity = soilQuantity;
	}

	public int getBillingMethod() {
		return billingMethod;
	}

	public void setBillingMethod(int billingMethod) {
		this.billingMethod = billingMethod;
	}

	public int getSoilCountMethod() {
		return soilCountMethod;
	}

	public void setSoilCountMethod(int soilCountMethod) {
		this.soilCountMethod = soilCountMethod;
	}

	public ProductListPerCustomer getProductListPerCustomer() {
		return productListPerCustomer;
	}

	public void setProductListPerCustomer(ProductListPerCustomer productListPerCustomer) {
		this.productListPerCustomer = productListPerCustomer;
	}

	public WearerEmployment getWearerEmployment() {
		return wearerEmployment;
	}

	public void setWearerEmployment(WearerEmployment wearerEmployment) {
		this.wearerEmployment = wearerEmployment;
	}

	public int getDelayedEvenExchange() {
		return delayedEvenExchange;
	}

	public void setDelayedEvenExchange(int delayedEvenExchange) {
		this.delayedEvenExchange = delayedEvenExchange;
	}

	public ProductGroup getProductGroup() {
		return productGroup;
	}

	public void setProductGroup(ProductGroup productGroup) {
		this.productGroup = productGroup;
	}

	/** The weighing category of a line charged by weight (none for a line charged per piece). */
	private obvatia.bl.product.WeighingCategory weighingCategory;

	/**
	 * The type is written fully qualified because it is not among the imports; the field and
	 * accessors behave like the others.
	 */
	public obvatia.bl.product.WeighingCategory getWeighingCategory() {
		return weighingCategory;
	}

	public void setWeighingCategory(obvatia.bl.product.WeighingCategory weighingCategory) {
		this.weighingCategory = weighingCategory;
	}
}
