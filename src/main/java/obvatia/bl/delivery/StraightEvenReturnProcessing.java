package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.plant.BusinessUnit;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.delivery.IPDStraightEvenReturn;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;
import java.util.Iterator;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The straight even returns of a route control: what each stop delivered per packing note line and delivery scheme, and
 * what it gave back for it, recorded for the business unit that processes the route.
 */
@Service
@Scope("prototype")
public class StraightEvenReturnProcessing implements MethodObject {

	private IPDStraightEvenReturn pdStraightEvenReturn;
	private IPDRouteControl pdRouteControl;

	private BusinessUnit actualBusinessUnit;

	public void setActualBusinessUnit(BusinessUnit actualBusinessUnit) {
		this.actualBusinessUnit = actualBusinessUnit;
	}

	/**
	 * The deliveries of the route control (of the stop and the customer when > 0), each with what was returned for it;
	 * onlyStraightEven keeps those of straight even exchange product lines only.
	 */
	public ArrayList getAllDeliveriesAndPickUps(RouteControl routeControl, long stopID, long customerID, boolean onlyStraightEven)
			throws ServerArchipelException {
		ArrayList<DeliveryOrPickUp> all = pdStraightEvenReturn.getDeliveriesAndPickUps(routeControl.getID(), stopID, customerID);
		// Filters the returned list in place; a delivery without a plpc is dropped as well.
		if (onlyStraightEven)
			all.removeIf(dpu -> dpu.getPlpc() == null || !dpu.getPlpc().isStraightEvenExchange());
		return all;
	}

	/**
	 * Records the returns that changed (dbFlag I or U) for the actual business unit; the route control's straight even
	 * return status becomes completed, or in progress while returns are still being recorded.
	 */
	public void updateAllDeliveriesAndPickUps(RouteControl routeControl, ArrayList deliveriesAndPickUps, boolean completed) throws ServerArchipelException {
		boolean changed = false;
		for (Iterator it = deliveriesAndPickUps.iterator(); it.hasNext();) {
			DeliveryOrPickUp dpu = (DeliveryOrPickUp) it.next();
			// Only new or changed rows are stored; any other flag is skipped.
			if (dpu.getDbFlag() == 'I' || dpu.getDbFlag() == 'U') {
				// -1 is passed when no business unit has been set.
				pdStraightEvenReturn.storeDeliveryOrPickUp(dpu, actualBusinessUnit != null ? actualBusinessUnit.getID() : -1L);
				changed = true;
			}
		}
		// With nothing changed and completed false, the status is left as it is, so a save without
		// edits leaves a completed status alone.
		if (completed || changed) {
			int status = completed ? RouteControl.STRAIGHTRETURN_COMPLETED : RouteControl.STRAIGHTRETURN_INPROGRESS;
			// The row is written before the object, so the object only shows the new status once
			// the update has gone through.
			pdRouteControl.updateColumn("ROUTECONTROL", "STRAIGHTEVENRETURNSTATUS", routeControl.getID(), Integer.valueOf(status));
			routeControl.setStraightEvenReturnStatus(status);
		}
	}
}
