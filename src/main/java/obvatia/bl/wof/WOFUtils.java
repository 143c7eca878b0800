package obvatia.bl.wof;

import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;

import java.sql.Date;
import java.time.LocalDate;

import org.springframework.stereotype.Component;

/**
 * Dates that the work order fulfilment and the issue of work orders in batch work out for the
 * items they issue.
 */
@Component
public class WOFUtils {

	private IPDResidualValueScheme pdResidualValueScheme;

	/**
	 * The last day of full rent of the item: the start date of full rent plus the calculation weeks
	 * of the residual value scheme of the item's product list line, as the import of shuttle
	 * issues works it out. The maximum date when there is no line, no scheme or no start date, or
	 * when the item's rent starts by option 2 or 3 (from the work order's start date).
	 */
	public Date getUniqueItemEndFullRentDate(UniqueItem uniqueItem, ProductListPerCustomer plpc, Date startDateFullRent) throws ServerArchipelException {
		if (plpc == null || plpc.getResidualValueScheme() == null || startDateFullRent == null || uniqueItem.getStartRentFrom() == 2
				|| uniqueItem.getStartRentFrom() == 3) {
			return ABSDateUtils.getABSMaxDate();
		}
		ResidualValueScheme scheme = new ResidualValueScheme(plpc.getResidualValueScheme().getID());
		pdResidualValueScheme.loadInfo(scheme);
		return ABSDateUtils.getDatePlusWeeks(startDateFullRent, scheme.getCalculationWeeks());
	}

	/**
	 * The issue date of an issued item: today for an item that the issue puts in circulation; for
	 * an item that stays assigned, the start date of full rent, or null while it has none (the item
	 * gets its first issue date when it goes into circulation). The start rent option is what
	 * decides whether the item is assigned (all but 1 and 5), so the flag already holds it.
	 */
	public Date calculateIssueDate(boolean isUniqueItemAssigned, int startRent, Date startDateFullRent) {
		return isUniqueItemAssigned ? startDateFullRent : Date.valueOf(LocalDate.now());
	}
}
