/*
 * Holds one calculation detail of an invoice line as a mutable bean: links back to its
 * InvoiceHeader and InvoiceLine, the distribution point, product, size, finishing method, delivery
 * scheme and cost center it was worked out for, its own start and end dates, and the period price,
 * discount, quantity, calculated price and calculated amount. Nothing here computes or checks
 * those numbers; they are stored exactly as set. Every setter keeps the reference it is given, so
 * the header and line objects are shared, not copied.
 */
package obvatia.bl.billing;

import obvatia.bl.PersistentObject;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.DeliveryScheme;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.product.FinishingMethod;
import obvatia.bl.product.Product;
import obvatia.bl.product.SizeDefinition;

import java.sql.Date;

/**
 * How an invoice line was calculated for one product of a distribution point over a period: the
 * price and discount of the period, the quantity, and the calculated price and amount.
 */
public class InvoiceLineDetail extends PersistentObject {
	private static final long serialVersionUID = 1L;

	/**
	 * Both back-references start null and are not set by the constructor; nothing here checks that
	 * invoiceLine belongs to invoiceHeader.
	 */
	private InvoiceHeader invoiceHeader;
	private InvoiceLine invoiceLine;
	private DistributionPoint distributionPoint;
	private Product product;
	private SizeDefinition sizedefinition;
	private FinishingMethod finishingMethod;
	private DeliveryScheme deliveryScheme;
	private CostCenter costCenter;
	/**
	 * The period price and discount sit beside the calculated price and amount; the class does not
	 * derive invCalcPrice or invCalcAmount from them, so whoever fills a detail must set all of
	 * them.
	 */
	private double invPeriodPrice;
	private double invPeriodDiscount;
	private double invQty;
	private double invCalcPrice;
	private double invCalcAmount;
	/**
	 * This detail's own period, separate from the header's startDate and endDate;
	 * InvoiceHeader.getNoWeeksCovered never reads these.
	 */
	private Date startdate;
	private Date enddate;
	private int detailLineType;
	private InvoiceCorrectionType correctionType;
	private int rentPeriodPriceType;

	/**
	 * The only constructor needs an id, unlike the sibling billing classes with a no-arg form, so
	 * a detail is always built with an explicit id passed on to PersistentObject.
	 */
	public InvoiceLineDetail(long id) {
		super(id);
	}

	public InvoiceHeader getInvoiceHeader() {
		return invoiceHeader;
	}

	public void setInvoiceHeader(InvoiceHeader invoiceHeader) {
		this.invoiceHeader = invoiceHeader;
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}

	public DistributionPoint getDistributionPoint() {
		return distributionPoint;
	}

	public void setDistributionPoint(DistributionPoint distributionPoint) {
		this.distributionPoint = distributionPoint;
	}

	public Product getProduct() {
		return product;
	}

	public void setProduct(Product product) {
		this.product = product;
	}

	public SizeDefinition getSizedefinition() {
		return sizedefinition;
	}

	public void setSizedefinition(SizeDefinition sizedefinition) {
		this.sizedefinition = sizedefinition;
	}

	public FinishingMethod getFinishingMethod() {
		return finishingMethod;
	}

	public void setFinishingMethod(FinishingMethod finishingMethod) {
		this.finishingMethod = finishingMethod;
	}

	public DeliveryScheme getDeliveryScheme() {
		return deliveryScheme;
	}

	public void setDeliveryScheme(DeliveryScheme deliveryScheme) {
		this.deliveryScheme = deliveryScheme;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public double getInvPeriodPrice() {
		return invPeriodPrice;
	}

	public void setInvPeriodPrice(double invPeriodPrice) {
		this.invPeriodPrice = invPeriodPrice;
	}

	public double getInvPeriodDiscount() {
		return invPeriodDiscount;
	}

	public void setInvPeriodDiscount(double invPeriodDiscount) {
		this.invPeriodDiscount = invPeriodDiscount;
	}

	public double getInvQty() {
		return invQty;
	}

	public void setInvQty(double invQty) {
		this.invQty = invQty;
	}

	public double getInvCalcPrice() {
		return invCalcPrice;
	}

	public void setInvCalcPrice(double invCalcPrice) {
		this.invCalcPrice = invCalcPrice;
	}

	public double getInvCalcAmount() {
		return invCalcAmount;
	}

	public void setInvCalcAmount(double invCalcAmount) {
		this.invCalcAmount = invCalcAmount;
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

	public int getDetailLineType() {
		return detailLineType;
	}

	public void setDetailLineType(int detailLineType) {
		this.detailLineType = detailLineType;
	}

	public InvoiceCorrectionType getCorrectionType() {
		return correctionType;
	}

	public void setCorrectionType(InvoiceCorrectionType correctionType) {
		this.correctionType = correctionType;
	}

	public int getRentPeriodPriceType() {
		return rentPeriodPriceType;
	}

	public void setRentPeriodPriceType(int rentPeriodPriceType) {
		this.rentPeriodPriceType = rentPeriodPriceType;
	}
}
