package obvatia.bl.billing;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * The settlement of route controls and the processing of their soil counts.
 */
@Service
@Scope("prototype")
public class SettlementAndSoilCountProcessing implements MethodObject {
	private IPDRouteControl pdRouteControl;

	/**
	 * Completes the settlement of a route control whose settlement the caller has stamped completed
	 * (and whose transactions it has approved): the approved one-off orders that the driver took on
	 * the route become delivery variations. Errors of single transactions are written to the
	 * listener and kept on the transaction; what fails beyond them is thrown, so the caller marks
	 * the settlement as failed.
	 */
	public void completeSettlement(ProxyCallbackProgressListenerWithLogger proxyPL, long routeControlID) throws ServerArchipelException {
		RouteControl routeControl = pdRouteControl.loadRouteControlMinInfo(routeControlID);
		proxyPL.setMessage(routeControl.getRoute().getRouteNumber() + " " + ABSDateUtils.getDefaultDateFormat().format(routeControl.getDrivingDate()));
		Main.getBean(RouteOneOffOrderTransactionProcessing.class).processOneOffOrderTransactions(proxyPL, routeControl);
	}
}
