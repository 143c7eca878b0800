/*
 * Completes the settlement of one plant's route controls that match fixed selection criteria,
 * matching a different route number than the subcontractor run. runProcess loads the matching
 * route-control ids, starts a server callback thread bound to the injected CallbackManager, and
 * reports through a proxy listener that writes to the plant process job log. For each id it stamps
 * settlement status 3 and then has SettlementAndSoilCountProcessing complete that route. Failures
 * are only logged as messages, and the plant process status is never changed.
 */
package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.dal.billing.IPDRouteControl;
import obvatia.util.ABSCalendar;
import obvatia.util.IProgressListener;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;
import obvatia.util.SelectionCriteria;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import org.springframework.stereotype.Service;

@Service
public class SettleWebCatalogRoutesProcessing implements MethodObject
{
	private IPDRouteControl pdRouteControl;
	
	private CallbackManager callbackManager;
	
	public void runProcess(PlantProcess plantProcess) throws Exception
	{
		// Matches on this plant, route number, settlement status and driving date, with the date
		// taken from ABSCalendar's current time.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("plant", 1, Long.valueOf(plantProcess.getPlant().getID()), 9);
		sc.addCondition("routenr",  1, Long.valueOf(1000L), 9);
		sc.addCondition("settlementstatus",  1, Long.valueOf(1L), 9);
		sc.addCondition("drivingDate",  6, new Date(ABSCalendar.getInstance().getTime().getTime()), 9);

		
		final SettlementAndSoilCountProcessing settlementAndSoilCountProcessing = Main.getBean(SettlementAndSoilCountProcessing.class);

		ArrayList ids = pdRouteControl.getCollectionForSettleWebCatalogRoutes(sc);
		
		// When no id collection comes back, no thread is started and the log sees no start or end.
		if ( ids != null )
		{
			Iterator it = ids.iterator();
			long rcID = -1;
			
			CallbackObject callbackObj = new CallbackObject(""+this.hashCode());		
			CallbackThreadServer callbackThreadServer = null;
			// The thread gets a listener that does nothing; callbackObj is shared with proxyPL
			// below.
			callbackThreadServer = new CallbackThreadServer(new MyDummyProgressListener(), callbackObj,false,callbackManager);
			callbackThreadServer.start();
			
			
			ProxyCallbackProgressListenerWithLogger proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, plantProcess.getAbsLogProcessJob(), "CompleteSettlement", true);
			proxyPL.startProcess();
	
			
			while ( it.hasNext() )
			{
				// Each entry must be a Long; the cast sits outside the try.
				rcID = ((Long)it.next()).longValue();
				try
				{
					// 3: settlement status completed
					pdRouteControl.stampCompleteSettlement(Arrays.asList(new Long[]{Long.valueOf(rcID)}), -1, 3 );
					settlementAndSoilCountProcessing.completeSettlement(proxyPL, rcID );
				}
				catch(Exception e)
				{
					proxyPL.setMessage("Error: " + e.getMessage());
				}
			}
			
			// Reached once every id has been tried.
			proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
			
		}		
	}

	/**
	 * Listener whose methods do nothing, whose status queries return false and whose
	 * getCallbackObject returns null.
	 */
	public static class MyDummyProgressListener implements IProgressListener
	{
		public void startProcess() {}
		public void endProcess() {}
		public void setNoOfUnitsBar(int i) {}
		public void setNoOfSubunitsBar(int i) {}

		public boolean isProcessCancelled() {return false;}

		public boolean isProcessStarted() {
			return false;
		}
		
		public boolean isProcessEnded() {
			return false;
		}

		public void setCurrentNoOfUnitsBar(int i) {}

		public void setCurrentNoOfSubunitsBar(int i) {}

		public void appendMessagesToWindow(ArrayList messages) {}
		
		public void setProcessedObjects(ArrayList objects) {}

		public void setCallbackObject(CallbackObject callbackObject) {}

		public CallbackObject getCallbackObject() {
			return null;
		}
	}
}
