package obvatia.bl.invgen.line.serviceevent;

import obvatia.bl.billing.InvoiceLine;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.customer.ProductListPerDistributionPoint;

import java.io.Serializable;
import java.sql.Date;

/**
 * A service event charge of a rental quantity adjustment that is still to be invoiced: the charge,
 * the adjusted quantity and date, the product list line of the distribution point and its cost
 * center, and the invoice line that charges it.
 */
public class SECRentalQtyAdjustmentForInvoiceDTO implements Serializable {
	/**
	 * Kept at 1 so serialized forms stay readable as long as the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A mutable bean: fields are 0 or null until set, and the date and entity references are
	 * stored as given, not copied.
	 */
	private long serviceEventChargeID;
	private int quantity;
	private Date adjustmentDate;
	private ProductListPerDistributionPoint productListPerDistributionPoint;
	private CostCenter costCenter;
	private InvoiceLine invoiceLine;

	public long getServiceEventChargeID() {
		return serviceEventChargeID;
	}

	public void setServiceEventChargeID(long serviceEventChargeID) {
		this.serviceEventChargeID = serviceEventChargeID;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}

	public Date getAdjustmentDate() {
		return adjustmentDate;
	}

	public void setAdjustmentDate(Date adjustmentDate) {
		this.adjustmentDate = adjustmentDate;
	}

	public ProductListPerDistributionPoint getProductListPerDistributionPoint() {
		return productListPerDistributionPoint;
	}

	public void setProductListPerDistributionPoint(ProductListPerDistributionPoint productListPerDistributionPoint) {
		this.productListPerDistributionPoint = productListPerDistributionPoint;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}

	public InvoiceLine getInvoiceLine() {
		return invoiceLine;
	}

	public void setInvoiceLine(InvoiceLine invoiceLine) {
		this.invoiceLine = invoiceLine;
	}
}
