package obvatia.bl.invgen.line;

import obvatia.bl.billing.CostCenterInvoiceLine;
import obvatia.bl.billing.CostCenterReport;
import obvatia.bl.customer.CostCenter;
import obvatia.bl.invgen.costcenter.CostCenterInvoiceLineProcess;
import obvatia.bl.invgen.costcenter.CostCenterReportProcess;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Books the weekly underuse of a product list line on the cost center of its underuse line, to be
 * priced by the line: with underuse method 2 the underuse of the whole period (the minimum
 * quantities less what was delivered) in the last week; otherwise (method 5) each week's own
 * underuse, its minimum less what was delivered in it, where that is positive.
 */
@Component
public class InvoiceLineUnderuseWeeklyHelper {

	private final CostCenterReportProcess ccrp;
	private final CostCenterInvoiceLineProcess ccil;

	@Autowired
	public InvoiceLineUnderuseWeeklyHelper(CostCenterReportProcess ccrp, CostCenterInvoiceLineProcess ccil) {
		this.ccrp = ccrp;
		this.ccil = ccil;
	}

	public void calculateUnderuseWeekly(double price, double discount, Map<Long, Long> underusePerYearWeek, Map<Long, Long> minQtysPerYearWeek,
			Map<Long, Long> delQtysPerYearWeek, long underuseTotalAmt, long lastYearWeek, CostCenter costCenter, List<CostCenterReport> costCenterReportLines,
			List<CostCenterInvoiceLine> costCenterInvoiceLines, int underUseMethod) {
		// Method 2 books the whole period's total in the last week only; the per-week map is not
		// used.
		if (underUseMethod == 2) {
			book(lastYearWeek, underuseTotalAmt, costCenter, costCenterReportLines, costCenterInvoiceLines);
			return;
		}
		// The TreeMap copy books the year-weeks in ascending order, whatever the order of the
		// given map. Weeks of zero or less are skipped.
		for (Map.Entry<Long, Long> week : new TreeMap<Long, Long>(underusePerYearWeek).entrySet()) {
			if (week.getValue() > 0) {
				book(week.getKey(), week.getValue(), costCenter, costCenterReportLines, costCenterInvoiceLines);
			}
		}
	}

	private void book(long yearWeek, long quantity, CostCenter costCenter, List<CostCenterReport> costCenterReportLines,
			List<CostCenterInvoiceLine> costCenterInvoiceLines) {
		// yearWeek / 100 is the year and yearWeek % 100 the week, so the week part must stay below
		// 100.
		ccrp.insertOrUpdateCostCenterReport(costCenterReportLines, costCenter, (int) (yearWeek / 100), (int) (yearWeek % 100), quantity);
		ccil.insertOrUpdateCostCenterInvoice(costCenterInvoiceLines, costCenter, quantity);
	}
}
