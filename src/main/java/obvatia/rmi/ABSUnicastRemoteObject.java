package obvatia.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

/**
 * A remote object of the server: exported on an anonymous port when it is created, so that it can
 * be bound in the RMI registry of the name service and called by the clients.
 */
public abstract class ABSUnicastRemoteObject extends UnicastRemoteObject {
	private static final long serialVersionUID = 1L;

	protected ABSUnicastRemoteObject() throws RemoteException {
		// The no-argument constructor of UnicastRemoteObject exports the object on an anonymous
		// port, and throws RemoteException if export fails.
		super();
	}
}
