package obvatia.bl.billing;

import obvatia.bl.GenericService;
import obvatia.bl.Main;
import obvatia.bl.applicationaccess.LogProcessJob;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.ResValSchemeDefinition;
import obvatia.bl.customer.ResidualValueScheme;
import obvatia.bl.delivery.RouteStop;
import obvatia.dal.billing.IPDInvoiceHeader;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dto.billing.DTOLossChargesMonitor;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * The service of the billing (route controls, stops, invoices, settlement) that the managers and
 * services hold; the generic create, load, store and remove of GenericService run through it.
 */
@Service
public class BillingService extends GenericService {
	private IPDRouteControl pdRouteControl;
	private IPDInvoiceHeader pdInvoiceHeader;
	private IPDPackingNote pdPackingNote;
	private IPDStop pdStop;
	private IPDRouteStop pdRouteStop;

	/** The route control is ready to be transferred to the handheld (PDA) of its driver. */
	public void markReadyForTransferToPDA(RouteControl routeControl) throws ServerArchipelException {
		pdRouteControl.updateColumn("ROUTECONTROL", "POCKETPCSTATUS", routeControl.getID(), Integer.valueOf(RouteControl.POCKETPC_READY_FOR_TRANSFER),
				Types.INTEGER);
	}

	/**
	 * The stop of the customer on the route control: the one at the route stop when given, else
	 * any of the customer's stops there. When it has none, one is made and stored from the route
	 * stop (or the customer's route stop on the control's route active on its driving date): its
	 * stop number, delivery point, type and delivery fee; without a route stop the
	 * stop has type 4 and no number.
	 */
	public Stop getStopForRouteControlAndCustomer(Customer customer, RouteControl routeControl, RouteStop routeStop) throws ServerArchipelException {
		if (customer == null || routeControl == null) {
			return null;
		}
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("routeControl", 1, Long.valueOf(routeControl.getID()), 9);
		sc.addCondition("customer", 1, Long.valueOf(customer.getID()), 9);
		List<?> stops = null;
		if (routeStop != null) {
			SelectionCriteria atRouteStop = new SelectionCriteria();
			atRouteStop.addCondition("routeControl", 1, Long.valueOf(routeControl.getID()), 9);
			atRouteStop.addCondition("customer", 1, Long.valueOf(customer.getID()), 9);
			atRouteStop.addCondition("routeStop", 1, Long.valueOf(routeStop.getID()), 9);
			stops = pdStop.getCollection(atRouteStop);
		}
		if (stops == null || stops.isEmpty()) {
			stops = pdStop.getCollection(sc);
		}
		if (stops != null && !stops.isEmpty()) {
			return (Stop) stops.get(0);
		}
		RouteStop rsToUse = routeStop != null ? routeStop
				: pdRouteStop.getRouteStopForCustomerForRouteActiveOnDate(customer.getID(), routeControl.getRoute().getID(), routeControl.getDrivingDate());
		Stop stop = new Stop();
		stop.setRouteControl(routeControl);
		stop.setRouteStop(rsToUse);
		stop.setCustomer(customer);
		if (rsToUse != null) {
			stop.setStopNumber(rsToUse.getStopNumber());
			stop.setDeliveryPoint(rsToUse.getDeliveryPoint());
			stop.setStopType(rsToUse.getStopType());
			stop.setDeliveryFee(rsToUse.getDeliveryFee());
		} else {
			stop.setStopType(4);
		}
		stop.setID(pdStop.create(stop, false));
		stop.setHasContact(true);
		return stop;
	}

	/**
	 * Cancels the generated invoice: the delivery notes that it holds are released (to be invoiced again), and the
	 * invoice is removed with its lines.
	 */
	public void cancelInvoiceHeader(InvoiceHeader invoiceHeader) throws ServerArchipelException {
		pdPackingNote.unlinkInvoiceHeader(invoiceHeader.getID());
		pdInvoiceHeader.removeWithLines(invoiceHeader.getID());
	}


	/**
	 * Stores the route control that a shipping inserts as put up (packing status 2), created when it is new, and
	 * returns its ID.
	 */
	public long updatePackingStatusFromRCoperations(RouteControl routeControl) throws ServerArchipelException {
		routeControl.setPackingstatus(RouteControl.PACKINGSTATUS_PUT_UP);
		if (routeControl.getID() > 0) {
			genericStore(routeControl);
			return routeControl.getID();
		}
		return genericCreate(routeControl);
	}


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

	/** The stop is cancelled (status 1); unless keepPackingNotes, its packing notes are no longer on it. */
	public void cancelStop(long stopID, boolean keepPackingNotes) throws ServerArchipelException {
		pdStop.cancelStop(stopID, keepPackingNotes);
	}
}
