package obvatia.bl.invgen.costcenter;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.customer.CostCenter;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Splits an invoice line over the cost centers that it is invoiced for.
 */
@Component
public class CostCenterInvoiceLineProcess {

	/**
	 * Adds the quantity and amount to the part of the cost center, or appends a new part for them.
	 */
	public void insertOrUpdateCostCenterInvoice(List<CostCenterInvoiceLine> costCenterInvoiceLines, CostCenter costCenter, double quantity, double amount) {
		for (CostCenterInvoiceLine line : costCenterInvoiceLines) {
			if (CostCenterReportProcess.isSameCostCenter(line.getCostCenter(), costCenter)) {
				line.setQuantity(line.getQuantity() + quantity);
				line.setAmount(line.getAmount() + amount);
				return;
			}
		}
		CostCenterInvoiceLine line = new CostCenterInvoiceLine(costCenter);
		line.setQuantity(quantity);
		line.setAmount(amount);
		costCenterInvoiceLines.add(line);
	}
}
