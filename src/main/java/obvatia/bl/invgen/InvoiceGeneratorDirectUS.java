package obvatia.bl.invgen;

import obvatia.bl.Main;
import obvatia.bl.billing.InvoiceHeader;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.Stop;
import obvatia.bl.delivery.PackingNote;
import obvatia.bl.delivery.RouteStop;
import obvatia.bl.delivery.Status;
import obvatia.bl.invgen.cust.CustomerInvoiceGeneratorDirect;
import obvatia.bl.invgen.cust.SoilTicketGenetaror;
import obvatia.bl.invgen.line.AbstractInvoiceLineGenerator;
import obvatia.bl.invgen.line.InvoiceLineReplace;
import obvatia.bl.invgen.line.InvoiceLineReplaceLoss;
import obvatia.bl.invgen.line.InvoiceLineStockCharge;
import obvatia.bl.invgen.line.rent.InvoiceLineRentPeriodical;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDStop;
import obvatia.dal.delivery.IPDPackingNote;
import obvatia.dal.delivery.IPDRouteStop;
import obvatia.dto.invgen.InvoiceParametersForDirectDTO;
import obvatia.dto.invgen.InvoiceParametersForGlobalUseDTO;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SelectionCriteria;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The direct invoices of route controls (the US route finalization): for each route control, an
 * invoice per customer stop of what its delivery notes of the driving date delivered, then the soil
 * tickets of the invoices (and their export) when asked; the route control is then marked as
 * invoiced.
 */
@Service
@Scope(value = "prototype")
public class InvoiceGeneratorDirectUS extends AbstractInvoiceGenerator<RouteControl> {

	/** The line generators of a direct invoice, in the order that they make their lines. */
	static final List<Class<? extends AbstractInvoiceLineGenerator>> DIRECT_LINE_GENERATORS = Arrays.<Class<? extends AbstractInvoiceLineGenerator>> asList(
			InvoiceLineRentPeriodical.class, InvoiceLineReplace.class, InvoiceLineReplaceLoss.class, InvoiceLineStockCharge.class);

	IPDRouteControl pdRouteControl;
	IPDRouteStop pdRouteStop;
	IPDPackingNote pdPackingNote;
	IPDStop pdStop;

	private InvoiceParametersForDirectDTO param;

	@Override
	public boolean initializeGeneralData(InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		this.param = (InvoiceParametersForDirectDTO) param;
		return this.param.getRouteControls() != null && !this.param.getRouteControls().isEmpty();
	}

	/**
	 * Refuses the run when another process holds one of its route controls: each is locked (NOWAIT) as its soil ticket
	 * step locks it, in the run's transaction, so that the run holds it until it ends and its own soil tickets share it.
	 */
	@Override
	protected void lockSequences() throws ServerArchipelException {
		SoilTicketGenetaror soilTicketGenerator = Main.getBean(SoilTicketGenetaror.class);
		for (RouteControl routeControl : param.getRouteControls()) {
			soilTicketGenerator.lockSoilTicketGeneration(routeControl);
		}
	}

	@Override
	protected void initializeFixedData(List<RouteControl> routeControls, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		logSystemSettingsAndModules(false);
		setNoOfUnitsBar(routeControls.size());
	}

	/** A route control is invoiced when invoices or soil tickets are asked for. */
	@Override
	protected boolean validateParameters(RouteControl routeControl) throws ServerArchipelException {
		return param.isInvoices() || param.isSoiltickets();
	}

	/** Reads the route control (its route and driving date). */
	@Override
	protected void initializeFixedDataPersistentObjectDependent(RouteControl routeControl) throws ServerArchipelException {
		pdRouteControl.load(routeControl);
	}

	/**
	 * The invoices of the route control's customer stops (when asked), then its soil tickets (when
	 * asked); returns the invoices that the run made so far.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public ArrayList doGenerate(RouteControl routeControl) throws ServerArchipelException {
		writeMessageLOG("Route " + (routeControl.getRoute() != null ? routeControl.getRoute().getRouteNumber() : "") + " " + routeControl.getDrivingDate());
		if (param.isInvoices()) {
			List<PackingNote> notes = (List<PackingNote>) collect(routeControl, GlobalCollection.ROUTE_CONTROL_DELIVERY_NOTES, param);
			for (RouteStop routeStop : pdRouteStop.getRouteStopsAtCustomersToInvoice(routeControl, session.getCurrentBusinessUnit(), false)) {
				List<PackingNote> customerNotes = new ArrayList<PackingNote>();
				for (PackingNote note : notes) {
					if (note.getCustomer() != null && note.getCustomer().getID() == routeStop.getCustomer().getID()) {
						customerNotes.add(note);
					}
				}
				if (customerNotes.isEmpty()) {
					continue;
				}
				// the invoice takes the customer's currency, debtor, frequency and address
				pdCustomer.load(routeStop.getCustomer());
				CustomerInvoiceGeneratorDirect cig = Main.getBean(CustomerInvoiceGeneratorDirect.class);
				cig.setParentAbstractInvoiceGenerator(this);
				cig.setGlobalParam(param);
				// the invoice carries the route control's stop at the route stop
				SelectionCriteria sc = new SelectionCriteria();
				sc.addEqualCondition("routeControl", Long.valueOf(routeControl.getID()));
				sc.addEqualCondition("routeStop", Long.valueOf(routeStop.getID()));
				List<Stop> stops = pdStop.getCollection(sc);
				Stop stop = stops.isEmpty() ? null : stops.get(0);
				if (stop != null) {
					stop.setRouteStop(routeStop);
				}
				InvoiceHeader ih = cig.doGenerate(routeStop.getCustomer(), null, customerNotes, routeControl.getDrivingDate(), session.getCurrentBusinessUnit(),
						routeControl, stop, invoiceEntities, DIRECT_LINE_GENERATORS);
				if (ih != null) {
					addInvoiceGenerated(ih);
				}
			}
		}
		if (param.isSoiltickets()) {
			Main.getBean(SoilTicketGenetaror.class).doGenerate(this, routeControl, param.isRoutelist(), param);
		}
		incrementProgressBar();
		return invoicesGenerated;
	}

	/** Marks the route control's invoices as generated. */
	@Override
	public void doUpdateStatusOfPersistentObject(RouteControl routeControl) throws ServerArchipelException {
		pdRouteControl.updateColumn("ROUTECONTROL", "INVOICESGENERATED", routeControl.getID(), RouteControl.INVOICEGENERATED_COMPLETED);
	}

	@Override
	protected void endOperations(List<RouteControl> routeControls) throws ServerArchipelException {
		writeMessage(res.getString("Number_of_invoices") + " " + noOfInvoicesGenerated);
		writeMessage(res.getString("Total_invoice_amount") + " " + obvatia.util.ABSNumberUtils.round(generatedAmount, 3));
	}

	/** The delivery notes of the route control that no invoice holds yet (printed, with their lines). */
	@Override
	protected List<?> collect(RouteControl routeControl, GlobalCollection name, InvoiceParametersForGlobalUseDTO param) throws ServerArchipelException {
		Status printed = invoiceEntities.getStatusPackingNote().get("30");
		return pdPackingNote.getNotInvoicedNotesOfRouteControl(routeControl.getID(), printed != null ? printed.getID() : -1);
	}
}
