/*
 * Base class for REST API managers. It reports whether the server has started and writes request
 * log records through pdWebServiceLog. logRequest trims each text field to a fixed length before
 * creating a RestWebServiceLog. Both logging methods are annotated to run in a new transaction
 * that commits on its own. runThroughProxy lets a subclass obtain the container bean registered
 * for its own class.
 */
package obvatia.bl.webservices.rest;

import obvatia.bl.IServerMgr;
import obvatia.bl.Main;
import obvatia.bl.ServerMgr;
import obvatia.bl.session.ServerSessionMgr;
import obvatia.dal.AbsPropagation;
import obvatia.dal.AbsTransactional;
import obvatia.dal.customer.IPDWebServiceLog;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

import org.apache.log4j.Logger;

@AbsTransactional
public abstract class RestApiMgr implements IRestApiMgr {

	protected final Logger logger = Logger.getLogger(getClass());
	
	private IPDWebServiceLog pdWebServiceLog;

	private IServerMgr serverMgr;
	
	
	/**
	 * The bean is looked up by the runtime class of mgr, not by T, and cast back to T. Calls on
	 * the result therefore reach the container-managed instance rather than the object passed in.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends RestApiMgr> T runThroughProxy(T mgr) {
		return (T) Main.getBean(mgr.getClass());
	}
	
	@Override
	@AbsTransactional(propagation = AbsPropagation.SUPPORTS)
	public boolean isServerUpAndRunning() {
		// Returns true only when the server manager's state is exactly STATE_STARTED. Every other
		// state reports the server as not running.
		return serverMgr.getServerState() == ServerMgr.STATE_STARTED;
	}

	

	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit=true)
	public void logRequest(Timestamp requestTimestamp, String transactionType, String fullUrl, String function, String message, RestApiStatusCode returnCode, String result)	throws ServerArchipelException {

		// The web user is the current session profile's name, so a session with a profile must
		// exist. returnCode must not be null, because its value fills both the return code and the
		// code.
		RestWebServiceLog wsl = new RestWebServiceLog();
		wsl.setRequestTimestamp(requestTimestamp);
		wsl.setTransactionType(truncate(transactionType, 15));
		wsl.setFunction(truncate(function, 40));
		wsl.setWebUser(truncate(ServerSessionMgr.getCurrentSession().getSysUserProfile().getName(), 20));
		wsl.setData(result!=null? new StringBuilder( result): null);
		wsl.setReturnCode(String.valueOf(returnCode.getValue()));
		
		// the code holds the same value as the return code
		wsl.setCode(String.valueOf(returnCode.getValue()));
		// The message column holds the full request URL cut to 1000 characters, not the message
		// argument.
		wsl.setMessage(truncate(fullUrl, 1000));
		pdWebServiceLog.create(wsl);
	}

	/**
	 * Null is returned unchanged, as is any string no longer than maxLen. For example,
	 * truncate("ABCDEFG", 3) gives "ABC" and truncate("AB", 3) gives "AB".
	 */
	public String truncate(String s, int maxLen) {
		return  s != null && s.length() > maxLen ? s.substring(0, maxLen) : s;
	}
	
	@AbsTransactional(propagation = AbsPropagation.REQUIRES_NEW, doCommit=true)
	public long createWebServiceLog(RestWebServiceLog webServiceLog)	throws ServerArchipelException {
		return pdWebServiceLog.create(webServiceLog);
	}
}
