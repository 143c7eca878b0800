package obvatia.proxy;

/**
 * The client side of the remote bridge: hands a RemoteInvocation that a RemoteBridgeProxy built to
 * the server and gives back its result.
 */
@FunctionalInterface
public interface IRemoteBridgeClientInvoker {

	/**
	 * A null result makes the proxy's call return null.
	 */
	RemoteInvocationResult invoke(RemoteInvocation invocation) throws Exception;
}
