/*
 * Runs the scheduled job that generates garment delivery notes from delivery scans. execute
 * creates a callback object, starts a callback thread server on it with a dummy progress listener,
 * and wraps the same object in a logging progress proxy tied to the plant process's job log before
 * handing the proxy to the delivery service. On any exception it sets the plant process status to
 * 6, records the error message on the proxy if one exists, and logs the exception instead of
 * rethrowing it. The finally block ends the proxy's process on both success and failure, and
 * validateSettings returns true for any input.
 */
package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.bl.customer.SettleWebCatalogRoutesProcessing;
import obvatia.bl.scan.IScheduledProcessProcessor;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.callback.CallbackManager;
import obvatia.callback.CallbackObject;
import obvatia.callback.server.CallbackThreadServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ProxyCallbackProgressListenerWithLogger;

import org.springframework.stereotype.Service;

@Service
public class ProcessGenerateGarmentDeliveryNotes implements MethodObject, IScheduledProcessProcessor {

	private DeliveryService deliveryService;

	private static final String LOG_NAME = "ProcessGenerateGarmentDeliveryNotes";

	private CallbackManager callbackManager;

	@Override
	public boolean validateSettings(PlantProcess plantProcess, ScheduledProcessLogFile log)
			throws ServerArchipelException {
		return true;
	}

	@Override
	public void execute(PlantProcess plantProcess, ScheduledProcessLogFile processingLog) throws ServerArchipelException {

		ABSResourceBundle resP = ABSResourceBundle.getBundle("GarmentDeliveryNote_Res");
		
		// Declared outside the try so catch and finally can test it; it stays null if anything
		// before its construction throws, and then no error message is recorded and endProcess is
		// skipped.
		ProxyCallbackProgressListenerWithLogger proxyPL = null;

		try {
			CallbackObject callbackObj = new CallbackObject(LOG_NAME + this.hashCode());			

			CallbackThreadServer callbackThreadServer = new CallbackThreadServer(
					new SettleWebCatalogRoutesProcessing.MyDummyProgressListener(), 
					callbackObj,
					false,
					callbackManager);
			callbackThreadServer.start(); 

			proxyPL = new ProxyCallbackProgressListenerWithLogger(callbackObj,
					plantProcess.getAbsLogProcessJob(),
					LOG_NAME, true);

			proxyPL.startProcess();

			deliveryService.processScheduledGenerateGarmentDeliveryNotesFromDeliveryScans( proxyPL, null);
						
		} catch (Exception e) {
			plantProcess.setStatus(6);
			if (proxyPL != null)
				proxyPL.setErrorMessage(resP.getString("msgError")+e.getMessage());
			ExceptionHandlerServer.handleWithLogOnly(e, e.getMessage());
			return;
		} finally {
			if (proxyPL != null) {
				proxyPL.endProcess(ServerSessionMgr.getCurrentSession());
			}
		}
	}

}
