package obvatia.bl.wof;

import obvatia.bl.Main;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DeliverySchemeProcedures;
import obvatia.bl.customer.ProductListPerCustomer;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.Route;
import obvatia.bl.garment.WearerEmployment;
import obvatia.bl.garment.WorkOrder;
import obvatia.bl.scan.UniqueItem;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDResidualValueScheme;
import obvatia.dal.delivery.IPDRoute;
import obvatia.dto.DTODeliveryDateWithRouteStop;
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

	private IPDRoute pdRoute;

	private IPDStop pdStop;

	/**
	 * The last day of full rent of the item: the start date of full rent plus the calculation weeks
	 * of the residual value scheme of the item's product list line, as the import of shuttle
	 * issues works it out. The maximum date when there is no line, no scheme or no start date, or
	 * when the item's rent starts by option 2 or 3 (from the work order's start date).
	 */
	public Date getUniqueItemEndFullRentDate(UniqueItem uniqueItem, ProductListPerCustomer plpc, Date startDateFullRent) throws ServerArchipelException {
		// uniqueItem is read last, so it may be null only when plpc, its scheme or the start date
		// is null. Every early exit returns the maximum date, never null.
		if (plpc == null || plpc.getResidualValueScheme() == null || startDateFullRent == null || uniqueItem.getStartRentFrom() == 2
				|| uniqueItem.getStartRentFrom() == 3) {
			return ABSDateUtils.getABSMaxDate();
		}
		// The scheme is loaded through its own object by ID, so the weeks come from loadInfo and
		// not from whatever the line's scheme object holds.
		ResidualValueScheme scheme = new ResidualValueScheme(plpc.getResidualValueScheme().getID());
		pdResidualValueScheme.loadInfo(scheme);
		// For example, 4 calculation weeks put the end 28 days after the start date.
		return ABSDateUtils.getDatePlusWeeks(startDateFullRent, scheme.getCalculationWeeks());
	}

	/**
	 * The issue date of an issued item: today for an item that the issue puts in circulation; for
	 * an item that stays assigned, the start date of full rent, or null while it has none (the item
	 * gets its first issue date when it goes into circulation). The start rent option is what
	 * decides whether the item is assigned (all but 1 and 5), so the flag already holds it.
	 */
	public Date calculateIssueDate(boolean isUniqueItemAssigned, int startRent, Date startDateFullRent) {
		// startRent is not read, because the flag decides. An assigned item gets startDateFullRent
		// as it is, null included.
		return isUniqueItemAssigned ? startDateFullRent : Date.valueOf(LocalDate.now());
	}

	/**
	 * When the work order goes out to the wearer (as yyyyMMdd): the customer's next visit day (of the department of
	 * the wearer's distribution point when it is known) from the work order's expected completion
	 * date, or from today when that date is unset or past; the maximum date when the customer has no
	 * visit days. The route and stop are the work order's own.
	 */
	public DTODeliveryDateWithRouteStop getDeliveryDateWithRouteStop(WorkOrder workOrder, WearerEmployment wearerEmployment) throws ServerArchipelException {
		// Today at midnight, in the server's time zone; an expected completion date of today also
		// starts from today.
		Date today = Date.valueOf(LocalDate.now());
		Date fromDate = workOrder.getExpectedCompleteDate() != null && workOrder.getExpectedCompleteDate().after(today) ? workOrder.getExpectedCompleteDate() : today;
		// -1 when the wearer employment, its distribution point or that point's department is
		// missing.
		long departmentID = wearerEmployment != null && wearerEmployment.getDistributionPoint() != null
				&& wearerEmployment.getDistributionPoint().getDepartment() != null ? wearerEmployment.getDistributionPoint().getDepartment().getID() : -1;
		DTODeliveryDateWithRouteStop dto = new DTODeliveryDateWithRouteStop();
		// workOrder.getCustomer() must be set, because it is read without a null check.
		dto.setLplannedOutDate(ABSDateUtils.fromDateToLong(
				Main.getBean(DeliverySchemeProcedures.class).getNextDeliveryDate(fromDate, workOrder.getCustomer().getID(), departmentID, 0, true, false)));
		// Route and stop are filled only for IDs above 0. The stop is read only under a route, so
		// a stop without a route is left out.
		if (workOrder.getRoute() != null && workOrder.getRoute().getID() > 0) {
			Route route = workOrder.getRoute();
			// loadInfo gets the work order's own route object, not a copy.
			pdRoute.loadInfo(route);
			dto.setPlannedOutRouteID(route.getID());
			dto.setPlannedOutRouteNumber(route.getRouteNumber());
			if (workOrder.getStop() != null && workOrder.getStop().getID() > 0) {
				Stop stop = workOrder.getStop();
				pdStop.loadInfo(stop);
				dto.setPlannedOutStopNumber(stop.getStopNumber());
			}
		}
		return dto;
	}
}
