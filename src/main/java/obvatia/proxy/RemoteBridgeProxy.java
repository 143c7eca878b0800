package obvatia.proxy;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * The handler of a dynamic proxy of a manager interface: each call of the proxy becomes a
 * RemoteInvocation that the invoker hands to the server's remote bridge; the proxy returns what
 * the method returned there, or throws what it threw.
 */
public class RemoteBridgeProxy implements InvocationHandler {

	private final Class<?> targetInterface;
	private final IRemoteBridgeClientInvoker invoker;
	private final String sessionUUID;
	private final DialogsAccessRightsDetails dialogsAccessRightsDetails;

	public RemoteBridgeProxy(Class<?> targetInterface, IRemoteBridgeClientInvoker invoker) {
		this(targetInterface, invoker, null, null);
	}

	public RemoteBridgeProxy(Class<?> targetInterface, IRemoteBridgeClientInvoker invoker, String sessionUUID,
			DialogsAccessRightsDetails dialogsAccessRightsDetails) {
		this.targetInterface = targetInterface;
		this.invoker = invoker;
		this.sessionUUID = sessionUUID;
		this.dialogsAccessRightsDetails = dialogsAccessRightsDetails;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		// Object methods are answered locally, so putting the proxy in a collection or a log makes
		// no remote call.
		if (method.getDeclaringClass() == Object.class) {
			switch (method.getName()) {
			case "equals":
				// Equality is by identity: two proxies of the same interface and session are still
				// unequal.
				return proxy == args[0];
			case "hashCode":
				return System.identityHashCode(proxy);
			default:
				return "RemoteBridgeProxy[" + targetInterface.getName() + "]";
			}
		}
		RemoteInvocationResult result = invoker.invoke(new RemoteInvocation(targetInterface, method, args, sessionUUID, dialogsAccessRightsDetails));
		// If the method threw on the server, recreate throws the same exception here, unchanged,
		// to the caller.
		return result == null ? null : result.recreate();
	}
}
