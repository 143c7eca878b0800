package obvatia.bl.invgen;

import obvatia.bl.billing.NotChargedInvoiceLine;
import obvatia.bl.customer.CostCenter;

import java.io.Serializable;

/**
 * A not charged line of a periodical invoice with the cost center that it is reported under.
 */
public class DTONotChargedPeriodicalInvoiceLine implements Serializable {
	/**
	 * Fixed at 1; serialized lines stay readable only while the field types stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Both fields are null until set.
	 */
	private NotChargedInvoiceLine notChargedInvoiceLine;
	private CostCenter costCenter;

	public NotChargedInvoiceLine getNotChargedInvoiceLine() {
		return notChargedInvoiceLine;
	}

	public void setNotChargedInvoiceLine(NotChargedInvoiceLine notChargedInvoiceLine) {
		this.notChargedInvoiceLine = notChargedInvoiceLine;
	}

	public CostCenter getCostCenter() {
		return costCenter;
	}

	public void setCostCenter(CostCenter costCenter) {
		this.costCenter = costCenter;
	}
}
