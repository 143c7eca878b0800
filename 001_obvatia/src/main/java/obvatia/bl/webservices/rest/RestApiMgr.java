package obvatia.bl.webservices.rest;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

@AbsTransactional
public abstract class RestApiMgr implements IRestApiMgr{
    /**
     * The logger is named after the runtime subclass, not RestApiMgr.
     */
    protected final Logger logger = Logger.getLogger(this.getClass());
    private IPDWebServiceLog pdWebServiceLog;
    private IServerMgr serverMgr;
    
    /**
     * Returns the Spring bean of the same class as the passed instance, so that calls on it go through the bean's proxy.
     * @param instance - the manager whose class is looked up
     * @return the bean of the instance's class
     */
    @SuppressWarnings("unchecked")
	protected <T extends RestApiMgr> T runThroughProxy(T instance){
    	// Calls on this returned bean go through its proxy, so the annotation-driven transaction
    	// behaviour applies; a direct call on this would skip the proxy.
    	return (T) Main.getBean(instance.getClass());
    }
    
	@AbsTransactional(propagation=AbsPropagation.SUPPORTS)
	public boolean isServerUpAndRunning() {
		// A server state of 0 counts as up; any other value counts as down.
		return serverMgr.getServerState()==0;
	}

	/**
	 * The log entry is committed by this method itself, so it persists regardless of the caller's
	 * transaction.
	 */
	@AbsTransactional(doCommit=true)
	public void logRequest(Timestamp requestTimestamp, String transactionType, String fullUrl, String function, String message,
			RestApiStatusCode returnCode, String result) throws ServerArchipelException {
		RestWebServiceLog wsl = new RestWebServiceLog();
		wsl.setRequestTimestamp(requestTimestamp);
		// Fields are cut to fixed lengths: 15, 40, 20, and 1000 for the URL. For example, a
		// 50-character function name keeps its first 40 characters.
		wsl.setTransactionType(truncate(transactionType,15));
		wsl.setFunction(truncate(function,40));
		// This needs a current session with a user profile.
		wsl.setWebUser(truncate(ServerSessionMgr.getCurrentSession().getSysUserProfile().getName(),20));
		wsl.setData(result!=null?new StringBuilder(result):null);
		wsl.setReturnCode(String.valueOf(returnCode.getValue()));
		// Code and return code both hold the numeric status value.
		wsl.setCode(String.valueOf(returnCode.getValue()));
		wsl.setMessage(truncate(fullUrl,1000));
		pdWebServiceLog.create(wsl);	
	}

	public String truncate(String s, int maxLen){
		// Null and short strings are returned unchanged.
		return s!=null && s.length()>maxLen ? s.substring(0, maxLen) : s;
	}
	
}
