/*
 * Runs a scheduled plant process that fetches customer delivery-scheme rows for the plant in its
 * own committed transaction and writes them to the process log file. run opens the log, writes the
 * header from logHeader, then obtains the rows by calling
 * deleteDeliverySchemeForInactivateCustomers via runThroughProxy(this) rather than as a direct
 * self-call. It prints one section per customer and counts customers and schemes. It closes with
 * logTrailer's count and end time. The log is ended in every case, including after a failure.
 */
package obvatia.bl.customer;

import obvatia.bl.MethodObject;
import obvatia.bl.applicationaccess.AbsLogProcessJob;
import obvatia.bl.applicationaccess.PlantProcess;
import obvatia.bl.applicationaccess.ScheduledProcessLogFile;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDCustomerDeliveryScheme;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSCalendar;
import obvatia.util.ABSDateUtils;
import obvatia.util.ABSResourceBundle;
import obvatia.util.ABSStringUtils;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class ProcessInactivateCustomerDeliverySchemes  implements MethodObject {
	
	/**
	 * Shared by logHeader and logTrailer to format the start and end timestamps.
	 */
	private final SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss");
	private static final String TAB = "\t";
    private static final String COLON = ":";
    private static final String SEPARATOR = "-------------------------------------------------------------------------------------------------------------------";
    	    
	private IPDCustomerDeliveryScheme pdCustomerDeliveryScheme;

	public void run(PlantProcess plantProcess) throws Exception {
		// first get some parameters
        ABSResourceBundle res = ABSResourceBundle.getBundle("ProcessInactivateCDS_Res");
        // Declared outside the try so the catch and finally blocks can test it; it stays null if
        // building the log fails, and then nothing is written or ended.
        ScheduledProcessLogFile log = null;
        // next other parameters and transaction objects
        try {  
            // Stays -1 when the plant process has no job attached.
            long absLogProcessJobID = -1;
            AbsLogProcessJob absLogProcessJob = plantProcess.getAbsLogProcessJob();
            if (absLogProcessJob != null)
                absLogProcessJobID = absLogProcessJob.getID();
            log = new ScheduledProcessLogFile(plantProcess.getProcess().getLogFileName(), 
                                              ABSStringUtils.getTimestampToString(plantProcess.getLastRun()), "", 0, absLogProcessJobID,
                                              ScheduledProcessLogFile.getSettingLogDestination(plantProcess.getPlant()), null);
            log.addMessageLinePlusNewLine("");
            logHeader(log, res);
            long linesOk = 0;
            //get all customers
            List<Customer> allCustomers = runThroughProxy(this).deleteDeliverySchemeForInactivateCustomers(plantProcess);
            // A null or empty result skips the loop, so the trailer reports zero lines.
            if (allCustomers != null && !allCustomers.isEmpty()) {
                Iterator<Customer> it = allCustomers.iterator();
                Customer cust = null;
                // Both trackers start at -1 so the first row always opens a customer section.
                long prevCustID = -1;
                long prevDeliverySchemeID = -1;
                while (it.hasNext()) {
                   cust = it.next();
                   // write header (each header to be presented only 1 time)
                   if (prevCustID != cust.getID()) {
                       log.addMessageLinePlusNewLine(res.getString("msgCustomerNumber") + COLON + TAB + cust.getNumber() + TAB + res.getString("msgCustomerName") + COLON + TAB + cust.getName());
                       log.addMessageLinePlusNewLine(res.getString("msgInactivateCDS") + COLON);
                       ++linesOk;
                   } else if (cust.getContractWeeksLeft() != prevDeliverySchemeID) {
                       ++linesOk; // if a customer has 2 delivery schemes - the next one (or any other following) are also to be inactivated
                   }
                   // Every row gets its own line, with the weekday derived from getCustInterfaceID
                   // narrowed to int.
                   log.addMessageLinePlusNewLine(cust.getExtraname1() + TAB + ABSDateUtils.getDayOfTheWeek((int)cust.getCustInterfaceID())); 
                   // remember current values in local variables
                   prevCustID = cust.getID(); 
                   prevDeliverySchemeID = cust.getContractWeeksLeft();
                }
            }
            logTrailer(log, res, linesOk);      	   
        } catch (Exception ex) {
            // Marks the log with an error line and then rethrows, so the caller still sees the
            // failure.
            if (log != null)
                log.addMessageLinePlusNewLine(res.getString("msgError"));
            throw ex;                    
        } finally {
            // An error while ending the log is only logged, so it cannot replace an exception
            // already thrown from the try block.
            try {
                if (log != null)
                    log.end();
            } catch (Exception ex) {  
                ExceptionHandlerServer.handleWithLogOnly(ex, "");
            } 
        }
	}

	/**
	 * REQUIRES_NEW with doCommit means the data-layer call is committed in its own transaction,
	 * separate from any transaction of the caller.
	 */
	@AbsTransactional(doCommit = true, propagation = AbsPropagation.REQUIRES_NEW)
	public List<Customer> deleteDeliverySchemeForInactivateCustomers(PlantProcess plantProcess) throws ServerArchipelException {
		// The plant ID and the plant's DELIVERYDAYS_US boolean setting select and shape the rows
		// returned.
		return pdCustomerDeliveryScheme.getCustomerDeliveryDaysForLogForProcessInactivateCustDS(plantProcess.getPlant().getID(), getBooleanSettingValue(plantProcess.getPlant(), "DELIVERYDAYS_US"));
	}
	
    public void logHeader(ScheduledProcessLogFile log, ABSResourceBundle res) throws Exception {
        // The current time comes from ABSCalendar and is wrapped in a java.sql.Date only to be
        // formatted.
        Date currentDate = new Date(ABSCalendar.getInstance().getTime().getTime());
        log.addMessageLinePlusNewLine(res.getString("msgProcess"));
        log.addMessageLinePlusNewLine(res.getString("msgStartDateTime") + COLON + TAB + sdf.format(currentDate));
        log.addMessageLinePlusNewLine(res.getString("msgUser") + COLON + TAB + getCurrentSystemUser().getName());
        log.addMessageLinePlusNewLine("");
    }
	
    public void logTrailer(ScheduledProcessLogFile log, ABSResourceBundle res, long linesOk) throws Exception {
        Date currentDate = new Date(ABSCalendar.getInstance().getTime().getTime());
        // The separator marks the end of the per-customer sections before the count and end time.
        log.addMessageLinePlusNewLine(SEPARATOR);
        log.addMessageLinePlusNewLine(res.getString("msgOkLines") + TAB + linesOk);
        log.addMessageLinePlusNewLine(res.getString("msgEndDateTime") + COLON + TAB + sdf.format(currentDate));
        log.addMessageLinePlusNewLine("");
  
    }
}
