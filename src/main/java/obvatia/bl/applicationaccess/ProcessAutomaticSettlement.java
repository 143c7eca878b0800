/*
 * Runs automatic settlement for the current plant as a scheduled process. execute loads the
 * plant's candidate route controls and hands them to processSettlementOfSelectedRouteControls,
 * which settles them one at a time. For each route it rechecks the stored settlement status, then
 * calls setRouteControlSettlementInProgress and completeSettlement through a proxy, so each runs
 * in its own committed transaction. Progress and errors go to the shared ScheduledProcessLogFile,
 * using strings from one resource bundle, and a failure on one route is logged without stopping
 * the remaining routes.
 */
package obvatia.bl.applicationaccess;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.billing.RouteControl;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.dal.billing.IPDRouteTransaction;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessAutomaticSettlement implements MethodObject, IScheduledProcessProcessor {
	private IPDRouteTransaction pdRouteTransaction;
	protected IPDRouteControl pdRouteControl;
	/**
	 * Used both as the prefix of the callback object id and as the name given to the progress
	 * logger in completeSettlement.
	 */
	private static final String LOG_NAME = "CompleteSettlement";
	private static final String SP = " ";
	private CallbackManager callbackManager;
	
	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log) throws ServerArchipelException {
		// Accepts every plant process without inspecting its settings, so execute always proceeds.
		return true;
	}

	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog) throws ServerArchipelException {
		ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessAutomaticSettlement_Res", getCurrentLocale());
		processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgProcessAutomaticSettlementStartMessage"), plantProcess.getPlant().getCode()));
		
		// The list is read once, before any route is processed, so a route's status can change
		// before its turn comes; the loop rechecks it for that reason.
		List<RouteControl> routeControlList = pdRouteControl.getAllRCsForAutomaticSettlementForCurrentPlant();
		processSettlementOfSelectedRouteControls(plantProcess, routeControlList, processingLog, res);
	}
	
	/**
	 * Settles each route control through the proxy, so that setting the status and
	 * approving transactions and performing settlement run in their own REQUIRES_NEW transactions
	 */
	protected void processSettlementOfSelectedRouteControls(PlantProcess plantProcess, List<RouteControl> routeControlList, 
			ScheduledProcessLogFile processingLog, ABSResourceBundle res) throws ServerArchipelException {
		// Looked up once and passed into every completeSettlement call of this run.
		SettlementAndSoilCountProcessing settlementAndSoilCountProcessing = Main.getBean(SettlementAndSoilCountProcessing.class);
		
		for (RouteControl routeControl : routeControlList) {
			try {
				processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgProcessRouteSettlement"), 
						String.valueOf(routeControl.getRoute().getRouteNumber()), ABSDateUtils.getDefaultDateFormat().format(routeControl.getDrivingDate())));
				
				//skip any route control which got settlement in the time between the "getAllRCsForAutomaticSettlementForCurrentPlant" routine 
				//and settlement processing
				if (pdRouteControl.getUpdatedSettlementStatus(routeControl.getID()) == 3) {
					processingLog.addMessageLinePlusNewLine(res.getString("msgProcessAutomaticSettlementIsAlreadyDone"));
					continue;
				}
				
				// setRouteControlSettlementInProgress rethrows its failures, so if it throws,
				// completeSettlement is skipped for this route and the catch below logs the error.
				runThroughProxy(this).setRouteControlSettlementInProgress(processingLog, routeControl, res);
				
				runThroughProxy(this).completeSettlement(plantProcess, routeControl, processingLog, settlementAndSoilCountProcessing, res); 
				
			} catch (Exception e) {
				// The exception is logged and not rethrown, so one failing route does not stop the
				// loop from moving on to the next.
				processingLog.addMessageLinePlusNewLine(res.getString("msgError") + SP + e.getMessage());
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			}
		}
		// Written after the loop, once per run, regardless of how many routes failed.
		processingLog.addMessageLinePlusNewLine(res.getString("msgProcessAutomaticSettlementEnd") + SP + plantProcess.getPlant().getCode());
	}

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void completeSettlement(PlantProcess plantProcess, RouteControl routeControl, ScheduledProcessLogFile processingLog,
		SettlementAndSoilCountProcessing settlementAndSoilCountProcessing, ABSResourceBundle res) throws ServerArchipelException {
		
		ProxyCallbackProgressListenerWithLogger proxyPL = null;
		try {
			//prepare the callback 
			CallbackObject callbackObj = new CallbackObject(LOG_NAME + hashCode());
			// The callback thread is started before the listener below is built on the same
			// callback object.
			CallbackThreadServer callbackThreadServer = new CallbackThreadServer(new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), callbackObj, false, callbackManager);
			callbackThreadServer.start();
		
			proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj,
					plantProcess.getAbsLogProcessJob(), LOG_NAME, true);

			proxyPL.startProcess();
			
			// Transactions are approved first, then the route is stamped with status 3, the value
			// the loop's recheck treats as already settled, before the actual settlement runs.
			pdRouteTransaction.approveAllTransForRouteControl(routeControl.getID());
			pdRouteControl.stampCompleteSettlement(Arrays.asList(routeControl.getID()), -1, 3);
			
			settlementAndSoilCountProcessing.completeSettlement(proxyPL, routeControl.getID());
			
			processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgProcessRouteSettlementSuccessful"), 
					String.valueOf(routeControl.getRoute().getRouteNumber()), ABSDateUtils.getDefaultDateFormat().format(routeControl.getDrivingDate())));
			
		} catch (Exception e) {
			// Every exception is caught here, so this method never reports a failure to the loop.
			// It marks the whole plant process with status 6 while later routes are still
			// attempted.
			plantProcess.setStatus(6);
			
			if (proxyPL!=null) {
				proxyPL.setErrorMessage(res.getString("msgError") + e.getMessage());
			}
			
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			
			processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgProcessRouteSettlementWithErrors"), 
					String.valueOf(routeControl.getRoute().getRouteNumber()), ABSDateUtils.getDefaultDateFormat().format(routeControl.getDrivingDate())));
			
			// Writes status 5 for this route. Failures in that write are only logged.
			setRouteControlSettlementError(processingLog, routeControl.getID(), res);
		} finally {
			// endProcess runs only if the listener was created; a failure while preparing the
			// callback leaves nothing to end.
			if (proxyPL != null) {
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
			}
		}
	}
	
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit = true)
	public void setRouteControlSettlementInProgress(ScheduledProcessLogFile processingLog, RouteControl routeControl, ABSResourceBundle res) throws ServerArchipelException {
		// With a null route control or route, the method returns without changing anything.
		if (routeControl != null && routeControl.getRoute() != null) {
			try {
				pdRouteControl.updateSettlementStatusWithTimeout(routeControl.getID(), 2);
			} catch (Exception e) {
				if (processingLog != null) {
					processingLog.addMessageLinePlusNewLine(MessageFormat.format(res.getString("msgProcessAutomaticSettlementRouteMightBeInProgress"), 
							String.valueOf(routeControl.getRoute().getRouteNumber())));
				}
				ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
				// Rethrown so the caller skips completeSettlement for this route.
				throw e;
			}
		}
	}
	
	public void setRouteControlSettlementError(ScheduledProcessLogFile processingLog, long routeControlID, ABSResourceBundle res) throws ServerArchipelException {
		try {
			// Writes the value 5 straight into the SETTLEMENTSTATUS column for the given id.
			pdRouteControl.updateColumn("ROUTECONTROL", "SETTLEMENTSTATUS", routeControlID, Integer.valueOf(5), 2);
		} catch (Exception e1) {
			if (processingLog != null) {
				processingLog.addMessageLinePlusNewLine(res.getString("msgError") + SP + e1.getMessage());
			}
			ExceptionHandlerServer.handleWithLogOnly(e1, e1.getMessage()); //do not interrupt after that
		}
	}
	
}
