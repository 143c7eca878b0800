package obvatia.proxy;

import obvatia.bl.Main;
import obvatia.bl.session.AppServerStoppedException;
import obvatia.bl.session.UserDisconnectedException;
import obvatia.exceptions.ServerArchipelException;
import obvatia.server.SystemSettingsAndModulesMgr;

import java.lang.reflect.Proxy;
import java.rmi.ConnectException;
import java.rmi.NoSuchObjectException;

/**
 * The application server as the code that runs in this process reaches it: the proxies of the
 * manager interfaces of another server (through its remote bridge), the errors after which a
 * caller must connect again, and the system settings of the current session.
 */
public class ProxyAppServer {

	/**
	 * Created when the class loads. The class holds no fields, so one instance serves every
	 * thread.
	 */
	private static final ProxyAppServer instance = new ProxyAppServer();

	private ProxyAppServer() {
	}

	public static ProxyAppServer getInstance() {
		return instance;
	}

	/**
	 * A proxy of the interface whose calls go through the invoker to a remote bridge, in the given
	 * session (null: the server session of that server) and dialogs.
	 */
	public static Object createProxy(Class<?> targetInterface, IRemoteBridgeClientInvoker invoker, String sessionUUID,
			DialogsAccessRightsDetails dialogsAccessRightsDetails) {
		// The proxy is defined in the interface's own class loader, so the proxy class can see the
		// interface.
		return Proxy.newProxyInstance(targetInterface.getClassLoader(), new Class<?>[] { targetInterface },
				new RemoteBridgeProxy(targetInterface, invoker, sessionUUID, dialogsAccessRightsDetails));
	}

	/**
	 * True when the error, or one of its causes, means that the session or the connection to the
	 * server is gone, so that the caller has to connect again rather than carry on.
	 */
	public static boolean reconnectable(Throwable throwable) {
		// The whole cause chain is walked, so a disconnect wrapped in another exception still
		// counts. For example, an exception whose cause is a ConnectException gives true.
		for (Throwable t = throwable; t != null; t = t.getCause()) {
			if (t instanceof UserDisconnectedException || t instanceof AppServerStoppedException || t instanceof ConnectException
					|| t instanceof NoSuchObjectException) {
				return true;
			}
			// Stops on a throwable that names itself as its cause, which would otherwise loop
			// forever.
			if (t.getCause() == t) {
				break;
			}
		}
		return false;
	}

	/** The integer value of the system setting in the plant of the current session. */
	public Integer getIntegerSettingValue(String settingName) {
		try {
			return Main.getBean(SystemSettingsAndModulesMgr.class).getIntSettingValue(settingName);
		} catch (ServerArchipelException e) {
			// Turned into an unchecked exception, so callers need not declare it. The original
			// exception stays as the cause.
			throw new IllegalStateException("Cannot read system setting " + settingName, e);
		}
	}
}
