package obvatia.bl.session;

import obvatia.bl.tls.SecurityCertificate;
import obvatia.exceptions.ServerArchipelException;
import obvatia.proxy.RemoteInvocation;

import java.util.List;

/**
 * What remote clients call on the application server itself (AppServer.getTarget hands AppServer
 * out for this type).
 */
public interface IAppServer {

	/**
	 * Failures reach the remote client as a ServerArchipelException.
	 */
	List<SecurityCertificate> getCertificatesFromDB() throws ServerArchipelException;

	/**
	 * Declares no checked exception, unlike the other method.
	 */
	String retrieveCallbackObjectIdentifierForResumableProcessingMethod(RemoteInvocation remoteInvocation);
}
