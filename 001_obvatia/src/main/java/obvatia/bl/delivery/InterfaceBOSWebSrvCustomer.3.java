package obvatia.bl.delivery;

import obvatia.bl.MethodObject;
import obvatia.bl.customer.WebServiceLog;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.bl.session.Session;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;
import obvatia.webservice.generated.xmlbindings.absserviceheader.ABSServiceHeader;
import obvatia.webservice.generated.xmlbindings.absserviceresponse.ABSServiceResponse;
import java.sql.Timestamp;

import org.apache.log4j.Logger;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Service;

/**
 * Spring prototype scope: each lookup gets a new instance, so the session captured at field
 * initialisation belongs to the thread that created this bean.
 */
@Service
@Scope("prototype")
public class InterfaceBOSWebSrvCustomer implements MethodObject {
    protected Session session = ServerSessionMgr.getCurrentSession();
    protected Logger logger = Logger.getLogger(getClass());
    protected IPDWebServiceLog pdWebServiceLog;
    protected int levelLog;
    private SystemSettingsAndModulesMgr systemSettingsAndModulesMgr;
    protected ABSServiceResponse msgResponse;



    /**
     * Both steps swallow failures with a log entry only, so this method never fails on a missing
     * setting or a failed delete.
     */
    public void removeWebSrvLog() throws ServerArchipelException {
        int cleanDays = 0;
        try {
            cleanDays = systemSettingsAndModulesMgr.getIntSettingValue(session.getCurrentBusinessUnit().getPlant(), "REMOVEWEBSERVICELOG");
        } catch (Exception ex) {
            ExceptionHandlerServer.handleWithLogOnly(ex, "Error getting system setting REMOVEWEBSERVICELOG");
        }
        // If the setting could not be read, cleanDays stays 0 and the removal still runs with 0.
        try {
            pdWebServiceLog.removeFromDate(cleanDays);
        } catch (Exception e) {
            ExceptionHandlerServer.handleWithLogOnly(e, "Error when remove records from web service log");
        }
    }



    public ABSServiceResponse getABSServerResponse() {
        return msgResponse;
    }

    /**
     * Returns false instead of throwing when storing fails; when levelLog is 2 the failure is not
     * even passed to the exception handler.
     */
    protected boolean isProcessedWebServiceLog(String messageID, String transactionType, String function, String application,
                                               String customer, String webUser, String returnCode, String code,
                                               String message, String data, WebServiceLog wsLog) throws ServerArchipelException {
        // A null log entry means a new record; a non-null one is reused and overwritten.
        if (wsLog == null) {
            wsLog = new WebServiceLog();
        }
        try {
            wsLog.setRequestTimestamp(new Timestamp(System.currentTimeMillis()));
            wsLog.setCode(code);
            wsLog.setFunction(function);
            wsLog.setCustomer(customer);
            wsLog.setWebUser(webUser);
            wsLog.setReturnCode(returnCode);
            wsLog.setMessage(message);
            wsLog.setMessageID(messageID);
            wsLog.setTransactionType(transactionType);
            wsLog.setApplication(application);

            // Empty or null data is stored as a single space rather than empty.
            if ((data != null) && !(("").equals(data))) {
                wsLog.setData(new StringBuilder(data));
            } else {
                wsLog.setData(new StringBuilder(" "));
            }
            // An ID above zero means the entry already exists and is updated; otherwise a new
            // record is created.
            if (wsLog.getID() > 0) {
                pdWebServiceLog.store(wsLog);
            } else {
                pdWebServiceLog.create(wsLog);
            }
            return true;
        } catch (Exception e) {
            if (levelLog != 2) {
                ExceptionHandlerServer.handle(e);
            }
            return false;
        }
    }

    /**
     * CreateOrUpdate resolves by ID: above zero is an update, zero or below is an add, so exactly
     * one of the two modes applies.
     */
    private boolean isUpdateMode(ABSServiceHeader header, long ID) {
        return (header.getTransactionType().equals("Update") || (header.getTransactionType().equals("CreateOrUpdate") && (ID > 0)));
    }

    private boolean isRetrieveMode(ABSServiceHeader header, long ID) {
        logger.debug("isRetrieveMode id = " + ID);
        return header.getTransactionType().equals("Retrieve");
    }

    private boolean isAddMode(ABSServiceHeader header, long ID) {
        return (header.getTransactionType().equals("New") || (header.getTransactionType().equals("CreateOrUpdate") && (ID <= 0)));
    }


    protected boolean isNotEmpty(String obj) {
        if ((obj != null) && !(obj.isEmpty())) {
            return true;
        }
        return false;
    }
}
