/*
 * Completes the settlement of one plant's route controls that match fixed selection criteria.
 * runProcess loads the matching route-control ids, stamps each id with settlement status 3 and
 * then has SettlementAndSoilCountProcessing complete it, reporting through a logging proxy
 * listener. A failed route is logged, marks the plant process with status 3, and does not stop the
 * loop.
 */
package obvatia.bl.customer;

import obvatia.bl.Main;
import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.billing.SettlementAndSoilCountProcessing;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackObject;
import obvatia.callback.CallbackThread;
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
public class SettleSubcontractorRoutesProcessing implements MethodObject
{
	private IPDRouteControl pdRouteControl;
	
	public void runProcess(PlantProcess plantProcess) throws Exception
	{
		// Matches on this plant, route number, settlement status and driving date, with the date
		// taken from ABSCalendar's current time.
		SelectionCriteria sc = new SelectionCriteria();
		sc.addCondition("plant", 1, Long.valueOf(plantProcess.getPlant().getID()), 9);
		sc.addCondition("routenr",  1, Long.valueOf(9000L), 9);
		sc.addCondition("settlementstatus",  1, Long.valueOf(1L), 9);
		sc.addCondition("drivingDate",  6, new Date(ABSCalendar.getInstance().getTime().getTime()), 9);

		final SettlementAndSoilCountProcessing settlementAndSoilCountProcessing = Main.getBean(SettlementAndSoilCountProcessing.class);

		ArrayList ids = pdRouteControl.getCollectionForSettleWebCatalogRoutes(sc);
		// A null result skips everything: no callback thread is started and no process is started
		// or ended on the log.
		if ( ids != null )
		{
			Iterator it = ids.iterator();
			long rcID = -1;
			
			CallbackObject callbackObj = new CallbackObject(""+this.hashCode());		
			CallbackThread callbackThread = null;
			// The callback thread gets a listener that ignores every call, so progress shows only
			// through proxyPL below.
			callbackThread = new CallbackThread( new MyDummyProgressListener(), callbackObj );		
			callbackThread.start();
			
			
			ProxyCallbackProgressListenerWithLogger proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj, plantProcess.getAbsLogProcessJob(), "CompleteSettlement", true);
			proxyPL.startProcess();
	
			
			while ( it.hasNext() )
			{
				// Each entry must be a Long; the cast sits outside the try.
				rcID = ((Long)it.next()).longValue();
				// Stamping and completion each handle one id, so a failure affects only this
				// route.
				try
				{
					// 3: settlement status completed
					pdRouteControl.stampCompleteSettlement(Arrays.asList(new Long[]{Long.valueOf(rcID)}), -1, 3 );
					settlementAndSoilCountProcessing.completeSettlement(proxyPL, rcID );
				}
				catch(Exception e)
				{
					proxyPL.setMessage("Error: " + e.getMessage());
					// The status stays set after later routes succeed.
					if ( plantProcess != null ) plantProcess.setStatus(3);
				}
			}
			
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
