package obvatia.proxy;

import java.rmi.Remote;

/**
 * The single remote entry of the application server: every call of a client to a manager of the
 * server travels as one RemoteInvocation and comes back as one RemoteInvocationResult.
 */
public interface IRemoteBridge extends Remote {

	/**
	 * Remote methods must declare RemoteException, and Exception covers it as a supertype.
	 */
	RemoteInvocationResult invoke(RemoteInvocation remoteInvocation) throws Exception;
}
