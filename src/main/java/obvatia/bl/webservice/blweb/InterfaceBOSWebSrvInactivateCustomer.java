/*
 * Inactivates a batch of customers received through the customer web service by recording a
 * complete lost-business entry for each one. Each request entry is resolved from its customer
 * number and checked against its stored inactive date. Its optional inactive date, lost reason,
 * competitor and flag start date are then turned into a LostBusiness that the contract service
 * records. All entries share one transaction, committed only after the last one succeeds. Any
 * failure rolls back the whole batch and is reported as an error code and message through the
 * web-service log and response.
 */
package obvatia.bl.webservice.blweb;

import obvatia.bl.ABSModules;
import obvatia.bl.HelperService;
import obvatia.bl.contract.Competitor;
import obvatia.bl.customer.Customer;
import obvatia.bl.customer.GainLostReason;
import obvatia.bl.customer.LostBusiness;
import obvatia.bl.webservice.process.ProcessInactivateCustomer;
import obvatia.dal.AbsTransactional;
import obvatia.dal.Transaction;
import obvatia.exceptions.ABSWebServiceException;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSDateUtils;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.abswebgenerictypes.DateTimeStamp;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerRequest;
import obvatia.webservice.generated.xmlbindings.inactivatecustomerrequest.InactivateCustomerType;

import java.sql.Date;
import java.util.Iterator;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Prototype scope gives each injection its own instance; the request-handling logic and its error
 * reporting live in inactivateCustomer.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvInactivateCustomer extends InterfaceBOSGenericWebSrv {

					
    /**
     * Processes every entry of the request in order and stops at the first failing entry, undoing
     * all earlier ones. It returns the XML built by ProcessInactivateCustomer when
     * createWebServiceLog is set, an empty string when it is not, or the earlier response for a
     * reissued header.
     */
    @AbsTransactional(doCommit = true)						
    public String inactivateCustomer(InactivateCustomerRequest inactivateCustomer, ABSServiceHeader header) throws ServerArchipelException {
		String returnCode = "";
		String codeError = "";
		String codeAdittion = "";
		String response = "";
		// A single Customer is reused for every entry; setID and loadInfo refill it on each pass.
		Customer cust = new Customer();
		// The lost reason and competitor IDs are reset on every loop pass: -1 means the entry
		// gave no code.
		long lostReasonID = -1;
		long competitorID = -1;
		Date dateInactive = null;
		Date flagStartDate = null;
				
		// Today's date is read once, so every entry in the batch is compared against, and defaults
		// to, the same instant.
		Date curentDate = new Date(System.currentTimeMillis());
		try {
            returnCode = "OK";
			initializeWebServiceForUsage(hasWS_CUSTOMER, ABSModules.WS_CUSTOMER); 
            
            // a reissued request is answered with the earlier response
            String reissue = reIssue(header);
            if (reissue != null) {
                return reissue;
            }
			
			List customers = inactivateCustomer.getInactivateCustomer();
            Iterator customersIt = customers.iterator();
            while(customersIt.hasNext()) {
                InactivateCustomerType custType = (InactivateCustomerType)customersIt.next();
                try {
                    // A customer number that cannot be resolved or loaded is reported as CUS001,
                    // after logging unless logging is set to never.
                    long customerID = HelperService.getIDByCode("CUSTOMER", "CUSTOMERNUMBER", "CUSTOMER_ID", Long.valueOf(custType.getCustomerNumber()));
                    cust.setID(customerID);
                    pdCustomer.loadInfo(cust);
                    // CUS002 is raised when compareSQLDates finds the customer's stored inactive
                    // date earlier than today.
                    if (ABSDateUtils.compareSQLDates(cust.getDateInactive(), curentDate) < 0) throw new ABSWebServiceException("CUS002", "" , "");
                } catch(ServerArchipelException ex) {
                    if (levelLog != NEVER_LOG) {
                        ExceptionHandlerServer.handleWithLogOnly(ex, "" );
                    }
                    throw new ABSWebServiceException("CUS001", "" , "");
                }
                if (custType.getDateInactive() != null) {
                    DateTimeStamp dateInactiveReq = custType.getDateInactive();
                    int year = (dateInactiveReq.getYear()).intValue();
                    int month = (dateInactiveReq.getMonth()).intValue();
                    int day = (dateInactiveReq.getDay()).intValue();
                    // Missing time parts default to zero, so a stamp giving only year, month and
                    // day yields midnight of that day.
                    int minutes = dateInactiveReq.getMinutes() != null ? dateInactiveReq.getMinutes().intValue() : 0;
                    int hour = dateInactiveReq.getHours() != null ? dateInactiveReq.getHours().intValue() : 0;
                    int seconds = (dateInactiveReq.getSeconds() != null) ? dateInactiveReq.getSeconds().intValue() : 0;
                    int miliseconds = (dateInactiveReq.getMilliseconds() != null) ? dateInactiveReq.getMilliseconds().intValue() : 0;
                    
                    // The parts are validated before they are combined, so an invalid stamp never
                    // reaches getDate.
                    validateDateTimeStamp(year,  month,  day,  minutes,  hour,  seconds,  miliseconds);
                    dateInactive = ABSDateUtils.getDate(year, month, day, hour, minutes, seconds, miliseconds);
                } else if (custType.getDateInactive() == null) {
                    // An entry without an inactive date is inactivated as of the current date.
                    dateInactive = curentDate;
                }
                
                lostReasonID = -1;
                competitorID = -1;
                if (custType.getLostReasonCode() != null) {
                    try {
                        // The lookup matches both the given code and the LOSTREASON value Y, so a
                        // code that does not satisfy both conditions fails as CUS082.
                        lostReasonID = HelperService.getIDByCode("GAINLOSTREASON", "GAINLOSTREASON_ID", 2, new String[] { "CODE", "LOSTREASON" }, new String[] {custType.getLostReasonCode(), "Y"});
                    } catch(ServerArchipelException e) {
                        if (levelLog != NEVER_LOG) {
                            ExceptionHandlerServer.handleWithLogOnly(e,"");
                        }
                        throw new ABSWebServiceException("CUS082", "" , "");
                    }
                }
                
                if (custType.getLostCompetitorCode() != null  ) {
                    try {
                        // An unknown competitor code fails as CUS083, after the same optional
                        // logging as the lost-reason lookup.
                        competitorID = HelperService.getIDByCode("COMPETITOR", "CODE", "COMPETITOR_ID", new String(custType.getLostCompetitorCode()));
                    } catch(ServerArchipelException e) {
                        if (levelLog != NEVER_LOG) {
                            ExceptionHandlerServer.handleWithLogOnly(e,"");
                        }
                        throw new ABSWebServiceException("CUS083", "" , "");
                    }
                }

                if (custType.getFlagStartDate() != null) {
                    DateTimeStamp flagStartDateReq = custType.getFlagStartDate();
                    int year = (flagStartDateReq.getYear()).intValue();
                    int month = (flagStartDateReq.getMonth()).intValue();
                    int day = (flagStartDateReq.getDay()).intValue();
                    int minutes = flagStartDateReq.getMinutes() != null ? flagStartDateReq.getMinutes().intValue() : 0;
                    int hour = flagStartDateReq.getHours() != null ? flagStartDateReq.getHours().intValue() : 0;
                    int seconds = (flagStartDateReq.getSeconds() != null) ? flagStartDateReq.getSeconds().intValue() : 0;
                    int miliseconds = (flagStartDateReq.getMilliseconds() != null) ? flagStartDateReq.getMilliseconds().intValue() : 0;

                    validateDateTimeStamp(year, month, day, minutes, hour, seconds, miliseconds);
                    flagStartDate = ABSDateUtils.getDate(year, month, day, hour, minutes, seconds, miliseconds);
                } 
                else if (custType.getFlagStartDate() == null && custType.isSetFlagItems() && custType.isFlagItems() ) {
                    flagStartDate = dateInactive;
                } else {
                    // Resetting to null stops a flag start date from an earlier entry carrying
                    // over to this one.
                    flagStartDate = null;
                }
                
                try {
                LostBusiness lb = new LostBusiness();
                lb.setLostCompleteCustomer(true);                                    
                lb.setLineActiveDate(ABSDateUtils.fromDateToLong(dateInactive));
                // A -1 ID means no code was given, so no reason or competitor is attached.
                lb.setLostReason(lostReasonID!= -1? new GainLostReason(lostReasonID) : null);
                lb.setCompetitor(competitorID!= -1? new Competitor(competitorID) : null);
                lb.setMarkAllWearersAsInactive(custType.isInactivateWearers());
                // When no flag start date applies, the ABS maximum date is stored instead of
                // leaving it empty.
                lb.setLflagStartDate(flagStartDate != null ? ABSDateUtils.fromDateToLong(flagStartDate) : 
                                      ABSDateUtils.fromDateToLong(ABSDateUtils.getABSMaxDate()));
                    contractService.recordLostBusiness(null, cust, lb);
                } catch (Exception e) {
                        // Any failure while building or recording the lost business is wrapped
                        // with the generic Error code and the cause's message.
                        throw new ABSWebServiceException("Error", "",
                                                            " Error while processing recordLostBusiness() method : " + e.getMessage());
                }
            }
			// The commit comes after the loop, so an entry is only kept if every entry in the
			// request succeeds.
			Transaction.commit();
		}  catch (ABSWebServiceException webEx) {
			Transaction.rollback();
			// For a service exception, its message is the error code sent back, and its additional
			// message is the detail.
			codeError = webEx.getMessage();
			codeAdittion = webEx.getAditionalErrorMessage();
			returnCode = "ERROR";
		} catch (Exception ex) {
			// Unexpected failures also roll back the batch, but only a generic code and text reach
			// the caller; the real cause is only logged.
			Transaction.rollback();
			codeError = "Error";
			codeAdittion = " Error in processing";
			returnCode = "ERROR";
			ExceptionHandlerServer.handleWithLogOnly(ex, "Error !error : " + ex.getMessage());
		} finally {
			if (createWebServiceLog) {
                try {
                    // A failure while building the response XML is only logged, leaving the
                    // response empty.
                    response = ProcessInactivateCustomer.convertToXML();
                }	catch (Exception ex) {
                    ExceptionHandlerServer.handleWithLogOnly(ex, "");
                }
			}

			try {
				// Runs on success and failure alike; its own exceptions are logged and swallowed
				// so the method still returns.
				setWebServiceLogAndMessageResponse(header, codeError, codeAdittion, returnCode, response);
			} catch (Exception ex) {
			    ExceptionHandlerServer.handleWithLogOnly(ex, "");
			}
		}

		return response;
	}
}
