package obvatia.bl.delivery;

import obvatia.bl.ABSModules;
import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.customer.DistributionPoint;
import obvatia.bl.invgen.InvoiceGeneratorDirectUS;
import obvatia.bl.plant.Plant;
import obvatia.callback.CallbackObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.customer.IPDDistributionPoint;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dto.invgen.InvoiceParametersForDirectDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.sql.Time;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.springframework.stereotype.Service;

/**
 * The documents of a route control that the route document generator (the REST gateway's automated generators)
 * makes: the put-up documents (the packing notes of the route's customers for the driving date), the direct invoices
 * of the route, and the processing of its delivery notes.
 */
@Service
public class AutomatedRouteDocumentProcessing implements MethodObject {

	/** The put-up documents. */
	public static final int PUTUP_DOCUMENTS = 1;
	/** The direct invoices. */
	public static final int INVOICES = 2;

	private IPDStop pdStop;
	private IPDRouteStop pdRouteStop;
	private IPDDistributionPoint pdDistributionPoint;
	private IPDPackingNote pdPackingNote;
	private IPDRouteControl pdRouteControl;
	private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;

	/**
	 * Generates the documents of the route control: with PUTUP_DOCUMENTS the packing notes of the active distribution
	 * points of the customers with a stop on it (of the route's stops active on the driving date when it has no stops
	 * yet), after which its put-up documents count as generated; with INVOICES its direct invoices (and soil tickets),
	 * as the web service's run of the given log.
	 */
	public void generateRouteDocuments(Plant plant, RouteControl routeControl, int documents, long webServiceLogID) throws ServerArchipelException {
		// Any value other than PUTUP_DOCUMENTS or INVOICES does nothing and raises no error.
		if (documents == PUTUP_DOCUMENTS) {
			ArrayList<DistributionPoint> points = new ArrayList<DistributionPoint>();
			// customersOf yields each customer once, so a customer's points are added only once.
			for (long customerID : customersOf(routeControl, plant)) {
				points.addAll(pdDistributionPoint.getAllActiveDistrPointsForCust(customerID, -1));
			}
			// The creation date and time both come from the current moment. The route ID is
			// narrowed to int.
			Main.getBean(PackingNoteGenerator.class).generatePackingNotes(null, points, routeControl.getDrivingDate(), new Date(System.currentTimeMillis()),
					new Time(System.currentTimeMillis()), "AutomatedPutUpDocuments", 0, null, (int) routeControl.getRoute().getID(), 0, null, null, "",
					"ZZZZZZZZZZ", false);
			// The packing status changes only after generation returns. If generation throws, the
			// status stays as it was.
			pdRouteControl.updateRouteControlPackingStatus(routeControl.getID(), RouteControl.PACKINGSTATUS_PUT_UP);
		} else if (documents == INVOICES) {
			InvoiceParametersForDirectDTO parameters = new InvoiceParametersForDirectDTO();
			// The callback is keyed by the web service log ID, so progress is reported to that
			// run.
			parameters.setCallbackobject(new CallbackObject("" + webServiceLogID));
			parameters.setSorttype(1);
			parameters.setInvoices(true);
			parameters.setSoiltickets(true);
			parameters.setRoutelist(false);
			parameters.setExportsoilticket(systemSettingsAndModulesMgr.hasModule(ABSModules.SOILCOUNTINTERFACE));
			parameters.setDialogcode("GenerateInvoicesFromRouteDocumentGenerator");
			parameters.setProcessingFileName("GenerateInvoicesFromRouteDocumentGenerator");
			// A fixed-size list holding just this route control, used both in the parameters and
			// for the generator.
			List<RouteControl> routeControls = Arrays.asList(routeControl);
			parameters.setRouteControls(routeControls);
			InvoiceGeneratorDirectUS generator = Main.getBean(InvoiceGeneratorDirectUS.class);
			// The log file is set up from the parameters before doGenerate runs with them.
			generator.setLogFileForInvoice(parameters);
			generator.doGenerate(routeControls, parameters);
		}
	}

	/** Processes the delivery notes of the route control's route on its driving date that no invoice holds yet. */
	public void finalizeDeliveryNotes(Plant plant, RouteControl routeControl, long webServiceLogID) throws ServerArchipelException {
		// Only delivery notes that no invoice holds yet are processed.
		List<PackingNote> notes = pdPackingNote.getNotAssignedDelNotes(routeControl, -1, false);
		Main.getBean(PackingNoteGenerator.class).processDeliveryNotes(null, notes, plant, false, null, -1L, -1L);
	}

	// the customers with a stop on the route control, else those of the route's stops active on its driving date
	private Set<Long> customersOf(RouteControl routeControl, Plant plant) throws ServerArchipelException {
		// A LinkedHashSet drops duplicate customers and keeps the order in which they were first
		// seen.
		Set<Long> customers = new LinkedHashSet<Long>();
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("routeControl", 1, Long.valueOf(routeControl.getID()), 9);
		for (Object o : pdStop.getCollection(sc)) {
			Stop stop = (Stop) o;
			// Stops without a customer are skipped.
			if (stop.getCustomer() != null) {
				customers.add(stop.getCustomer().getID());
			}
		}
		// Route stops are the fallback, used only when no stop of the route control has a
		// customer.
		if (customers.isEmpty()) {
			for (RouteStop routeStop : pdRouteStop.getRouteStopsAtCustomersToDeliver(routeControl, plant.getID(), true, true)) {
				if (routeStop.getCustomer() != null) {
					customers.add(routeStop.getCustomer().getID());
				}
			}
		}
		return customers;
	}
}
