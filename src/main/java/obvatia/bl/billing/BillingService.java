package obvatia.bl.billing;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.dto.billing.DTOLossChargesMonitor;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The service of the billing (route controls, stops, invoices, settlement) that the managers and
 * services hold; the generic create, load, store and remove of GenericService run through it.
 */
@Service
public class BillingService extends GenericService {

	/**
	 * The definitions of a residual value scheme that goes down by a declining balance: one fixed line per interval of
	 * DECLININGBALANCEINTERVAL weeks, from age 0 up to the scheme's calculation weeks. Each interval takes off the rate
	 * factor * interval / calculation weeks of the value left (the declining balance method: a factor of 2 over the
	 * scheme's life is the double declining balance), starting at 100 percent and never below the minimum percentage.
	 * The scheme's stored lines are flagged for removal and the new ones for insertion, so that storing the scheme's
	 * children replaces them.
	 */
	public List<ResValSchemeDefinition> recalculateDefinitionsForDecliningBalance(ResidualValueScheme scheme) {
		List<ResValSchemeDefinition> definitions = new ArrayList<ResValSchemeDefinition>();
		for (ResValSchemeDefinition old : scheme.getDefinitions()) {
			if (old.getID() > 0) {
				old.setDbFlag('D');
				definitions.add(old);
			}
		}
		int interval = scheme.getDecliningBalanceInterval();
		double rate = scheme.getDecliningBalanceFactor() * interval / scheme.getCalculationWeeks();
		double value = 100.0;
		for (int start = 0; start <= scheme.getCalculationWeeks(); start += interval) {
			ResValSchemeDefinition definition = new ResValSchemeDefinition();
			definition.setResidualValueScheme(scheme);
			definition.setDefinitionType(ResValSchemeDefinition.TYPE_FIXED);
			definition.setRangeStart(start);
			definition.setRangeEnd(Math.min(start + interval - 1, scheme.getCalculationWeeks()));
			definition.setFixedPercentage(Math.max(value, scheme.getDecliningBalanceMinimum()));
			definition.setDbFlag('I');
			definitions.add(definition);
			value = value * (1 - rate);
		}
		return definitions;
	}

	/**
	 * Writes to the server's general log (ABSLOG) that the loss charge of the invoice line was taken over for the
	 * wearer inventory: its items are marked charged for loss, with the IDs of the unique items that were marked.
	 */
	public void writeLogForCancelingLossCharges(DTOLossChargesMonitor dtoLossChargesMonitor, List<Long> uniqueItemIDs)
			throws ServerArchipelException {
		Main.getBean(LogProcessJob.class).writeGeneralLogMessage(3, "Loss charges: wearer inventory " + dtoLossChargesMonitor.getID()
				+ ", invoice line " + dtoLossChargesMonitor.getInvoiceLineID() + ", unique items charged for loss "
				+ (uniqueItemIDs == null ? "[]" : uniqueItemIDs.toString()), null);
	}
}
